package com.ixdazo.app.sdk.coinsdk.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;

/**
 * Rules of the mini-games, opened from each game's rule button. Only its button, back or an
 * outside touch closes it.
 */
public class GameTipDialog extends Dialog {

    public GameTipDialog(@NonNull Activity context) {
        super(context);
        setContentView(R.layout.dialog_game_tip);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        findViewById(R.id.game_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 300 dp wide, as tall as the rules need.
        getWindow().setLayout(UiUtils.dipToPx(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
