/*
 * Renders the detail activity's shared messages list as chat rows. It reads size and items
 * straight from activity.messages and keeps no copy of its own. Each row is a LinearLayout holding
 * one TextView. getView builds that layout only for a new row, then resets gravity, text and a
 * fresh bubble for every row, new or recycled.
 */
package com.baidu.ufosdk.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ufosdk.util.ViewUtils;

import java.util.Map;

/**
 * 反馈详情的消息列表：消息的 "content" 为文字，"type" 为 "answer" 的是回复（靠左），其余是用户的（靠右）
 */
class FeedbackAdapter extends BaseAdapter {
    private final Context context;
    private final FeedbackActivity activity;

    FeedbackAdapter(Context context, FeedbackActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list is read live, so any change to activity.messages must be followed by
        // notifyDataSetChanged, as FeedbackHandler does.
        return activity.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        int padding = ViewUtils.dipToPx(context, 10);
        // Only a new row gets its padding and child text view. A recycled row keeps them, and
        // everything that depends on the message is set below in both cases.
        if (row == null) {
            row = new LinearLayout(context);
            row.setPadding(padding, padding, padding, 0);
            TextView text = new TextView(context);
            text.setTextSize(16);
            text.setTextColor(0xff333333);
            text.setPadding(padding, padding, padding, padding);
            row.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Map message = (Map) getItem(position);
        boolean answer = "answer".equals(message.get("type"));
        row.setGravity(answer ? Gravity.LEFT : Gravity.RIGHT);
        TextView text = (TextView) row.getChildAt(0);
        text.setText((String) message.get("content"));
        // 气泡：回复白色，用户浅蓝
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(answer ? 0xffffffff : 0xffcfe8ff);
        // Uses the integer half of the padding: for example, 30 px of padding gives a 15 px corner
        // radius.
        bubble.setCornerRadius(padding / 2);
        text.setBackgroundDrawable(bubble);
        return row;
    }
}
