/*
 * Wraps one name, fixed at construction and read back by getmName.
 */
package com.ralrizo.hindalco.egranth.DMS.entity;

public class MySpinner {
    private String mName;

    public MySpinner(String mName) {
        this.mName = mName;
    }

    public String getmName() {
        return mName;
    }
}
