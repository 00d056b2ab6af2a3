/*
 * Draws six bordered boxes in a centred row and lays a full-size EditText over them with its text,
 * cursor and background hidden. Every edit redraws all boxes from the field's text, and
 * getPhoneCode reads that text back. The field is added last, so it sits on top and takes the taps
 * and focus aimed at the boxes.
 */
package com.zendeto.best.player.game.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-box code input: one transparent EditText over a row of six boxes, each box showing one
 * typed character.
 */
public class PhoneCode extends FrameLayout {
    /**
     * Sets the number of boxes, the size of the box array and the input length limit together, so
     * a change here keeps all three in step.
     */
    private static final int COUNT = 6;

    private final TextView[] mBoxes = new TextView[COUNT];
    private EditText mEditText;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int size = dp(40);
        int margin = dp(4);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke(dp(1), Color.GRAY);
            bg.setCornerRadius(dp(4));
            box.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEditText = new EditText(getContext());
        mEditText.setBackground(null);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Caps the text at COUNT, so no character exists beyond what the boxes show; a pasted
        // 8-character code keeps only its first 6.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites every box, not just the changed one, so deletions clear too: with text
                // "12", boxes 0 and 1 show 1 and 2 and boxes 2 to 5 are emptied.
                for (int i = 0; i < COUNT; i++) {
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Converts dp to pixels with the display density and truncates: at density 3, dp(40) gives 120
     * px boxes with 12 px margins.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * @return 输入的分享码（最多 6 位）
     */
    public String getPhoneCode() {
        // Can hold fewer than six characters, or none, since nothing waits for all the boxes to
        // fill.
        return mEditText.getText().toString();
    }
}
