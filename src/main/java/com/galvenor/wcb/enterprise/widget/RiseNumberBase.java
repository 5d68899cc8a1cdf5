/*
 * Setup contract for ScrollNumber: withNumber and setDuration return the ScrollNumber so calls
 * chain before start(), and setOnEnd registers its EndListener.
 */
package com.galvenor.wcb.enterprise.widget;

public interface RiseNumberBase {
    ScrollNumber withNumber(int number);

    ScrollNumber withNumber(float number);

    ScrollNumber withNumber(float number, boolean flag);

    void start();

    ScrollNumber setDuration(long duration);

    void setOnEnd(ScrollNumber.EndListener callback);
}
