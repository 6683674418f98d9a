/*
 * Shows one folder fragment in the content area, with an up arrow that closes the screen using the
 * slide-back animation.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ralrizo.hindalco.egranth.DMS.fragment.MyBriefcaseFolderFragment;
import com.ralrizo.hindalco.egranth.R;

/**
 * Hosts one MyBriefcaseFolderFragment for the category and folder given as the extras cat_id and
 * folder_id, which become the fragment's arguments.
 */
public class MyBriefcaseFolderFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Briefcase");

        // After recreation the FragmentManager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            MyBriefcaseFolderFragment fragment = new MyBriefcaseFolderFragment();
            // The whole extras Bundle becomes the arguments, so the fragment sees whatever keys
            // the caller put in the Intent.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Called after finish() so the closing uses these animations instead of the default.
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
