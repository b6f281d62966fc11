/*
 * Binds each string of OtherVoiceActivity's chat messages into a row of its chat list, reading the
 * list's height and message count from the activity. Margins of half the list height before the
 * first row and after the last let either end scroll to the middle, a bubble icon marks every
 * fourth row, and each row's icon and text colour are chosen by how far its window position lies
 * from the list's vertical middle.
 */
package com.teldaro.virtualcall.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.adapter.ChatListAdapter;
import com.teldaro.virtualcall.adapter.ViewHolder;
import com.teldaro.virtualcall.util.DensityUtil;

import java.util.List;

class ChatMessageAdapter extends ChatListAdapter {
    final OtherVoiceActivity activity;

    ChatMessageAdapter(OtherVoiceActivity otherVoiceActivity, Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.activity = otherVoiceActivity;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, Object item, int position) {
        // Items are taken to be strings; any other type fails the cast.
        bindChatLine(viewHolder, (String) item, position);
    }

    public void bindChatLine(ViewHolder viewHolder, String text, int position) {
        int[] location = new int[2];
        int height = this.activity.chatList.getHeight();
        ImageView imageView = (ImageView) viewHolder.findView(R.id.imageView);
        TextView textView = (TextView) viewHolder.findView(R.id.textView);
        // The first row's top margin is half the list height, e.g. 400 px for an 800 px list.
        if (position == 0) {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = this.activity.chatList.getHeight() / 2;
            textView.requestLayout();
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin = this.activity.chatList.getHeight() / 2;
            imageView.requestLayout();
        } else {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = DensityUtil.dpToPx(3.0f);
            textView.requestLayout();
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin = DensityUtil.dpToPx(3.0f);
            imageView.requestLayout();
        }
        // A single-message list gives its one row both half-height margins.
        if (position == this.activity.chatMessages.size() - 1) {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).bottomMargin = this.activity.chatList.getHeight() / 2;
            textView.requestLayout();
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).bottomMargin = this.activity.chatList.getHeight() / 2;
            imageView.requestLayout();
        } else {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).bottomMargin = DensityUtil.dpToPx(3.0f);
            textView.requestLayout();
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).bottomMargin = DensityUtil.dpToPx(3.0f);
            imageView.requestLayout();
        }
        // Icon rows are positions 0, 4, 8 and so on.
        if (position % 4 == 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Positions 2, 4, 6 and on get a 20 dp gap above, replacing the 3 dp set earlier; position
        // 0 keeps its half-height margin.
        if (position % 2 == 0 && position != 0) {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = DensityUtil.dpToPx(20.0f);
            textView.requestLayout();
        }
        // Style the item by how close it sits to the vertical center of the list
        textView.getLocationInWindow(location);
        // Bands for a 1000 px list: y below 100 or above 900 is outer, 100 to 200 and 800 to 900
        // middle, and between 200 and 800 centre; y exactly 200 falls to middle.
        if (location[1] <= height * 0.2f || location[1] >= height * 0.8f) {
            if (location[1] < height * 0.1f || location[1] > height * 0.9f) {
                imageView.setImageResource(R.drawable.chat_outer);
                textView.setTextColor(this.activity.getResources().getColor(R.color.chat_outer));
            } else {
                imageView.setImageResource(R.drawable.chat_middle);
                textView.setTextColor(this.activity.getResources().getColor(R.color.chat_middle));
            }
        } else {
            imageView.setImageResource(R.drawable.chat_center);
            textView.setTextColor(this.activity.getResources().getColor(R.color.chat_center));
        }
        textView.setText(text);
    }
}
