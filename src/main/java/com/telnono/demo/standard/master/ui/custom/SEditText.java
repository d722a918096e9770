package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telnono.demo.standard.master.R;

/**
 * Edit text with the typeface picked by the same styleable integer as {@link STextView}. Its
 * letter spacing is real spacing, not inserted spaces, so getText stays the text the user sees.
 */
public class SEditText extends EditText {

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView);
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }

    /**
     * Same scale as STextView.setTextWithSpacing, where a space of (spacing + 1) / 10 of its width
     * (about a quarter em) sits between letters: 8 gives about 0.22 em, 0 almost none.
     */
    public void setTextWithSpacing(String text, float letterSpacing) {
        setLetterSpacing(0.025f * (letterSpacing + 1));
        setText(text);
    }
}
