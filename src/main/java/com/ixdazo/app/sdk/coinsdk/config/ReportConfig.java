package com.ixdazo.app.sdk.coinsdk.config;

/**
 * Event names for usage reporting. Callers use the Java field name, but only the string value is
 * sent, so renaming a field changes nothing that is reported, while editing a value starts a new
 * event. All values are currently distinct; two constants sharing a value could not be told apart
 * in reports.
 */
public class ReportConfig {
    /**
     * 金币首页
     */
    public static final String home_show = "coin_zhuanzhuan_show";//首页      	金币赚赚Tab用户打开金币赚赚首页后上报  	参数：userId
    public static final String home_checkin_show = "home_checkin_show";//首页按钮出现    金币赚赚Tab打开金币首页后上报     	 	userId
    public static final String home_cashout_click = "home_cashout_click";//去提现按钮点击    金币赚赚Tab金币首页点击去提现后上报    userId
    public static final String home_checkin_double_click = "home_checkin_double_click";//首页领取双倍签到    金币赚赚Tab金币首页签到领双倍按钮点击后上报    	userId
    public static final String home_avatar_click = "home_avatar_click";//设置        金币赚赚Tab首页点击头像后上报    userId
    /**
     * 签到
     */
    public static final String full_ad_checkin = "full_ad_checkin";//全屏广告        Tab签到领金币处全屏广告位广告加载成功后上报    userId
    /**
     * Fields named banner_ad_* report values starting with "express_ad_", so search by value
     * rather than by field name.
     */
    public static final String banner_ad_checkin = "express_ad_checkin";//模板view广告        Tab签到领金币处模板view广告位加载成功后上报    	userId
    public static final String reward_ad_checkin = "reward_ad_checkin";//激励听广告        Tab签到领金币处激励视频广告位加载成功后上报    	userId
    public static final String reward_ad_watch = "reward_ad_watch";//激励视听频成功      Tab签到领金币处激励视频广告位广告播放后上报    	userId
    /**
     * 游戏中心-首页
     */
    public static final String game_wwj_show = "game_wwj_show";//挖挖机点击     金币赚赚Tab打开游戏中心首页后上报    userId
    public static final String game_zjd_show = "game_zjd_show";//砸金蛋点击    		金币赚赚Tab打开游戏中心首页后上报    userId
    public static final String game_wb_show = "game_wb_show";//娃娃机点击       		金币赚赚Tab打开游戏中心首页后上报    userId
    public static final String game_ggl_show = "game_ggl_show";//老虎机点击          	金币赚赚Tab打开游戏中心首页后上报    userId
    /**
     * 游戏中心-老虎机
     */
    public static final String game_ggl_play = "game_ggl_play";//老虎继续玩            游戏成功激活界面玩一次按钮     userId
    public static final String game_ggl_redpacket_show = "game_ggl_redpacket_show";//开红包弹窗出现          老虎机成功激活界面红包图标     userId
    /**
     * This is the only reward-popup value with "_dialog_" in it; the other three games use
     * game_xx_reward_show.
     */
    public static final String game_ggl_reward_dialog_show = "game_ggl_reward_dialog_show";//奖励弹窗出现      老虎机成功激活界面奖励弹窗     userId
    public static final String game_ggl_double_click = "game_ggl_double_click";//金币翻倍             老虎机成功激活界面奖励翻倍     userId
    /**
     * 游戏中心-娃娃机
     */
    public static final String game_wb_play = "game_wb_play";//娃娃机继续玩            游戏成功激活界面玩一次按钮     userId
    public static final String game_wb_redpacket_show = "game_wb_redpacket_show";//开红包弹窗出现          娃娃机成功激活界面红包图标     userId
    public static final String game_wb_reward_show = "game_wb_reward_show";//奖励弹窗出现              娃娃机成功激活界面奖励弹窗     userId
    public static final String game_wb_double_click = "game_wb_double_click";//金币翻倍                  娃娃机成功激活界面奖励翻倍     userId
    /**
     * 游戏中心-砸金蛋
     */
    public static final String game_zjd_play = "game_zjd_play";//砸金蛋继续玩            游戏成功激活界面玩一次按钮     userId
    public static final String game_zjd_redpacket_show = "game_zjd_redpacket_show";//开红包弹窗出现  砸金蛋成功激活界面红包图标     userId
    public static final String game_zjd_reward_show = "game_zjd_reward_show";//奖励弹窗出现          砸金蛋成功激活界面奖励弹窗     userId
    public static final String game_zjd_double_click = "game_zjd_double_click";//金币翻倍                  砸金蛋成功激活界面奖励翻倍     userId
    /**
     * 游戏中心-挖挖机
     */
    public static final String game_wwj_play = "game_wwj_play";//挖挖机继续玩            游戏成功激活界面玩一次按钮     userId
    public static final String game_wwj_redpacket_show = "game_wwj_redpacket_show";//开红包弹窗出现          挖挖机成功激活界面红包图标     userId
    public static final String game_wwj_reward_show = "game_wwj_reward_show";//奖励弹窗出现              挖挖机成功激活界面奖励弹窗     userId
    public static final String game_wwj_double_click = "game_wwj_double_click";//金币翻倍                     挖挖机成功激活界面奖励翻倍     userId
    /**
     * 加速
     */
    public static final String sport_show = "sport_show";//加速图标          加速按钮S1Tab首页出现在游戏中心时显示     userId
    public static final String sport_go_click = "sport_go_click";//加速图标点击         加速按钮Tab点击图标后上报     userId
    public static final String sport_getcoin_click = "sport_getcoin_click";//领取金币按钮点击   加速界面加速奖励金币点击后上报     userId
    public static final String sport_speedup_click = "sport_speedup_click";//晋升加速按钮点击  加速界面加速加速按钮点击后上报     userId
    /**
     * 加速大转盘
     */
    public static final String game_dzp_show = "game_dzp_show";//加速大转盘界面        加速界面--激励视频后--打开跳转     userId
    public static final String game_dzp_dialog_show = "game_dzp_dialog_show";//加速大转盘弹窗 加速界面--激励视频后--弹窗     userId
    public static final String game_dzp_play = "game_dzp_play";//加速大转盘按钮   加速界面去配速弹窗激励视频点击后上报     userId
    public static final String game_dzp_reward_click = "game_dzp_reward_click";//立即领取按钮 加速界面奖励弹窗立即领取点击后上报     userId
    /**
     * 常规红包提现统一
     */
    public static final String cashout_page_show = "cashout_page_show";//提现界面           提现页面点击列表项目后     userId
    public static final String cashout_cashout_click = "cashout_cashout_click";//点击提现按钮      提现界面进入提现后点extDt2这个按钮     userId
    public static final String cashout_success = "cashout_success";//提现成功              提现界面点击提现按钮后     userId
    /**
     * coin_distribute and coin_consume are the two coin-accounting events, one for coins handed
     * out and one for coins spent.
     */
    public static final String coin_distribute = "coin_distribute";//消耗——分配    		毎次进入金币赚赚首页  每次点击首页大红包  每次开光箱分享  每次拼手气领红包，上报事件  涉及金币分figure_cost    userId
    public static final String coin_consume = "coin_consume";//消耗——消耗    	提现页毎次提现动作，上报事件  每次金币抵扣      userId
    /**
     * 领取大红包
     */
    public static final String reward_ad_wwj_double_coin = "reward_ad_wwj_double_coin";//挖挖机双倍智酷     Tab挖挖机游戏处激励视频广告位广告  播放后上报     userId
    public static final String reward_ad_wwj_red_packet = "reward_ad_wwj_red_packet";//挖挖机开红包广告     	Tab挖挖机游戏处激励视频广告位广告 播放后上报    userId
    public static final String reward_ad_zjd_double_coin = "reward_ad_zjd_double_coin";//砸金蛋双倍智酷        Tab砸金蛋游戏处激励视频广告位广告  播放后上报   userId
    public static final String reward_ad_zjd_red_packet = "reward_ad_zjd_red_packet";//砸金蛋开红包广告        Tab砸金蛋游戏处激励视频广告位广告  播放后上报   userId
    public static final String reward_ad_wb_double_coin = "reward_ad_wb_double_coin";//娃娃机双倍智酷        Tab娃娃机游戏处激励视频广告位广告  播放后上报    userId
    public static final String reward_ad_wb_red_packet = "reward_ad_wb_red_packet";//娃娃机开红包广告        Tab娃娃机游戏处激励视频广告位广告  播放后上报    userId
    public static final String reward_ad_ggl_double_coin = "reward_ad_ggl_double_coin";//老虎机双倍智酷        Tab老虎机游戏处激励视频广告位广告  播放后上报    userId
    public static final String reward_ad_ggl_red_packet = "reward_ad_ggl_red_packet";//老虎机开红包广告        Tab老虎机游戏处激励视频广告位广告  播放后上报    userId
    public static final String reward_ad_dzp_reward = "reward_ad_dzp_reward";//加速大转盘_领取青币激励视频广告 	Tab跑步加速处激励视频广告位广告  播放后上报    userId
    public static final String reward_ad_sport_speedup = "reward_ad_sport_speedup";//加速界面广告_加快速度激励视频广告    	Tab加速界面加速按钮激励视频广告位广告 播放后上报    userId
    public static final String reward_ad_sport_coinget = "reward_ad_sport_coinget";//加速界面广告_领取金币激励视频广告    	Tab加速界面领取金币按钮激励视频广告位广告播放后上报    userId
    /**
     * 全屏广告
     */
    public static final String full_ad_dzp = "full_ad_dzp";//大转盘开红包广告      	Tab大转盘游戏处全屏广告位广告加载成功后上报    	userId
    public static final String full_ad_wwj_nocoin = "full_ad_wwj_nocoin";//挖挖机未中奖全屏广告 	Tab挖挖机游戏处全屏广告位广告加载成功后上报    	userId
    public static final String full_ad_zjd_nocoin = "full_ad_zjd_nocoin";//砸金蛋未中奖全屏广告	Tab砸金蛋游戏处全屏广告位广告加载成功后上报    	userId
    public static final String full_ad_wb_nocoin = "full_ad_wb_nocoin";//娃娃机未中奖全屏广告  	Tab娃娃机游戏处全屏广告位广告加载成功后上报    	userId
    public static final String full_ad_ggl_nocoin = "full_ad_ggl_nocoin";//冒泡泡未中奖全屏广告  	Tab老虎机游戏处全屏广告位广告加载成功后上报    	userId
    public static final String full_ad_wwj_red_packet = "full_ad_wwj_red_packet";//挖挖机中奖全屏广告  	Tab挖挖机游戏处全屏广告位广告加载成功后上报    	userId
    public static final String full_ad_zjd_red_packet = "full_ad_zjd_red_packet";//砸金蛋中奖全屏广告  	Tab砸金蛋游戏处全屏广告位广告加载成功后上报    userId
    public static final String full_ad_wb_red_packet = "full_ad_wb_red_packet";//娃娃机中奖全屏广告  		Tab娃娃机游戏处全屏广告位广告加载成功后上报    userId
    public static final String full_ad_ggl_red_packet = "full_ad_ggl_red_packet";//冒泡泡中奖全屏广告  	Tab老虎机游戏处全屏广告位广告加载成功后上报    userId
    public static final String full_ad_dailytask = "full_ad_dailytask";//每日关键任务全屏广告  	Tab每日关键任务处全屏广告位广告加载成功后上报    userId
    public static final String full_ad_newtask = "full_ad_newtask";//新手关键任务全屏广告     	Tab新手关键任务处全屏广告位广告加载成功后上报    userId
    /**
     * 模板广告-banner
     */
    public static final String banner_ad_wwj = "express_ad_wwj";//挖挖机广告    		Tab挖挖机所有广告位模板view广告加载成功后上报    userId
    public static final String banner_ad_zjd = "express_ad_zjd";//砸金蛋广告     	Tab砸金蛋所有广告位模板view广告加载成功后上报    userId
    public static final String banner_ad_wb = "express_ad_wb";//娃娃机广告      	Tab娃娃机所有广告位模板view广告加载成功后上报    userId
    public static final String banner_ad_ggl = "express_ad_ggl";//老虎机广告      	Tab老虎机所有广告位模板view广告加载成功后上报    userId
    public static final String banner_ad_dzp = "express_ad_dzp";//大转盘开红包广告  	Tab大转盘所有广告位模板view广告加载成功后上报    userId
    /**
     * Fields and values here use "new_task", "news_task" and "daily_task" as three separate
     * events, despite the similar spelling.
     */
    public static final String banner_ad_new_task = "express_ad_new_task";//每日任务   	Tab大转盘所有广告位模板view广告加载成功后上报    userId
    public static final String banner_ad_news_task = "express_ad_news_task";//新手任务   	Tab大转盘所有广告位模板view广告加载成功后上报    userId
    public static final String banner_ad_daily_task = "express_ad_daily_task";//签到任务    	Tab大转盘所有广告位模板view广告加载成功后上报   userId
    /**
     * The sport banner events keep the "banner_ad_" prefix in their values, so a filter on
     * "express_ad_" will miss them.
     */
    public static final String banner_ad_sport_coinget = "banner_ad_sport_coinget";//加速界面领取金币弹窗广告
    public static final String banner_ad_sport_coingetsuccess = "banner_ad_sport_coingetsuccess";//加速界面领取金币成功弹窗广告
    public static final String banner_ad_sport_speedupdialog = "banner_ad_sport_speedupdialog";//加速界面加速弹窗广告
    /**
     * 模板广告-插屏
     */
    public static final String AD_SHOW = "coin_ad_show";//模板广告显示    	Tab执行过曝光动作后上报    userId
    public static final String AD_CLICK = "coin_ad_click";//模板广告点击     Tab执行过点击动作后上报    userId
    /*
     * 拼手气红包
     * */
    public static final String kk_coin_success = "kk_coin_success";//拼手气红包领取金币成功  	Tab点击立即领取金币后上报  	userId
    /**
     * Sent under the same "kk_coin" prefix as kk_coin_success, so the two can be grouped by
     * prefix.
     */
    public static final String kk_coin_click = "kk_coin_click";
    public static final String realname_show = "realname_show";// 成功实名    实名次数+1    userId

    /**
     * 解锁红包
     */
    public static final String lockscreen_redpack_success = "lockscreen_redpack_success";// 解锁    解锁成功后上报    userId  int
    public static final String lockscreen_show = "lockscreen_show";//解锁红包页面出现    解锁屏幕后，首次点击金币后上报    userId  int
    public static final String lockscreen_redpack_click = "lockscreen_redpack_click";//解锁红包    打开广告成功后上报    userId  int
    public static final String lockscreen_redpack_onemore = "lockscreen_redpack_onemore";//一键锁屏    一键锁屏按钮点击后上报    userId  int
    /**
     * LOCK_AD_SHOW reports as "lock_screen_ad_show", with an underscore inside "lock_screen",
     * unlike the lockscreen_* events above it.
     */
    public static final String LOCK_AD_SHOW = "lock_screen_ad_show";//解锁红包插屏广告    加载成功后上报    userId  int

    /**
     * 新手红包
     */
    public static final String beginer_redpack_show = "beginer_redpack_show";//新手红包弹窗    弹窗出现上报    userId  int
    public static final String beginer_redpack_click = "beginer_redpack_click";//新手红包弹窗点击    点击按钮后点击后上报    userId  int
    public static final String beginer_redpack_success = "beginer_redpack_success";//新手红包领取    领取成功后上报    userId  int

    /**
     * 首页弹出红包
     */
    public static final String Home_redpack_click = "Home_redpack_click";// 首页弹窗红包    首页弹窗出现up    userId  int
    public static final String Home_redpack_success = "Home_redpack_success";//首页弹出红包领取    点击立即领取并领取成功后上报    userId  int

    /**
     * 绑定手机号
     */
    public static final String phone_show = "phone_show";// 绑定手机号页面    进入页面上报    userId  int
    public static final String phone_sms_click = "phone_sms_click";//发送短信    点击发送验证码按钮后上报    userId  int
    public static final String phone_bind_success = "phone_bind_success";//绑定手机号成功    绑定手机号成功后上报    userId  int

    /**
     * 提现界面统计
     */
    public static final String cashout_log_show = "cashout_log_show";//提现记录页面展示 所有提现记录页面    上报    userId  int
    public static final String cashout_log_click = "cashout_log_click";//提现记历页面点击 所有提现记录页面点击后上报    userId  int
    /**
     * cashout_pass reports as "cashout_page_success", which does not match its field name.
     */
    public static final String cashout_pass = "cashout_page_success";//提现审核页面（金额/现金） 进入提现页上报    userId  int
    public static final String cashout_failed_show = "cashout_failed_show";//提现页面页面“未满足提现条件”文本维度 提现按钮显示未满足提现条件后上报    userId  int


    /**
     * 运动界面统计
     */
    public static final String dialog_getcoin_show = "dialog_getcoin_show";// 领取金币_界面弹窗                        上报           userId  int
    public static final String dialog_getcoin_success_show = "dialog_getcoin_success_show";//领取金币成功_界面弹窗     上报           userId  int
    public static final String dialog_getcoin_btn_click = "dialog_getcoin_btn_click";//领取金币_界面弹窗_点击     上报          userId  int
    public static final String dialog_speedup_show = "dialog_speedup_show";//晋升加速成功_界面弹窗                     上报         userId  int
    public static final String dialog_speedup_btn_click = "dialog_speedup_btn_click";//晋升加速成功_界面弹窗_点击  上报    userId  int


    /*
    * 登录信息统计
    * */
    public static final String wx_show_show = "wx_show_show";
    public static final String wx_login_success = "wx_login_success";
    public static final String wx_bind_success = "wx_bind_success";


}
