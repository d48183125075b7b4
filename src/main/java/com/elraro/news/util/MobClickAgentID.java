/*
 * Holds string constants used as analytics event IDs for taps and mode switches on the home page,
 * menu, notification shortcuts and welcome flow. Each constant's value is exactly its own field
 * name, spelling included. The strings act as event identifiers, so changing a value starts a
 * separate event series rather than renaming the old one. Field names can only be refactored
 * safely if the string literal stays the same.
 */
package com.elraro.news.util;

/**
 * umeng 数据统计id
 *
 */
public class MobClickAgentID {
    /**
     * 首页
     */
    // 点击地址栏
    public static final String INEDEX_addressBar_favorites_onClick = "INEDEX_addressBar_favorites_onClick";
    // 点击“搜你家” “搜菜谱” “搜电影” “搜团购”
    public static final String INDEX_addressBar_recommendWords_onClick = "INDEX_addressBar_recommendWords_onClick";
    // 点击广告条：小象
    public static final String INDEX_adsBanner_onClick = "INDEX_adsBanner_onClick";
    // 点击应用搜索，进入应用详情页
    public static final String INDEX_appSearch_onClick = "INDEX_appSearch_onClick";
    // 点击快捷工具“搜你家”“五笔王”“网络支付”“理财”
    public static final String INDEX_lifeCard_p1_onClick = "INDEX_lifeCard_p1_onClick";
    /**
     * p2 through p8 follow p1 for the remaining quick-tool positions and keep the same naming
     * pattern. Only the position number differs between neighbouring constants.
     */
    public static final String INDEX_lifeCard_p2_onClick = "INDEX_lifeCard_p2_onClick";
    public static final String INDEX_lifeCard_p3_onClick = "INDEX_lifeCard_p3_onClick";
    public static final String INDEX_lifeCard_p4_onClick = "INDEX_lifeCard_p4_onClick";
    public static final String INDEX_lifeCard_p5_onClick = "INDEX_lifeCard_p5_onClick";
    public static final String INDEX_lifeCard_p6_onClick = "INDEX_lifeCard_p6_onClick";
    public static final String INDEX_lifeCard_p7_onClick = "INDEX_lifeCard_p7_onClick";
    public static final String INDEX_lifeCard_p8_onClick = "INDEX_lifeCard_p8_onClick";

    // 点击矩形tab“音乐”“动漫”进入相关browser标签，点击已订阅
    public static final String INDEX_rectangleGrid_p1_onClick = "INDEX_rectangleGrid_p1_onClick";
    /**
     * p1 to p5 form one group of grid positions under the comment above. Groups p6–p8, p9–p10 and
     * p11–p15 come next, each with its own comment.
     */
    public static final String INDEX_rectangleGrid_p2_onClick = "INDEX_rectangleGrid_p2_onClick";
    public static final String INDEX_rectangleGrid_p3_onClick = "INDEX_rectangleGrid_p3_onClick";
    public static final String INDEX_rectangleGrid_p4_onClick = "INDEX_rectangleGrid_p4_onClick";
    public static final String INDEX_rectangleGrid_p5_onClick = "INDEX_rectangleGrid_p5_onClick";

    // 点击矩形tab“买机票”“管家”进入相关广告推广，点击优惠券
    public static final String INDEX_rectangleGrid_p6_onClick = "INDEX_rectangleGrid_p6_onClick";
    /**
     * p6 to p8 continue the numbering of the same grid. A grid position index therefore maps onto
     * one continuous series from p1 to p15.
     */
    public static final String INDEX_rectangleGrid_p7_onClick = "INDEX_rectangleGrid_p7_onClick";
    public static final String INDEX_rectangleGrid_p8_onClick = "INDEX_rectangleGrid_p8_onClick";

    // 点击矩形tab“游戏”“斗圈”进入相关应用组件
    public static final String INDEX_rectangleGrid_p9_onClick = "INDEX_rectangleGrid_p9_onClick";
    /**
     * p9 and p10 are the two-entry group described just above.
     */
    public static final String INDEX_rectangleGrid_p10_onClick = "INDEX_rectangleGrid_p10_onClick";

    // 点击矩形tab“查尴尬”“英语”进入相关广告推广，点击分享有礼，点击引力场
    public static final String INDEX_rectangleGrid_p11_onClick = "INDEX_rectangleGrid_p11_onClick";
    /**
     * p11 through p15 complete the grid series. Adding a position means adding p16 with a matching
     * string.
     */
    public static final String INDEX_rectangleGrid_p12_onClick = "INDEX_rectangleGrid_p12_onClick";
    public static final String INDEX_rectangleGrid_p13_onClick = "INDEX_rectangleGrid_p13_onClick";
    public static final String INDEX_rectangleGrid_p14_onClick = "INDEX_rectangleGrid_p14_onClick";
    public static final String INDEX_rectangleGrid_p15_onClick = "INDEX_rectangleGrid_p15_onClick";
    // 系统桌面点击搜索框
    public static final String SYSTEMWINDOWN_search_onClick = "SYSTEMWINDOWN_search_onClick";
    /** 天气模块-拖拽下移，查看天气信息 */
    public static final String INDEX_weather_onMoveDown = "INDEX_weather_onMoveDown";

    // 点击左上角夜间模式切换内容为日间模式
    public static final String MENU_night2day_onClick = "MENU_night2day_onClick";
    // 点击左上角日间模式切换内容为夜间模式
    public static final String MENU_day2night_onClick = "MENU_day2night_onClick";

    // 点击左上角全屏模式切换为非全屏模式
    public static final String MENU_fScreen2nScreen_onClick = "MENU_fScreen2nScreen_onClick";
    // 点击左上角非全屏模式切换为全屏模式
    public static final String MENU_nScreen2fScreen_onClick = "MENU_nScreen2fScreen_onClick";

    // 点击左上角无痕模式切换,“有痕”模式
    public static final String MENU_noTrace2trace_onClick = "MENU_noTrace2trace_onClick";
    // 点击左上角“有痕”模式切换为无痕模式
    public static final String MENU_trace2noTrace_onClick = "MENU_trace2noTrace_onClick";

    // 点击左上角地图
    public static final String MENU_map_onClick = "MENU_map_onClick";

    // 快捷指令点击搜索
    public static final String NOTIFIACTION_search_onClick = "NOTIFIACTION_search_onClick";

    // 快捷指令点击天气
    public static final String NOTIFIACTION_weather_onClick = "NOTIFIACTION_weather_onClick";

    // 快捷指令点击消息
    public static final String NOTIFIACTION_message_onClick = "NOTIFIACTION_message_onClick";

    /** 欢迎->首页，点击进入按钮 */
    public static final String INDEX_welcome2index_onEnter = "INDEX_welcome2index_onEnter";
    /** 首页->退出应用 */
    public static final String INDEX_onQuitApp = "INDEX_onQuitApp";
    /** 欢迎->网站，点击进入按钮 */
    public static final String WEB_welcome2web_onEnter = "WEB_welcome2web_onEnter";
    /** 网站->退出应用 */
    public static final String WEB_onQuitApp = "WEB_onQuitApp";

}
