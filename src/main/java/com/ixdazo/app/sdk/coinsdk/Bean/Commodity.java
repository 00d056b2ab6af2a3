/*
 * Public mutable fields describing one commodity record, with a toString that prints all ten
 * fields in declaration order.
 */
package com.ixdazo.app.sdk.coinsdk.Bean;

import androidx.annotation.NonNull;

public class Commodity {
    public String name;
    public String code;
    public long price;
    public long cash;
    public int restricted;
    public int finished;
    public String style;
    public int maxtime;
    public int time;
    public int overLimitHandler;


    @NonNull
    @Override
    public String toString() {
        // String concatenation prints unset string fields as "null", so this never throws on a
        // partly filled object.
        return "Commodity:(name:"+name+",code:"+code+",price:"+price+",cash:"+cash+",restricted:"+restricted+",finished:"+finished+",style:"+style+
                ",maxtime:"+maxtime+",time:"+time+",overLimitHandler:"+overLimitHandler+")";
    }
}
