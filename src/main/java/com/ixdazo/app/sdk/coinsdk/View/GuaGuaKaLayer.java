/*
 * Draws a scratch-off cover and tracks how much of it the finger has cleared. The cover is an
 * off-screen bitmap. Touches draw the finger path onto it with a CLEAR paint, so whatever lies
 * under this view shows through. Meanwhile wipe marks the cells of a 20 × 20 grid along each
 * segment. When the finger lifts and wipedRate reaches 0.4, the cover stops being drawn and the
 * listener is called once for that cover. initui only raises mReset; the rebuild itself happens on
 * the UI thread at the next onDraw or touch.
 */
package com.ixdazo.app.sdk.coinsdk.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * Scratch layer over the card. A grey cover hides what lies below; the finger wipes it away along
 * its path. The wiped share is counted on a grid of GRID x GRID cells: once FINISH_RATE of them are
 * wiped, the rest of the cover goes and the listener hears onfinish(). initui() lays a fresh cover
 * and may be called from any thread.
 */
public class GuaGuaKaLayer extends View {

    public interface GuaGuaListener {
        void onfinish();
    }

    /**
     * 20 × 20 gives 400 cells, so a FINISH_RATE of 0.4 needs 160 wiped cells.
     */
    private static final int GRID = 20;
    private static final float FINISH_RATE = 0.4f;

    private final Paint mScratchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * One flag per cell in row-major order: cell (row, col) sits at row * GRID + col.
     */
    private final boolean[] mWiped = new boolean[GRID * GRID];
    private Bitmap mCover;
    private Canvas mCoverCanvas;
    private float mLastX, mLastY;
    /**
     * Volatile because initui may set it on another thread while the UI thread reads and clears
     * it.
     */
    private volatile boolean mReset = true;
    /**
     * Once true, the cover is no longer drawn and touches are ignored until the next reset.
     */
    private boolean mFinished;
    private GuaGuaListener mListener;

    public GuaGuaKaLayer(Context context) {
        this(context, null);
    }

    public GuaGuaKaLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuaGuaKaLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mScratchPaint.setStyle(Paint.Style.STROKE);
        mScratchPaint.setStrokeCap(Paint.Cap.ROUND);
        mScratchPaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is 30 dp wide; wipe uses half of it as the radius for marking cells.
        mScratchPaint.setStrokeWidth(30 * density);
        // CLEAR erases the cover's pixels to transparent instead of painting over them.
        mScratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(GuaGuaListener listener) {
        mListener = listener;
    }

    /**
     * Lays a fresh cover; the new cover is drawn on the next frame.
     */
    public void initui() {
        mReset = true;
        // postInvalidate can be called off the UI thread, which invalidate cannot.
        postInvalidate();
    }

    private void resetCover() {
        mReset = false;
        mFinished = false;
        mPath.reset();
        Arrays.fill(mWiped, false);
        // Before layout there is no size to build a bitmap for; onSizeChanged calls this again
        // once one is known.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The bitmap is reused as long as the view's size stays the same.
        if (mCover == null || mCover.getWidth() != getWidth() || mCover.getHeight() != getHeight()) {
            mCover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCoverCanvas = new Canvas(mCover);
        }
        mCover.eraseColor(0xFFC0C0C0);
        // The baseline is moved down by a third of the text size so the label sits near the
        // vertical centre.
        mCoverCanvas.drawText("刮一刮", getWidth() / 2f, getHeight() / 2f + mTextPaint.getTextSize() / 3, mTextPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCover();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mReset) {
            resetCover();
        }
        if (mCover != null && !mFinished) {
            canvas.drawBitmap(mCover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pending reset is applied here too, so a swipe right after initui scratches the fresh
        // cover.
        if (mReset) {
            resetCover();
        }
        // The event is still consumed, so nothing beneath reacts to it.
        if (mFinished || mCover == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                // The start point is treated as a zero-length segment, so a tap alone marks the
                // cells under the finger.
                wipe(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                // The segment runs from the previous event's point, kept in mLastX and mLastY.
                wipe(mLastX, mLastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                wipe(mLastX, mLastY, x, y);
                if (wipedRate() >= FINISH_RATE) {
                    mFinished = true;
                    invalidate();
                    if (mListener != null) {
                        mListener.onfinish();
                    }
                    // Returns before the path is drawn, since the finished cover is no longer
                    // shown.
                    return true;
                }
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        // The whole path since ACTION_DOWN is redrawn on each event; clearing pixels that are
        // already clear changes nothing.
        mCoverCanvas.drawPath(mPath, mScratchPaint);
        invalidate();
        return true;
    }

    /**
     * Marks every grid cell whose centre lies within the stroke of the segment.
     */
    private void wipe(float x0, float y0, float x1, float y1) {
        float cellW = getWidth() / (float) GRID;
        float cellH = getHeight() / (float) GRID;
        float radius = mScratchPaint.getStrokeWidth() / 2;
        // Samples the segment every half of the smaller cell side, at least 1 px, so no cell
        // centre inside the stroke is skipped. For a 400 × 300 view, cells are 20 × 15 and the
        // step is 7.5. A 75 px move gives 75 / 7.5 + 1 = 11 steps, which is 12 sample points.
        float step = Math.max(1f, Math.min(cellW, cellH) / 2);
        // The +1 keeps steps at 1 or more, so a zero-length segment still samples its point and
        // never divides by zero.
        int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / step) + 1;
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps;
            float py = y0 + (y1 - y0) * s / steps;
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    float dx = (col + 0.5f) * cellW - px;
                    float dy = (row + 0.5f) * cellH - py;
                    // Squared distances are compared, which avoids a square root for each cell.
                    if (dx * dx + dy * dy <= radius * radius) {
                        mWiped[row * GRID + col] = true;
                    }
                }
            }
        }
    }

    private float wipedRate() {
        int count = 0;
        for (boolean wiped : mWiped) {
            if (wiped) {
                count++;
            }
        }
        // Share of the 400 cells that are wiped, from 0 to 1.
        return count / (float) mWiped.length;
    }
}
