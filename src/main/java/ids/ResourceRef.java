package ids;

/**
 * Holds a single integer resource identifier as a constant.
 */
public abstract class ResourceRef {
	public static final int resourceId=0x7F07005F;
}
