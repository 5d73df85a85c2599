package com.dorsator.cxy.ui.activity;

/**
 * 发布话题: 三级页面 11 (WriteTopicPage)
 */
public class PublishTopicActivity extends ThreeLevelActivity {

    @Override
    protected int getTargetPage() {
        return 11;
    }
}
