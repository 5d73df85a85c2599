/*
 * Lists the device's image albums with their image counts and hands the chosen album's images back
 * to the caller. onCreate builds the album list once through getImageBuckets, which queries
 * MediaStore and groups rows by bucket name. The list view shows one label per bucket, and a click
 * packs that bucket's images and name into the result intent. Back finishes without setting a
 * result.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.model.ImageBucket;
import com.dorsator.cxy.model.ImageItem;
import com.dorsator.cxy.utils.IntentConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选择相册: 选中后以结果码 -3 返回该相册的图片列表和相册名, 由 CropHelper 再打开 ImageChooseActivity
 */
public class ImageBucketChooseActivity extends Activity {

    /**
     * Buckets in display order; a list position indexes straight into this list, so labels must be
     * built from it in the same order.
     */
    private ArrayList<ImageBucket> mBucketList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket_choose);

        mBucketList = getImageBuckets();
        ArrayList<String> names = new ArrayList<String>();
        for (ImageBucket bucket : mBucketList) {
            // Label example: a bucket named Camera holding 12 images shows as "Camera (12)".
            names.add(bucket.bucketName + " (" + bucket.count + ")");
        }
        ListView lvBuckets = (ListView) findViewById(R.id.lv_buckets);
        lvBuckets.setEmptyView(findViewById(R.id.tv_empty));
        lvBuckets.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lvBuckets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBucket bucket = mBucketList.get(position);
                Intent data = new Intent();
                // Copying into a new ArrayList yields a Serializable extra whatever the declared
                // type of imageList, matching the getSerializableExtra read in
                // ImageChooseActivity.
                data.putExtra(IntentConstants.EXTRA_IMAGE_LIST, new ArrayList<ImageItem>(bucket.imageList));
                data.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
                setResult(-3, data);
                finish();
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 按相册分组的手机图片, 新的在前
     */
    private ArrayList<ImageBucket> getImageBuckets() {
        // LinkedHashMap keeps buckets in first-seen order; since rows arrive newest first, the
        // bucket with the newest image comes first and each bucket's images stay newest first.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        // The projection order fixes the indexes read below: 0 is the id, 1 the file path, 2 the
        // bucket display name.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list, so the list view falls back to its empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Images with no bucket name are grouped together under the key "".
                String name = cursor.getString(2) == null ? "" : cursor.getString(2);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.sourcePath = cursor.getString(1);
                bucket.imageList.add(item);
                // count grows with each add, so it always equals the size of imageList for buckets
                // built here.
                bucket.count++;
            }
            cursor.close();
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
