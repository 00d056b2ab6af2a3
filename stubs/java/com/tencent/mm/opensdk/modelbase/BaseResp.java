// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): BaseResp, the WeChat app's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
