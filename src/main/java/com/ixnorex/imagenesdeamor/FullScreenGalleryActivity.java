/*
 * Reads a WPImage and a start position from the launching intent and pages through the image
 * addresses full screen. A ViewPager built in code is the whole content view. Its adapter creates
 * one ImageView per page when the pager asks for it, loads that page's address into the view with
 * Picasso, and removes the view when the pager drops the page.
 */
package com.ixnorex.imagenesdeamor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnorex.imagenesdeamor.models.WPImage;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the images of a WPImage one at a time full screen, starting at the given position;
 * swiping goes to the neighbours.
 */
public class FullScreenGalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WPImage wpImage = getIntent().getParcelableExtra(MainActivity.PARC_WPIMAGE);
        final List<String> images = wpImage.getImages();

        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object for each page is the ImageView that instantiateItem returns, so
                // an identity comparison is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(FullScreenGalleryActivity.this);
                Picasso.with(FullScreenGalleryActivity.this).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object here is the ImageView returned for this page, so the cast always
                // holds.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, because a pager with no adapter has no pages to move to. When
        // the intent has no PARC_POSITION extra, the gallery starts at page 0.
        pager.setCurrentItem(getIntent().getIntExtra(MainActivity.PARC_POSITION, 0));
        setContentView(pager);
    }
}
