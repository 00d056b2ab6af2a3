// Stand-in for the Baidu content union SDK: IBasicCPUData, one item of the content feed (news, or
// an ad typed "ad").
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    String getTitle();

    String getUpdateTime();

    String getAuthor();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getThumbUrl();

    /** Tells the feed that the item was shown in view. */
    void onImpression(View view);

    /** Opens the item's page (AppActivity). */
    void handleClick(View view, Object... extras);
}
