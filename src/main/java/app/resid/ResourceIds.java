/*
 * Three fixed int identifiers kept as public constants.
 */
package app.resid;

public abstract class ResourceIds {
    public static final int idOne = 0x7f09014d;
    public static final int idThree = 0x7f09028b;
    public static final int idTwo = 0x7f090345;
}
