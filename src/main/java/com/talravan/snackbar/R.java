package com.talravan.snackbar;

public final class R {
    public static final class attr {
        public static final int snack_bar_action_text_appearance = 2130772079;
        public static final int snack_bar_action_typeface = 2130772080;
        public static final int snack_bar_background_color = 2130772081;
        public static final int snack_bar_duration = 2130772082;
        public static final int snack_bar_interpolator = 2130772083;
        public static final int snack_bar_message_text_appearance = 2130772084;
        public static final int snack_bar_message_typeface = 2130772085;
        public static final int snack_bar_offset = 2130772086;
        public static final int snack_bar_text_action_color = 2130772087;
        public static final int snack_bar_text_color = 2130772088;
    }

    public static final class color {
        public static final int snack_bar_action_default = 2131624023;
        public static final int snack_bar_bg = 2131624024;
    }

    public static final class dimen {
        public static final int snack_bar_action_text_size = 2131361933;
        public static final int snack_bar_animation_position = 2131361934;
        public static final int snack_bar_bottom_padding = 2131361935;
        public static final int snack_bar_height = 2131361936;
        public static final int snack_bar_left_right_padding = 2131361937;
        public static final int snack_bar_max_height = 2131361938;
        public static final int snack_bar_text_size = 2131361939;
        public static final int snack_bar_top_padding = 2131361940;
    }

    public static final class drawable {
        public static final int snack_bar_bg = 2130837647;
    }

    public static final class id {
        public static final int action = 2131558626;
        public static final int container = 2131558567;
        public static final int message = 2131558625;
    }

    public static final class integer {
        public static final int snackbar_appear_animation_length = 2131689477;
        public static final int snackbar_disappear_animation_length = 2131689478;
        public static final int snackbar_duration_length = 2131689479;
    }

    public static final class layout {
        public static final int snack_bar = 2130968652;
    }

    public static final class string {
        public static final int app_name = 2131296307;
    }

    public static final class style {
        public static final int Snack_Bar = 2131427339;
        public static final int Snack_Bar_Button = 2131427621;
        public static final int Snack_Bar_Title = 2131427622;
        public static final int SnackBar_TextAppearance_Medium = 2131427382;
        public static final int SnackBar_TextAppearance_Regular = 2131427383;
    }
}
