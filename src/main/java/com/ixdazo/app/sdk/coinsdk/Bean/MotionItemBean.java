/*
 * Holds one reward item's display data: icon resource id, title, name, coin text, type, daily
 * progress and total progress, all set by the one constructor.
 */
package com.ixdazo.app.sdk.coinsdk.Bean;

/**
 * 激励model
 */
public class MotionItemBean {

    public int motionImg;//图标
    public String motionTitle;//标题
    public String motionContent;//名字
    public String motionCoin;//金币
    public int motionNum;//当日进度
    public int motionType;//类型
    public double motionTime;//总进度


    /**
     * Argument order differs from field order: motionType and motionTime come before motionNum, so
     * callers must pass them in this order.
     */
    public MotionItemBean(int motionImg, String motionTitle, String motionContent, String motionCoin,int motionType,double motionTime, int motionNum) {
        this.motionImg = motionImg;
        this.motionTitle = motionTitle;
        this.motionContent = motionContent;
        this.motionCoin = motionCoin;
        this.motionType = motionType;
        this.motionTime = motionTime;
        this.motionNum = motionNum;
    }

}
