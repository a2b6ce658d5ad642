/*
 * Lets the user pick the lock delay from a popup anchored to the value label. Each menu item's id
 * is the delay in seconds. A click stores that id and redraws the label through the same formatter
 * used to build the item titles.
 */
package app.backup;

import app.compat.AppSettings;

import app.listeners.ViewClickListener;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import java.util.function.Function;

class LockTimeMenuListener extends ViewClickListener {
    final TextView valueView;
    final Function formatter;
    final SecurityClickListener securityListener;

    LockTimeMenuListener(SecurityClickListener securityListener, TextView valueView, Function formatter) {
        this.securityListener = securityListener;
        this.valueView = valueView;
        this.formatter = formatter;
    }

    private static boolean applyLockTimeItem(TextView view, Function formatter, MenuItem menuItem) {
        // The item id doubles as the seconds value: picking the item with id 30 stores 30 and
        // shows formatter(30).
        AppSettings.setLockSeconds(menuItem.getItemId());
        view.setText((CharSequence) formatter.apply(Integer.valueOf(menuItem.getItemId())));
        // Returning true marks the menu click as handled.
        return true;
    }

    @Override // app.listeners.ViewClickListener
    public void onViewClick(View view) {
        PopupMenu popup = new PopupMenu(this.securityListener.settingsFragment.context, this.valueView);

        // Only 15, 30 and 60 seconds are offered; the third argument to add sets their display
        // order.
        int[] lockSeconds = new int[] {15, 30, 60};
        popup.getMenu().add(0, lockSeconds[0], 0, (CharSequence) this.formatter.apply(lockSeconds[0]));
        popup.getMenu().add(0, lockSeconds[1], 1, (CharSequence) this.formatter.apply(lockSeconds[1]));
        popup.getMenu().add(0, lockSeconds[2], 2, (CharSequence) this.formatter.apply(lockSeconds[2]));
        popup.setOnMenuItemClickListener((MenuItem menuItem) -> applyLockTimeItem(valueView, this.formatter, menuItem));
        popup.show();
    }
}
