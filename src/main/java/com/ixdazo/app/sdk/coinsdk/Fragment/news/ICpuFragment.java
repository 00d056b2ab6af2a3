/*
 * Lets a host query a tab's back handling and list-top state.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment.news;

public interface ICpuFragment {
    boolean onBackPressed();
    boolean isListTop();
}
