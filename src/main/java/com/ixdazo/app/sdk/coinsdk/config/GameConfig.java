/*
 * Fixed identifiers for five game tasks, each paired with an array of code strings, plus a
 * newcomer red-packet task with its own codes. The arrays differ in size: eight codes for GAME1,
 * three for each of GAME2 to GAME5, and four for NEW_RED_CODE.
 */
package com.ixdazo.app.sdk.coinsdk.config;

/*
 * 提现任务
 * */
public class GameConfig {

    public static final String GAME1_TASK = "XS96LAL872"; //开心消消消
    public static final String GAME2_TASK = "WDJK7W17HP"; //音乐来了
    public static final String GAME3_TASK = "JC8ZIKGICK"; //超级猫咪来了
    public static final String GAME4_TASK = "GU10S5JNVV"; //射击
    public static final String GAME5_TASK = "FA25KJQUNH"; //超级跳

    public static final String[] GAME1_CODE = {"ULP116VHBP9A", "Y8UQBYI1EJE6", "L7M38FD0TGYH", "CXH0HS6IK99N", "X59DAFN72HHA", "QMA86TJUEVMJ", "TR7TMYYKEU6W", "ST89H2VZVDA9"};
    public static final String[] GAME2_CODE = {"WL8WGJL71IDF", "D9DPNF2SKBU9", "SG9YH2NV6A8O"};
    public static final String[] GAME3_CODE = {"F8JJ7PV011X5", "ZSSHR222NA0X", "LCHGX3LOWJ35"};
    public static final String[] GAME4_CODE = {"RKB1S7BH9AFQ", "B70EC0BD6L2W", "TYYD328R7URH"};
    public static final String[] GAME5_CODE = {"U1HZZW5SZ5C6", "U0H7FLY25XBU", "IN1P3OWWYI6O"};   //超级跳

    /**
     * The newcomer task ID and its codes are 16 characters long, while the game task IDs are 10
     * characters and the game codes 12.
     */
    public static final String TASK_NEW_RED = "KELMYOFQ9D0LDB3V";   //新人关键任务 领红包
    public static final String[] NEW_RED_CODE = {"TZXVMKX8TVFKFNNF", "WS5E3TUFVVUXJ36K", "DUE2VJA9WFQ8FRPY", "RTEFYN8P8OZUBNIZ"};

}
