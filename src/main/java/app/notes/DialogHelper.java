/*
 * Static helper that shows a two-item list dialog, text note first and list note second, and
 * passes the tapped index to the given Consumer; NOTE_TYPE_TEXT and NOTE_TYPE_LIST match that item
 * order.
 */
package app.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bratavio.taskagenda.R;

import java.util.function.Consumer;

public abstract class DialogHelper {
   public static final int NOTE_TYPE_TEXT = 0;
   public static final int NOTE_TYPE_LIST = 1;
   public static int selectedIndex;
   public static int defaultIndex;

   private static void onItemClicked(Consumer consumer, DialogInterface dialog, int which) {
      // which is the tapped position, 0 for text or 1 for list, boxed to an Integer for the raw
      // Consumer.
      consumer.accept(which);
   }

   public static void show(Context context, Consumer consumer) {
      (new AlertDialog.Builder(context)).setItems(
         new String[]{context.getString(R.string.notes_type_text), context.getString(R.string.notes_type_list)},
         (dialog, which) -> onItemClicked(consumer, dialog, which)
      ).show();
   }

   static {
      // Set to 1, the same value as NOTE_TYPE_LIST.
      defaultIndex = 1;
   }
}
