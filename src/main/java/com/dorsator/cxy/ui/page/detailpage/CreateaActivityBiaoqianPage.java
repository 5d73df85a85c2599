/*
 * Shows the activity tags passed in by the launching intent as tappable rows and returns the
 * chosen set as an activity result. initContentView reads the int array "bqInterestingList",
 * builds one row per entry between divider bars, and makes this page the click listener of the
 * publish button and every row. onClick toggles a row's BqTag, and on publish copies every tag's
 * state back into bqlist and finishes.
 */
package com.dorsator.cxy.ui.page.detailpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.utils.ActivityBiaoQianMake;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.UIUtils;

/**
 * 創建活动标签ui 这里就选择标签类型就好了
 */
public class CreateaActivityBiaoqianPage extends BasePage implements View.OnClickListener {

	private LinearLayout mLlActivityBiaoQianContainer;
	private TextView mTvPublish;
	// 标签数据按下标的复选框
	public int[] bqlist;
	// 标签视图
	private TextView[] bqViewList;

	public CreateaActivityBiaoqianPage(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
	}

	@Override
	public View initContentView() {
		View view = UIUtils.inflate(R.layout.selector_interesting_biaoqian_layout);
		mLlActivityBiaoQianContainer = (LinearLayout) view
				.findViewById(R.id.ll_activity_biaoqian_container);
		mTvPublish = getmTvPublish();
		mTvPublish.setOnClickListener(this);
		// Each non-zero entry marks a selected tag; the array length fixes the row count, and
		// ActivityBiaoQianMake.contents needs a label for every position.
		int[] list = mActivity.getIntent().getIntArrayExtra(
				"bqInterestingList");
		if (list != null) {
			this.bqlist = list;
			bqViewList = new TextView[bqlist.length];
			for (int i = 0; i < bqlist.length; i++) {
				bqViewList[i] = new TextView(mActivity);
				bqViewList[i].setText(ActivityBiaoQianMake.contents[i]);
				if (bqlist[i] != 0) {
					// The tag number is the position plus one; it is the value written into bqlist
					// when the row is selected.
					bqViewList[i].setTag(new BqTag(true, (i + 1)));
					bqViewList[i].setTextColor(Color.parseColor("#000000"));
				} else {
					bqViewList[i].setTag(new BqTag(false, (i + 1)));
					bqViewList[i].setTextColor(Color.parseColor("#b5b5b5"));
				}
				// Only the first row gets a bar above it, while every row gets one below, so no
				// two bars ever touch.
				if (i == 0) {
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							UIUtils.dip2px(0.5f));// 隔开两个选择器之间的分割线
					TextView bar = new TextView(mActivity);
					bar.setBackgroundColor(Color.parseColor("#b5b5b5"));
					bar.setLayoutParams(params2);
					mLlActivityBiaoQianContainer.addView(bar);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						UIUtils.dip2px(40));
				bqViewList[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				bqViewList[i].setLayoutParams(params);// 每一个视图都指定了宽高
				mLlActivityBiaoQianContainer.addView(bqViewList[i]);

				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						UIUtils.dip2px(0.5f));// 隔开两个选择器之间的分割线
				TextView bar = new TextView(mActivity);
				bar.setBackgroundColor(Color.parseColor("#b5b5b5"));
				bar.setLayoutParams(params1);
				mLlActivityBiaoQianContainer.addView(bar);
			}
		}

		// Rows get no id, so a click on one reaches the default branch, which reads its BqTag.
		if (bqViewList != null) {
			for (int i = 0; i < bqViewList.length; i++) {
				bqViewList[i].setOnClickListener(this);
			}
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		BqTag tag = (BqTag) v.getTag();
		TextView tv = (TextView) v;
		switch (id) {
		case R.id.tv_publish:
			Intent intent;
			// Without the extra no tag rows were built: nothing to hand back.
			if (bqViewList == null) {
				mActivity.finish();
				break;
			}
			// Each tag's state is copied back: a selected row at position 1 stores 2 and an
			// unselected one stores 0.
			for (int i = 0; i < bqViewList.length; i++) {
				if (((BqTag) bqViewList[i].getTag()).select) {
					bqlist[i] = (i + 1);
				} else {
					bqlist[i] = 0;
				}
			}
			for (int i = 0; i < bqlist.length; i++) {
			}
			intent = new Intent(mActivity, MenuDetaiActivity.class);
			intent.putExtra("bqInterestingList", bqlist);
			intent.putExtra("targetPage", ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
			// The caller gets the array back under the key it was read from, with
			// GET_ACTIVITY_BIAOQIAN_DATA as result code.
			mActivity.setResult(ConstantUtils.GET_ACTIVITY_BIAOQIAN_DATA, intent);
			mActivity.finish();
			break;
		default:
			// The colour and the bqlist slot at index - 1 change together, so the array always
			// matches the tags even before publish.
			if (!tag.select) {
				tv.setTextColor(Color.parseColor("#000000"));
				bqlist[tag.index - 1] = tag.index;
				tag.select = true;
			} else {
				if (tag.select) {
					tv.setTextColor(Color.parseColor("#b5b5b5"));
					bqlist[tag.index - 1] = 0;
					tag.select = false;
				}
			}
			break;
		}
	}

	/**
	 * Holds the row's selection flag and its 1-based tag number.
	 */
	class BqTag {
		boolean select;
		int index;

		public BqTag(boolean select, int index) {
			this.select = select;
			this.index = index;
		}
	}

}
