// Stand-in for the TRTC calling module's CallConnectionPrompt (com.tencent.liteav.ui): a line of
// text over the call page while it connects, and short toasts.
package com.tencent.liteav.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CallConnectionPrompt {
    private final Activity activity;
    private TextView view;

    public CallConnectionPrompt(Activity activity) {
        this.activity = activity;
    }

    public void show(String text) {
        if (view == null) {
            view = new TextView(activity);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0x99000000);
            view.setPadding(32, 16, 32, 16);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        }
        view.setText(text);
    }

    public void hide() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
    }

    public void showToast(String text) {
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void release() {
        hide();
    }
}
