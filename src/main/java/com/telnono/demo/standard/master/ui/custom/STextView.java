/*
 * A CheckedTextView that sets its typeface from a styleable integer and can spread its letters
 * apart. The attribute constructors read that integer and pass it to TypefaceUtil.resolveTypeface;
 * the plain constructor passes 0. setTextWithSpacing stores the text and spacing and calls
 * applyLetterSpacing, which rebuilds the shown text with a narrowed non-breaking space between
 * each pair of letters.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import com.telnono.demo.standard.master.R;

public class STextView extends CheckedTextView {
    private Context context;
    private float letterSpacing = 0f;
    private CharSequence originalText = "";

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean mChecked = false;

    public STextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setIncludeFontPadding(false);

        //We init with the attributes here
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView, 0, 0);
        // Index 0 is the first attribute of the STextView styleable, and 0 is used when the
        // attribute is absent.
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);

        a.recycle();
    }

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setIncludeFontPadding(false);

        //We init with the attributes here
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView);
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }

    public STextView(Context context) {
        super(context);

        this.context = context;
        //We init with the default font here
        setIncludeFontPadding(false);
        TypefaceUtil.resolveTypeface(this, context, 0);
    }

    public void setAttrText(int attr) {
        TypedValue typedvalueattr = new TypedValue();
        // Shows the string value of a theme attribute; when the theme does not resolve it, the
        // literal "AttrNotFound" is shown instead.
        if (context.getTheme().resolveAttribute(attr, typedvalueattr, true)) {
            setText(typedvalueattr.string);
        } else {
            setText("AttrNotFound");
        }
    }

    /**
     * Overrides TextView's getter and returns the value stored by setTextWithSpacing, which is 0
     * until that is called, not any spacing the TextView itself applies.
     */
    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    public void setTextWithSpacing(String text, float letterSpacing) {
        this.originalText = text;
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    /**
     * Works from originalText rather than the text now shown, so a later plain setText is replaced
     * by the last setTextWithSpacing text if this runs again. A null originalText leaves the view
     * untouched.
     */
    public void applyLetterSpacing() {
        if (this.originalText != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < this.originalText.length(); i++) {
                String c = this.originalText.charAt(i) + "";
                builder.append(c);
                if (i + 1 < this.originalText.length()) {
                    // non-breaking space between letters, scaled below to set the spacing
                    builder.append("\u00a0");
                }
            }

            SpannableString finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                // Odd indices hold the inserted spaces, each shrunk horizontally by (letterSpacing
                // + 1) / 10. With spacing 1, "abc" becomes a, space, b, space, c, and the spaces
                // at 1 and 3 are scaled to 0.2. Empty or one-letter text gets no spans.
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    finalText.setSpan(new ScaleXSpan((this.letterSpacing + 1) / 10), i, i + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            super.setText(finalText, BufferType.SPANNABLE);
        }
    }

}
