package com.umeng;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int progress_bar_parent = 0x7f0a05f6;
        public static final int root = 0x7f0a0675;
        public static final int socialize_image_view = 0x7f0a06c9;
        public static final int socialize_text_view = 0x7f0a06ca;
        public static final int umeng_back = 0x7f0a09be;
        public static final int umeng_del = 0x7f0a09bf;
        public static final int umeng_image_edge = 0x7f0a09c0;
        public static final int umeng_share_btn = 0x7f0a09c1;
        public static final int umeng_share_icon = 0x7f0a09c2;
        public static final int umeng_socialize_follow = 0x7f0a09c3;
        public static final int umeng_socialize_follow_check = 0x7f0a09c4;
        public static final int umeng_socialize_share_bottom_area = 0x7f0a09c5;
        public static final int umeng_socialize_share_edittext = 0x7f0a09c6;
        public static final int umeng_socialize_share_titlebar = 0x7f0a09c7;
        public static final int umeng_socialize_share_word_num = 0x7f0a09c8;
        public static final int umeng_socialize_titlebar = 0x7f0a09c9;
        public static final int umeng_title = 0x7f0a09ca;
        public static final int umeng_web_title = 0x7f0a09cb;
        public static final int webView = 0x7f0a0a31;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f120182;
        public static final int umeng_socialize_sharetodouban = 0x7f120858;
        public static final int umeng_socialize_sharetolinkin = 0x7f120859;
        public static final int umeng_socialize_sharetorenren = 0x7f12085a;
        public static final int umeng_socialize_sharetosina = 0x7f12085b;
        public static final int umeng_socialize_sharetotencent = 0x7f12085c;
        public static final int umeng_socialize_sharetotwitter = 0x7f12085d;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umeng_socialize_back_icon = 0x7f08082a;
        public static final int umeng_socialize_btn_bg = 0x7f08082b;
        public static final int umeng_socialize_copy = 0x7f08082c;
        public static final int umeng_socialize_copyurl = 0x7f08082d;
        public static final int umeng_socialize_delete = 0x7f08082e;
        public static final int umeng_socialize_edit_bg = 0x7f08082f;
        public static final int umeng_socialize_menu_default = 0x7f080831;
        public static final int umeng_socialize_more = 0x7f080832;
        public static final int umeng_socialize_share_music = 0x7f080833;
        public static final int umeng_socialize_share_video = 0x7f080834;
        public static final int umeng_socialize_share_web = 0x7f080835;
    }

    public static final class layout {
        private layout() {
        }

        public static final int socialize_share_menu_item = 0x7f0d028c;
        public static final int umeng_socialize_oauth_dialog = 0x7f0d033b;
        public static final int umeng_socialize_share = 0x7f0d033c;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_UMDefault = 0x7f130223;
        public static final int umeng_socialize_popup_dialog = 0x7f13033e;
    }
}
