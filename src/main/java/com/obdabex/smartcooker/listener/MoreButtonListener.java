/*
 * Callback for a more-button tap, given the position of the tapped item.
 */
package com.obdabex.smartcooker.listener;

/**
 * 更多按钮点击监听接口
 */
public interface MoreButtonListener {
    void onClickMoreBtn(int position);
}
