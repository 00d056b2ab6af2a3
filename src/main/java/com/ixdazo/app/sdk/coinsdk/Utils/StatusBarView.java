/*
 * A plain View with the two constructors needed to create it from code or inflate it from an XML
 * layout.
 */
package com.ixdazo.app.sdk.coinsdk.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }
}
