/*
 * Toggles bold, italic, underline, strikethrough and highlight on the current selection of the
 * wrapped EditText. Each public toggle passes toggle a span class, a predicate saying which spans
 * of that class count, and a factory. toggle asks isCovered whether to strip or add, and
 * removeSpans cuts matching spans back to their parts outside the selection. An empty selection
 * leaves the text unchanged.
 */
package app.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Formats the selected text of an EditText with spans that Html.toHtml/fromHtml keep. Each toggle
 * removes its style when the whole selection already has it, and adds it otherwise.
 */
public class RichTextEditor {
    private final EditText editText;

    public RichTextEditor(EditText editText) {
        this.editText = editText;
    }

    public void toggleBold() {
        toggleStyle(Typeface.BOLD);
    }

    public void toggleItalic() {
        toggleStyle(Typeface.ITALIC);
    }

    public void toggleUnderline() {
        toggle(UnderlineSpan.class, s -> true, s -> new UnderlineSpan());
    }

    public void toggleStrikethrough() {
        toggle(StrikethroughSpan.class, s -> true, s -> new StrikethroughSpan());
    }

    /**
     * Replaces any highlight on the selection with the colour; 0 only removes the highlight.
     */
    public void setBackgroundColor(int color) {
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        // A collapsed or reversed selection has nothing to colour, so the method returns before
        // touching spans.
        if (start >= end) return;
        Editable text = editText.getText();
        removeSpans(text, start, end, BackgroundColorSpan.class, s -> true,
                s -> new BackgroundColorSpan(s.getBackgroundColor()));
        // Old highlight is removed first, so the selection never carries two background spans at
        // once.
        if (color != 0) text.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggleStyle(int style) {
        // Only spans whose style equals exactly this value count, so a BOLD_ITALIC span is neither
        // seen as bold nor removed by toggling bold.
        toggle(StyleSpan.class, s -> s.getStyle() == style, s -> new StyleSpan(style));
    }

    private <T> void toggle(Class<T> type, Predicate<T> matches, Function<T, Object> create) {
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        if (start >= end) return;
        Editable text = editText.getText();
        // Partial coverage counts as not covered, so a half-bold selection becomes fully bold on
        // the first toggle.
        if (isCovered(text, start, end, type, matches)) {
            removeSpans(text, start, end, type, matches, create);
        } else {
            // Every factory passed to toggle ignores its argument, so the new span is built from
            // null.
            text.setSpan(create.apply(null), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static <T> boolean isCovered(Editable text, int start, int end, Class<T> type, Predicate<T> matches) {
        // getSpans also returns spans that only partly overlap the range; the per-index test below
        // sorts them out.
        T[] spans = text.getSpans(start, end, type);
        // Checks each character index, so coverage may come from several adjoining spans; e.g.
        // bold on [0,3) and [3,6) covers a selection [1,5).
        for (int i = start; i < end; i++) {
            boolean found = false;
            for (T span : spans) {
                if (matches.test(span) && text.getSpanStart(span) <= i && i < text.getSpanEnd(span)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * Takes matching spans off [start, end); the parts of a span outside the range are set again
     * as copies made by copy.
     */
    private static <T> void removeSpans(Editable text, int start, int end, Class<T> type, Predicate<T> matches,
                                        Function<T, Object> copy) {
        for (T span : text.getSpans(start, end, type)) {
            if (!matches.test(span)) continue;
            int spanStart = text.getSpanStart(span), spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            // Example: a bold span [0,10) with selection [3,6) is removed and copies are set on
            // [0,3) and [6,10).
            if (spanStart < start) text.setSpan(copy.apply(span), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spanEnd > end) text.setSpan(copy.apply(span), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
