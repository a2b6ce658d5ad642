package com.bratavio.taskagenda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start command: builds MainActivity through its lifecycle under Robolectric and prints what
 * its screen shows (header, tabs, the open tab, drawer entries).
 * Run: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // Background loads run inline; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("=== " + activity.getString(R.string.app_label) + " — MainActivity ===");
        System.out.println("[header]");
        print(activity.findViewById(R.id.llTopBar));
        System.out.println("[tabs]");
        TabLayout tabs = activity.findViewById(R.id.tlTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? "  (selected)" : ""));
        }
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getView() == null) continue;
            System.out.println("[tab page: " + page.getClass().getSimpleName() + "]");
            print(page.getView());
        }
        // A closed drawer is kept invisible by DrawerLayout; its entries are listed all the same.
        System.out.println("[drawer]");
        ViewGroup drawer = activity.findViewById(R.id.ll_menu_lateral);
        for (int i = 0; i < drawer.getChildCount(); i++) print(drawer.getChildAt(i));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Long runs of cells (hours, day headers, the month grid) go on one line per row.
            if (group.getChildCount() > 6) {
                int perRow = group instanceof GridView ? ((GridView) group).getNumColumns() : group.getChildCount();
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < group.getChildCount(); i++) {
                    line.append(texts(group.getChildAt(i))).append("  ");
                    if ((i + 1) % perRow == 0 || i == group.getChildCount() - 1) {
                        if (line.toString().trim().length() > 0) System.out.println("  " + line.toString().trim());
                        line.setLength(0);
                    }
                }
            } else {
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
            }
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return String.valueOf(((TextView) view).getText());
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString().trim();
    }
}
