/*
 * Holds two fixed lists of string constants, built once in a static initializer: image file names
 * and hex color codes. Both come from Arrays.asList, so their size is fixed. add and remove throw
 * UnsupportedOperationException, while set would still replace an element in place; the final
 * modifier fixes only the references.
 */
package app.dialogs;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract and holding only static members, so it is never instantiated. The lists exist once per
 * class loader and are ready as soon as the class is initialized.
 */
public abstract class StaticAssets {
    /**
     * 212 PNG file names, kept in the written order rather than sorted: the prefixes run 4, 2, 1,
     * 3, 7, 5, 6, so an index maps to a name only through this order. Each name pairs a one-digit
     * prefix with a five-digit number, and no entry repeats.
     */
    public static final List<String> imageNames;
    /**
     * 120 color strings in #RRGGBB form, written as 24 labelled groups of five, so index i falls
     * in group i / 5; for example, index 12 is the third entry of the third group. Entries repeat:
     * #A8DADC appears twice within one group and #8A2BE2 in two groups, so indexOf returns the
     * first match and a Set built from the list holds 118 elements.
     */
    public static final List<String> colorPalette;

    static {
        // The static block runs once, when the class is first initialized, assigning both final
        // fields before any code can read them.
        imageNames = Arrays.asList("4_03100.png", "4_03200.png", "4_03300.png", "4_03400.png", "4_03500.png",
                "4_03600.png", "4_03700.png", "4_03800.png", "4_03900.png", "4_04000.png", "4_04100.png",
                "4_04300.png", "4_04400.png", "4_04500.png", "4_04600.png", "4_04700.png", "4_04800.png",
                "4_04900.png", "4_05000.png", "4_05100.png", "4_05200.png", "4_05300.png", "4_05400.png",
                "2_01300.png", "2_01400.png", "2_01500.png", "2_01600.png", "2_01700.png", "2_01800.png",
                "2_01900.png", "2_02000.png", "2_02100.png", "2_02200.png", "2_02300.png", "2_02400.png",
                "2_02500.png", "2_02600.png", "2_02700.png", "2_02800.png", "2_02900.png", "2_03000.png",
                "2_03100.png", "2_03200.png", "2_03300.png", "2_03400.png", "2_03500.png", "2_03600.png",
                "1_00100.png", "1_00200.png", "1_00300.png", "1_00400.png", "1_00500.png", "1_00600.png",
                "1_00700.png", "1_00800.png", "1_00900.png", "1_01000.png", "1_01100.png", "1_01200.png",
                "1_01300.png", "1_01400.png", "1_01500.png", "1_01600.png", "1_01700.png", "1_01800.png",
                "1_01900.png", "1_02000.png", "1_02100.png", "1_02200.png", "1_02300.png", "1_02400.png",
                "1_02500.png", "1_02600.png", "1_02700.png", "1_02800.png", "1_02900.png", "1_03000.png",
                "1_03100.png", "1_03200.png", "1_03300.png", "1_03400.png", "1_03500.png", "1_03600.png",
                "1_03700.png", "1_03800.png", "1_03900.png", "1_04000.png", "1_04100.png", "1_04200.png",
                "1_04300.png", "1_04400.png", "1_04500.png", "1_04600.png", "1_04700.png", "1_04800.png",
                "1_04900.png", "1_05000.png", "1_05100.png", "3_00100.png", "3_00200.png", "3_00300.png",
                "3_00400.png", "3_00500.png", "3_00600.png", "3_00700.png", "3_00800.png", "3_00900.png",
                "3_01000.png", "3_01100.png", "3_01200.png", "3_01300.png", "3_01400.png", "3_01500.png",
                "3_01600.png", "3_01700.png", "3_01800.png", "3_01900.png", "3_02000.png", "3_02100.png",
                "3_02200.png", "3_02300.png", "3_02400.png", "3_02500.png", "3_02600.png", "3_02700.png",
                "3_02800.png", "3_02900.png", "3_03000.png", "7_00700.png", "7_00800.png", "7_00900.png",
                "7_01000.png", "7_01100.png", "7_01200.png", "7_01300.png", "7_01400.png", "7_01500.png",
                "7_01600.png", "7_01700.png", "7_01800.png", "7_01900.png", "7_02000.png", "7_02100.png",
                "7_02200.png", "7_02300.png", "7_02400.png", "7_02500.png", "7_02600.png", "7_02700.png",
                "7_02800.png", "7_02900.png", "7_03000.png", "7_03100.png", "7_03200.png", "7_03300.png",
                "7_03400.png", "7_03500.png", "7_03600.png", "7_03700.png", "7_03800.png", "7_03900.png",
                "7_04000.png", "5_00700.png", "5_00800.png", "5_00900.png", "5_01000.png", "5_01100.png",
                "5_01200.png", "5_01300.png", "5_01400.png", "5_01500.png", "5_01600.png", "5_01700.png",
                "5_01800.png", "5_01900.png", "5_02000.png", "5_02100.png", "5_02200.png", "5_02300.png",
                "5_02400.png", "5_02500.png", "5_02600.png", "5_02700.png", "5_02800.png", "5_02900.png",
                "5_03000.png", "5_03100.png", "5_03200.png", "5_03300.png", "5_03400.png", "5_03500.png",
                "5_03600.png", "5_03700.png", "5_03800.png", "5_03900.png", "5_04000.png", "5_04100.png",
                "5_04200.png", "5_04300.png", "5_04400.png", "6_00100.png", "6_00200.png", "6_00300.png",
                "6_00400.png", "6_00500.png", "6_00600.png", "6_00700.png", "6_00800.png", "6_00900.png",
                "6_01000.png", "6_01100.png", "6_01200.png");

        // Color palette
        colorPalette = Arrays.asList(
                "#3A86FF", "#8338EC", "#FB5607", "#FFBE0B", "#FF006E", // Bold & Vibrant Colors
                "#4D194D", "#934C93", "#C77DFF", "#E0AAF0", "#F4C6E4", // Purple & Lavender Shades
                "#FFBA08", "#FAA307", "#F48C06", "#E85D04", "#DC2F02", // Warm Sunset Colors
                "#9B5DE5", "#F15BB5", "#FEE440", "#00BBF9", "#00F5D4", // Neon & Modern Colors
                "#00BFFF", "#89CFF0", "#4682B4", "#0F52BA", "#000080", // Blue Spectrum
                "#2E2D88", "#5D54A4", "#9D65C9", "#D789D7", "#F0A6CA", // Lavender & Pastel Purple
                "#A8DADC", "#E63946", "#F1FAEE", "#A8DADC", "#457B9D", // Gentle Pastels
                "#2B8A3E", "#F9C80E", "#F86624", "#EA3546", "#662E9B", // Neon vibes
                "#DA70D6", "#BA55D3", "#9B30FF", "#8A2BE2", "#7A378B", // Purple Spectrum
                "#FA8072", "#FFD700", "#FDB147", "#F08080", "#CD5C5C", // Warm Tones
                "#8B4513", "#A0522D", "#D2691E", "#CD853F", "#F4A460", // Earthy Browns
                "#C9BA83", "#8A5A44", "#7C3A2D", "#6D2E1C", "#572E15", // Deep Autumn Shades
                "#A9FFF7", "#9EFBD3", "#57E2E5", "#45CB85", "#153131", // Mint & Aqua Tones
                "#F4A261", "#2A9D8F", "#264653", "#E9C46A", "#F4E76E", // Modern Professional Colors
                "#FFADAD", "#FFD6A5", "#FDFFB6", "#CAFFBF", "#9BF6FF", // Fun Pastels
                "#006466", "#065A60", "#0B525B", "#144552", "#1B3A4B", // Deep Sky Colors
                "#FFE066", "#FFCA3A", "#F8961E", "#F3722C", "#F94144", // Tropical Sunshine
                "#2B2D42", "#8D99AE", "#EDF2F4", "#EF233C", "#D90429", // Deep Reds & Grays
                "#2C3E50", "#34495E", "#4A69BD", "#5DADE2", "#AED6F1", // Cool Blue Shades
                "#FFCDB2", "#FFB4A2", "#E5989B", "#B5838D", "#6D6875", // Dusty Rose Colors
                "#CBF7ED", "#A6E3E9", "#71C9CE", "#39A9DB", "#216583", // Teal & Aqua Fusion
                "#E6E6FA", "#C8A2C8", "#967BB6", "#7F7AA2", "#6A5ACD", // Lavender Spectrum
                "#FF5733", "#E74C3C", "#CD6155", "#C0392B", "#A93226", // Coral & Red Gradients
                "#8A2BE2", "#9370DB", "#9966CC", "#8B008B", "#800080"  // Purple Magic
        );
    }
}
