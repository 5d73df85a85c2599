/*
 * Fixes the three-level host to the write-lovely-circle page, so callers need no targetPage extra.
 */
package com.dorsator.cxy.ui.activity;

import com.dorsator.cxy.utils.ConstantUtils;

/**
 * 发布动态: 三级页面 10 (WriteLovelyCirclePage)
 */
public class PublishLovelyActivity extends ThreeLevelActivity {

    @Override
    protected int getTargetPage() {
        return ConstantUtils.PAGE_WRITE_LOVELY_CIRCLE;
    }
}
