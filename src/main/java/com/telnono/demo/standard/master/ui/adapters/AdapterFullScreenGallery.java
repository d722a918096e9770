/*
 * Pages a list of pictures, building one ImageView per page when the pager asks for it and
 * removing it when the pager discards that page; a null list gives no pages.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

import java.util.List;

/**
 * One page per picture, showing its full image fitted to the screen.
 */
public class AdapterFullScreenGallery extends PagerAdapter {

    private Activity activity;
    private List<Picture> pictures;

    public AdapterFullScreenGallery(Activity activity, List<Picture> pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The full image, not the thumbnail the list shows.
        imageView.setImageBitmap(ImageUtil.decodeBase64(pictures.get(position).image64));
        // The page fills the pager, and FIT_CENTER then scales the bitmap to fit while keeping its
        // aspect ratio.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
