/*
 * Stores the last highlight colors used in notes as a JSON list of integers in the private
 * "notes_prefs" preferences. getHighlightColors reads the list back, falling back to two built-in
 * colors, and saveHighlightColors overwrites it.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public abstract class NotesPrefs {
    public static List getHighlightColors(Context context) {
        String key = "LAST_HIGHLIGHT_COLORS";

        List list;
        try {
            String json = getPrefs(context).getString(key, null);

            Type type = (new TypeToken<List<Integer>>() {
            }).getType();
            Gson gson = new Gson();
            list = gson.fromJson(json, type);
            // A missing key gives null JSON, Gson returns null, and the size call throws; that
            // case and lists of fewer than two colors all fall back to the defaults.
            if (list.size() < 2)
                throw new Exception();

        } catch (Exception ex) {
            //Cores padrão para o marca texto
            list = Arrays.asList(Color.parseColor("#4BA9EF"), Color.parseColor("#e67e22"));
        }

        return list;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("notes_prefs", Context.MODE_PRIVATE);
    }

    public static void saveHighlightColors(Context context, List colors) {
        String key = "LAST_HIGHLIGHT_COLORS";
        getPrefs(context)
                .edit()
                .putString(key, new Gson().toJson(colors))
                .apply();
    }
}
