package com.teldaro.virtualcall.adapter;

import android.util.SparseArray;
import android.view.View;

/** The views of one list row, looked up once and kept with the row. */
public class ViewHolder {
    private final View row;
    private final SparseArray<View> views = new SparseArray<View>();

    ViewHolder(View row) {
        this.row = row;
        row.setTag(this);
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = row.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
