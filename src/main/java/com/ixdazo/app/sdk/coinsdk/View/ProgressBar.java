/*
 * Draws a horizontal progress bar with five evenly spaced marker dots and text labels beneath
 * them. Colours, bar heights and text size come from the CustomHorizontalProgresStyle attributes,
 * with class constants as fallbacks. The constructor must read those attributes before it
 * configures the two paints, because the paints copy the values. onMeasure sizes the view through
 * measureWidth and measureHeight. onDraw paints the clipped track and the filled part, then the
 * dots, using getProgress and getMax from the platform ProgressBar. setNum swaps the label array
 * and triggers a redraw.
 */
package com.ixdazo.app.sdk.coinsdk.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ixdazo.app.sdk.coinsdk.R;

public class ProgressBar extends android.widget.ProgressBar {

    String TAG = "解析进度条";

    /**
     * applyDimension returns a float, and the cast truncates it; for example, 10dp at density 2.75
     * gives 27.5, which becomes 27 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());

    }

    protected Paint mPaint = new Paint();
    protected Paint tPaint = new Paint();
    /**
     * Labels are drawn under the five dots by index 0..4, so this array and any array passed to
     * setNum need at least five entries.
     */
    private String[] mText = {" 0", " 5", "20","50"," 100"};
    /**
     * 进度条宽度
     **/
    private static final int DEAFUALT_PROGRESS_VIEW_WIDTH = 200;
    /**
     * 进度条默认到达部分颜色
     **/
    protected static final int DEAFUALT_PROGRESS_REACH_CORLOR = 0xfffc00d1;

    protected static final int DEAFUALT_PROGRESS_UNREACH_CORLOR = 0xffd3d6da;
    /**
     * 进度条默认已到达部分高度
     **/
    private static final int DEAFUALT_PROGRESS_REACH_HEIGHH = 10;
    /**
     * 进度条默认未到达部分高度
     **/
    private static final int DEAFUALT_PROGRESS_UNREACH_HEIGHH = 10;
    /**
     * 进度条默认文字偏移量
     **/
    protected static final int DEAFUALT_PROGRESS_TEXT_OFFSET = 10;
    /**
     * 进度条默认文字颜色
     **/

    protected static final int DEAFUALT_PROGRESS_TEXT_CORLOR = 0xffd3d6da;
    /**
     * 进度条默认文字大小
     **/
    protected static final int DEAFUALT_PROGRESS_TEXT_SIZE = 10;
    /**
     * 进度条未激活部分颜色
     **/
    protected int HorizontalProgresUnReachColor;
    /**
     * 进度条激活部分颜色
     **/
    protected int HorizontalProgresReachColor;
    /**
     * 进度条激活部分高度
     **/
    private int HorizontalProgresReachHeight;
    /**
     * 进度条未激活部分高度
     **/
    private int HorizontalProgresUnReachHeight;
    /**
     * 进度条文字颜色
     **/
    protected int HorizontalProgresTextColor;

    /**
     * 进度条文字大小
     **/
    protected int HorizontalProgresTextSize;
    /**
     * 进度条文字偏移量
     **/
    protected int HorizontalProgresTextOffset;

    protected Path path;
    protected float[] rids = new float[]{15, 15, 15, 15, 15, 15, 15, 15};


    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // This must run before the paint setup below, because the paints read the text size, text
        // colour and reach colour that this call fills in.
        getStyleabletAttr(attrs);

        mPaint.setTextSize(HorizontalProgresTextSize);
        mPaint.setColor(HorizontalProgresTextColor);
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The label paint uses a fixed raw size of 30 px rather than the styled text size, and it
        // is drawn in the reach colour.
        tPaint.setTextSize(30);
        tPaint.setColor(HorizontalProgresReachColor);
        tPaint.setAntiAlias(true);
        tPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        tPaint.setTypeface(Typeface.DEFAULT_BOLD);
        path = new Path();
    }

    /**
     * 获取自定义属性,如果没有配置,那么则设置默认属性
     */
    protected void getStyleabletAttr(AttributeSet attrs) {
        // Each getter falls back to a class constant when the attribute is absent; the heights and
        // text size convert their default through dp2px or sp2px, but the text offset default is
        // used as raw pixels.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomHorizontalProgresStyle);

        HorizontalProgresUnReachColor = typedArray.getColor(R.styleable.CustomHorizontalProgresStyle_HorizontalProgresUnReachColor, DEAFUALT_PROGRESS_UNREACH_CORLOR);
        HorizontalProgresReachColor = typedArray.getColor(R.styleable.CustomHorizontalProgresStyle_HorizontalProgresReachColor, DEAFUALT_PROGRESS_REACH_CORLOR);
        HorizontalProgresReachHeight = (int) typedArray.getDimension(R.styleable.CustomHorizontalProgresStyle_HorizontalProgresReachHeight, dp2px(getContext(), DEAFUALT_PROGRESS_REACH_HEIGHH));
        HorizontalProgresUnReachHeight = (int) typedArray.getDimension(R.styleable.CustomHorizontalProgresStyle_HorizontalProgresUnReachHeight, dp2px(getContext(), DEAFUALT_PROGRESS_UNREACH_HEIGHH));
        HorizontalProgresTextColor = typedArray.getColor(R.styleable.CustomHorizontalProgresStyle_HorizontalProgresTextColor, DEAFUALT_PROGRESS_TEXT_CORLOR);
        HorizontalProgresTextSize = (int) typedArray.getDimension(R.styleable.CustomHorizontalProgresStyle_HorizontalProgresTextSize, sp2px(getContext(), DEAFUALT_PROGRESS_TEXT_SIZE));
        HorizontalProgresTextOffset = (int) typedArray.getDimension(R.styleable.CustomHorizontalProgresStyle_HorizontalProgresTextOffset, DEAFUALT_PROGRESS_TEXT_OFFSET);
        typedArray.recycle();
    }

    /**
     * 测量高度
     */
    protected int measureHeight(int heightMeasureSpec) {
        int result = 0;

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int val = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size as is; otherwise the height is the taller of the text
        // line and the thicker bar part, plus vertical padding.
        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else {

            result = (int) (mPaint.descent() - mPaint.ascent());//获取文字高度
            result = Math.max(result, Math.max(HorizontalProgresReachHeight, HorizontalProgresUnReachHeight));
            result += getPaddingTop() + getPaddingBottom();


            // Under AT_MOST the computed height is capped by the parent's limit; under UNSPECIFIED
            // it is used uncapped.
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, val);
            }
        }
        return result;
    }

    /**
     * 测量宽度
     */
    protected int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int val = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else {
            // With no exact width the default is 200dp, again capped by the parent under AT_MOST.
            result = dp2px(getContext(), DEAFUALT_PROGRESS_VIEW_WIDTH);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, val);
            }
        }

        return result;
    }

    /**
     * Everything is drawn 20 px lower so the dots, which have radius 15 and centre y 20 on the
     * untranslated canvas, line up with the bar.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(0, 20);//绘制初始坐标点
        // This is the fraction of the bar to fill; for example, progress 30 of max 100 gives 0.3.
        float scale = getProgress() * 1.0f / getMax();


        float viewWidth = getWidth();//控件宽度
        // The clip confines the bar to the horizontal range between 20 px in from each edge and to
        // the band around the top padding line, so both rectangles below are trimmed to it.
        RectF rectF = new RectF(getPaddingLeft()+20, getPaddingTop() - HorizontalProgresReachHeight / 2, viewWidth-20,
                 HorizontalProgresReachHeight / 2);
        canvas.clipRect(rectF);
        mPaint.setColor(HorizontalProgresUnReachColor);
        mPaint.setStrokeWidth(HorizontalProgresUnReachHeight);
        // The unreached track spans the full width and is inset 5 px top and bottom; the clip
        // trims its ends.
        canvas.drawRect(new RectF(getPaddingLeft(), getPaddingTop() - HorizontalProgresUnReachHeight / 2+5, viewWidth,
                HorizontalProgresUnReachHeight / 2-5), mPaint);
        mPaint.setColor(HorizontalProgresReachColor);//设置画笔颜色
        mPaint.setStrokeWidth(HorizontalProgresReachHeight);//  设置画笔宽度
        // The filled part ends at scale times the whole view width, not the clipped width; for
        // example, 0.3 on a 440 px view ends at x 132.
        canvas.drawRect(new RectF(getPaddingLeft(), getPaddingTop() - HorizontalProgresReachHeight / 2 + 5,
                (int) (scale * viewWidth), HorizontalProgresReachHeight / 2-5), mPaint);//实际进度条绘制

        // Restoring drops both the translation and the clip, so the dots and labels use the
        // untranslated, unclipped canvas.
        canvas.restore();// 恢复原画布


        int progress = getProgress();
        // This maps progress to the index of the first unreached dot: 0 gives 0, so every dot is
        // unreached; 30 gives 30/25+1 = 2, so dots 0 and 1 use the reach colour; 100 gives 5,
        // which no index matches, so all five stay in the reach colour.
        progress = progress <= 0 ? 0 : getProgress()/25+1;
        mPaint.setColor(HorizontalProgresReachColor);
        mPaint.setStrokeWidth(HorizontalProgresUnReachHeight);//  设置画笔宽度
        for (int i = 0; i <= 4; i++) {
            // Once the loop reaches the first unreached dot it switches the colour, and that
            // colour stays for every later dot.
            if (i == progress) {
                mPaint.setColor(HorizontalProgresUnReachColor);
            }
            // getWidth is an int, so the spacing uses integer division; for example, a 440 px view
            // gives spacing 100 and dot centres at 20, 120, 220, 320 and 420.
            canvas.drawCircle((getWidth() - 40) / 4 * i + 20, 20, 15, mPaint);//正常进度条绘制
            // The last label is shifted 20 px left instead of 5 px right, so that the wider end
            // label stays inside the view.
            if (i == 4) {
                canvas.drawText(mText[i], (getWidth() - 40) / 4 * i - 20, 80, tPaint);//正常进度条绘制
            } else {
                canvas.drawText(mText[i], (getWidth() - 40) / 4 * i + 5, 80, tPaint);//正常进度条绘制
            }
        }

    }


    /**
     * The superclass measurement is discarded and replaced by the custom width and height.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //调用setMeasuredDimension()来告知最终的宽高
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

    }

    /**
     * The array is kept by reference; it must hold at least five entries, or onDraw fails on the
     * missing index.
     */
    public void setNum(String[] num) {
        mText = num;
        invalidate();
    }

}
