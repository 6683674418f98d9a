/*
 * Callback receiving a chosen item's text and its position.
 */
package com.ralrizo.hindalco.egranth.DMS.fragment;

public interface OnSpinerItemClick {
    public void onClick(String item, int position);
}
