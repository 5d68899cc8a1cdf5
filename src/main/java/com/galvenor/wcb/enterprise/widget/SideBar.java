/*
 * A vertical index of A–Z and "#" drawn in equal-height cells. A touch position is mapped to the
 * cell under the finger, and down and move events report that letter to the listener, while up and
 * cancel report release. onDraw and letterAt both divide the height by the same 27 entries, so the
 * drawn letters and the hit areas line up.
 */
package com.galvenor.wcb.enterprise.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvenor.wcb.enterprise.R;

/**
 * 联系人列表右侧的字母索引：A-Z和#，按下、滑动时报告触摸到的字母
 */
public class SideBar extends View {

    public interface OnTouchEventListener {
        void onActionDown(MotionEvent event, String letter);

        void onActionMove(MotionEvent event, String letter);

        void onActionUp(MotionEvent event);
    }

    /**
     * 27 entries; drawing and hit-testing both use this length, so adding or removing one changes
     * both.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchEventListener onTouchEventListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.textColorDefault));
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the text follows the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 540 px view gives 20 px per letter.
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter is centred horizontally and vertically in its cell; half of ascent plus
            // descent moves the baseline so the glyph sits mid-cell rather than above it.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    private String letterAt(float y) {
        // Example: y=100 on a 540 px view gives 100/540*27 = 5.0, so "F". A finger above the top
        // or below the bottom is clamped to "A" or "#".
        int index = (int) (y / getHeight() * LETTERS.length);
        return LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEventListener != null) {
            // Cancel is treated like up so the listener always learns the touch ended.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchEventListener.onActionDown(event, letterAt(event.getY()));
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchEventListener.onActionMove(event, letterAt(event.getY()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchEventListener.onActionUp(event);
                    break;
            }
        }
        // Always consumes the event, even with no listener, so the view keeps receiving the move
        // and up events of the gesture.
        return true;
    }
}
