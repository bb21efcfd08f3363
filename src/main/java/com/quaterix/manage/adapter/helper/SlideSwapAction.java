package com.quaterix.manage.adapter.helper;

import android.view.View;

/**
 * 可左滑的行:左滑时移动ItemView(),露出其下宽为getActionWidth()的操作按钮
 */
public interface SlideSwapAction {

    /**
     * 操作按钮的总宽度(px),即行最多左滑的距离
     */
    float getActionWidth();

    /**
     * 左滑时移动的前景View
     */
    View ItemView();
}
