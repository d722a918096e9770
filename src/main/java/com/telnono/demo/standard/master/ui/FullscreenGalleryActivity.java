/*
 * Shows a swipeable full-screen gallery of the current statement's pictures, starting at the page
 * given by the "position" extra. initViews reads which list to show from the "list" extra, and
 * loadData, called from onCreate after setContentView, binds the matching picture list from
 * Statement.current to the pager.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.adapters.AdapterFullScreenGallery;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class FullscreenGalleryActivity extends BaseActivity {

    private AdapterFullScreenGallery adapter;
    private ViewPager viewPager;
    /**
     * Set in initViews and read by loadData, so it must be set before loadData runs; a missing
     * "list" extra makes equalsIgnoreCase throw.
     */
    String whichList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_gallery);
        loadData();
    }

    @Override
    protected ActivityHeader initViews() {
        viewPager = (ViewPager) findViewById(R.id.galleryViewer);
        whichList = getIntent().getStringExtra("list");
        return new BaseActivity.ActivityHeader(true, getResources().getString(R.string.STATEMENT_TITLE), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    /**
     * Matching ignores case, so "cai" and "CAI" both pick caiMScans; an unmatched name creates no
     * adapter here. Always returns true.
     */
    private boolean loadData() {
        int position = getIntent().getIntExtra("position", 0);
        if (whichList.equalsIgnoreCase("A")) {
            adapter = new AdapterFullScreenGallery(this, Statement.current.picturesA);
        } else if (whichList.equalsIgnoreCase("B")) {
            adapter = new AdapterFullScreenGallery(this, Statement.current.picturesB);
        } else if (whichList.equalsIgnoreCase("cai")) {
            adapter = new AdapterFullScreenGallery(this, Statement.current.caiMScans);
        }
        viewPager.setAdapter(adapter);
        // Set after the adapter so that the page index refers to the bound list; the default
        // position 0 opens the first picture.
        viewPager.setCurrentItem(position);
        return true;
    }
}
