/*
 * Draws 27 index letters (A to Z, then "#") in equal slices of the view's height, and maps a
 * finger's height back to one of them. While the bar is pressed it gets a translucent background,
 * the letter under the finger is highlighted, the listener is told, and the optional TextView
 * shows the letter. Lifting or cancelling clears all of these.
 */
package cn.rendaren.wholesale.view.selectcontacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/*
 * SideBar  右侧字母索引条,按住时在中间的TextView显示当前字母
 */

public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Holds -1 while nothing is pressed.
     */
    private int choose = -1; // 当前按住的字母
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按住时显示字母的TextView
     */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Slice height uses integer division: a 550 px bar gives 20 px slices and leaves 10 px
        // blank at the bottom.
        int singleHeight = getHeight() / LETTERS.length;
        // Text is 70% of a slice but never above 14 sp, so 20 px slices give text of at most 14
        // px.
        paint.setTextSize(Math.min(singleHeight * 0.7f, 14 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFFFFCB51 : 0xFF666666);
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // drawText's y is the baseline, so each letter sits on the bottom edge of its slice.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按手指所在的高度换算成字母
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0x00000000);
                // Resetting to -1 lets the next press report the same letter again.
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.GONE);
                }
                break;
            default:
                setBackgroundColor(0x22000000);
                // The listener fires only when the slice changes, so dragging within one letter
                // calls it once. For example, y 270 on a 540 px bar gives 13.5, cut to 13, which
                // is "N"; y equal to the height gives 27, which the bound check drops.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events of the same touch keep
        // arriving here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
