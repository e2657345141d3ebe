package com.obdabex.smartcooker.listener;

import com.obdabex.smartcooker.view.SlideLayout;

public interface SlideDelButtonListener {

    int TYPE_COMMAND = 1;
    int TYPE_INGREDIENTS = 2;
    int TYPE_SHOPING = 3;
    int TYPE_DIRECTIONS = 4;

    /**
     * Gets one of the four TYPE_ constants above together with the SlideLayout whose delete button
     * was pressed.
     */
    void onClickDelBtn(int type, SlideLayout slidelayout);

}
