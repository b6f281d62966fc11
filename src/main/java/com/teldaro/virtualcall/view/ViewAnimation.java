package com.teldaro.virtualcall.view;

import android.animation.Animator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Wraps a list's adapter and animates each row the first time it is shown. Rows that come into
 * view together start one after another, delay ms apart.
 */
public abstract class ViewAnimation extends BaseAdapter {
    private final BaseAdapter adapter;
    private final long delay;
    private ListView listView;
    /** The highest position that has been animated. */
    private int lastAnimated = -1;
    private long batchStart;
    private int batchSize;

    protected ViewAnimation(BaseAdapter adapter, long delay) {
        this.adapter = adapter;
        this.delay = delay;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The animation of one row; it is started after startDelay ms. */
    protected abstract Animator createAnimator(ViewGroup parent, View row);

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = adapter.getView(position, convertView, parent);
        if (listView != null && position > lastAnimated) {
            lastAnimated = position;
            long now = System.currentTimeMillis();
            if (now - batchStart > delay) {
                batchStart = now;
                batchSize = 0;
            }
            Animator animator = createAnimator(parent, row);
            animator.setStartDelay(batchSize * delay);
            batchSize++;
            animator.start();
        }
        return row;
    }
}
