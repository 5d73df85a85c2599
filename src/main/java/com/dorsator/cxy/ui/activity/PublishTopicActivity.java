/*
 * Fixes the three-level host to the write-topic page, whatever the launching Intent carries.
 */
package com.dorsator.cxy.ui.activity;

import com.dorsator.cxy.utils.ConstantUtils;

/**
 * 发布话题: 三级页面 11 (WriteTopicPage)
 */
public class PublishTopicActivity extends ThreeLevelActivity {

    @Override
    protected int getTargetPage() {
        return ConstantUtils.PAGE_WRITE_TOPIC;
    }
}
