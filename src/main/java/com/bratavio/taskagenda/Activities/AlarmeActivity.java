package com.bratavio.taskagenda.Activities;

import notification.EventFormatter;

import app.util.ByteSerializer;

import agenda.model.Event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Sistema.Services.AlarmeFService;

/**
 * Full-screen alarm for one event. At most one instance is tracked, and closing it asks the alarm
 * service to stop.
 */
public class AlarmeActivity extends AppCompatActivity {

    public static final String EXTRA_EVENTO_BYTES = "EXTRA_EVENTO_BYTES";

    private static AlarmeActivity instance;
    /** Set when the service closes the screen; only the user's close asks the service to stop. */
    private boolean closedByService;
    private final int timeout = 1000;
    long time;

    /**
     * Finishes the tracked alarm screen if there is one. When none is open, the exception is
     * swallowed, so callers need no null check. A screen closed this way does not pop the alarm
     * service again.
     */
    public static void finishInstance() {
        try {
            instance.closedByService = true;
            instance.finish();
        } catch (Exception e) {
        }
    }


    /**
     * The event travels as serialized bytes under EXTRA_EVENTO_BYTES, and onCreate reads it back
     * under the same key.
     */
    public static Intent createIntent(Context context, Event event) {
        Intent intent = new Intent(context, AlarmeActivity.class);
        intent.putExtra(EXTRA_EVENTO_BYTES, ByteSerializer.serialize(event));
        // Starts in a cleared task of its own (taskAffinity in the manifest) and leaves no history
        // or recents entry, so the alarm is gone once closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the alarm appear over the lock screen, turn the screen on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any earlier alarm screen is finished before this one becomes the tracked instance.
        finishInstance();
        instance = this;

        setContentView(R.layout.activity_alarme);

        // Creation time, read by onStop to tell early stops from later ones.
        time = System.currentTimeMillis();

        View view = findViewById(R.id.llPrincipal);
        view.setBackgroundColor(MainActivity.getThemeColors(this).getBackgroundColor());

        // Requires an intent built by createIntent; the extra must hold the byte array.
        final Event event = (Event) ByteSerializer.deserialize((byte[]) getIntent().getExtras().getSerializable(EXTRA_EVENTO_BYTES));

        TextView tvTitulo = findViewById(R.id.tvTitulo);
        tvTitulo.setText(event.getTitle());

        TextView tvDescricao = findViewById(R.id.tvDescricao);
        tvDescricao.setText(EventFormatter.format(this, event));

        ImageView ivSino = findViewById(R.id.ivSino);
        ivSino.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alarme_tremer_sino));

        findViewById(R.id.ibClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Asks the alarm service to stop when the user pressed close or the screen was stopped,
        // not when the service itself closed it.
        super.onDestroy();
        if (!closedByService) {
            stopAlarmService();
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishes only if more than 1000 ms passed since onCreate. A stop inside that first
        // second leaves the screen open.
        if (System.currentTimeMillis() - time > timeout) {
            finish();
        }
    }

    private void stopAlarmService() {
        AlarmeFService.requestPop(this);
    }
}
