/*
 * A base list adapter that inflates one row layout, gives each new row a ViewHolder, and passes
 * every row to the subclass's bindItem with its item and position. The list is held by reference,
 * so clearMessages empties the caller's own list as well.
 */
package com.teldaro.virtualcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list of items shown with one row layout; subclasses bind each item into its row. */
public abstract class ChatListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    protected List items;
    private final int layoutId;

    public ChatListAdapter(Context context, List items, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * Called on every getView, for new and reused rows alike, so it has to set every view state
     * that varies from item to item.
     */
    public abstract void bindItem(ViewHolder viewHolder, Object item, int position);

    public void clearMessages() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids don't stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            // The ViewHolder constructor stores itself as the row's tag, so the new object needn't
            // be kept. Reused rows already carry their tag.
            new ViewHolder(convertView);
        }
        bindItem((ViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }
}
