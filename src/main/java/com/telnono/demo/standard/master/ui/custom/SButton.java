package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.telnono.demo.standard.master.R;

/**
 * Button with the typeface picked by the same styleable integer as {@link STextView}.
 */
public class SButton extends Button {

    public SButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView);
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }
}
