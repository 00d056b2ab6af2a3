/*
 * Tags one content item as plain data or as an ad. The type starts as TYPE_DATA.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment.news.bean;

import com.baidu.mobads.sdk.api.IBasicCPUData;

public class DUCpuData {

    public static final int TYPE_DATA = 1;
    public static final int TYPE_AD = 2;

    public int type = TYPE_DATA;
    public IBasicCPUData data;

}
