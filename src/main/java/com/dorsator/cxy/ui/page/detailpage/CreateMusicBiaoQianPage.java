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
import com.dorsator.cxy.utils.MusicBiaoQianMake;
import com.dorsator.cxy.utils.UIUtils;

public class CreateMusicBiaoQianPage extends BasePage implements View.OnClickListener{


    private TextView mTvPublish;
    private TextView[] bqViewList;
    private LinearLayout mLlMusicBiaoQianContainer;
    /**
     * Row state attached via setTag; index equals the row position plus one, the same value
     * written into bqlist when the row is selected.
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

    /**
     * Holds the extra's array and is rewritten by the toggles and on publish; stays null when the
     * extra is absent.
     */
    public int[] bqlist;

    public CreateMusicBiaoQianPage(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {
        View inflate = UIUtils.inflate(R.layout.selector_music_biaoqian_layout);
        mLlMusicBiaoQianContainer = (LinearLayout) inflate.findViewById(R.id.ll_music_biaoqian_container);

        //  finish/return
        mTvPublish = getmTvPublish();
        // Publish clicks reach the same onClick as row clicks and are picked out by the id
        // R.id.tv_publish.
        mTvPublish.setOnClickListener(this);


        int[] list = mActivity.getIntent().getIntArrayExtra("bqMusicList");
        // No extra means no rows: the bare layout is returned and bqViewList remains null for the
        // publish check.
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

            String content = MusicBiaoQianMake.contents[i];
            // The label array is read by the bqlist index, so MusicBiaoQianMake.contents needs at
            // least bqlist.length entries.
            bqViewList[i].setText(content);

            // Only zero versus non-zero matters: an incoming {0, 9} shows row 0 unselected and row
            // 1 selected with index 2.
            if (bqlist[i] != 0){
                BqTag tag = new BqTag(true, (i + 1));
                bqViewList[i].setTag(tag);
                bqViewList[i].setTextColor(Color.parseColor("#000000"));
            }else{
                BqTag tag = new BqTag(false, (i + 1));
                bqViewList[i].setTag(tag);
                bqViewList[i].setTextColor(Color.parseColor("#b5b5b5"));
            }

            // A grey 0.5dp line above the first row plus one under each row frames the list; three
            // tags add seven children.
            if (i == 0) {
                //  加顶部灰条
                LinearLayout.LayoutParams linearBg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
                TextView textView = new TextView(mActivity);
                textView.setBackgroundColor(Color.parseColor("#b5b5b5"));
                textView.setLayoutParams(linearBg);
                mLlMusicBiaoQianContainer.addView(textView);
            }

            //  加载标签的文本控件
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
            bqViewList[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            bqViewList[i].setLayoutParams(layoutParams);
            mLlMusicBiaoQianContainer.addView(bqViewList[i]);

            //  加灰条
            LinearLayout.LayoutParams linearBg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
            TextView textView = new TextView(mActivity);
            textView.setBackgroundColor(Color.parseColor("#b5b5b5"));
            textView.setLayoutParams(linearBg);
            mLlMusicBiaoQianContainer.addView(textView);
        }

        // Rows have no id, so View.NO_ID sends their clicks to the default branch.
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
                // Every slot is rewritten from the tags, so the array returned uses i + 1 for
                // selected rows: rows 1 and 2 of three selected gives {1, 2, 0}.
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
                // The edited array goes back under the key it came in with, plus a targetPage
                // value.
                intent.putExtra("bqMusicList",bqlist);
                intent.putExtra("targetPage",ConstantUtils.PAGE_LOOK_OR_MODIFY_MY_INFO);
                // Result code 53 and the intent must be set before finish for the caller to
                // receive them.
                mActivity.setResult(53,intent);
                mActivity.finish();
                break;
            default:

                // Each tap flips colour, tag flag and bqlist slot together; selecting index 3
                // writes 3 into bqlist[2], deselecting writes 0.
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
