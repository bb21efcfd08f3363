package com.quaterix.manage.adapter.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 左滑规则:实现SlideSwapAction的行才能左滑,最多滑开getActionWidth();
 * type为"itemView"时只移动行的ItemView(),否则移动整行
 */
public class PlusItemSlideCallback {

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    boolean canSlide(RecyclerView.ViewHolder holder) {
        return holder instanceof SlideSwapAction;
    }

    View getSlideView(RecyclerView.ViewHolder holder) {
        if ("itemView".equals(type)) {
            return ((SlideSwapAction) holder).ItemView();
        }
        return holder.itemView;
    }

    float getActionWidth(RecyclerView.ViewHolder holder) {
        return ((SlideSwapAction) holder).getActionWidth();
    }

    /**
     * 把行移到offset(0为关闭,-getActionWidth()为完全滑开),超出范围的取边界
     */
    void slideTo(RecyclerView.ViewHolder holder, float offset) {
        float width = getActionWidth(holder);
        getSlideView(holder).setTranslationX(Math.max(-width, Math.min(0f, offset)));
    }

    float getOffset(RecyclerView.ViewHolder holder) {
        return getSlideView(holder).getTranslationX();
    }
}
