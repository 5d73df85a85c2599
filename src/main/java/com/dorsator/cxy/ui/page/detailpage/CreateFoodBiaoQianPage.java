/*
 * Shows a vertical list of food tags the user can toggle, one row per slot of the int array
 * received under the "bqFoodList" extra, and hands the edited array back to the calling activity.
 * initContentView reads the array and builds a TextView row for each slot, taking its label from
 * FoodBiaoQianMake.contents. It registers this page as click listener for every row and for the
 * publish view. Each row keeps its state in a BqTag set with setTag, and bqlist mirrors it: slot i
 * holds i + 1 when selected and 0 otherwise. onClick either toggles a row, or on publish rebuilds
 * bqlist from the tags, sets it as the activity result and finishes.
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
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.FoodBiaoQianMake;
import com.dorsator.cxy.utils.UIUtils;

public class CreateFoodBiaoQianPage extends BasePage implements View.OnClickListener {


    private TextView mTvPublish;
    private TextView[] bqViewList;

    /**
     * Selection state kept as each row's view tag; index is 1-based, so row i carries i + 1 and
     * maps back to bqlist[index - 1].
     */
    class BqTag {
        boolean select;
        int index;
        public BqTag(boolean select, int index) {
            super();
            this.select = select;
            this.index = index;
        }
    }
    private LinearLayout mLlFoodBiaoQianContainer;
    /**
     * Shared by the incoming extra, the row toggles and the result; when rows are built, any
     * non-zero entry counts as selected.
     */
    public int[] bqlist;

    public CreateFoodBiaoQianPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {
        View inflate = UIUtils.inflate(R.layout.selector_food_biaoqian_layout);
        mLlFoodBiaoQianContainer = (LinearLayout) inflate.findViewById(R.id.ll_food_biaoqian_container);

        //  finish/return
        mTvPublish = getmTvPublish();
        // The publish view goes through the same onClick as the rows, and its id R.id.tv_publish
        // is what tells the two apart.
        mTvPublish.setOnClickListener(this);


        //  取得上一页传过来的标签list
        int[] list = mActivity.getIntent().getIntArrayExtra("bqFoodList");
        // Without the extra no rows are created and bqViewList stays null, which the publish
        // branch checks before using it.
        if (list != null){
            bqlist = list;
        }else{
            return inflate;
        }
        //  创建文字控件
        bqViewList = new TextView[bqlist.length];

        //  加载标签名称
        for (int i = 0; i < bqlist.length; i++) {
            // 创建标签的文本控件
            bqViewList[i] = new TextView(mActivity);
            // 控件中的文字标签
            String content = FoodBiaoQianMake.contents[i];
            // Labels are read by the same index as bqlist, so FoodBiaoQianMake.contents needs at
            // least bqlist.length entries.
            bqViewList[i].setText(content);

            // Example: incoming {0, 7, 0} gives row 0 unselected with index 1, row 1 selected with
            // index 2 (the 7 only matters as non-zero), and row 2 unselected with index 3.
            if (bqlist[i] != 0){ //选择状态  0:不选/非0:选择
                //  选中
                BqTag tag = new BqTag(true, (i + 1));
                bqViewList[i].setTag(tag);
                bqViewList[i].setTextColor(Color.parseColor("#000000"));
            }else{
                //  没选中
                BqTag tag = new BqTag(false, (i + 1));
                bqViewList[i].setTag(tag);
                bqViewList[i].setTextColor(Color.parseColor("#b5b5b5"));
            }

            // A 0.5dp grey divider sits above the first row only; with the divider after each row,
            // n tags add 2n + 1 children to the container.
            if (i == 0) {
                //  加顶部灰条
                LinearLayout.LayoutParams linearBg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
                TextView textView = new TextView(mActivity);
                textView.setBackgroundColor(Color.parseColor("#b5b5b5"));
                textView.setLayoutParams(linearBg);
                mLlFoodBiaoQianContainer.addView(textView);
            }

            //  加载标签的文本控件
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
            bqViewList[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            bqViewList[i].setLayoutParams(layoutParams);
            mLlFoodBiaoQianContainer.addView(bqViewList[i]);

            //  加灰条
            LinearLayout.LayoutParams linearBg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
            TextView textView = new TextView(mActivity);
            textView.setBackgroundColor(Color.parseColor("#b5b5b5"));
            textView.setLayoutParams(linearBg);
            mLlFoodBiaoQianContainer.addView(textView);
        }

        // Rows are created without an id, so getId() returns View.NO_ID and onClick sends them to
        // the default branch.
        for (int i = 0;i < bqViewList.length;i++){
            //  为每个标签设置监听
            bqViewList[i].setOnClickListener(this);
        }

        return inflate;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        BqTag bqTag = (BqTag) v.getTag();
        TextView tv = (TextView)v;
        switch (id) {
            case R.id.tv_publish:
                // Without the extra no tag rows were built: nothing to hand back.
                if (bqViewList == null) {
                    mActivity.finish();
                    break;
                }
                // Rewrites every slot from the tags so the result follows the i + 1 / 0 encoding:
                // with rows 1 and 3 of three selected, bqlist becomes {1, 0, 3}.
                for (int i = 0;i < bqViewList.length;i++){
                    //  获得标签内容 Tag
                    BqTag tag = (BqTag) bqViewList[i].getTag();  //select/index
                    if (tag.select){
                        bqlist[i] = i + 1;
                    }else {
                        bqlist[i] = 0;
                    }
                }

                for (int b:bqlist ) {

                }
                //  获取intent

                Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
                //  将添加好后的标签对象存放到intent
                intent.putExtra("bqFoodList",bqlist);
                // The edited array goes back under the same key it arrived with, together with a
                // targetPage value for the receiver.
                intent.putExtra("targetPage",ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
                // setResult has to come before finish, or the caller does not get this code and
                // intent.
                mActivity.setResult(ConstantUtils.GET_FOOD_BIAOQIAN_DATA,intent);
                mActivity.finish();
                break;

            default:

                // Colour, tag flag and bqlist slot change together so the array always matches the
                // screen; tapping unselected index 2 sets bqlist[1] = 2, tapping again resets it
                // to 0.
                if (!bqTag.select){ //  没有被选中 -->进行选中操作
                    //  改变显示效果
                    tv.setTextColor(Color.parseColor("#000000"));
                    //  保存标签
                    bqlist[bqTag.index - 1] = bqTag.index;
                    bqTag.select = true;
                }else if (bqTag.select){
                    //  已经被选中-->进行取消选中操作
                    //  改变显示效果
                    tv.setTextColor(Color.parseColor("#b5b5b5"));  //  设置为未选中的颜色
                    //  保存标签
                    bqlist[bqTag.index - 1] = 0;
                    bqTag.select = false; //  标签表示为未选中
                }
                break;

        }
    }
}
