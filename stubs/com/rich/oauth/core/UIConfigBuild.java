// Stand-in for RichAuth's authorization page settings (com.rich.oauth, vendor AAR, not served). The
// stand-in shows no authorization page, so the builder takes the settings and keeps none of them.
package com.rich.oauth.core;

import android.view.View;

import com.rich.oauth.callback.AuthLoginClickListener;
import com.rich.oauth.callback.PressBackListener;
import com.rich.oauth.callback.UncheckDialogAuthLoginListener;

/**
 * Every setter ignores its argument and returns the same builder, and build gives a UIConfigBuild
 * that holds none of the settings. In RichAuth, by contrast, these settings shape the
 * authorization page; here no page is ever shown.
 */
public class UIConfigBuild {

    public static class Builder {
        public Builder setAuthContentView(View view) { return this; }
        public Builder setStatusBar(int color, boolean lightFont) { return this; }
        public Builder setFitsSystemWindows(boolean fits) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(int size, boolean bold) { return this; }
        public Builder setNumberOffsetX(int offset) { return this; }
        public Builder setNumberOffsetY(int offset) { return this; }
        public Builder setLoginBtnBg(int drawableRes) { return this; }
        public Builder setLoginBtnText(String text) { return this; }
        public Builder setLoginBtnTextSize(int size) { return this; }
        public Builder setLoginBtnTextBold(boolean bold) { return this; }
        public Builder setLoginBtnWidth(int width) { return this; }
        public Builder setLoginBtnHight(int height) { return this; }
        public Builder setLoginBtnTextColor(int color) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtnMarginLeft(int margin) { return this; }
        public Builder setLogBtnMarginRight(int margin) { return this; }
        public Builder setProtocolSelected(boolean selected) { return this; }
        public Builder setUnCheckWay(int way) { return this; }
        public Builder setCheckTipText(String text) { return this; }
        public Builder setProtocol(String name, String url) { return this; }
        public Builder setSecondProtocol(String name, String url) { return this; }
        public Builder setThirdProtocol(String name, String url) { return this; }
        public Builder setPrivacyContentText(String text) { return this; }
        public Builder setPrivacyBookSymbol(boolean bookSymbol) { return this; }
        public Builder setPrivacyColor(int baseColor, int clauseColor) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setPrivacyOffsetY_B(int offset) { return this; }
        public Builder setPrivacyMarginLeft(int margin) { return this; }
        public Builder setPrivacyMarginRight(int margin) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setClauseBaseColor(int color) { return this; }
        public Builder setClauseColor(int color) { return this; }
        public Builder setIsGravityCenter(boolean center) { return this; }
        public Builder setCheckBoxLocation(int location) { return this; }
        public Builder setCheckBoxImageWidth(int width) { return this; }
        public Builder setCheckBoxImageheight(int height) { return this; }
        public Builder setPrivacyNavBgColor(int color) { return this; }
        public Builder setPrivacyNavTextColor(int color) { return this; }
        public Builder setPrivacyNavTextSize(int size) { return this; }
        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutRes) { return this; }
        public Builder setAutoClosAuthPage(boolean autoClose) { return this; }
        public Builder setAppLanguageType(int type) { return this; }
        public Builder setUncheckDialogAuthLoginListener(UncheckDialogAuthLoginListener listener) { return this; }
        public Builder setOnPressBackListener(PressBackListener listener) { return this; }
        public Builder setAuthLoginClickListener(AuthLoginClickListener listener) { return this; }

        public UIConfigBuild build() {
            return new UIConfigBuild();
        }
    }
}
