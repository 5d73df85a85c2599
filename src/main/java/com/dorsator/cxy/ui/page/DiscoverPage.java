/*
 * The Discover tab: a grid of entries that, apart from scanning, each open MenuDetaiActivity with
 * a page constant. Scanning requires a login and is started for a result on the host activity
 * under SCAN_REQUEST_CODE. Nothing is loaded when the page is selected.
 */
package com.dorsator.cxy.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorsator.cxy.R;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.utils.ConstantUtils;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;
import com.dorsator.cxy.utils.UIUtils;

import scanner.CaptureActivity;

//发现
public class DiscoverPage extends BasePage {

    public DiscoverPage(Activity activity) {
        super(activity);
    }

    /**
     * Empty because the page is static. It still runs every time the tab is selected.
     */
    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {
        View view = UIUtils.inflate(R.layout.layout_discover_page);
        // One shared listener dispatches on the view id, so each new entry needs both a case here
        // and an id in the array below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_lovely_circle:
                        openMenuDetail(ConstantUtils.PAGE_LOVELY_CIRCLE);
                        break;
                    case R.id.tv_topic_center:
                        openMenuDetail(ConstantUtils.PAGE_TOPIC_CENTER);
                        break;
                    case R.id.tv_media:
                        openMenuDetail(ConstantUtils.PAGE_MEDIA);
                        break;
                    case R.id.tv_scan_code:
                        //扫码结果由MainActivity的onActivityResult处理
                        if (SharedPrefrenceUtil.getBoolean(mActivity, "is_login", false)) {
                            // Started on mActivity rather than from a fragment, so the result is
                            // delivered to the host activity's onActivityResult.
                            Intent scanIntent = new Intent(mActivity, CaptureActivity.class);
                            mActivity.startActivityForResult(scanIntent, ConstantUtils.SCAN_REQUEST_CODE);
                        } else {
                            Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(loginIntent);
                        }
                        break;
                    case R.id.tv_consult_dynamic:
                        openMenuDetail(ConstantUtils.PAGE_CONSULT_DYNAMIC);
                        break;
                    case R.id.tv_dating_activities:
                        openMenuDetail(ConstantUtils.PAGE_DATING_ACTIVITIES);
                        break;
                    case R.id.tv_success_story:
                        openMenuDetail(ConstantUtils.PAGE_SUCCESS_STORY);
                        break;
                    case R.id.tv_match_maker:
                        openMenuDetail(ConstantUtils.PAGE_MATCH_MAKER);
                        break;
                    case R.id.tv_join_investment:
                        openMenuDetail(ConstantUtils.PAGE_JOIN_INVESTMENT);
                        break;
                    default:
                        break;
                }
            }
        };
        // Every id here must exist in layout_discover_page, otherwise findViewById returns null
        // and setting the listener throws.
        int[] ids = {R.id.tv_lovely_circle, R.id.tv_topic_center, R.id.tv_media, R.id.tv_scan_code,
                R.id.tv_consult_dynamic, R.id.tv_dating_activities, R.id.tv_success_story,
                R.id.tv_match_maker, R.id.tv_join_investment};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(listener);
        }
        return view;
    }

    /**
     * Only the targetPage extra is passed, and MenuDetaiActivity picks the page to show from it.
     */
    private void openMenuDetail(int targetPage) {
        Intent intent = new Intent(mActivity, MenuDetaiActivity.class);
        intent.putExtra("targetPage", targetPage);
        mActivity.startActivity(intent);
    }
}
