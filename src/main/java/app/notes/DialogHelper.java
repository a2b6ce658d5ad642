package app.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.function.Consumer;

public abstract class DialogHelper {
   public static final int NOTE_TYPE_TEXT = 0;
   public static final int NOTE_TYPE_LIST = 1;
   public static int selectedIndex;
   public static int defaultIndex;

   private static void onItemClicked(Consumer consumer, DialogInterface dialog, int which) {
      consumer.accept(which);
   }

   /**
    * Offers two items. The consumer receives the tapped position, 0 for the first string and 1 for
    * the second.
    */
   public static void show(Context context, Consumer consumer) {
      (new AlertDialog.Builder(context)).setItems(
         new String[]{context.getString(2131886529), context.getString(2131886528)},
         (dialog, which) -> onItemClicked(consumer, dialog, which)
      ).show();
   }

   static {
      defaultIndex = 1;
   }
}
