package com.obdabex.smartcooker.listener;

/**
 * Button点击监听接口
 */
public interface CameraButtonListener {
    /**
     * id and type are what the dialog was given; button tells which of its buttons was pressed
     * (1 or 2).
     */
    void onClickBtn(int id, int type, int button);
}
