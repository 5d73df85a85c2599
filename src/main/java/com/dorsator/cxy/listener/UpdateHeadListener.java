/*
 * Single-method callback that receives a BasePage so the implementer can update its avatar.
 */
package com.dorsator.cxy.listener;

import com.dorsator.cxy.ui.page.BasePage;

public interface UpdateHeadListener {
    /**
     * 用来更新头像
     */
    void updateHead(BasePage basePage);
}
