/* Stand-in for com.classic.common.MultipleStatusView (multiple-status-view), which no registry here serves. */
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/** Shows the content children, or one of the loading, empty, error and no-network pages inflated on first use. */
public class MultipleStatusView extends RelativeLayout {
    private final List<View> statusViews = new ArrayList<>();
    private View loadingView, emptyView, errorView, noNetworkView;
    private OnClickListener onRetryClickListener;

    /**
     * The attrs go only to the parent: unlike the library, which reads custom status layouts from
     * the view's attributes, this stub always inflates the default layouts.
     */
    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showLoading() {
        loadingView = show(loadingView, R.layout.loading_view, 0);
    }

    public void showEmpty() {
        emptyView = show(emptyView, R.layout.empty_view, R.id.empty_retry_view);
    }

    public void showError() {
        errorView = show(errorView, R.layout.error_view, R.id.error_retry_view);
    }

    public void showNoNetwork() {
        noNetworkView = show(noNetworkView, R.layout.no_network_view, R.id.no_network_retry_view);
    }

    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(statusViews.contains(child) ? GONE : VISIBLE);
        }
    }

    private View show(View view, int layoutId, int retryId) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            View retry = retryId == 0 ? null : view.findViewById(retryId);
            if (retry != null && onRetryClickListener != null) retry.setOnClickListener(onRetryClickListener);
            statusViews.add(view);
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : GONE);
        }
        return view;
    }
}
