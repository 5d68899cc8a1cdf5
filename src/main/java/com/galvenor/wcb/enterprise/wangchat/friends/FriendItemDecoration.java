/*
 * Draws a grey band holding the initial letter above the first friend of each letter group in a
 * RecyclerView. getItemOffsets reserves mStickyHeight pixels above such rows, and onDraw paints
 * the band and the letter into that space. Both rely on isFirstInGroup, which compares a friend's
 * initial letter with the previous friend's. The list must therefore be sorted by letter to get
 * one band per letter, and it must match the adapter's list, which resetData keeps in step.
 */
package com.galvenor.wcb.enterprise.wangchat.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.DisplayUtils;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;

import java.util.List;

public class FriendItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private Paint mTextPaint;
    private Context context;
    private List<Friend> friendList;
    /**
     * These pixel defaults are replaced in the constructor by the same numbers in dp, converted to
     * pixels.
     */
    private int mStickyHeight = 30;
    private int mStickLeftPadding = 10;
    /**
     * Reused for every text measurement; it holds the bounds of the letter measured most recently.
     */
    private Rect textRect = new Rect();

    public FriendItemDecoration(List<Friend> friendList, Context context) {
        this.context = context;
        this.friendList = friendList;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(context.getResources().getColor(R.color.greyMainBackground));
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint.setColor(context.getResources().getColor(R.color.textColorDefault));
        mTextPaint.setTextSize(DisplayUtils.dip2px(context, 15));
        mTextPaint.setStyle(Paint.Style.STROKE);

        this.mStickyHeight = DisplayUtils.dip2px(context, 30);
        this.mStickLeftPadding = DisplayUtils.dip2px(context, 10);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (friendList == null || friendList.isEmpty()) {
            return;
        }
        int childCount = parent.getChildCount();
        Rect r;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewLayoutPosition();

            // Only the first character of the initial letter is measured. Its height is used to
            // centre the text vertically in the band.
            mTextPaint.getTextBounds(this.friendList.get(position).getInitialLetter(), 0, 1, textRect);

            if (position == 0) {
                r = new Rect(0, 0, view.getRight(), mStickyHeight);
                c.drawRect(r, mPaint);
                // The baseline is the band's centre plus half the text height. With a 90 px band
                // and 30 px tall text, (90 + 30) / 2 = 60, so the text spans 30 to 60 inside the
                // band from 0 to 90.
                c.drawText(this.friendList.get(position).getInitialLetter(), mStickLeftPadding, (mStickyHeight + textRect.height()) / 2, mTextPaint);
            } else {
                if (isFirstInGroup(position)) {
                    // The band fills the gap that getItemOffsets reserved, from view.getTop()
                    // minus mStickyHeight up to view.getTop(). The letter's baseline is placed by
                    // the same centring rule as the first row.
                    r = new Rect(0, view.getTop() - mStickyHeight, view.getRight(), view.getTop());
                    c.drawRect(r, mPaint);
                    c.drawText(this.friendList.get(position).getInitialLetter(), mStickLeftPadding, view.getTop() - mStickyHeight / 2 + textRect.height() / 2, mTextPaint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition can return NO_POSITION (-1) during layout changes; such a view
        // gets no band, as isFirstInGroup would read index -2.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 || position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.set(0, mStickyHeight, 0, 0);
        }
    }

    /***
     * 判断是否为分组中的第一项
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            Friend prevFriend = this.friendList.get(pos - 1);
            Friend currentFriend = this.friendList.get(pos);
            // Groups are decided only by neighbouring items, so two runs of the same letter
            // separated by another letter each get their own band.
            return !prevFriend.getInitialLetter().equals(currentFriend.getInitialLetter());
        }
    }

    public void resetData(List<Friend> friendList) {
        // Only swaps the list and requests no redraw; the new bands appear when the adapter's
        // notify triggers a fresh layout and draw.
        this.friendList = friendList;
    }

}
