package com.dalrira.android.common;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int qkwidget_dialog_center_enter = 2130771992;
        public static final int qkwidget_dialog_center_exit = 2130771993;
        public static final int qkwidget_dialog_down_to_up_enter = 2130771994;
        public static final int qkwidget_dialog_down_to_up_exit = 2130771995;
        public static final int qkwidget_dictionary_dialog_in = 2130771996;
        public static final int qkwidget_dictionary_dialog_out = 2130771997;
        public static final int qkwidget_popou_shader_exit = 2130771998;
        public static final int qkwidget_popou_shader_show = 2130771999;
        public static final int qkwidget_popou_view_drop_down_exit = 2130772000;
        public static final int qkwidget_popou_view_drop_down_show = 2130772001;
        public static final int qkwidget_popou_view_rise_up_exit = 2130772002;
        public static final int qkwidget_popou_view_rise_up_show = 2130772003;
        public static final int qkwidget_window_back = 2130772004;
        public static final int qkwidget_window_out = 2130772005;
    }

    public static final class attr {
        private attr() {
        }

        public static final int divideMode = 2130968862;
        public static final int lineSpacingExtra = 2130969200;
        public static final int progressView_type = 2130969264;
        public static final int qk_icon = 2130969281;
    }

    public static final class color {
        private color() {
        }

        public static final int common_dialog_checkbox_text_color = 2131099747;
        public static final int common_dialog_divider_color = 2131099748;
        public static final int qkdialog_background_color = 2131099916;

        public static final int qkwidget_alert_dialog_button_default_text_color = 2131099917;
        public static final int qkwidget_alert_dialog_button_disabled_text_color = 2131099918;
        public static final int qkwidget_alert_dialog_button_negative_text_color = 2131099919;
        public static final int qkwidget_alert_dialog_button_pressed_text_color = 2131099920;
        public static final int qkwidget_alert_dialog_button_text_color = 2131099921;
        public static final int qkwidget_alert_dialog_button_warn_text_color = 2131099922;
        public static final int qkwidget_bottom_bar_text_textColor = 2131099923;
        public static final int qkwidget_checkbox_uncheck_color = 2131099924;
        public static final int qkwidget_common_bottombutton_disabled_textColor = 2131099925;
        public static final int qkwidget_common_button_blueState_pressed_textColor = 2131099926;
        public static final int qkwidget_common_button_blueState_textColor = 2131099927;
        public static final int qkwidget_common_button_pressedAndNormal_textColor = 2131099928;
        public static final int qkwidget_common_button_textColor_disabled = 2131099929;
        public static final int qkwidget_common_button_textColor_highLight = 2131099930;
        public static final int qkwidget_common_button_textColor_normalandfocused = 2131099931;
        public static final int qkwidget_common_button_textColor_pressed = 2131099932;
        public static final int qkwidget_common_button_warning_textColor = 2131099933;
        public static final int qkwidget_common_textColor_highlight_disabled = 2131099934;
        public static final int qkwidget_common_textColor_highlight_normalAndFocused = 2131099935;
        public static final int qkwidget_common_textbutton_textColor_highlight_pressstate = 2131099936;
        public static final int qkwidget_content_backgroud = 2131099937;
        public static final int qkwidget_dialog_progress_textcolor = 2131099938;
        public static final int qkwidget_dialog_progress_title_textcolor = 2131099939;

		public static final int qkwidget_dialog_title_textcolor = 2131099940;
		public static final int qkwidget_edit_text_color_hint = 2131099941;
		public static final int qkwidget_edittext_disable_textColor = 2131099942;
		public static final int qkwidget_edittext_error_input_textColor = 2131099943;
		public static final int qkwidget_edittext_hightlight_textColor = 2131099944;
		public static final int qkwidget_edittext_hint_textColor = 2131099945;
		public static final int qkwidget_edittext_input_textColor = 2131099946;
		public static final int qkwidget_grouplabel_backgroud = 2131099947;
		public static final int qkwidget_grouplabel_title_color = 2131099948;
		public static final int qkwidget_headLine_backgroud = 2131099949;
		public static final int qkwidget_headLine_text_color = 2131099950;
		public static final int qkwidget_headline_title_textColor = 2131099951;
		public static final int qkwidget_input_default_text_color = 2131099952;
		public static final int qkwidget_invalid_text_color = 2131099953;
		public static final int qkwidget_item_title_disabled_text_color = 2131099954;
		public static final int qkwidget_link_text_color = 2131099955;
		public static final int qkwidget_list_item_main_text_color = 2131099956;
        public static final int qkwidget_list_item_secondary_text_color = 2131099957;
        public static final int qkwidget_list_textColor_pressed = 2131099958;
        public static final int qkwidget_listview_divider_color = 2131099959;
        public static final int qkwidget_menu_item_text_color = 2131099960;
        public static final int qkwidget_menu_mask_color = 2131099961;
        public static final int qkwidget_progressview_bg_color = 2131099962;
        public static final int qkwidget_ripple_color = 2131099963;
        public static final int qkwidget_single_item_text_color = 2131099964;
        public static final int qkwidget_system_blue = 2131099965;
        public static final int qkwidget_system_blue2 = 2131099966;
        public static final int qkwidget_system_gray = 2131099967;
        public static final int qkwidget_tab_text_unSelect_color = 2131099968;
        public static final int qkwidget_timepicker_default_divider_color = 2131099969;
        public static final int qkwidget_timepicker_default_text_color_dispear = 2131099970;
        public static final int qkwidget_timepicker_default_text_color_hint = 2131099971;
        public static final int qkwidget_timepicker_default_text_color_normal = 2131099972;
        public static final int qkwidget_timepicker_default_text_color_selected = 2131099973;
        public static final int qkwidget_toast_background = 2131099974;
		public static final int qkwidget_toast_textColor = 2131099975;
		public static final int qkwidget_warn_text_color = 2131099976;
        public static final int ripple_color = 2131100144;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int qkwidget_action_bar_content_layout_height = 2131165747;
        public static final int qkwidget_action_bar_operate_icon_layout_height = 2131165748;
        public static final int qkwidget_action_bar_operate_icon_layout_width = 2131165749;
        public static final int qkwidget_action_bar_parent_layout_height = 2131165750;
        public static final int qkwidget_alert_dialog_button_bar_height = 2131165751;
        public static final int qkwidget_alert_dialog_button_height = 2131165752;
        public static final int qkwidget_alert_dialog_button_text_size = 2131165753;
        public static final int qkwidget_alert_dialog_circle_progress_height = 2131165754;
        public static final int qkwidget_alert_dialog_round_padding = 2131165755;
        public static final int qkwidget_alert_dialog_title_height = 2131165756;
        public static final int qkwidget_alert_dialog_title_text_size = 2131165757;
        public static final int qkwidget_bottom_bar_layout_height = 2131165758;
        public static final int qkwidget_bottom_bar_marginEnd_bigger = 2131165759;
        public static final int qkwidget_bottom_bar_marginEnd_normal = 2131165760;
        public static final int qkwidget_bottom_bar_marginEnd_smaller = 2131165761;
        public static final int qkwidget_bottom_bar_marginEnd_xbigger = 2131165762;
        public static final int qkwidget_bottom_bar_marginStart_bigger = 2131165763;
        public static final int qkwidget_bottom_bar_marginStart_normal = 2131165764;
        public static final int qkwidget_bottom_bar_marginStart_smaller = 2131165765;
        public static final int qkwidget_bottom_bar_marginStart_xbigger = 2131165766;
        public static final int qkwidget_bottom_bar_text_textSize = 2131165767;
        public static final int qkwidget_circular_progress_size = 2131165768;
        public static final int qkwidget_circular_progress_text_marginLeft = 2131165769;
        public static final int qkwidget_common_button_background_height = 2131165770;
        public static final int qkwidget_common_button_layout_height = 2131165771;
        public static final int qkwidget_common_button_marginStartAndEnd = 2131165772;

		public static final int qkwidget_common_button_margin_LastAndNextOne = 2131165773;
		public static final int qkwidget_common_button_textSize = 2131165774;
		public static final int qkwidget_common_layout_width_weight = 2131165775;
		public static final int qkwidget_dialog_content_marginLeft = 2131165776;
		public static final int qkwidget_dialog_content_marginRight = 2131165777;
		public static final int qkwidget_dialog_listview_driver_height = 2131165778;
		public static final int qkwidget_dialog_listview_item_height = 2131165779;
		public static final int qkwidget_dialog_listview_item_textsize = 2131165780;
		public static final int qkwidget_dialog_listview_maxheight = 2131165781;
		public static final int qkwidget_dialog_message_height = 2131165782;
		public static final int qkwidget_dialog_message_textsize = 2131165783;
		public static final int qkwidget_dialog_progress_height_circular = 2131165784;
		public static final int qkwidget_dialog_progress_height_linear = 2131165785;
		public static final int qkwidget_dialog_progress_textsize = 2131165786;
		public static final int qkwidget_dialog_progress_title_marginBottom = 2131165787;
		public static final int qkwidget_dialog_progress_title_textsize = 2131165788;
		public static final int qkwidget_dialog_title_height = 2131165789;
		public static final int qkwidget_dialog_title_marginLeft = 2131165790;
		public static final int qkwidget_dialog_title_marginRight = 2131165791;
		public static final int qkwidget_dialog_title_textsize = 2131165792;
		public static final int qkwidget_edit_text_height = 2131165793;
		public static final int qkwidget_edit_text_padding_start = 2131165794;
		public static final int qkwidget_edit_text_size = 2131165795;
		public static final int qkwidget_edittext_cleardrawable_paddingLeftAndRight = 2131165796;
		public static final int qkwidget_edittext_input_textSize = 2131165797;
		public static final int qkwidget_edittext_layout_height = 2131165798;
		public static final int qkwidget_edittext_layout_marginStartAndEnd = 2131165799;
		public static final int qkwidget_edittext_paddingLeftAndRight = 2131165800;
		public static final int qkwidget_grouplabel_layout_height_level1 = 2131165801;
		public static final int qkwidget_grouplabel_layout_height_level2 = 2131165802;
		public static final int qkwidget_grouplabel_title_marginStart = 2131165803;
		public static final int qkwidget_grouplabel_title_textSize = 2131165804;
		public static final int qkwidget_headline_operate_text_layout_marginEnd = 2131165805;
		public static final int qkwidget_headline_operate_text_layout_marginStart = 2131165806;
		public static final int qkwidget_headline_operate_text_textSize = 2131165807;
		public static final int qkwidget_headline_title_layout_marginStart = 2131165808;
		public static final int qkwidget_headline_title_textSize = 2131165809;
		public static final int qkwidget_linear_progress_view_height = 2131165810;
		public static final int qkwidget_list_doubleline_itemHeight = 2131165811;
		public static final int qkwidget_list_doubleline_lefticon_widthAndheight = 2131165812;
		public static final int qkwidget_list_doubleline_marginTopAndButtom = 2131165813;
		public static final int qkwidget_list_doubleline_titleText_paddingStart = 2131165814;
		public static final int qkwidget_list_marginStartAndEnd = 2131165815;
		public static final int qkwidget_list_paddingStartAndEnd = 2131165816;
		public static final int qkwidget_list_rightIcon_Height = 2131165817;
		public static final int qkwidget_list_rightIcon_PaddingStart = 2131165818;
		public static final int qkwidget_list_rightTextView_marginLeftIcon = 2131165819;
		public static final int qkwidget_list_rightficon_widthAndHeight = 2131165820;
		public static final int qkwidget_list_righticon_marginStartAndEnd = 2131165821;
		public static final int qkwidget_list_singleline_itemHeight = 2131165822;
		public static final int qkwidget_list_singleline_lefticon_widthAndHeight = 2131165823;
		public static final int qkwidget_list_subText_paddingTop = 2131165824;
		public static final int qkwidget_list_sub_textsize = 2131165825;
		public static final int qkwidget_list_titleAndSubText_layout_height = 2131165826;
		public static final int qkwidget_list_titleAndSubText_layout_height_weight = 2131165827;
		public static final int qkwidget_list_title_textSize = 2131165828;
		public static final int qkwidget_listview_divider_height = 2131165829;
		public static final int qkwidget_listview_divier_marginEnd = 2131165830;
		public static final int qkwidget_listview_doubleline_withicon_divier_marginStart = 2131165831;
		public static final int qkwidget_listview_withicon_divier_marginStart = 2131165832;
		public static final int qkwidget_listview_withouticon_divier_marginStartAndEnd = 2131165833;
		public static final int qkwidget_menu_item_layout_height = 2131165834;
		public static final int qkwidget_menu_item_text_textSize = 2131165835;
		public static final int qkwidget_spinner_item_layout_height = 2131165836;
		public static final int qkwidget_spinner_item_marginStart = 2131165837;
		public static final int qkwidget_spinner_item_text_marginStart = 2131165838;
		public static final int qkwidget_spinner_item_text_textSize = 2131165839;
		public static final int qkwidget_spinner_marginEnd = 2131165840;
		public static final int qkwidget_spinner_marginStart = 2131165841;
		public static final int qkwidget_tabHeadline_tab_layout_height = 2131165842;
		public static final int qkwidget_tabHeadline_tab_text_minWidth = 2131165843;
		public static final int qkwidget_tabHeadline_tab_text_selected_size = 2131165844;
		public static final int qkwidget_tabHeadline_tab_text_size = 2131165845;
		public static final int qkwidget_tab_content_marginEnd_bigger = 2131165846;
		public static final int qkwidget_tab_content_marginEnd_normal = 2131165847;
		public static final int qkwidget_tab_content_marginEnd_small = 2131165848;
		public static final int qkwidget_tab_content_marginStart_bigger = 2131165849;
		public static final int qkwidget_tab_content_marginStart_normal = 2131165850;
		public static final int qkwidget_tab_content_marginStart_small = 2131165851;
		public static final int qkwidget_tab_layout_height = 2131165852;
		public static final int qkwidget_tab_text_selected_size = 2131165853;
		public static final int qkwidget_tab_text_size = 2131165854;
		public static final int qkwidget_title_text = 2131165855;
		public static final int qkwidget_toast_marginBottom = 2131165856;
		public static final int qkwidget_toast_marginStartAndEnd = 2131165857;
		public static final int qkwidget_toast_paddingStartAndEnd = 2131165858;
		public static final int qkwidget_toast_paddingTopAndBottom = 2131165859;
		public static final int qkwidget_toast_textSize = 2131165860;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int button_bg_selector = 2131230860;

        public static final int qk_alert_dialog_bottom_holo_dark = 2131231350;
        public static final int qk_alert_dialog_full_holo_light = 2131231351;
        public static final int qk_alert_dialog_middle_holo_light = 2131231352;
        public static final int qk_alert_dialog_top_holo_light = 2131231353;
        public static final int qk_checkbox_checked = 2131231354;
        public static final int qk_checkbox_checked_disable = 2131231355;
        public static final int qk_checkbox_unchecked = 2131231356;
        public static final int qk_checkbox_unchecked_disable = 2131231357;
        public static final int qk_checkbox_unchecked_for_icon = 2131231358;
        public static final int qkwidget_btn_check_holo_light = 2131231359;
        public static final int qkwidget_button_drawble = 2131231360;
        public static final int qkwidget_dialog_full_bg = 2131231361;
        public static final int qkwidget_dictionary_toast = 2131231362;
        public static final int qkwidget_edit_text_bg = 2131231363;
        public static final int qkwidget_pressbutton = 2131231364;
        public static final int qkwidget_radio_nomal = 2131231365;
        public static final int qkwidget_radio_select = 2131231366;
        public static final int qkwidget_radio_unselect = 2131231367;
        public static final int qkwidget_rect_background = 2131231368;
        public static final int qkwidget_rect_circle_ripple_background = 2131231369;
        public static final int qkwidget_single_item_background = 2131231370;
        public static final int qkwidget_swipeback_leftshadow = 2131231371;
        public static final int qkwidget_switch_select = 2131231372;
        public static final int qkwidget_switch_select_disable = 2131231373;
        public static final int qkwidget_switch_unselect = 2131231374;
        public static final int qkwidget_switch_unselect_disable = 2131231375;
        public static final int qkwidget_unpressbutton = 2131231376;
    }

    public static final class id {
        private id() {
        }

        public static final int alertTitle = 2131361896;
        public static final int bold_title = 2131361945;
        public static final int bottom_divider1 = 2131361952;
        public static final int bottom_divider2 = 2131361953;
        public static final int button1 = 2131361991;
        public static final int button2 = 2131361992;
        public static final int button3 = 2131361993;
        public static final int buttonPanel = 2131361994;
        public static final int circular = 2131362030;
        public static final int contentPanel = 2131362069;
        public static final int custom = 2131362103;
        public static final int customPanel = 2131362104;
        public static final int icon = 2131362326;
        public static final int icon_title = 2131362337;
        public static final int linear = 2131363098;
        public static final int lunar_calendar_picker = 2131363168;
        public static final int lunar_layout = 2131363169;
        public static final int message = 2131363194;
        public static final int nothing = 2131363228;
        public static final int parentPanel = 2131363262;
        public static final int qkwidget_bottom_divider = 2131363350;
        public static final int qkwidget_divider = 2131363351;
        public static final int qkwidget_divider_icon = 2131363352;
        public static final int qkwidget_divider_text = 2131363353;
        public static final int qkwidget_divider_title = 2131363354;
        public static final int qkwidget_top_divider = 2131363355;
        public static final int scrollView = 2131363585;
        public static final int select_dialog_listview = 2131363607;
        public static final int text1 = 2131363703;
        public static final int time_am_pm = 2131363737;
        public static final int time_day = 2131363738;
        public static final int time_hour = 2131363739;
        public static final int time_minute = 2131363740;
        public static final int time_month = 2131363741;
        public static final int time_month_day = 2131363742;
        public static final int time_year = 2131363743;
        public static final int title = 2131363745;
        public static final int title_only = 2131363754;
        public static final int title_template = 2131363756;
        public static final int toggle_lunar_checkbox = 2131363763;
        public static final int topPanel = 2131363766;
        public static final int whole_day = 2131364454;
    }

    public static final class integer {
        private integer() {
        }

        public static final int qkwidget_edittext_paddingLeftAndRight_integer = 2131427350;
        public static final int qkwidget_edittext_paddingTopAndBottom_integer = 2131427351;
        public static final int qkwidget_layout_weight_value = 2131427352;
        public static final int qkwidget_popupwindow_animtion_duration = 2131427353;
    }

    public static final class layout {
        private layout() {
        }

        public static final int calendar_picker_layout = 2131558458;

        public static final int qk_alert_dialog_holo = 2131558779;
        public static final int qk_select_dialog_holo = 2131558780;
        public static final int qk_select_dialog_item_holo = 2131558781;
        public static final int qk_select_dialog_multichoice_holo = 2131558782;
        public static final int qk_select_dialog_singlechoice_holo = 2131558783;
        public static final int qk_widget_divider_item = 2131558784;
    }

    public static final class string {
        private string() {
        }

        public static final int qkwidget_system_default_set_font = 2131821003;
    }

    public static final class style {
        private style() {
        }

        public static final int qkwidget_Custom_DialogStyle = 2131886888;
        public static final int qkwidget_Dictionary_Dialog = 2131886889;
        public static final int qkwidget_Dictionary_DialogAnim = 2131886890;
        public static final int qkwidget_QK_AlertDialog_Button = 2131886891;
        public static final int qkwidget_Qk_Edit_Text_Style = 2131886892;
        public static final int qkwidget_SingleChoice_listview = 2131886893;
        public static final int qkwidget_actionbar = 2131886894;
        public static final int qkwidget_actionbar_headline = 2131886895;
        public static final int qkwidget_actionbar_headline_content = 2131886896;
        public static final int qkwidget_actionbar_headline_content_icon = 2131886897;
        public static final int qkwidget_actionbar_headline_content_oper_text = 2131886898;
        public static final int qkwidget_actionbar_headline_content_title = 2131886899;
        public static final int qkwidget_actionbar_layout = 2131886900;
        public static final int qkwidget_actionbar_tab = 2131886901;
        public static final int qkwidget_actionbar_tab_content = 2131886902;
        public static final int qkwidget_actionbar_tab_content_margin_bigger = 2131886903;
        public static final int qkwidget_actionbar_tab_content_margin_normal = 2131886904;
        public static final int qkwidget_actionbar_tab_content_oper_icon = 2131886905;
        public static final int qkwidget_actionbar_tab_content_title = 2131886906;
        public static final int qkwidget_actionbar_tab_content_title_icon = 2131886907;
        public static final int qkwidget_actionbar_tab_content_title_selected_text = 2131886908;
        public static final int qkwidget_actionbar_tab_content_title_text = 2131886909;
        public static final int qkwidget_alertdialog_bottom_to_up = 2131886910;
        public static final int qkwidget_alertdialog_bottom_to_up2 = 2131886911;
        public static final int qkwidget_alertdialog_center = 2131886912;
        public static final int qkwidget_bottombar = 2131886913;
        public static final int qkwidget_bottombar_content = 2131886914;
        public static final int qkwidget_bottombar_content_margin_bigger = 2131886915;
        public static final int qkwidget_bottombar_content_margin_normal = 2131886916;
        public static final int qkwidget_bottombar_content_margin_smaller = 2131886917;
        public static final int qkwidget_bottombar_content_margin_xbigger = 2131886918;
        public static final int qkwidget_bottombar_content_text = 2131886919;
        public static final int qkwidget_bottombar_content_text_container = 2131886920;
        public static final int qkwidget_circular_progress_layout = 2131886921;
        public static final int qkwidget_circular_progress_text = 2131886922;
        public static final int qkwidget_common_Leftbottombutton_style = 2131886923;
        public static final int qkwidget_common_bottombutton_style = 2131886924;
        public static final int qkwidget_common_button_layout_style = 2131886925;
        public static final int qkwidget_common_button_style = 2131886926;
        public static final int qkwidget_common_centerbottombutton_style = 2131886927;
        public static final int qkwidget_common_centertextbutton_style = 2131886928;
        public static final int qkwidget_common_lefttextbutton_style = 2131886929;
        public static final int qkwidget_common_rightbottombutton_style = 2131886930;
        public static final int qkwidget_common_righttextbutton_style = 2131886931;
        public static final int qkwidget_common_textbutton_style = 2131886932;
        public static final int qkwidget_dialog_basetextstyle = 2131886933;
        public static final int qkwidget_dialog_listview_item = 2131886934;
        public static final int qkwidget_dialog_listview_item_text = 2131886935;
        public static final int qkwidget_dialog_menu_item_text = 2131886936;
        public static final int qkwidget_dialog_message = 2131886937;
        public static final int qkwidget_dialog_title = 2131886938;
        public static final int qkwidget_dialog_title_center = 2131886939;
        public static final int qkwidget_editText = 2131886940;
        public static final int qkwidget_editText_style = 2131886941;
        public static final int qkwidget_grouplabel = 2131886942;
        public static final int qkwidget_grouplabel_content = 2131886943;
        public static final int qkwidget_grouplabel_content_title = 2131886944;
        public static final int qkwidget_grouplabel_level1 = 2131886945;
        public static final int qkwidget_grouplabel_level2 = 2131886946;
        public static final int qkwidget_linear_progress_layout = 2131886947;
        public static final int qkwidget_linear_progress_text_highlight = 2131886948;
        public static final int qkwidget_linear_progress_text_normal = 2131886949;
        public static final int qkwidget_linear_progress_title = 2131886950;
        public static final int qkwidget_linear_progress_view = 2131886951;
        public static final int qkwidget_list_doubleline_item_layout_style = 2131886952;
        public static final int qkwidget_list_doubleline_leftIcon_style = 2131886953;
        public static final int qkwidget_list_doubleline_withicon_foot_divider_style = 2131886954;
        public static final int qkwidget_list_doubleline_withicon_subTextView_style = 2131886955;
        public static final int qkwidget_list_doubleline_withicon_titleTextView_style = 2131886956;
        public static final int qkwidget_list_doubleline_withouticon_subTextView_style = 2131886957;
        public static final int qkwidget_list_doubleline_withouticon_titleTextView_style = 2131886958;
        public static final int qkwidget_list_head_divider_style = 2131886959;
        public static final int qkwidget_list_item_layout_water_style = 2131886960;
        public static final int qkwidget_list_item_textview_style = 2131886961;
        public static final int qkwidget_list_singleline_leftIcon_rightTextView_style = 2131886962;
        public static final int qkwidget_list_singleline_leftIcon_style = 2131886963;
        public static final int qkwidget_list_singleline_righticon_style = 2131886964;
        public static final int qkwidget_list_singleline_textview_style = 2131886965;
        public static final int qkwidget_list_singleline_textview_withoutlefticon_style = 2131886966;
        public static final int qkwidget_list_singleline_with_righticon_subTextView_style = 2131886967;
        public static final int qkwidget_list_singleline_with_righticon_titleText_style = 2131886968;
        public static final int qkwidget_list_style = 2131886969;
        public static final int qkwidget_menu = 2131886970;
        public static final int qkwidget_menu_item = 2131886971;
        public static final int qkwidget_menu_item_text = 2131886972;
        public static final int qkwidget_popupwindow = 2131886973;
        public static final int qkwidget_spinner = 2131886974;
        public static final int qkwidget_spinner_item = 2131886975;
        public static final int qkwidget_spinner_item_text = 2131886976;
        public static final int qkwidget_tabHeadLine = 2131886977;
        public static final int qkwidget_tabHeadLine_headLine = 2131886978;
        public static final int qkwidget_tabHeadLine_tab = 2131886979;
        public static final int qkwidget_tabHeadLine_tab_margin_bigger = 2131886980;
        public static final int qkwidget_tabHeadLine_tab_margin_normal = 2131886981;
        public static final int qkwidget_tabHeadLine_tab_margin_small = 2131886982;
        public static final int qkwidget_tabHeadLine_tab_text = 2131886983;
        public static final int qkwidget_toast = 2131886984;
        public static final int qkwidget_toast_style = 2131886985;

    }

    public static final class styleable {
        private styleable() {
        }

        public static final int QkDictionaryView_lineSpacingExtra = 0;
        public static final int QkDivideView_divideMode = 0;
        public static final int QkDivideView_qk_icon = 1;
        public static final int qkwidget_QkProgressView_progressView_type = 0;

        public static final int[] QkDictionaryView = { 2130969200 };
        public static final int[] QkDivideView = { 2130968862, 2130969281 };
        public static final int[] qkwidget_QkProgressView = { 2130969264 };
    }
}
