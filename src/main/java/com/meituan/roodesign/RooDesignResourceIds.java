/*
 * Holds a flat table of public static final int constants and nothing else: no methods, no
 * instance state. Callers read the values directly by name. Every field but one gets its value
 * from an initializer on its own line. The remaining one, wm_c_iconfont_76guanbi, is a blank final
 * assigned in the static block at the end.
 */
package com.meituan.roodesign;

/**
 * Final so it cannot be subclassed; it declares no constructor, so the compiler supplies a default
 * one, though every member is static and needs no instance.
 */
public final class RooDesignResourceIds {
    /**
     * Values in this file are not one unbroken run: the abc_ entries go 2131886098 to 2131886105,
     * then jump to 2131886116 at abc_search_hint. Never compute one constant from another by
     * adding an offset.
     */
    public static final int abc_action_bar_home_description = 2131886098;
    public static final int abc_action_bar_up_description = 2131886099;
    public static final int abc_action_menu_overflow_description = 2131886100;
    public static final int abc_action_mode_done = 2131886101;
    public static final int abc_activity_chooser_view_see_all = 2131886102;
    public static final int abc_activitychooserview_choose_application = 2131886103;
    public static final int abc_capital_off = 2131886104;
    public static final int abc_capital_on = 2131886105;
    public static final int abc_search_hint = 2131886116;
    public static final int abc_searchview_description_clear = 2131886117;
    public static final int abc_searchview_description_query = 2131886118;
    public static final int abc_searchview_description_search = 2131886119;
    public static final int abc_searchview_description_submit = 2131886120;
    public static final int abc_searchview_description_voice = 2131886121;
    public static final int abc_shareactionprovider_share_with = 2131886122;
    public static final int abc_shareactionprovider_share_with_application = 2131886123;
    public static final int abc_toolbar_collapse_description = 2131886124;
    /**
     * The next few entries stand alone, with gaps of various sizes between their values, e.g.
     * app_name 2131886134 and bottom_sheet_behavior 2131886149.
     */
    public static final int app_name = 2131886134;
    public static final int appbar_scrolling_view_behavior = 2131886135;
    public static final int bottom_sheet_behavior = 2131886149;
    public static final int character_counter_pattern = 2131886388;
    /**
     * These five form a consecutive run, 2131887242 through 2131887246, in declaration order.
     */
    public static final int password_toggle_content_description = 2131887242;
    public static final int path_password_eye = 2131887243;
    public static final int path_password_eye_mask_strike_through = 2131887244;
    public static final int path_password_eye_mask_visible = 2131887245;
    public static final int path_password_strike_through = 2131887246;
    /**
     * The roo_ entries are likewise consecutive, 2131887495 through 2131887500; search_menu_title
     * follows at 2131887504, not 2131887501.
     */
    public static final int roo_bottomsheet_cancel = 2131887495;
    public static final int roo_bottomsheet_done = 2131887496;
    public static final int roo_icon_font_family_name = 2131887497;
    public static final int roo_price_group_money = 2131887498;
    public static final int roo_stepper_desc_decrease = 2131887499;
    public static final int roo_stepper_desc_increase = 2131887500;
    public static final int search_menu_title = 2131887504;
    public static final int status_bar_notification_info_overflow = 2131887582;
    /**
     * The wm_c_iconfont_ entries take consecutive values from 2131887706 to 2131887798 in
     * declaration order, and that order is by name as text, not by the number in the name. For
     * example 29im_lianxiqishou is 2131887724, then 2shoucang is 2131887725 and 30im_lxsj is
     * 2131887726, because "29" sorts before "2s", which sorts before "30". A new entry placed by
     * name would shift every value after it.
     */
    public static final int wm_c_iconfont_10diwen = 2131887706;
    public static final int wm_c_iconfont_11dafeng = 2131887707;
    public static final int wm_c_iconfont_12taiyang = 2131887708;
    public static final int wm_c_iconfont_13fenxiang = 2131887709;
    public static final int wm_c_iconfont_14dingwei = 2131887710;
    public static final int wm_c_iconfont_15dianhua = 2131887711;
    public static final int wm_c_iconfont_16lianxishangjia = 2131887712;
    public static final int wm_c_iconfont_17lianxiqishou = 2131887713;
    public static final int wm_c_iconfont_18zhidianqishou = 2131887714;
    public static final int wm_c_iconfont_19zhaorenfu = 2131887715;
    public static final int wm_c_iconfont_20fukuan = 2131887716;
    public static final int wm_c_iconfont_21tuikuan = 2131887717;
    public static final int wm_c_iconfont_22zhongxintijiao = 2131887718;
    public static final int wm_c_iconfont_24dashang = 2131887719;
    public static final int wm_c_iconfont_25jisutuikuan = 2131887720;
    public static final int wm_c_iconfont_26guanbi = 2131887721;
    public static final int wm_c_iconfont_27fangdajing = 2131887722;
    public static final int wm_c_iconfont_28im = 2131887723;
    public static final int wm_c_iconfont_29im_lianxiqishou = 2131887724;
    public static final int wm_c_iconfont_2shoucang = 2131887725;
    public static final int wm_c_iconfont_30im_lxsj = 2131887726;
    public static final int wm_c_iconfont_31jingshi = 2131887727;
    public static final int wm_c_iconfont_32wenhao = 2131887728;
    public static final int wm_c_iconfont_35dingwei = 2131887729;
    public static final int wm_c_iconfont_38tixing = 2131887730;
    public static final int wm_c_iconfont_39cuidan = 2131887731;
    public static final int wm_c_iconfont_3gouwuche = 2131887732;
    public static final int wm_c_iconfont_40zhsj = 2131887733;
    public static final int wm_c_iconfont_41peisongshijian = 2131887734;
    public static final int wm_c_iconfont_42zailai1dan = 2131887735;
    public static final int wm_c_iconfont_43querenshouhuo = 2131887736;
    public static final int wm_c_iconfont_45dingdan = 2131887737;
    public static final int wm_c_iconfont_46wenjuantiaocha = 2131887738;
    public static final int wm_c_iconfont_47shangjia = 2131887739;
    public static final int wm_c_iconfont_49liuyan = 2131887740;
    public static final int wm_c_iconfont_4xiayu = 2131887741;
    public static final int wm_c_iconfont_50cai = 2131887742;
    public static final int wm_c_iconfont_51zan = 2131887743;
    public static final int wm_c_iconfont_54xiangce = 2131887744;
    public static final int wm_c_iconfont_55zixunyisheng = 2131887745;
    public static final int wm_c_iconfont_5leizhenyu = 2131887746;
    public static final int wm_c_iconfont_63bianji = 2131887747;
    public static final int wm_c_iconfont_67shanchu = 2131887748;
    public static final int wm_c_iconfont_68kefu = 2131887749;
    public static final int wm_c_iconfont_6bingbao = 2131887750;
    public static final int wm_c_iconfont_71zhaoxiangsi = 2131887751;
    /**
     * Blank final with no initializer here; the static block below assigns it. Because of that it
     * is not a compile-time constant: javac will not inline it into other classes, and it cannot
     * be used as a switch case label, unlike its neighbours.
     */
    public static final int wm_c_iconfont_76guanbi;
    public static final int wm_c_iconfont_77gengduo_hengxiang = 2131887753;
    public static final int wm_c_iconfont_78gengduo_shuxiang = 2131887754;
    public static final int wm_c_iconfont_7xiaxue = 2131887755;
    public static final int wm_c_iconfont_8wumai = 2131887756;
    public static final int wm_c_iconfont_9shachen = 2131887757;
    /**
     * Names without a numeric prefix continue the same run: arrow_down_small is 2131887758, one
     * past 9shachen at 2131887757.
     */
    public static final int wm_c_iconfont_arrow_down_small = 2131887758;
    public static final int wm_c_iconfont_arrow_right_small = 2131887759;
    public static final int wm_c_iconfont_arrow_up = 2131887760;
    public static final int wm_c_iconfont_arrow_up_small = 2131887761;
    public static final int wm_c_iconfont_close_small = 2131887762;
    public static final int wm_c_iconfont_confirm = 2131887763;
    public static final int wm_c_iconfont_dazhongdianping = 2131887764;
    public static final int wm_c_iconfont_delivery = 2131887765;
    public static final int wm_c_iconfont_dianpu = 2131887766;
    public static final int wm_c_iconfont_dizhi = 2131887767;
    public static final int wm_c_iconfont_douditu = 2131887768;
    public static final int wm_c_iconfont_food_safe = 2131887769;
    public static final int wm_c_iconfont_hbda = 2131887770;
    public static final int wm_c_iconfont_huomiao = 2131887771;
    public static final int wm_c_iconfont_jiantou_xia = 2131887772;
    public static final int wm_c_iconfont_jiantou_you = 2131887773;
    public static final int wm_c_iconfont_jiantou_zuo = 2131887774;
    public static final int wm_c_iconfont_jiantouxiangshang = 2131887775;
    public static final int wm_c_iconfont_jiantouxiangxia = 2131887776;
    public static final int wm_c_iconfont_jingtanhao = 2131887777;
    public static final int wm_c_iconfont_location = 2131887778;
    public static final int wm_c_iconfont_notice = 2131887779;
    public static final int wm_c_iconfont_posunzhaopian = 2131887780;
    public static final int wm_c_iconfont_rank = 2131887781;
    public static final int wm_c_iconfont_s01_shangpin = 2131887782;
    public static final int wm_c_iconfont_search_clear = 2131887783;
    public static final int wm_c_iconfont_shaixuan = 2131887784;
    public static final int wm_c_iconfont_shexiang = 2131887785;
    public static final int wm_c_iconfont_star_select = 2131887786;
    public static final int wm_c_iconfont_store = 2131887787;
    public static final int wm_c_iconfont_store_location = 2131887788;
    public static final int wm_c_iconfont_time = 2131887789;
    public static final int wm_c_iconfont_tupian = 2131887790;
    public static final int wm_c_iconfont_xiangji = 2131887791;
    public static final int wm_c_iconfont_xiangshang = 2131887792;
    public static final int wm_c_iconfont_xiangxia = 2131887793;
    public static final int wm_c_iconfont_xigantanhao = 2131887794;
    public static final int wm_c_iconfont_xiwancheng = 2131887795;
    public static final int wm_c_iconfont_xiwenhao = 2131887796;
    public static final int wm_c_iconfont_yiyaoicon = 2131887797;
    public static final int wm_c_iconfont_yonghutiaoyan = 2131887798;

    static {
        // Runs once during class initialization and gives the blank final 2131887752. That fills
        // the slot between 71zhaoxiangsi (2131887751) and 77gengduo_hengxiang (2131887753), so the
        // wm_c_iconfont_ run has no gap.
        wm_c_iconfont_76guanbi = 2131887752;
    }
}
