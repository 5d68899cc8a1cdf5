/*
 * A menu item with an icon and a text label, both inflated from a layout. When XML attributes are
 * present they set the text, its color and size, the drawable, and optionally the icon's size.
 * Without attributes the layout's defaults stay in place.
 */
package com.galvenor.wcb.enterprise.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvenor.wcb.enterprise.R;

public class IconMenu extends ConstraintLayout {
    /**
     * Field initializers run after super() and before the constructor body calls init, so this
     * color is ready as the fallback for the text color.
     */
    int defaultColor = getResources().getColor(R.color.textColorDefault);
    private TextView tvMenuText;
    private ImageView ivMenuIcon;

    public IconMenu(Context context) {
        super(context);
        init(null, 0,0);
    }

    public IconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0,0);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_icon_menu, this);
        tvMenuText = findViewById(R.id.tv_menu_text);
        ivMenuIcon = findViewById(R.id.iv_menu_icon);
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IconMenu, defStyleAttr, defStyleRes);
            String title = typedArray.getString(R.styleable.IconMenu_menuText);
            int textColor = typedArray.getColor(R.styleable.IconMenu_menuTextColor, defaultColor);
            // A set attribute becomes pixels, while the fallback 15 is raw pixels applied straight
            // to the paint.
            Float titleSize = typedArray.getDimension(R.styleable.IconMenu_menuTextSize, 15);
            Drawable drawable = typedArray.getDrawable(R.styleable.IconMenu_iconSrc);
            // Both sizes default to 0, and the icon is resized only when both are non-zero;
            // setting only one keeps the layout's size.
            int iconWidth = typedArray.getDimensionPixelSize(R.styleable.IconMenu_iconWidth, 0);
            int iconHeight = typedArray.getDimensionPixelSize(R.styleable.IconMenu_iconHeight, 0);
            if(iconWidth != 0 && iconHeight != 0){
                ViewGroup.LayoutParams lp = ivMenuIcon.getLayoutParams();
                lp.width = iconWidth;
                lp.height = iconHeight;
                ivMenuIcon.setLayoutParams(lp);
            }
            tvMenuText.setText(title);
            tvMenuText.getPaint().setTextSize(titleSize);
            tvMenuText.setTextColor(textColor);
            ivMenuIcon.setImageDrawable(drawable);
            typedArray.recycle();
        }
    }
}
