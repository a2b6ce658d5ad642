/*
 * Holds a single integer layout resource identifier as a constant.
 */
package ids;

public abstract class LayoutRes {
	public static final int layoutId=0x7F040180;
}
