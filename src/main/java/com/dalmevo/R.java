package com.dalmevo;

public final class R {

    public static final class color {
        public static final int custom_dialog_bg = 2131099648;
        public static final int custom_dialog_button = 2131099653;
        public static final int custom_dialog_message = 2131099651;
        public static final int custom_dialog_title = 2131099649;
        public static final int splitline_bottom = 2131099652;
        public static final int splitline_title = 2131099650;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int arrow = 2130837541;
        public static final int button_normal = 2130837585;
        public static final int button_press = 2130837586;
        public static final int custom_date_bg = 2130837631;
        public static final int custom_dialog_bg = 2130837632;
        public static final int custom_dialog_button = 2130837633;
        public static final int custom_toast_bg = 2130837635;
        public static final int ic_launcher = 2130837683;
        public static final int selector_button = 2130837781;
        public static final int wheel_bg = 2130837993;
        public static final int wheel_val = 2130837994;
    }

    public static final class id {
        public static final int button1 = 2131427575;
        public static final int cancel = 2131427405;
        public static final int clear = 2131427410;
        public static final int day = 2131427414;
        public static final int determine = 2131427406;
        public static final int head_arrowImageView = 2131427508;
        public static final int head_contentLayout = 2131427507;
        public static final int head_lastUpdatedTextView = 2131427511;
        public static final int head_progressBar = 2131427509;
        public static final int head_tipsTextView = 2131427510;
        public static final int load_more_tv = 2131427505;
        public static final int load_more_view = 2131427504;
        public static final int loading_layout = 2131427506;
        public static final int message = 2131427404;
        public static final int month = 2131427413;
        public static final int promptText = 2131427415;
        public static final int splitline = 2131427407;
        public static final int splitline_left = 2131427409;
        public static final int splitline_right = 2131427411;
        public static final int textView1 = 2131427400;
        public static final int title = 2131427401;
        public static final int toastTextInfo = 2131427421;
        public static final int viewlinear = 2131427408;
        public static final int year = 2131427412;
    }

    public static final class layout {
        public static final int activity_main = 2130903046;
        public static final int custom_dailog_01 = 2130903061;
        public static final int custom_dailog_02 = 2130903062;
        public static final int custom_dailog_selectdate = 2130903063;
        public static final int custom_layout_date = 2130903065;
        public static final int custom_progress_win8 = 2130903066;
        public static final int custom_toast_01 = 2130903068;
        public static final int hyjx_listview_footer = 2130903080;
        public static final int hyjx_listview_head = 2130903081;
    }

    public static final class string {
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230720;
        public static final int cancel = 2131230726;
        public static final int clear = 2131230727;
        public static final int determine = 2131230725;
        public static final int hello_world = 2131230722;
        public static final int hyjx_loadMore = 2131230728;
        public static final int hyjx_loading = 2131230729;
        public static final int tipcontent = 2131230724;
        public static final int tiptitle = 2131230723;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int Dialog = 2131296258;
    }
}
