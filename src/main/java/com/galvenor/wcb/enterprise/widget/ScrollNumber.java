/*
 * A TextView that counts from 0 to a target value over a set time. A withNumber call stores the
 * target and whether it is whole, start runs a ValueAnimator that redraws the text on each frame,
 * and the end callback writes the exact target and fires the optional listener. withNumber, or 0
 * by default, and setDuration must come before start.
 */
package com.galvenor.wcb.enterprise.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 数字从0滚动增长到目标值的TextView
 */
public class ScrollNumber extends AppCompatTextView implements RiseNumberBase {

    /**
     * Called once the animation ends, after the final value is shown.
     */
    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    /**
     * true时按整数显示，否则保留两位小数
     */
    private boolean isInt;
    /**
     * In milliseconds; 1500 unless setDuration changes it before start.
     */
    private long duration = 1500;
    private EndListener endListener;

    public ScrollNumber(Context context) {
        super(context);
    }

    public ScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ScrollNumber withNumber(int number) {
        // Whole numbers are shown as integers.
        return withNumber(number, true);
    }

    @Override
    public ScrollNumber withNumber(float number) {
        // Fractional targets are shown with two decimals.
        return withNumber(number, false);
    }

    @Override
    public ScrollNumber withNumber(float number, boolean flag) {
        this.number = number;
        this.isInt = flag;
        return this;
    }

    @Override
    public void start() {
        // Each start builds a new animator from 0, so calling it again restarts the count.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> showNumber((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the exact target, because the last update frame may not land on it.
                showNumber(number);
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void showNumber(float value) {
        // The integer form truncates: 7.9 shows "7". The other form rounds to two places: 3.14159
        // shows "3.14".
        setText(isInt ? String.valueOf((int) value) : String.format(Locale.getDefault(), "%.2f", value));
    }

    @Override
    public ScrollNumber setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }
}
