/*
 * A tab view with a title and an underline view below it. It reads the title text, color, size and
 * checked state from XML attributes and shows one of two styles: checked (toolbar color for both
 * text and underline) or unchecked (the stored title color with a white underline).
 * setClassifyCheck applies the same two styles after construction. The index and sub-index are
 * plain values that callers store and read back; nothing here uses them.
 */
package com.galvenor.wcb.enterprise.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvenor.wcb.enterprise.R;

public class ClassifyTab extends ConstraintLayout {

    private TextView tvClassifyTitle;
    private TextView tvClassifyTitleUnderline;
    /**
     * Holds the color from the XML attribute so that setClassifyCheck(false) can restore it;
     * without attributes it stays black.
     */
    int titleColor = Color.BLACK;
    private int index;
    private int classifySubIndex;

    public ClassifyTab(Context context) {
        super(context);
        init(null, 0,0);
    }

    public ClassifyTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0,0);
    }

    /**
     * Both constructors pass 0 for defStyleAttr and defStyleRes, so no default style is applied.
     */
    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_classify_tab, this);
        tvClassifyTitle = findViewById(R.id.classify_tab_title);
        tvClassifyTitleUnderline = findViewById(R.id.classify_tab_title_underline);
        // With no attributes (the one-argument constructor), the title keeps the layout's own text
        // and color until a setter runs.
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ClassifyTab, defStyleAttr, defStyleRes);
            Boolean titleCheck = typedArray.getBoolean(R.styleable.ClassifyTab_classifyTitleCheck, false);
            String title = typedArray.getString(R.styleable.ClassifyTab_classifyTitle);
            titleColor = typedArray.getColor(R.styleable.ClassifyTab_classifyTitleColor, Color.BLACK);
            // A set attribute is converted to pixels, but the fallback 16 is used as raw pixels;
            // it is then set directly on the paint rather than through TextView.setTextSize.
            Float titleSize = typedArray.getDimension(R.styleable.ClassifyTab_classifyTitleSize, 16);
            tvClassifyTitle.setText(title);
            tvClassifyTitle.setGravity(4);
            tvClassifyTitle.getPaint().setTextSize(titleSize);
            tvClassifyTitle.setTextColor(titleColor);
            if(titleCheck){
                tvClassifyTitle.setTextColor(getResources().getColor(R.color.colorToolbar));
                tvClassifyTitleUnderline.setBackgroundColor(getResources().getColor(R.color.colorToolbar));
            }else{
                tvClassifyTitle.setTextColor(titleColor);
                tvClassifyTitleUnderline.setBackgroundColor(Color.WHITE);
            }
            typedArray.recycle();
        }
    }

    public void setTitle(String title){
        tvClassifyTitle.setText(title);
    }

    public void setTitleTextSize(Float textSize){
        tvClassifyTitle.getPaint().setTextSize(textSize);
    }

    public int getClassifySubIndex() {
        return classifySubIndex;
    }

    public void setClassifySubIndex(int classifySubIndex) {
        this.classifySubIndex = classifySubIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Uses the same two styles as init, so it can be called on every selection change; a view
     * built without attributes reverts to black when unchecked.
     */
    public void setClassifyCheck(boolean classifyCheck) {
        if(classifyCheck){
            tvClassifyTitle.setTextColor(getResources().getColor(R.color.colorToolbar));
            tvClassifyTitleUnderline.setBackgroundColor(getResources().getColor(R.color.colorToolbar));
        }else{
            tvClassifyTitle.setTextColor(titleColor);
            tvClassifyTitleUnderline.setBackgroundColor(Color.WHITE);
        }
    }
}
