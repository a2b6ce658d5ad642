package callbacks;

/**
 * An action applied to one column name.
 */
public interface ColumnAction {
	void apply(Object column);
}
