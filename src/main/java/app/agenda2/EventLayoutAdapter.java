package app.agenda2;

import app.util.CalendarDate;
import app.util.ThemeColors;
import app.util.UiUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import agenda.model.Event;

/**
 * Places the week's events in their day columns: top and height from the start and end times,
 * overlapping events of a day indented one lane each.
 */
public class EventLayoutAdapter {

    private static final float HOUR_HEIGHT_DP = 60f;
    private static final int LANE_INDENT_DP = 8;
    private static final int MIN_DURATION = 20;

    /** Height in dp of a span of minutes; 60 minutes is one hour row. */
    public static float durationToHeight(int minutes) {
        return minutes * HOUR_HEIGHT_DP / 60f;
    }

    private static int startOf(Event e) {
        return e.getTime() == null ? 0 : e.getTime().toMinutes();
    }

    private static int endOf(Event e) {
        int start = startOf(e);
        int end = e.getTime() == null ? start + 25 : e.getEffectiveEndTime().toMinutes();
        // An end past midnight (or before the start) is drawn up to the end of the day.
        if (end <= start) end = 24 * 60;
        return Math.max(end, start + MIN_DURATION);
    }

    public List<PositionedEvent> layoutEvents(List events) {
        List<PositionedEvent> placed = new ArrayList<>(events.size());
        for (Event e : (List<Event>) events) {
            int column = new CalendarDate(e.getDate()).getDayOfWeek();
            int lane = 0;
            for (PositionedEvent p : placed) {
                if (p.column == column && startOf(p.event) < endOf(e) && startOf(e) < endOf(p.event)) {
                    lane = Math.max(lane, p.lane + 1);
                }
            }
            placed.add(new PositionedEvent(e, column, lane));
        }
        return placed;
    }

    public View createEventView(Context context, PositionedEvent p, ViewGroup column, int hourStart) {
        Event e = p.event;
        int color = e.getType().getColor();
        int start = startOf(e);

        TextView view = new TextView(context);
        view.setText(e.getTitle());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(ThemeColors.isLight(color) ? Color.BLACK : Color.WHITE);
        int pad = UiUtils.dpToPx(2);
        view.setPadding(pad, pad, pad, pad);

        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(UiUtils.dpToPx(3));
        view.setBackground(background);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(durationToHeight(endOf(e) - start)));
        params.setMargins(UiUtils.dpToPx(LANE_INDENT_DP * p.lane), UiUtils.dpToPx(durationToHeight(start - hourStart * 60)), 0, 0);
        view.setLayoutParams(params);
        return view;
    }
}
