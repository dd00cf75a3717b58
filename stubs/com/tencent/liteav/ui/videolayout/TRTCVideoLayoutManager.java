// Stand-in for the TRTC calling module's TRTCVideoLayoutManager (com.tencent.liteav.ui.videolayout):
// the call page's tiles, one per user. The first tile fills the view; the others are small in the
// top right corner, and one of them can be promoted to the large place.
package com.tencent.liteav.ui.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TRTCVideoLayoutManager extends FrameLayout {
    private final Map<String, TRTCVideoLayout> layouts = new LinkedHashMap<>();
    private String selfUserId;
    private String largeUserId;

    public TRTCVideoLayoutManager(Context context) {
        super(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMySelfUserId(String userId) {
        selfUserId = userId;
    }

    public TRTCVideoLayout allocCloudVideoView(String userId) {
        if (userId == null) return null;
        TRTCVideoLayout layout = layouts.get(userId);
        if (layout != null) return layout;
        layout = new TRTCVideoLayout(getContext());
        layouts.put(userId, layout);
        addView(layout);
        if (largeUserId == null) largeUserId = userId;
        arrange();
        return layout;
    }

    public TRTCVideoLayout findCloudViewView(String userId) {
        return userId == null ? null : layouts.get(userId);
    }

    public void recyclerCloudViewView(String userId) {
        TRTCVideoLayout layout = layouts.remove(userId);
        if (layout == null) return;
        removeView(layout);
        if (userId.equals(largeUserId)) {
            largeUserId = layouts.isEmpty() ? null : layouts.keySet().iterator().next();
        }
        arrange();
    }

    public int getmCount() {
        return layouts.size();
    }

    public String getLargeVideoUserId() {
        return largeUserId;
    }

    public boolean promoteVideoToLarge(String userId) {
        if (!layouts.containsKey(userId)) return false;
        largeUserId = userId;
        arrange();
        return true;
    }

    private void arrange() {
        int small = getResources().getDisplayMetrics().widthPixels / 3;
        int index = 0;
        List<TRTCVideoLayout> smallOnes = new ArrayList<>();
        for (Map.Entry<String, TRTCVideoLayout> entry : layouts.entrySet()) {
            if (entry.getKey().equals(largeUserId)) {
                entry.getValue().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                LayoutParams params = new LayoutParams(small, small * 4 / 3, Gravity.TOP | Gravity.END);
                params.topMargin = index++ * small * 4 / 3;
                entry.getValue().setLayoutParams(params);
                smallOnes.add(entry.getValue());
            }
        }
        for (TRTCVideoLayout layout : smallOnes) {
            layout.bringToFront();
        }
    }
}
