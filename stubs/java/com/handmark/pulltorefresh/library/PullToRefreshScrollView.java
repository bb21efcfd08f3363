// Stand-in for the Android-PullToRefresh library's scroll view: a PullToRefreshBase around a ScrollView that takes the XML children.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    /** Children inflated from XML (every addView form ends here) go inside the ScrollView. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        getRefreshableView().addView(child, index, params);
    }
}
