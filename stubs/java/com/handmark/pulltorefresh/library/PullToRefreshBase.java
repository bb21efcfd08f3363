// Stand-in for the Android-PullToRefresh library's base view: wraps one scrollable view and turns a drag past its top or bottom into a refresh callback.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NO_PULL = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T refreshableView;
    private final int touchSlop;
    /** How far (48dp) a drag must go before its release starts a refresh. */
    private final int refreshDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;
    private int pull = NO_PULL;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (48 * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    /** Replaces any listener set before, of either kind. */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh; until then further pulls are ignored. */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NO_PULL;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == NO_PULL) {
                    pull = pullFor(ev.getY() - downY);
                }
                return pull != NO_PULL;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pull = NO_PULL;
                break;
        }
        return false;
    }

    /** Gets the rest of a drag once intercepted, or the whole gesture when no child took the down. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NO_PULL;
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (pull == NO_PULL) {
                    pull = pullFor(dy);
                }
                // Only the wrapped view slides, by half the drag; no loading header or footer
                // appears here, unlike the library.
                if (pull == PULL_START) {
                    refreshableView.setTranslationY(Math.max(0f, dy) / 2);
                } else if (pull == PULL_END) {
                    refreshableView.setTranslationY(Math.min(0f, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int released = pull;
                pull = NO_PULL;
                // The view snaps back at release even when a refresh starts, whereas the library
                // keeps its loading header open until onRefreshComplete.
                refreshableView.setTranslationY(0f);
                if (released == PULL_START && dy > refreshDistance) {
                    startRefresh(true);
                } else if (released == PULL_END && -dy > refreshDistance) {
                    startRefresh(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = NO_PULL;
                refreshableView.setTranslationY(0f);
                return true;
        }
        return true;
    }

    /**
     * Which pull a drag of dy starts: down at the top, or up at the bottom, as the mode allows.
     * A wrapped view that has not been laid out shows nothing, so it counts as at both ends.
     */
    private int pullFor(float dy) {
        if (refreshing) {
            return NO_PULL;
        }
        boolean laidOut = refreshableView.getHeight() > 0;
        if (dy > touchSlop && mode.allowsStart() && (!laidOut || !refreshableView.canScrollVertically(-1))) {
            return PULL_START;
        }
        if (dy < -touchSlop && mode.allowsEnd() && (!laidOut || !refreshableView.canScrollVertically(1))) {
            return PULL_END;
        }
        return NO_PULL;
    }

    /** A plain OnRefreshListener hears both directions through onRefresh. */
    private void startRefresh(boolean fromStart) {
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
