package com.cyvizo.pet.vet.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container that the screens' layouts place (view_pull); it behaves as
 * {@link PullToRefreshView}.
 */
public class FPullToRefreshView extends PullToRefreshView {
    public FPullToRefreshView(Context context) {
        super(context);
    }

    public FPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
