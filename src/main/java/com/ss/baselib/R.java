package com.ss.baselib;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int center = 2131296626;
        public static final int bottom_to_top = 2131296609;
        public static final int checkbox = 2131296629;
        public static final int cl_ad_show_tips = 2131296632;
        public static final int left = 2131296770;
        public static final int left_to_right = 2131296771;
        public static final int lv_dislike_custom = 2131296780;
        public static final int none = 2131296981;
        public static final int right = 2131297014;
        public static final int right_to_left = 2131297018;
        public static final int text = 2131297086;
        public static final int top_to_bottom = 2131297102;
        public static final int Bold = 2131296257;//加粗
        public static final int Heavy = 2131296260;//粗体
        public static final int Regular = 2131296264;//常规
        public static final int rate_confirm_start1 = 2131297003;
        public static final int rate_confirm_start2 = 2131297004;
        public static final int rate_confirm_start3 = 2131297005;
        public static final int rate_confirm_start4 = 2131297006;
        public static final int rate_confirm_start5 = 2131297007;
        public static final int back_iamge = 2131296598;
        public static final int back_layout = 2131296599;
        public static final int dialog_all = 2131296658;
        public static final int right_btn = 2131297015;
        public static final int title = 2131297094;
        public static final int progressBar = 2131296999;

        private id() {
        }
    }

    public static final class drawable {
        public static final int rate_bg = 2131165818;
        public static final int dialog_circle_close = 2131165628;
        public static final int dialog_close = 2131165629;
        public static final int dialog_coin_top_bg = 2131165630;
        public static final int red_package_arrow_left = 2131165821;
        public static final int trans_select_ic = 2131165826;
        public static final int btn_bg_blue = 2131165599;
        public static final int btn_bg_yellow = 2131165600;
        public static final int marquee_bg = 2131165658;
        public static final int back_icon = 2131165561;
        public static final int dialog_feedback_item_checked = 2131165632;
        public static final int dialog_feedback_item_uncheck = 2131165633;
        public static final int feedback_checkbox_selector = 2131165635;
        public static final int user_agree_confirm = 2131165983;
        public static final int user_agree_refuse = 2131165984;
        public static final int ad_show_tips_bg = 2131165281;
        public static final int ad_download_btn_bg = 2131165280;
        public static final int thank_dialog_bg = 2131165823;
        public static final int picker_dialog_bg = 2131165817;
        public static final int dialog_common_white_bg = 2131165631;
        public static final int dialog_vedio_ic = 2131165634;
        public static final int rate_guide_star_select = 2131165819;
        public static final int rate_guide_star_unselect = 2131165820;
        public static final int shape_toast_bg = 2131165822;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int ad_show_tips = 2131492893;
        public static final int layout_loading = 2131493039;
        public static final int dlg_dislike_custom = 2131493031;
        public static final int title_bar_layout = 2131493109;
        public static final int dialog_rate_guide = 2131493030;

        private layout() {
        }
    }

    public static final class style {
        public static final int reward_dialog = 2131886546;
        public static final int spec_card_anni = 2131886547;
        public static final int feedback_checkbox = 2131886525;
        public static final int red_package_title_style = 2131886545;
        public static final int FullScreenAppCompatTheme = 2131886281;
        public static final int FullScreenFloatingAppCompatTheme = 2131886282;
        public static final int MyCheckboxStyle = 2131886287;
        public static final int NoAnimation = 2131886288;
        public static final int PickerDialog = 2131886289;
        public static final int AppTheme = 2131886120;
        public static final int Theme_Splash = 2131886403;
        public static final int Theme_Translucent_NoTitleBar = 2131886404;
        public static final int BaseDialog = 2131886277;

        private style() {
        }
    }

    public static final class anim {
        public static final int spec_card_in = 2130772006;
        public static final int anim_left_out = 2130771984;
        public static final int anim_right_in = 2130771985;
        public static final int anim_right_out = 2130771986;

        public static final int anim_bottom_in = 2130771981;
        public static final int anim_bottom_out = 2130771982;

        public static final int anim_left_in = 2130771983;
        public static final int anim_top_in = 2130771987;
        public static final int anim_top_out = 2130771988;

        private anim() {
        }
    }

    public static final class color {
        public static final int inner_circle_bg_color = 2131034273;
        public static final int outer_circle_bg_color = 2131034348;
        public static final int inner_card_text_color = 2131034271;
        public static final int reward_bg_color = 2131034357;
        public static final int inner_center_num_text_color = 2131034272;
        public static final int center_card_bg_color = 2131034229;
        public static final int small_circle_color_yellow = 2131034365;
        public static final int small_circle_color_blue = 2131034364;
        public static final int lottery_sub_bg_color = 2131034274;
        public static final int colorWhite = 2131034233;
        public static final int colorPrimaryDark = 2131034232;
        public static final int colorPrimary = 2131034231;
        public static final int colorAccent = 2131034230;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099726;
        public static final int activity_vertical_margin = 2131099727;
        public static final int lotteryview_inner_card_width = 2131099867;
        public static final int lotteryview_inner_card_big_text_size = 2131099862;
        public static final int lotteryview_outer_circle_width = 2131099868;
        public static final int lotteryview_inner_card_text_size = 2131099866;
        public static final int lotteryview_inner_card_center_num_text_size = 2131099864;
        public static final int lotteryview_outer_small_circle_radius = 2131099869;
        public static final int lotteryview_inner_card_center_text_size = 2131099865;
        public static final int lotteryview_inner_card_blank = 2131099863;
        public static final int lottery_title_margin_top = 2131099861;

        private dimen() {
        }
    }

    public static final class string {
        public static final int no_googlemarket_tip = 2131820819;
        public static final int app_name = 2131820701;
        public static final int network_error = 2131820817;
        public static final int rate_guide_5star_title = 2131820836;
        public static final int ad_tip = 2131820577;

        private string() {
        }
    }

    public static final class raw {
        public static final int card = 2131755008;
        public static final int celebrate = 2131755009;
        public static final int ding = 2131755010;

        private raw() {
        }
    }


    public static final class styleable {
        public static final int[] LotteryTaskItem = new int[]{
                R.attr.rewardContent,
                R.attr.taskTitle
        };

        public static final int LotteryTaskItem_rewardContent = 0;
        public static final int LotteryTaskItem_taskTitle = 0x00000001;
        public static final int[] LotteryView = new int[]{
                R.attr.inner_round_card_color_default,
                R.attr.lottery_invalidate_times,
                R.attr.outer_small_circle_color_active,
                R.attr.outer_small_circle_color_default,
                R.attr.self_width_size_factor
        };

        public static final int LotteryView_inner_round_card_color_default = 0x00000000;
        public static final int LotteryView_lottery_invalidate_times = 0x00000001;
        public static final int LotteryView_outer_small_circle_color_active = 0x00000002;
        public static final int LotteryView_outer_small_circle_color_default = 0x00000003;
        public static final int LotteryView_self_width_size_factor = 0x00000004;
        public static final int[] MarqueeViewStyle = new int[]{
                R.attr.mvAnimDuration,
                R.attr.mvDirection,
                R.attr.mvFont,
                R.attr.mvGravity,
                R.attr.mvInterval,
                R.attr.mvSingleLine,
                R.attr.mvTextColor,
                R.attr.mvTextSize
        };

        public static final int MarqueeViewStyle_mvAnimDuration = 0x00000000;
        public static final int MarqueeViewStyle_mvDirection = 0x00000001;
        public static final int MarqueeViewStyle_mvFont = 0x00000002;
        public static final int MarqueeViewStyle_mvGravity = 0x00000003;
        public static final int MarqueeViewStyle_mvInterval = 0x00000004;
        public static final int MarqueeViewStyle_mvSingleLine = 0x00000005;
        public static final int MarqueeViewStyle_mvTextColor = 0x00000006;
        public static final int MarqueeViewStyle_mvTextSize = 0x00000007;
        public static final int[] PreferenceItem = new int[]{
                R.attr.head_iconimage,
                R.attr.head_iconimage_bg,
                R.attr.head_text,
                R.attr.isDrawCircle,
                R.attr.isHeightAutoFit,
                R.attr.isVipItem,
                R.attr.pre_dividerHeight_show,
                R.attr.pre_iconImage,
                R.attr.pre_isHiddenBottomLine,
                R.attr.pre_isSegmentControlBtn,
                R.attr.pre_item_color,
                R.attr.pre_item_type,
                R.attr.pre_summaryText,
                R.attr.pre_titleBg,
                R.attr.pre_titleHeight,
                R.attr.pre_titleLogo,
                R.attr.pre_titleShowLogo,
                R.attr.pre_titleText,
                R.attr.pre_titleTextColor,
                R.attr.pre_titleTextIsBold,
                R.attr.pre_titleTextLineHeight,
                R.attr.pre_titleTextSize,
                R.attr.pre_title_back_key
        };

        public static final int PreferenceItem_head_iconimage = 0x00000000;
        public static final int PreferenceItem_head_iconimage_bg = 0x00000001;
        public static final int PreferenceItem_head_text = 0x00000002;
        public static final int PreferenceItem_isDrawCircle = 0x00000003;
        public static final int PreferenceItem_isHeightAutoFit = 0x00000004;
        public static final int PreferenceItem_isVipItem = 0x00000005;
        public static final int PreferenceItem_pre_dividerHeight_show = 0x00000006;
        public static final int PreferenceItem_pre_iconImage = 0x00000007;
        public static final int PreferenceItem_pre_isHiddenBottomLine = 0x00000008;
        public static final int PreferenceItem_pre_isSegmentControlBtn = 0x00000009;
        public static final int PreferenceItem_pre_item_color = 0x0000000a;
        public static final int PreferenceItem_pre_item_type = 0x0000000b;
        public static final int PreferenceItem_pre_summaryText = 0x0000000c;
        public static final int PreferenceItem_pre_titleBg = 0x0000000d;
        public static final int PreferenceItem_pre_titleHeight = 0x0000000e;
        public static final int PreferenceItem_pre_titleLogo = 0x0000000f;
        public static final int PreferenceItem_pre_titleShowLogo = 0x00000010;
        public static final int PreferenceItem_pre_titleText = 0x00000011;
        public static final int PreferenceItem_pre_titleTextColor = 0x00000012;
        public static final int PreferenceItem_pre_titleTextIsBold = 0x00000013;
        public static final int PreferenceItem_pre_titleTextLineHeight = 0x00000014;
        public static final int PreferenceItem_pre_titleTextSize = 0x00000015;
        public static final int PreferenceItem_pre_title_back_key = 0x00000016;
        public static final int[] StrokeStyleable = new int[]{
                R.attr.strokeColorMe,
                R.attr.strokeWidthMe
        };

        public static final int StrokeStyleable_strokeColorMe = 0x00000000;
        public static final int StrokeStyleable_strokeWidthMe = 0x00000001;
        public static final int[] TitleBar = new int[]{
                R.attr.back_icon,
                R.attr.background_color,
                R.attr.right_bg,
                R.attr.right_text,
                R.attr.right_text_drawable,
                R.attr.title_color,
                R.attr.title_size,
                R.attr.title_text
        };

        public static final int TitleBar_back_icon = 0x00000000;
        public static final int TitleBar_background_color = 0x00000001;
        public static final int TitleBar_right_bg = 0x00000002;
        public static final int TitleBar_right_text = 0x00000003;
        public static final int TitleBar_right_text_drawable = 0x00000004;
        public static final int TitleBar_title_color = 0x00000005;
        public static final int TitleBar_title_size = 0x00000006;
        public static final int TitleBar_title_text = 0x00000007;

        public static final int[] cash_type_seleLayout = new int[]{
                R.attr.sele_icon,//图标
                R.attr.sele_text//文字
        };
        public static final int cash_type_seleLayout_sele_icon = 0x00000000;
        public static final int cash_type_seleLayout_sele_text = 0x00000001;

        public static final int[] font = new int[]{
                R.attr.maru_type
        };

        public static final int font_maru_type = 0;

        private styleable() {
        }
    }

    public static final class attr {
        public static final int inner_round_card_color_default = 2130903264;

        public static final int lottery_invalidate_times = 2130903342;

        public static final int outer_small_circle_color_default = 2130903368;

        public static final int outer_small_circle_color_active = 2130903367;

        public static final int self_width_size_factor = 2130903423;

        public static final int mvAnimDuration = 2130903354;
        public static final int mvDirection = 2130903355;
        public static final int mvFont = 2130903356;
        public static final int mvGravity = 2130903357;
        public static final int mvInterval = 2130903358;
        public static final int mvSingleLine = 2130903359;
        public static final int mvTextColor = 2130903360;
        public static final int mvTextSize = 2130903361;
        public static final int head_iconimage = 2130903247;
        public static final int head_iconimage_bg = 2130903248;
        public static final int head_text = 2130903249;
        public static final int isDrawCircle = 2130903265;
        public static final int isHeightAutoFit = 2130903266;
        public static final int isVipItem = 2130903268;
        public static final int pre_dividerHeight_show = 2130903380;
        public static final int pre_iconImage = 2130903381;
        public static final int pre_isHiddenBottomLine = 2130903382;
        public static final int pre_isSegmentControlBtn = 2130903383;
        public static final int pre_item_color = 2130903384;
        public static final int pre_item_type = 2130903385;
        public static final int pre_summaryText = 2130903386;
        public static final int pre_titleBg = 2130903387;
        public static final int pre_titleHeight = 2130903388;
        public static final int pre_titleLogo = 2130903389;
        public static final int pre_titleShowLogo = 2130903390;
        public static final int pre_titleText = 2130903391;
        public static final int pre_titleTextColor = 2130903392;
        public static final int pre_titleTextIsBold = 2130903393;
        public static final int pre_titleTextLineHeight = 2130903394;
        public static final int pre_titleTextSize = 2130903395;
        public static final int pre_title_back_key = 2130903396;
        public static final int strokeColorMe = 2130903440;
        public static final int strokeWidthMe = 2130903441;
        public static final int back_icon = 2130903136;
        public static final int background_color = 2130903142;
        public static final int right_bg = 2130903411;
        public static final int right_text = 2130903412;
        public static final int right_text_drawable = 2130903413;
        public static final int title_color = 2130903486;
        public static final int title_size = 2130903487;
        public static final int title_text = 2130903488;
        public static final int sele_icon = 2130903419;
        public static final int sele_text = 2130903420;
        public static final int rewardContent = 2130903410;
        public static final int taskTitle = 2130903453;
        public static final int maru_type = 2130903343;

        private attr() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2132017152;
        public static final int network_security_config = 2132017154;

        private xml() {
        }
    }
}
