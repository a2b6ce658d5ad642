package util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RingtoneUtils {

    /**
     * The device's ringtones of a RingtoneManager type (e.g. TYPE_ALARM = 4), title to Uri text.
     */
    public static Map<String, String> getRingtones(Context context, int type) {
        Map<String, String> ringtones = new LinkedHashMap<>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(type);
        Cursor cursor = manager.getCursor();
        while (cursor.moveToNext()) {
            ringtones.put(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                    manager.getRingtoneUri(cursor.getPosition()).toString());
        }
        return ringtones;
    }

    /**
     * Lets the user pick an audio file; the fragment gets its Uri as the result's data.
     */
    public static void pickAudioFile(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("audio/*");
        fragment.startActivityForResult(intent, requestCode);
    }
}
