/*
 * Fixed string IDs for tasks, grouped by the comments into sign-in, newcomer, normal, lock-screen,
 * motion double-reward, daily game, newcomer game and normal game tasks. There is no logic here;
 * the constants are only read. The entries that open a task family (TASK_DAY, TASK_NEW,
 * TASK_NORMAL) are 6 characters long, and the others are 8 or 16.
 */
package com.ixdazo.app.sdk.coinsdk.config;

public class TaskConfig {
    //签到
    public static final String TASK_DAY = "HU1EU8";//每日签到任务
    public static final String TASK_DAY_VIDEO = "WO7KY0EE";//每日看视频
    //新手
    public static final String TASK_NEW = "R3M2FQ";//开启新手任务
    /**
     * Browsing and desktop tasks such as this one use 16-character IDs, while most single-action
     * tasks, such as TASK_NEW_LOCK, use 8.
     */
    public static final String TASK_NEW_DESKTOP = "XUVRXVBSU7UAKK1X";//新手桌面
    public static final String TASK_NEW_LOCK = "5TOAUVGQ";//锁屏任务
    public static final String TASK_NEW_REWORD = "MVYMLLYD";//新手领取任务
    public static final String TASK_NEW_LOOK = "YDEXDIRNCSYAVP4C";//浏览网页
    //普通
    public static final String TASK_NORMAL = "SL78U9";//开启金币赚赚普通任务
    public static final String TASK_NORMAL_VIDEO = "UE22AZ65";//普通任务看视频
    public static final String TASK_NORMAL_LOOK = "H9TFA2BWW9QKHERO";//浏览网页
    public static final String TASK_LOCK_RED = "RLO5ZXBZPNKDQR2N";//锁屏任务

    //引流

    public static final String TASK_MOTION_DANCE_DOUBLE = "ZHMNMXEHPLW7SCIK";//跳舞机双倍智酷
    public static final String TASK_MOTION_HOUSEWORK_DOUBLE = "S8QUQSUMSXQH94EL";//家务双倍智酷
    public static final String TASK_MOTION_LIFTING_DOUBLE = "JZJOWWDV3PTRHFJL";//举门双倍智酷
    public static final String TASK_MOTION_FOOTBALL_DOUBLE = "UH9W3JLCNFHOGA04";//足球双倍智酷
    public static final String TASK_MOTION_TENNIS_DOUBLE = "M3346QQM5E69OLHB";//网球双倍智酷
    public static final String TASK_MOTION_PLATE_DOUBLE = "B4IC9MWKTS8O5GFK";//盘子双倍智酷

    /**
     * GAME1 to GAME5 carry the same game labels as GameConfig's GAME1_TASK to GAME5_TASK, but the
     * ID values here are different strings. Daily, newcomer and normal variants of one game also
     * each have their own ID.
     */
    public static final String TASK_DAY_GAME1 = "LZXODTQ1"; //每日开心消消消
    public static final String TASK_DAY_GAME2 = "HX3QBZ7V"; //音乐来了
    public static final String TASK_DAY_GAME3 = "X2CKGZFV"; //超级猫咪来了
    public static final String TASK_DAY_GAME4 = "BKU8YWOL";//射击
    public static final String TASK_DAY_GAME5 = "VJQAJ93R";//超级跳
    public static final String TASK_DAY_LOOK = "E4QLQFGY7CNAJOP0";//每天浏览新闻1次
    //新手
    public static final String TASK_NEW_GAME1 = "IFO233G9"; //开心消消消
    public static final String TASK_NEW_GAME2 = "WFSV88MO"; //音乐来了
    public static final String TASK_NEW_GAME3 = "SQGCTO7W"; //超级猫咪来了
    public static final String TASK_NEW_GAME4 = "LVVYESK0";//射击
    public static final String TASK_NEW_GAME5 = "NCLEAGEV";//超级跳
    //金币赚赚普通任务
    public static final String TASK_NORMAL_GAME1 = "VZ2PBOBX"; //开心消消消
}
