/*
 * Pair of callbacks telling a fragment it has been paused or resumed.
 */
package com.ralrizo.hindalco.egranth.DMS.fragment;

public interface FragmentLifecycle {

    public void onPauseFragment();

    public void onResumeFragment();
}
