/*
 * Converts HTML to spanned text, then swaps each URLSpan for a ClickableSpan over the same range.
 * A tap then reports the link's URL to the listener, and the link is drawn with the chosen colour
 * and underline setting. LinkMovementMethod is set at the end, because without it the spans
 * receive no touch events.
 */
package com.wx.sdk.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows HTML with each link in the given colour, handing clicks to a listener instead of opening them.
 */
public class ClickableSpanHelper {

    public interface CustomClickableSpanClickListener {
        void onClick(View v, String url);
    }

    public static void setClickable(TextView textView, String html, final int linkColor, final boolean underline,
                                    final CustomClickableSpanClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The URLSpan is removed before its replacement is added, so its own click handling is
            // no longer attached to the text.
            text.removeSpan(span);
            // The loop variable is captured, so a click still reports the original URL after that
            // span has left the text.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // With a null listener, links are still styled but do nothing when tapped.
                    if (listener != null) listener.onClick(widget, span.getURL());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(underline);
                }
            }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
