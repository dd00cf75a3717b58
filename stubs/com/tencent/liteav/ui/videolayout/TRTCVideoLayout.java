// Stand-in for the TRTC calling module's TRTCVideoLayout (com.tencent.liteav.ui.videolayout): one
// user's tile, a video view with the user's name and avatar over it, built in code.
package com.tencent.liteav.ui.videolayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCVideoLayout extends FrameLayout {
    private final TXCloudVideoView videoView;
    private final ImageView headImg;
    private final TextView userNameTv;

    public TRTCVideoLayout(Context context) {
        super(context);
        videoView = new TXCloudVideoView(context);
        headImg = new ImageView(context);
        userNameTv = new TextView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(headImg, new LayoutParams(160, 160, Gravity.CENTER));
        addView(userNameTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public ImageView getHeadImg() {
        return headImg;
    }

    public TextView getUserNameTv() {
        return userNameTv;
    }

    /** With video the avatar is hidden; without it the avatar shows instead. */
    public void setVideoAvailable(boolean available) {
        videoView.setVisibility(available ? View.VISIBLE : View.GONE);
        headImg.setVisibility(available ? View.GONE : View.VISIBLE);
    }

    public void setUserName(String name) {
        userNameTv.setText(name);
    }

    public void setUserAvatar(String url) {
        Glide.with(getContext()).load(url).into(headImg);
    }
}
