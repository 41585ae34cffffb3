// Stand-in for me.lanmezo.libs.util.SpanUtils (unserved library): builds styled text; each style applies to the last appended part.
package me.lanmezo.libs.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

public final class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setUnderline() {
        return span(new UnderlineSpan(), 0);
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color), 0);
    }

    // Drawn first, so the link colour it sets gives way to a foreground colour of the same part.
    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        return span(clickSpan, 1 << Spanned.SPAN_PRIORITY_SHIFT);
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    private SpanUtils span(Object what, int priority) {
        builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | priority);
        return this;
    }
}
