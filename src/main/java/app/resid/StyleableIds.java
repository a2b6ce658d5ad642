/*
 * Holds fixed int values as public constants: small scalar values and indexes, plus seven int
 * arrays of identifiers whose listed order is part of their meaning.
 */
package app.resid;

public abstract class StyleableIds {
    public static final int valueOne = 0x00000001;
    public static final int valueTwo = 0x00000002;
    public static final int valueZero = 0x00000000;

    /**
     * indexZero and indexOne have the same values as valueZero and valueOne but are kept as
     * separate names.
     */
    public static final int indexZero = 0x00000000;
    public static final int indexOne = 0x00000001;

    public static final int[] attrsFirst =
            {0x010101a5, 0x0101031f, 0x01010647, 0x7f04002f, 0x7f04024c};

    public static final int[] attrsSecond =
            {0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0};

    public static final int[] attrsThird =
            {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401e8, 0x7f0401f1,
                    0x7f0401f2, 0x7f0401f3, 0x7f040476};

    public static final int[] attrsFourth = {0x01010003, 0x010100d0, 0x010100d1};

    public static final int[] attrsFifth = {0x01010003, 0x010100d1};

    public static final int[] attrsSixth =
            {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201,
                    0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};

    public static final int[] attrsSeventh = {0x010101a5, 0x01010514};
}
