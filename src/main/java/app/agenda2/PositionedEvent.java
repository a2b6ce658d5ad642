package app.agenda2;

import agenda.model.Event;

/**
 * An event of the week view with the day column it belongs to (a Calendar day of week) and its
 * lane among the events it overlaps on that day.
 */
public class PositionedEvent {

    public final Event event;
    public final int column;
    final int lane;

    PositionedEvent(Event event, int column, int lane) {
        this.event = event;
        this.column = column;
        this.lane = lane;
    }
}
