package com.obdabex.smartcooker.listener;

/**
 * Button点击监听接口
 */
public interface CameraButtonListener {
    /**
     * type tells the implementer which button was pressed within the row.
     */
    void onClickBtn(int mGroupPos, int position, int type);
}
