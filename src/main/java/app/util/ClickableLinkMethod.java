/*
 * Makes links in a TextView react to taps while leaving text selection alone. enableLinks() turns
 * web addresses into clickable spans, and onTouchEvent() fires a span's onClick only on finger
 * lift over it. All other events return false without calling the superclass.
 */
package app.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMethod extends LinkMovementMethod {

    public static void enableLinks(TextView v) {
        // The mask only affects text set after this call.
        v.setAutoLinkMask(Linkify.WEB_URLS);
        v.setLinksClickable(true);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only handles a tap on a link when the finger is lifted; the selection is left untouched

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {

            // Padding is removed and scroll added to map the touch into layout space, so taps on
            // scrolled text hit the right character.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length > 0) {
                ClickableSpan span = link[0];
                int spanStart = buffer.getSpanStart(span);
                int spanEnd = buffer.getSpanEnd(span);

                // getSpans(off, off) can also return a span ending exactly at off, for example a
                // span over 10 to 15 for a tap at 15; the half-open check rejects that case.
                if (off >= spanStart && off < spanEnd) {
                    span.onClick(widget);

                    return true;
                }
            }
        }

        return false;
    }

}
