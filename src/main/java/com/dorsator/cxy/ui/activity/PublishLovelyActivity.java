package com.dorsator.cxy.ui.activity;

/**
 * 发布动态: 三级页面 10 (WriteLovelyCirclePage)
 */
public class PublishLovelyActivity extends ThreeLevelActivity {

    @Override
    protected int getTargetPage() {
        return 10;
    }
}
