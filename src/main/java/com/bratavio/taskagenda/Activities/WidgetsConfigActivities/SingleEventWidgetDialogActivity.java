/*
 * Dialog-style menu for a single-event widget: it reads the widget id from the launching intent
 * and offers to pick the shown event through SingleEventWidgetSelectEventActivity, or to change
 * the widget colour through SingleEventColorClickListener.
 */
package com.bratavio.taskagenda.Activities.WidgetsConfigActivities;

import app.listeners.ViewClickListener;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.bratavio.taskagenda.R;

import app.widgets.WidgetUpdater;

public class SingleEventWidgetDialogActivity extends AppCompatActivity {

    Context context;
    private View rootView;


    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SingleEventWidgetDialogActivity.class);
        // Keeps the menu out of recents and history; NEW_TASK allows a start from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget_single_event_dialog);

        context = this;
        rootView = findViewById(R.id.rootView);

        final int appWidgetId = WidgetUpdater.getAppWidgetId(this.getIntent().getExtras());

        findViewById(R.id.choice_select_widget_event).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = SingleEventWidgetSelectEventActivity.createIntent(context);
                // Forwards the widget id so the chosen event is saved for this widget.
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId );
                startActivity(intent);
            }
        });

        // Gets this activity for its context field and for finish.
        findViewById(R.id.choice_change_widget_color).setOnClickListener(new SingleEventColorClickListener(this, appWidgetId));


    }


    }
