/*
 * Shows one album's images in a grid and lets the user tick up to a maximum number, returning the
 * ticked items. Selection lives in each ImageItem's isSelected flag inside mDataList.
 * getSelectedList rebuilds the selection by scanning that list, and both the grid adapter and the
 * finish counter read from it. Each click toggles a flag, then refreshes the grid and the counter.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.cxy.R;
import com.dorsator.cxy.model.ImageItem;
import com.dorsator.cxy.utils.CustomConstants;
import com.dorsator.cxy.utils.IntentConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 在一个相册里勾选图片, 完成后以 RESULT_OK 返回选中的图片列表
 */
public class ImageChooseActivity extends Activity {

    private List<ImageItem> mDataList;
    private int mMaxSize;
    private ImageAdapter mAdapter;
    private TextView mTvFinish;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_choose);

        mDataList = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        // A missing extra falls back to an empty list, so the adapter never sees null.
        if (mDataList == null) {
            mDataList = new ArrayList<ImageItem>();
        }
        // When the caller gives no limit, CustomConstants.MAX_IMAGE_SIZE caps the selection.
        mMaxSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE);
        mImageLoader = ImageLoader.getInstance();
        // Initialising the shared loader here when needed keeps displayImage from throwing if it
        // was not set up elsewhere.
        if (!mImageLoader.isInited()) {
            mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }

        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(IntentConstants.EXTRA_BUCKET_NAME));
        mTvFinish = (TextView) findViewById(R.id.tv_finish);
        GridView gvImages = (GridView) findViewById(R.id.gv_images);
        mAdapter = new ImageAdapter();
        gvImages.setAdapter(mAdapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = mDataList.get(position);
                // At the limit, tapping an unticked image is refused with a toast when the limit
                // is above 1; with a limit of 1 every flag is cleared first, so the tap swaps the
                // single pick. Example: limit 1, A ticked, tap B: A is cleared, B becomes ticked,
                // and the counter reads 完成(1/1).
                if (!item.isSelected && getSelectedList().size() >= mMaxSize) {
                    if (mMaxSize > 1) {
                        Toast.makeText(ImageChooseActivity.this, "最多选择" + mMaxSize + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (ImageItem imageItem : mDataList) {
                        imageItem.isSelected = false;
                    }
                }
                // The toggle comes after the limit check, so a ticked image can always be
                // unticked.
                item.isSelected = !item.isSelected;
                mAdapter.notifyDataSetChanged();
                mTvFinish.setText("完成(" + getSelectedList().size() + "/" + mMaxSize + ")");
            }
        });
        mTvFinish.setText("完成(0/" + mMaxSize + ")");
        mTvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Only the ticked items are returned, in grid order, as a Serializable ArrayList.
                data.putExtra(IntentConstants.EXTRA_IMAGE_LIST, getSelectedList());
                setResult(RESULT_OK, data);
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
     * Scans every item on each call, so the result always matches the current flags in grid order.
     */
    private ArrayList<ImageItem> getSelectedList() {
        ArrayList<ImageItem> selectedList = new ArrayList<ImageItem>();
        for (ImageItem item : mDataList) {
            if (item.isSelected) {
                selectedList.add(item);
            }
        }
        return selectedList;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cells are recycled through convertView, so both the image and the tick visibility are
         * set on every call; skipping either would leave a stale picture or tick on a reused cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(ImageChooseActivity.this, R.layout.item_image_choose, null);
            }
            ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
            mImageLoader.displayImage("file://" + mDataList.get(position).sourcePath, ivImage);
            view.findViewById(R.id.tv_check).setVisibility(mDataList.get(position).isSelected ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
