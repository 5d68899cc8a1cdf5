/*
 * A quantity stepper: a text field sits between a subtract button and an add button. Each click
 * reads the field, parses it as a BigInteger, steps it by one, writes the result back and clears
 * focus. Subtracting stops at zero, and empty text counts as zero. XML attributes resize the
 * field, its side margins and both buttons. getNumber returns the raw text, with empty text mapped
 * to "0".
 */
package com.galvenor.wcb.enterprise.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvenor.wcb.enterprise.R;

import java.math.BigInteger;

public class NumberStep extends ConstraintLayout {

    private ImageView btAdd;
    private ImageView btSubtract;
    private EditText etNumberStep;

    /**
     * This is the only constructor, so the view expects XML attributes; attrs feeds
     * obtainStyledAttributes below.
     */
    public NumberStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cus_number_step, this);
        btSubtract = findViewById(R.id.number_step_subtract);
        btAdd = findViewById(R.id.number_step_add);
        // The listener uses etNumberStep, which is assigned further down; this works because
        // clicks can only arrive after the constructor has finished.
        btSubtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String n = etNumberStep.getText().toString();
                if(n == null || "".equals(n)){
                    etNumberStep.setText("0");
                }else{
                    // The field takes digits only (inputType number), and BigInteger holds any count
                    // of them; non-numeric text would throw NumberFormatException.
                    BigInteger nums = new BigInteger(n);
                    // Only zero is held in place, so "5" becomes "4", "1" becomes "0" and "0"
                    // stays "0".
                    if(nums.signum() == 0){
                        etNumberStep.setText("0");
                    }else{
                        etNumberStep.setText("" + nums.subtract(BigInteger.ONE));
                    }
                }
                etNumberStep.clearFocus();
            }
        });
        btAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = etNumberStep.getText().toString();
                if(n == null || "".equals(n)){
                    // Empty text gives "1", the same result as adding one to zero.
                    etNumberStep.setText("1");
                }else{
                    BigInteger nums = new BigInteger(n);
                    etNumberStep.setText("" + nums.add(BigInteger.ONE));
                }
                etNumberStep.clearFocus();
            }
        });
        etNumberStep = findViewById(R.id.number_step);
        // getDimension already converts the attribute's unit (dp, sp, px) to pixels, so the values
        // are only rounded here. A value of 0, which is also the default, leaves the layout's own
        // size or margin unchanged.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberStep);
        Float tvWidth = typedArray.getDimension(R.styleable.NumberStep_editWidth, 0);
        Float tvHeight = typedArray.getDimension(R.styleable.NumberStep_editHeight, 0);
        Float btWidth = typedArray.getDimension(R.styleable.NumberStep_btnWidth, 0);
        Float btHeight = typedArray.getDimension(R.styleable.NumberStep_btnHeight, 0);
        Float marginLeft = typedArray.getDimension(R.styleable.NumberStep_editMarginLeft, 0);
        Float marginRight = typedArray.getDimension(R.styleable.NumberStep_editMarginRight, 0);
        typedArray.recycle();
        // The cast to ConstraintLayout.LayoutParams holds because the layout was inflated into
        // this ConstraintLayout, which gives its children that params type.
        LayoutParams tvParam = (LayoutParams) etNumberStep.getLayoutParams();
        if(tvWidth != 0){
            tvParam.width = Math.round(tvWidth);
        }
        if(tvHeight != 0){
            tvParam.height = Math.round(tvHeight);
        }
        if(marginLeft != 0){
            tvParam.leftMargin = Math.round(marginLeft);
        }
        if(marginRight != 0){
            tvParam.rightMargin = Math.round(marginRight);
        }
        etNumberStep.setLayoutParams(tvParam);
        LayoutParams subParam = (LayoutParams) btSubtract.getLayoutParams();
        LayoutParams addParam = (LayoutParams) btAdd.getLayoutParams();
        // A single btnWidth and btnHeight size both buttons alike, keeping them symmetric around
        // the field.
        if(btWidth != 0){
            subParam.width = Math.round(btWidth);
            addParam.width = Math.round(btWidth);
        }
        if (btHeight != 0) {
            subParam.height = Math.round(btHeight);
            addParam.height = Math.round(btHeight);
        }
        btSubtract.setLayoutParams(subParam);
        btAdd.setLayoutParams(addParam);
    }

    /**
     * The text is returned unparsed, so callers must convert it; BigInteger keeps arbitrarily long
     * digit strings exact.
     */
    public String getNumber(){
        String n = etNumberStep.getText().toString();
        if(n == null || "".equals(n)){
            n = "0";
        }
        return n;
    }
}
