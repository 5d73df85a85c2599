/*
 * Lets the user select or deselect a fixed set of labels and returns the choice to the calling
 * activity. The int array extra "bqlist" has one slot per label, and a non-zero value marks that
 * label as selected. initContentView builds one text row per slot between separator lines, colours
 * selected rows black and the others grey, and gives each row a BqTag holding its state and
 * 1-based index. Clicking a row toggles its tag, colour and slot; the publish button writes the
 * array into a result Intent and finishes the activity.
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
import com.dorsator.cxy.utils.BiaoQianMake;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.UIUtils;

/**
 * @descrbition 添加标签界面
 * @package com.dorsator.cxy.ui.page.detailpage
 */
public class CreateBiaoqianPage extends BasePage implements View.OnClickListener {
    private TextView mTvPublish;
    /**
     * One row per bqlist slot, in the same order; it stays null when the extra is missing.
     */
    private TextView[] bqViewList;
    private LinearLayout mLlBiaoQianContainer;
    /**
     * Slot i holds i+1 when label i is selected and 0 otherwise; for example, {1,0,3} means the
     * first and third labels are selected.
     */
    public int[] bqlist;
    public CreateBiaoqianPage(Activity activity) {
        super(activity);
    }


    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {
        View contentView = UIUtils.inflate(R.layout.selector_biaoqian_layout);
        mLlBiaoQianContainer = (LinearLayout) contentView.findViewById(R.id.ll_biaoqian_container);
        // The publish view comes from BasePage and shares onClick with the rows; the handler tells
        // them apart by view id, since the rows are created without one.
        mTvPublish= getmTvPublish();
        mTvPublish.setOnClickListener(this);
        int [] list = mActivity.getIntent().getIntArrayExtra("bqlist");
        if(list!=null){
            bqlist = list;
            bqViewList = new TextView[bqlist.length];
            for (int i = 0; i < bqlist.length; i++) {
                bqViewList[i] = new TextView(mActivity);
                // Row text is taken from BiaoQianMake.contents by position, so the extra can have
                // no more slots than that table has entries.
                bqViewList[i].setText(BiaoQianMake.contents[i]);
                // Any non-zero input value counts as selected; slots are set to exactly i+1 or 0
                // only by toggling or publishing.
                if (bqlist[i] != 0) {
                    bqViewList[i].setTag(new BqTag(true, i + 1));
                    bqViewList[i].setTextColor(Color.parseColor("#000000"));
                } else {
                    bqViewList[i].setTag(new BqTag(false, i + 1));
                    bqViewList[i].setTextColor(Color.parseColor("#b5b5b5"));
                }
                // A top separator is added once, before the first row, and every row is followed
                // by its own separator.
                if (i == 0) {
                    LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
                    TextView topLine = new TextView(mActivity);
                    topLine.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    topLine.setLayoutParams(topLineParams);
                    mLlBiaoQianContainer.addView(topLine);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
                bqViewList[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                bqViewList[i].setLayoutParams(params);
                mLlBiaoQianContainer.addView(bqViewList[i]);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
                TextView line = new TextView(mActivity);
                line.setBackgroundColor(Color.parseColor("#b5b5b5"));
                line.setLayoutParams(lineParams);
                mLlBiaoQianContainer.addView(line);
            }
        }
        if (bqViewList != null) {
            for(int i=0;i<bqViewList.length;i++){
                bqViewList[i].setOnClickListener(this);
            }
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        BqTag tag = (BqTag) v.getTag();
        TextView tv = (TextView) v;
        switch (id) {
            case R.id.tv_publish:
                // Without the extra no tag rows were built: nothing to hand back.
                if (bqViewList == null) {
                    mActivity.finish();
                    break;
                }
                // Rebuilds bqlist from the row tags, so the returned array matches the visible
                // selection.
                for (int i = 0; i < bqViewList.length; i++) {
                    if (((BqTag) bqViewList[i].getTag()).select) {
                        bqlist[i] = i + 1;
                    } else {
                        bqlist[i] = 0;
                    }
                }
                for(int i=0;i<bqlist.length;i++){
                }
                Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
                intent.putExtra("bqlist", bqlist);
                intent.putExtra("targetPage", ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
                // The array goes back to the caller as the result under "bqlist", with
                // GET_BIAOQIAN_DATA as the result code and a target-page extra.
                mActivity.setResult(ConstantUtils.GET_BIAOQIAN_DATA, intent);
                mActivity.finish();
                break;

            default:
                // tag.index is 1-based, so the row with index 3 writes slot 2, storing 3 when
                // selected and 0 when deselected.
                if (tag.select == false) {
                    tv.setTextColor(Color.parseColor("#000000"));
                    bqlist[tag.index - 1] = tag.index;
                    tag.select = true;
                } else if (tag.select == true) {
                    tv.setTextColor(Color.parseColor("#b5b5b5"));
                    bqlist[tag.index - 1] = 0;
                    tag.select = false;
                }
                break;
        }
    }
    /**
     * Per-row state: whether the label is selected, and its 1-based position in bqlist.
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
