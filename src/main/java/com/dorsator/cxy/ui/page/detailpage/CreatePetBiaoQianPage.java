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
import com.dorsator.cxy.utils.PetBiaoQianMake;
import com.dorsator.cxy.utils.UIUtils;

public class CreatePetBiaoQianPage extends BasePage implements View.OnClickListener {

    private TextView mTvPublish;
    private TextView[] bqViewList;

    /**
     * Row state stored in the view tag; index is 1-based and addresses bqlist[index - 1] when
     * toggled.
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
    private LinearLayout mLlPetBiaoQianContainer;
    /**
     * Starts as ten zeros and is replaced by the extra's array when one arrives, so the row count
     * follows the extra's length.
     */
    public int[] bqlist = new int[10];

    public CreatePetBiaoQianPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {
        View inflate = UIUtils.inflate(R.layout.selector_pet_biaoqian_layout);
        mLlPetBiaoQianContainer = (LinearLayout) inflate.findViewById(R.id.ll_pet_biaoqian_container);

        //  finish/return
        mTvPublish = getmTvPublish();
        // The publish view is handled by the same onClick, separated from the rows by its id
        // R.id.tv_publish.
        mTvPublish.setOnClickListener(this);

        int[] list = mActivity.getIntent().getIntArrayExtra("bqPetList");
        // Without the extra the default ten-slot array is kept but no rows are built, and
        // bqViewList stays null for the publish branch.
        if (list != null){
            bqlist = list;
        }else{
            return inflate;
        }
        //  创建文字控件
        bqViewList = new TextView[bqlist.length];

        for (int i = 0; i < bqlist.length; i++) {

            //  创建标签的文本控件
            bqViewList[i] = new TextView(mActivity);

            //  控件中的文字标签

            String content = PetBiaoQianMake.contents[i];
            // Labels follow the bqlist index, so PetBiaoQianMake.contents must have at least as
            // many entries as the incoming array.
            bqViewList[i].setText(content);

            // Non-zero marks a row as selected; incoming {0, 0, 4} selects only row 2, whose tag
            // gets index 3.
            if (bqlist[i] != 0){
                BqTag tag = new BqTag(true, (i + 1));
                bqViewList[i].setTag(tag);
                bqViewList[i].setTextColor(Color.parseColor("#000000"));
            }else{
                BqTag tag = new BqTag(false, (i + 1));
                bqViewList[i].setTag(tag);
                bqViewList[i].setTextColor(Color.parseColor("#b5b5b5"));
            }

            // The first row gets a 0.5dp grey divider above it and every row one below, so n rows
            // add 2n + 1 views.
            if (i == 0) {
                //  加顶部灰条
                LinearLayout.LayoutParams linearBg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
                TextView textView = new TextView(mActivity);
                textView.setBackgroundColor(Color.parseColor("#b5b5b5"));
                textView.setLayoutParams(linearBg);
                mLlPetBiaoQianContainer.addView(textView);
            }

            //  加载标签的文本控件
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
            bqViewList[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            bqViewList[i].setLayoutParams(layoutParams);
            mLlPetBiaoQianContainer.addView(bqViewList[i]);

            //  加灰条
            LinearLayout.LayoutParams linearBg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
            TextView textView = new TextView(mActivity);
            textView.setBackgroundColor(Color.parseColor("#b5b5b5"));
            textView.setLayoutParams(linearBg);
            mLlPetBiaoQianContainer.addView(textView);
        }

        // Rows get no id, so getId() returns View.NO_ID and their clicks reach the default branch.
        for (int i = 0;i < bqViewList.length;i++){
            //  为控件设置监听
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
                // Rebuilds each slot from its tag: with rows 1 and 2 of four selected, bqlist
                // becomes {1, 2, 0, 0}.
                for (int i = 0;i < bqViewList.length;i++){
                    //  获得标签内容
                    BqTag tag = (BqTag) bqViewList[i].getTag();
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
                // The array goes back under the same key as the incoming extra, along with a
                // targetPage value.
                intent.putExtra("bqPetList",bqlist);
                intent.putExtra("targetPage",ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
                // Setting the result before finish is what delivers this code and intent to the
                // caller.
                mActivity.setResult(ConstantUtils.GET_PET_BIAOQIAN_DATA,intent);
                mActivity.finish();
                break;
            default:

                // Flag, colour and bqlist slot change together per tap; tapping index 2 sets
                // bqlist[1] = 2, a second tap sets it to 0.
                if (!bqTag.select){ //  没有被选中
                    //  改变显示
                    tv.setTextColor(Color.parseColor("#000000"));
                    //  保存标签
                    bqlist[bqTag.index - 1] = bqTag.index;
                    bqTag.select = true;
                }else if (bqTag.select){
                    //  已经被选中
                    //  改变显示
                    tv.setTextColor(Color.parseColor("#b5b5b5"));
                    //  保存标签
                    bqlist[bqTag.index - 1] = 0;
                    bqTag.select = false;

                }
                break;

        }
    }
}
