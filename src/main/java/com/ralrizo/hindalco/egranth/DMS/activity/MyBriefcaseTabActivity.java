/*
 * Builds a ViewPager page for each category in SplashActivity's static briefcaseList, each opening
 * at folder "0", and links the tab strip to it. Titles are read from briefcaseList on each call,
 * so they stay matched to pages only while that list keeps the order it had in onCreate. The up
 * arrow closes the screen with the slide-back animation.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.fragment.MyBriefcaseFolderTabFragmentNew;
import com.ralrizo.hindalco.egranth.R;
import com.ralrizo.hindalco.egranth.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one MyBriefcaseFolderTabFragmentNew page per category, titled by the category's name.
 * Leaving a page pauses it and selecting one resumes it, which reloads its documents.
 */
public class MyBriefcaseTabActivity extends AppCompatActivity {

    /**
     * Built in full before the adapter is set. getItem returns these instances instead of new
     * ones, so the pause and resume calls reach the same fragments the pager shows.
     */
    final List<MyBriefcaseFolderTabFragmentNew> pages = new ArrayList<>();
    /**
     * Index of the selected page. It starts at 0 to match the ViewPager's first page, for which
     * onPageSelected is not called.
     */
    int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_briefcase_tabs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Briefcase");

        // The first page created by this screen loads itself; the others load when selected.
        MyBriefcaseFolderTabFragmentNew.count = 0;
        for (Briefcase category : SplashActivity.briefcaseList) {
            Bundle args = new Bundle();
            args.putString("cat_id", category.getCatId());
            args.putString("folder_id", "0");
            MyBriefcaseFolderTabFragmentNew page = new MyBriefcaseFolderTabFragmentNew();
            page.setArguments(args);
            pages.add(page);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.abt_view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return SplashActivity.briefcaseList.get(position).getCatName();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The old page is paused before the new one resumes. Moving from tab 0 to tab 2
                // pauses pages[0], resumes pages[2] and sets current to 2.
                pages.get(current).onPauseFragment();
                pages.get(position).onResumeFragment();
                current = position;
            }
        });
        ((TabLayout) findViewById(R.id.abt_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
