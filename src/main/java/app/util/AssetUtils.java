/*
 * Finds the app's bundled assets and turns them into usable values. It builds the icon folder
 * paths and copies a ringtone asset once into the cache directory, then returns a file Uri for it.
 * It also lists asset folders and decodes icon images into drawables. Failures are swallowed: the
 * ringtone methods fall back to an empty Uri, while listing and icon loading return null.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public abstract class AssetUtils {

    /**
     * These folder paths are relative to the assets root and all sit under "icons".
     * loadIconDrawable reads a bare icon name from iconsBasics.
     */
    public static final String iconsAnimalsPlants = "icons" + File.separator + "animals_plants";
    public static final String iconsBasics = "icons" + File.separator + "basics";
    public static final String iconsEmotionsOthers = "icons" + File.separator + "emotions_others";
    public static final String iconsFoodDrinks = "icons" + File.separator + "food_drinks";
    public static final String iconsObjects = "icons" + File.separator + "objects";
    public static final String iconsPeople = "icons" + File.separator + "people";
    public static final String iconsPlacesVehicles = "icons" + File.separator + "places_vehicles";
    public static final String iconsSportsLeisure = "icons" + File.separator + "sports_leisure";
    public static final String iconsSymbols = "icons" + File.separator + "symbols";

    public static String joinPath(String dir, String name){

        return dir + File.separator + name;
    }

    public static Uri getRingtoneUri(Context context, String fileName) {

        try {

            File cached = FileUtils.getRingtoneCacheFile(fileName);

            // The copy runs only when the cache file is missing, so later calls for the same name
            // return the cached file without opening the asset.
            if (!cached.exists()) {

                try (InputStream in = context.getAssets().open("Ringtones" + File.separator + fileName); FileOutputStream out = new FileOutputStream(cached)) {
                    FileUtils.copyStream(in, out);
                } catch (Exception e) {
                    // A partial copy is removed, so a later call copies the asset again.
                    cached.delete();
                    throw e;
                }
            }

            return Uri.fromFile(cached);
        }
        catch (Exception ignored) {
        }

        // Any failure, including a failed copy, gives an empty Uri rather than null, so callers
        // cannot detect failure with a null check.
        return Uri.fromParts("", "", "");
    }

    public static List listAssets(Context context, String dir){

        try{
            // The result is a raw list of entry names, or null when listing throws.
            return Arrays.asList(context.getAssets().list(dir));
        }catch (Exception e){
            return null;
        }
    }

    public static Uri getDefaultBeepUri(Context context){

        return getRingtoneUri(context, "beep_2x_repeat.ogg");
    }

    public static Drawable loadIconDrawable(Context context, String iconName){
        try{

            // A name without a separator is looked up in the basics folder, e.g. "star.png"
            // becomes icons/basics/star.png. A name with a separator is used as an asset path as
            // given.
            if(!iconName.contains(File.separator)){

                iconName = AssetUtils.iconsBasics + File.separator + iconName;
            }

            try (InputStream is = context.getAssets().open(iconName)) {
                return Drawable.createFromStream(is, null);
            }
        }catch (Exception e){
            return null;
        }
    }
}
