// Stand-in for the EmphasisTextView library (no registry serves it here): a TextView that
// highlights every occurrence of a given text in what it shows.
package com.athkalia.emphasis;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class EmphasisTextView extends TextView {
    private String textToHighlight;
    private int highlightColorRes;
    private boolean caseInsensitive;

    public EmphasisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextToHighlight(String textToHighlight) {
        this.textToHighlight = textToHighlight;
    }

    /** The colour is a colour resource id. */
    public void setTextHighlightColor(int colorRes) {
        this.highlightColorRes = colorRes;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    /** Marks each occurrence of the text to highlight in the current text; none when it is empty. */
    public void highlight() {
        String text = getText().toString();
        SpannableString spannable = new SpannableString(text);
        if (textToHighlight != null && !textToHighlight.isEmpty()) {
            String haystack = caseInsensitive ? text.toLowerCase(Locale.ROOT) : text;
            String needle = caseInsensitive ? textToHighlight.toLowerCase(Locale.ROOT) : textToHighlight;
            int color = ContextCompat.getColor(getContext(), highlightColorRes);
            for (int i = haystack.indexOf(needle); i >= 0; i = haystack.indexOf(needle, i + needle.length())) {
                spannable.setSpan(new BackgroundColorSpan(color), i, i + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannable);
    }
}
