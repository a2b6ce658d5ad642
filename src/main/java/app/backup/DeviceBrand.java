/*
 * Turns the device's Build.BRAND into a display name by matching its lowercase form against a
 * fixed set of brands; any other brand gives an empty string.
 */
package app.backup;

import android.os.Build;

import java.util.Locale;

public abstract class DeviceBrand {

    public static String getBrand() {
        // Locale.ENGLISH keeps the lowercasing stable, so the matches below do not break under
        // locales with other case rules, such as Turkish.
        return Build.BRAND.toLowerCase(Locale.ENGLISH);
    }

    public static String getDisplayBrand() {
        switch (getBrand()) {
            case "huawei":
                return "Huawei";
            case "honor":
                return "Huawei Honor";
            case "vivo":
                return "Vivo";
            case "xiaomi":
                return "Xiaomi";
            case "redmi":
                return "Xiaomi Redmi";
            case "oppo":
                return "Oppo";
            case "oneplus":
                return "OnePlus";
            case "samsung":
                return "Samsung";
            case "letv":
                return "Letv";
            case "asus":
                return "Asus";
            case "nokia":
                return "Nokia";
            case "zte":
                return "Zte";
        }
        return "";
    }

}
