// Stand-in for the Qiyu customer service chat page (com.qiyukf.unicorn, not served): a plain page,
// built in code, that shows the title, the consult source it was opened with and the user it is bound to.
package com.qiyukf.unicorn.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;

public class ServiceActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SOURCE_TITLE = "sourceTitle";
    public static final String EXTRA_SOURCE_URI = "sourceUri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setTextSize(20);
        titleView.setText(title);
        TextView sourceView = new TextView(this);
        sourceView.setText(getIntent().getStringExtra(EXTRA_SOURCE_TITLE) + "\n"
                + getIntent().getStringExtra(EXTRA_SOURCE_URI) + "\n" + Unicorn.getUserId());
        page.addView(titleView);
        page.addView(sourceView);
        setContentView(page);
    }
}
