package com.teldaro.virtualcall.activity;

import android.view.View;
import android.widget.AbsListView;

/** Restyles the script's lines by their distance from the list's centre as it scrolls. */
class ChatScrollListener implements AbsListView.OnScrollListener {
    final OtherVoiceActivity activity;
    private int lastFirst = -1;
    private int lastTop;

    ChatScrollListener(OtherVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        // Restyling lays the rows out again, which reports a scroll: only a real move restyles.
        if (first == null || (firstVisibleItem == lastFirst && top == lastTop)) {
            return;
        }
        lastFirst = firstVisibleItem;
        lastTop = top;
        for (int i = 0; i < view.getChildCount(); i++) {
            this.activity.chatAdapter.getView(firstVisibleItem + i, view.getChildAt(i), view);
        }
    }
}
