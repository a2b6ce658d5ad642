/*
 * Creates and loads event types through EventTypeDao, and seeds three built-in types when none are
 * active. In loadEventTypes, an empty result from the active-type query leads to writing the
 * defaults through the application's writable database and querying again. Default colors come
 * from the theme's stored priority color preferences, with fixed hex colors as fallback.
 */
package app.compat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.BancoDados.EventTypeDao;
import com.bratavio.taskagenda.R;

import java.util.List;

import agenda.model.EventType;
import app.util.ThemeColors;

public abstract class EventTypeDefaults {
    public static EventType saveEventType(
            Context context,
            EventType eventType) {
        return new EventTypeDao(context).insert(eventType);
    }

    public static void insertDefaultEventTypes(
            Context context,
            SQLiteDatabase db) {
        // Each row follows the column order of the INSERT below: id, localized name, color, icon
        // file, priority and active flag. The stored priorities are 0 to 2, while the colors are
        // looked up with priorities 1 to 3.
        Object[][] defaultTypes =
                {
                        {
                                "1",
                                context.getString(R.string.pessoal),
                                priorityColor(context, 1),
                                "00100.png",
                                0,
                                true
                        },
                        {
                                "2",
                                context.getString(R.string.trabalho),
                                priorityColor(context, 2),
                                "00200.png",
                                1,
                                true
                        },
                        {
                                "3",
                                context.getString(R.string.familia),
                                priorityColor(context, 3),
                                "00300.png",
                                2,
                                true
                        }
                };

        for (Object[] args : defaultTypes) {
            // INSERT OR REPLACE overwrites rows with ids 1, 2 or 3 instead of failing, so seeding
            // again resets those types to these defaults.
            final String sql =
                    "INSERT OR REPLACE "
                            + "INTO TipoEvento(_id,TevNome,TevCor,TevIcone,TevPrioridade,TevAtivo)"
                            + "VALUES(?,?,?,?,?,?)";

            db.execSQL(sql, args);
        }
    }

    /**
     * A stored COR_PRIORIDADE_n preference wins over the default. For example, priority 2 with no
     * stored preference gives the blue default. Priorities outside 1 to 4 return 0.
     */
    private static int priorityColor(
            Context context,
            int priority) {
        ThemeColors themeColors = MainActivity.getThemeColors(context);

        int red = Color.parseColor("#e74c3c");
        int blue = Color.parseColor("#3498db");
        int green = Color.parseColor("#8edf1a");
        int brown = Color.parseColor("#795548");

        switch (priority) {
            case 1:
                return themeColors.getColorPref("COR_PRIORIDADE_1", red);
            case 2:
                return themeColors.getColorPref("COR_PRIORIDADE_2", blue);
            case 3:
                return themeColors.getColorPref("COR_PRIORIDADE_3", green);
            case 4:
                return themeColors.getColorPref("COR_PRIORIDADE_4", brown);
        }

        return 0;
    }

    public static List loadEventTypes(Context context) {
        List eventTypes = new EventTypeDao(context).findActive();
        // An empty active list also occurs when every type has been deactivated. In that case the
        // defaults replace types 1 to 3 and make them active again.
        if (eventTypes.size() == 0) {
            SQLiteDatabase db =
                    ApplicationImpl.getInstance()
                            .getDatabaseHelper()
                            .getWritableDatabase();
            insertDefaultEventTypes(context, db);
            eventTypes = new EventTypeDao(context).findActive();
        }
        return eventTypes;
    }
}
