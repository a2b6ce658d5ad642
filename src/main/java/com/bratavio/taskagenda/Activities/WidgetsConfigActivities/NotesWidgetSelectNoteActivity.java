/*
 * Hosts NotesFragment in selection mode so the user can choose the note for a widget. onCreate
 * sets up the edge-to-edge layout and status bar styling, then, on a fresh start only, adds the
 * fragment with the widget id and the selection flag in its arguments; handling of the selected
 * note is left to the fragment.
 */
package com.bratavio.taskagenda.Activities.WidgetsConfigActivities;

import app.notes.list.NotesFragment;

import app.compat.EdgeToEdgeHelper;

import app.theme.DarkModeHelper;

import app.util.UiUtils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bratavio.taskagenda.R;

import app.widgets.WidgetUpdater;

public class NotesWidgetSelectNoteActivity extends AppCompatActivity {

    private Context context;

    private View rootView;

    private void applyWindowStyle() {
        UiUtils.setStatusBarColor2( this, context.getColor( R.color.azulClaro8 ) );
        applyLightnessStyleForMainWindow();
    }

    /**
     * Only in light mode does it add the light status bar flag, ORed into the current flags so
     * those already set are kept; dark mode leaves the flags unchanged.
     */
    private void applyLightnessStyleForMainWindow() {
        boolean darkMode = DarkModeHelper.isDarkMode( context );
        if(!darkMode) {
            int flags = rootView.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            rootView.setSystemUiVisibility(flags);
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NotesWidgetSelectNoteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        EdgeToEdgeHelper.applyEdgeToEdge(this, R.id.rootView);

        context = this;
        rootView = findViewById(R.id.rootView);

        // Must follow the context and rootView assignments, since both are read inside.
        applyWindowStyle();

        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState != null) return;

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        Fragment notesFragment = new NotesFragment();


        int appWidgetId = WidgetUpdater.getAppWidgetId(this.getIntent().getExtras());

        Bundle args = new Bundle();
        args.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Turns on the fragment's selection mode, which it reads from its arguments under
        // SELECTION_MODE_STATE_KEY.
        args.putBoolean(NotesFragment.SELECTION_MODE_STATE_KEY, true);
        notesFragment.setArguments(args);

        // Added into R.id.fragmentViewPager of the shared view-pager layout.
        tx.add(R.id.fragmentViewPager, notesFragment);
        tx.commit();


    }
}
