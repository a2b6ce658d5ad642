/*
 * Reads theme colors from the app's shared preferences through a cache held by each instance, and
 * writes them back in batches. It also offers static color math: scaling HSV value, testing
 * lightness from luminance, and alpha compositing. Only stored values that differ from the default
 * are cached, so keys still at their default are read from preferences on every call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.bratavio.taskagenda.Activities.MainActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ThemeColors implements Serializable {

    private SharedPreferences prefs;

    /**
     * Maps a preference key to its Integer color.
     */
    private Map colorCache;

    public ThemeColors(Context context) {

        this.colorCache = new HashMap();

        this.prefs = MainActivity.loadPreferences(context);
    }

    public static int darken(int color) {
        return scaleValue(color, 0.85f);
    }

    public static int scaleValue(int color, float rate) {

        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);

        // Scales only brightness (V), so hue and saturation stay the same; e.g. darken turns V 0.8
        // into 0.68.
        hsv[2] *= rate;

        return Color.HSVToColor(hsv);
    }

    public static int darkenHalf(int color) {
        return scaleValue(color, 0.5f);
    }

    public static boolean isLight(int color){
        return  ThemeColors.isLightThreshold(color, 0.05f);
    }

    public static boolean isLightThreshold(int color, float rate){
        // Weights the channels with Rec. 709 luma coefficients. isLight's threshold is 150 + 0.05
        // * 200 = 160, so pure green (about 182) counts as light and pure red (about 54) does not.
        return Color.red(color) * 0.2126 + Color.green(color) * 0.7152 + Color.blue(color) * 0.0722 > (150.0 + (rate * 200.0));
    }

    // Composites color1 over color2 using their alpha channels
    public static int blendColors(int color1, int color2) {

        int a1 = (color1 >> 24) & 0xff;
        int r1 = (color1 >> 16) & 0xff;
        int g1 = (color1 >> 8) & 0xff;
        int b1 = color1 & 0xff;

        int a2 = (color2 >> 24) & 0xff;
        int r2 = (color2 >> 16) & 0xff;
        int g2 = (color2 >> 8) & 0xff;
        int b2 = color2 & 0xff;

        // Alpha compositing of color1 over color2. When color1 is opaque, a3 is 255 and the result
        // keeps color1's channels.
        int a3 = a1 + (255 - a1) * a2 / 255;
        int r3 = r1 * a1 / a3 + r2 * (255 - a1) * a2 / (255 * a3);
        int g3 = g1 * a1 / a3 + g2 * (255 - a1) * a2 / (255 * a3);
        int b3 = b1 * a1 / a3 + b2 * (255 - a1) * a2 / (255 * a3);

        return (a3 << 24) | (r3 << 16) | (g3 << 8) | b3;
    }

    public int getColorPref(String key, int defaultValue){

        if(this.colorCache.containsKey(key)){
            return (int) this.colorCache.get(key);
        }

        int pref = this.prefs.getInt(key, defaultValue);

        // A stored value equal to the default is not cached, because it cannot be told apart from
        // a missing key.
        if(pref != defaultValue){
            this.colorCache.put(key, pref);
        }

        return pref;
    }

    public int getBackgroundColor() {
        // getPrimaryColor, getAccentColor and getTextColor below all return this same value.
        return getColorPref("COR_BACKGROUND", Color.parseColor("#3498db"));
    }

    public int getPrimaryColor() {
        return getBackgroundColor();
    }

    public int getAccentColor() {
        return getBackgroundColor();
    }

    public int getTextColor() {
        return getBackgroundColor();
    }

    public int getEventWidgetColor(){
        return getColorPref("COR_WIDGET_EVENTOS", Color.parseColor("#3498db"));
    }

    public void saveColors(Bundle bundle){

        SharedPreferences.Editor editor = this.prefs.edit();

        for(String key : bundle.keySet()) {

            // Bundle.getInt returns 0 for a value that is not an int, and that 0 is then stored.
            int color = bundle.getInt(key);

            this.colorCache.put(key, color);

            editor.putInt(key, color);
        }

        // commit writes synchronously, and the cache has already been updated whatever it returns.
        editor.commit();
    }

}
