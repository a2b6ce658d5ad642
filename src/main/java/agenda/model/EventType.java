package agenda.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A row of TipoEvento: name, colour (ARGB), icon asset, order (TevPrioridade) and whether it is
 * active. Sorted by order; two types with the same id are equal.
 */
public class EventType implements Serializable, Comparable<EventType> {

    /**
     * Type of a new event until the form swaps in the stored default (id "2").
     */
    public static final EventType DEFAULT = new EventType("2", "", 0xFF3498DB, "", 0, true);

    /**
     * Stands for a type row that could not be found.
     */
    public static final EventType EMPTY = new EventType("0", "", 0xFF9E9E9E, "", 0, false);

    /**
     * Used when the stored default type (id "2") is not in the list.
     */
    public static final EventType FALLBACK = new EventType("2", "", 0xFF3498DB, "", 0, true);

    private String id;

    private String name;

    private int color;

    private String icon;

    private int priority;

    private boolean active;

    public EventType() {
        this.active = true;
    }

    public EventType(String id, String name, int color, String icon, int priority, boolean active) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.icon = icon;
        this.priority = priority;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconName() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getOrder() {
        return priority;
    }

    public void setOrder(int order) {
        this.priority = order;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int compareTo(EventType other) {
        return Integer.compare(priority, other.priority);
    }

    /**
     * A type without an id (not saved yet) equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventType) || TextUtils.isEmpty(id)) return false;
        return id.equals(((EventType) o).id);
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(id) ? System.identityHashCode(this) : id.hashCode();
    }
}
