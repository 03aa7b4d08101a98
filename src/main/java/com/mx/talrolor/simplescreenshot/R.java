package com.mx.talrolor.simplescreenshot;

public final class R {
    public static final class drawable {
        public static final int bg = 0x7f020000;
        public static final int ctr_btn_bg = 0x7f020001;
        public static final int ctr_btn_bg_normal = 0x7f020002;
        public static final int ctr_btn_bg_pressed = 0x7f020003;
        public static final int ex_c_menu_tab_icon = 0x7f020004;
        public static final int ex_m_menu_icon = 0x7f020005;
        public static final int handler = 0x7f020006;
        public static final int header_bg = 0x7f020007;
        public static final int help = 0x7f020008;
        public static final int icon = 0x7f020009;
        public static final int item_bg = 0x7f02000a;
        public static final int item_normal_bg = 0x7f02000b;
        public static final int item_pressed_bg = 0x7f02000c;
        public static final int prenext_bg = 0x7f02000d;
        public static final int tb_float_btn_backward = 0x7f02000e;
        public static final int tb_float_btn_forward = 0x7f02000f;
        public static final int tb_float_btn_normal = 0x7f020010;
        public static final int tb_float_btn_pressed = 0x7f020011;
        public static final int title = 0x7f020012;
        public static final int title_bg = 0x7f020013;
        public static final int white = 0x7f020014;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int cutbtn_bgcolor = 0x7f040001;
        public static final int default_bgcolor = 0x7f040000;
    }
    public static final class id {
        public static final int delete = 0x7f060006;
        public static final int dialog_cut = 0x7f060000;
        public static final int dialog_cut_cancel = 0x7f060001;
        public static final int grid = 0x7f060003;
        public static final int image = 0x7f060002;
        public static final int next = 0x7f060008;
        public static final int open = 0x7f060005;
        public static final int pre = 0x7f060007;
        public static final int share = 0x7f060004;
    }
    public static final class layout {
        public static final int buttonterms = 0x7f030000;
        public static final int item = 0x7f030001;
        public static final int main = 0x7f030002;
        public static final int view = 0x7f030003;
        public static final int websnapshot = 0x7f030004;
        public static final int websnapshotview = 0x7f030005;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int ex_m_menu_text = 0x7f050001;
        public static final int ex_c_menu_tab_text = 0x7f050002;
        public static final int save_to_sdcard = 0x7f050003;
        public static final int delete_success = 0x7f050004;
        public static final int delete_failed = 0x7f050005;
        public static final int share = 0x7f050006;
        public static final int delete = 0x7f050007;
        public static final int open = 0x7f050008;
        public static final int dialog_cut = 0x7f050009;
        public static final int dialog_cut_region = 0x7f05000a;
        public static final int dialog_cut_visable = 0x7f05000b;
        public static final int dialog_cut_cancel = 0x7f05000c;
        public static final int dialog_full_view = 0x7f05000d;
        public static final int goback = 0x7f05000e;
        public static final int image_outofMemory = 0x7f05000f;
        public static final int no_sdcard = 0x7f050010;
    }
}
