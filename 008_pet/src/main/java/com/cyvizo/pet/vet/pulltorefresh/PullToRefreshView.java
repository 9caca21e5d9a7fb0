package com.cyvizo.pet.vet.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.cyvizo.pet.vet.pulltorefresh.loadingview.LoadingView;

/**
 * A container whose content (its one child that is not a {@link LoadingView}) can be pulled down
 * at its top or up at its end. Letting go past the refreshing height starts a refresh from that
 * side and calls the {@link OnRefreshCallback}; {@link #stopRefreshing()} slides the content back.
 * A LoadingView child placed before the content is the header, one after it the footer: each
 * follows the pull, is told the offset and the state, and decides whether a release refreshes.
 */
public class PullToRefreshView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING_HEADER = 1;
    public static final int STATE_PULLING_FOOTER = 2;
    public static final int STATE_REFRESHING_HEADER = 3;
    public static final int STATE_REFRESHING_FOOTER = 4;

    public interface OnRefreshCallback {
        void onRefreshingFromHeader(PullToRefreshView pullToRefreshView);

        void onRefreshingFromFooter(PullToRefreshView pullToRefreshView);
    }

    public interface OnViewPositionChangeCallback {
        /** The content's offset: positive while pulled down at the top, negative at the end. */
        void onViewPositionChange(int offset);
    }

    public interface OnStateChangeCallback {
        void onStateChange(int oldState, int newState);
    }

    private final int touchSlop;
    private final int defaultRefreshingHeight;
    private View content;
    private LoadingView header;
    private LoadingView footer;
    private OnRefreshCallback onRefreshCallback;
    private int state = STATE_IDLE;
    private float offset;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultRefreshingHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshCallback(OnRefreshCallback onRefreshCallback) {
        this.onRefreshCallback = onRefreshCallback;
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof LoadingView)) {
                content = child;
            } else if (content == null) {
                header = (LoadingView) child;
            } else {
                footer = (LoadingView) child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state >= STATE_REFRESHING_HEADER) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    setState(STATE_PULLING_HEADER);
                } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                    setState(STATE_PULLING_FOOTER);
                }
                lastY = ev.getY();
                return state != STATE_IDLE;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != STATE_PULLING_HEADER && state != STATE_PULLING_FOOTER) {
            return state != STATE_IDLE;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content moves half as far as the finger, and only towards the side pulled.
                float next = offset + (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                setOffset(state == STATE_PULLING_HEADER ? Math.max(0, next) : Math.min(0, next));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        boolean fromHeader = state == STATE_PULLING_HEADER;
        LoadingView loadingView = fromHeader ? header : footer;
        int height = loadingView != null ? loadingView.getRefreshingHeight() : defaultRefreshingHeight;
        if (Math.abs(offset) >= height && (loadingView == null || loadingView.canRefresh(state))) {
            setState(fromHeader ? STATE_REFRESHING_HEADER : STATE_REFRESHING_FOOTER);
            animateOffsetTo(fromHeader ? height : -height);
            if (onRefreshCallback != null) {
                if (fromHeader) {
                    onRefreshCallback.onRefreshingFromHeader(this);
                } else {
                    onRefreshCallback.onRefreshingFromFooter(this);
                }
            }
        } else {
            setState(STATE_IDLE);
            animateOffsetTo(0);
        }
    }

    /** Ends a refresh (or a pull) and slides the content back into place. */
    public void stopRefreshing() {
        setState(STATE_IDLE);
        animateOffsetTo(0);
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        // The header waits above the content and the footer below it, each moving with it.
        if (header instanceof View) {
            ((View) header).setTranslationY(value - ((View) header).getHeight());
            header.onViewPositionChange((int) value);
        }
        if (footer instanceof View) {
            ((View) footer).setTranslationY(getHeight() + value - ((View) footer).getTop());
            footer.onViewPositionChange((int) value);
        }
    }

    private void setState(int newState) {
        int oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChange(oldState, newState);
        }
        if (footer != null) {
            footer.onStateChange(oldState, newState);
        }
    }
}
