/*
 * Full-screen image viewer that pages through a list of image URLs passed in by the caller.
 * onCreate reads the URL array and start index from the intent, then builds the adapter, which
 * fills a PhotoView for each page and closes the screen when a photo is tapped. The adapter keeps
 * those PhotoViews in an array indexed by position. The page-change listener uses that array to
 * load the selected image again, and shows the shared progress bar until the load completes.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.view.ViewPagerFixd;
import com.dorsator.cxy.utils.BitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LookImgActivity extends Activity {

    private String[] imgUrls;
    private SamplePagerAdapter mAdapter;
    private ViewPagerFixd pager;
    private ProgressBar mPbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_look_img);
        pager = (ViewPagerFixd) findViewById(R.id.test_pager);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        Intent intent = getIntent();
        // The intent must carry a Bundle under "bundle" holding a String array "imglist", or this
        // line throws. imgUrls must also be set before the adapter is built, because the adapter
        // sizes its array from it.
        imgUrls = intent.getBundleExtra("bundle").getStringArray("imglist");
        mAdapter = new SamplePagerAdapter();
        pager.setAdapter(mAdapter);
        // The start index defaults to 0 when the caller passes none.
        int position = intent.getIntExtra("position", 0);
        pager.setCurrentItem(position);

        // The listener is added after setCurrentItem, so the first page shown does not fire
        // onPageSelected; its image comes from instantiateItem.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPbLoading.setVisibility(View.VISIBLE);
                // This reloads the image into the PhotoView that the adapter last created for this
                // position.
                BitmapHelper.getBitmapUtils().display(mAdapter.getPhotoViews()[position], imgUrls[position], new BitmapLoadCallBack<PhotoView>() {
                    @Override
                    public void onLoadCompleted(PhotoView photoView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        // The bar is hidden only on success; after a failed load it stays visible.
                        mPbLoading.setVisibility(View.GONE);
                        photoView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(PhotoView photoView, String s, Drawable drawable) {

                    }
                });

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Finishing directly also lets a photo tap close the viewer through this method.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private class SamplePagerAdapter extends PagerAdapter {
        /**
         * The field initializer runs when the adapter is constructed and reads imgUrls.length; for
         * 3 URLs it makes slots 0 to 2.
         */
        private PhotoView[] photoViews = new PhotoView[imgUrls.length];

        public PhotoView[] getPhotoViews() {
            return photoViews;
        }

        @Override
        public int getCount() {
            return imgUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each time a page is rebuilt, a new PhotoView replaces the one stored in that slot.
            photoViews[position] = new PhotoView(container.getContext());
            BitmapHelper.getBitmapUtils().display(photoViews[position], imgUrls[position], new BitmapLoadCallBack<PhotoView>() {
                @Override
                public void onLoadCompleted(PhotoView photoView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    // Any page's load, including neighbours the ViewPager builds ahead of time,
                    // hides the one shared progress bar.
                    mPbLoading.setVisibility(View.GONE);
                    photoView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(PhotoView photoView, String s, Drawable drawable) {

                }
            });
            container.addView(photoViews[position], ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            //点击图片关闭
            photoViews[position].setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    onBackPressed();
                }
            });
            return photoViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container, but its array slot still holds it until the page is
            // built again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity check
            // matches them.
            return view == object;
        }
    }
}
