/*
 * A custom view with two thumbs that select a range between 0 and the max attribute, which is 100
 * when unset. Progress values are doubles kept at 0 ≤ low ≤ high ≤ max and mapped to x positions
 * inset by the thumb radius. A touch down picks the thumb to drag, each move converts x back to
 * progress and redraws, and the listener hears onProgressBefore, then onProgressChanged for every
 * movement including the down, then onProgressAfter.
 */
package cn.rendaren.wholesale.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/*
 * SeekBarPressure  两个滑块的范围选择条,范围0..android:max
 */

public class SeekBarPressure extends View {

    private final double mMax;
    private double mProgressLow;
    private double mProgressHigh;
    private boolean mTouchLow; // 当前拖动的是否是左边的滑块
    private final float mThumbRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener mListener;

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        mMax = a.getInt(0, 100);
        a.recycle();
        mProgressLow = 0;
        mProgressHigh = mMax;
        // Thumb radius is 10 dp in pixels; it also sets the track's stroke width and the view's
        // preferred height.
        mThumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
    }

    /**
     * Clamped to [0, current high], so to move a range of 0..50 to 60..80, call setProgressHigh
     * first; neither setter notifies the listener.
     */
    public void setProgressLow(double progressLow) {
        mProgressLow = Math.max(0, Math.min(progressLow, mProgressHigh));
        invalidate();
    }

    /**
     * Clamped to [current low, max].
     */
    public void setProgressHigh(double progressHigh) {
        mProgressHigh = Math.min(mMax, Math.max(progressHigh, mProgressLow));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four thumb radii of height and takes whatever width the parent gives.
        int height = resolveSize((int) (mThumbRadius * 4), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float progressToX(double progress) {
        // Maps 0 to one thumb radius from the left and max to one radius from the right; with
        // width 220, radius 10 and max 100, progress 50 lands at 10 + 0.5 × 200 = 110.
        return (float) (mThumbRadius + progress / mMax * (getWidth() - 2 * mThumbRadius));
    }

    private double xToProgress(float x) {
        // Inverse of progressToX, clamped so a finger past either end gives 0 or max.
        double progress = (x - mThumbRadius) / (getWidth() - 2 * mThumbRadius) * mMax;
        return Math.max(0, Math.min(progress, mMax));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float xLow = progressToX(mProgressLow);
        float xHigh = progressToX(mProgressHigh);
        mPaint.setStrokeWidth(mThumbRadius / 3);
        mPaint.setColor(0xFFDDDDDD);
        // Grey track across the full range, then the selected segment and both thumbs in yellow.
        canvas.drawLine(mThumbRadius, y, getWidth() - mThumbRadius, y, mPaint);
        mPaint.setColor(0xFFFFCB51);
        canvas.drawLine(xLow, y, xHigh, y, mPaint);
        canvas.drawCircle(xLow, y, mThumbRadius, mPaint);
        canvas.drawCircle(xHigh, y, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时选离手指近的滑块;两个重叠时按手指在哪一边选
                float xLow = progressToX(mProgressLow);
                float xHigh = progressToX(mProgressHigh);
                // Equal distances pick the high thumb; when the thumbs overlap, a touch left of
                // them takes the low thumb and a touch at or right of them takes the high one, so
                // either can be pulled out.
                mTouchLow = xLow == xHigh ? x < xLow : Math.abs(x - xLow) < Math.abs(x - xHigh);
                // Keeps a scrolling parent from taking over the drag until the finger lifts or the
                // gesture is cancelled.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onProgressBefore();
                }
                // The down position itself moves the chosen thumb, so a tap makes it jump there.
                moveThumb(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    mListener.onProgressAfter();
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private void moveThumb(float x) {
        double progress = xToProgress(x);
        if (mTouchLow) {
            // A thumb stops at the other one instead of passing it, keeping low ≤ high.
            mProgressLow = Math.min(progress, mProgressHigh);
        } else {
            mProgressHigh = Math.max(progress, mProgressLow);
        }
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgressLow, mProgressHigh);
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressBefore();

        void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

        void onProgressAfter();
    }
}
