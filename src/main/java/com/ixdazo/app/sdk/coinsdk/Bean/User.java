/*
 * Public-field holder of one user's profile, coin balances and invite data.
 */
package com.ixdazo.app.sdk.coinsdk.Bean;

import androidx.annotation.NonNull;

public class User {
    public String Uid;
    public String name;
    public String icon;
    public long coin;
    public long todayCoin;
    public long yesterdayCoin;
    public boolean hasWX;
    public String invite;
    public boolean hasInvite;
    public long phone;
    public int inviteNum;


    /**
     * Prints only Uid, name, icon, coin, hasWX and phone; the daily coin totals and invite fields
     * are left out.
     */
    @NonNull
    @Override
    public String toString() {
        return "User=(Uid:"+Uid+",name:"+name+",icon:"+icon+",coin:"+coin+",hasWX:"+hasWX+",phone:"+phone+")";
    }
}
