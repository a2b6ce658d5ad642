/*
 * One row of the task list: either a header with a title, or a task that is marked special when it
 * is a DefaultEvent. TaskAdapter picks each row's view type from these flags.
 */
package app.agenda.list;

import agenda.model.DefaultEvent;
import agenda.model.Event;

public class ListItem {
    public String title;
    public Event task;
    public boolean isHeader;
    public boolean isSpecial;

    public ListItem(String title) {
        this.isHeader = true;
        this.title = title;
    }

    public ListItem(Event task) {
        if (task instanceof DefaultEvent) {
            this.isSpecial = true;
        }

        this.task = task;
    }
}
