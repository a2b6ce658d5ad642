/*
 * Robolectric test that runs the consent and ad flow for a user without a purchase. It starts
 * MainActivity, opens and finishes a notes screen, and brings MainActivity back through a full
 * stop-restart-resume cycle. It then checks that no native ad dialog fragment, no dialog and no
 * visible ad container resulted.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import app.notes.list.NotesFragment;

/** Consent, then ads, for a user without a purchase: the calls run through and show nothing. */
@RunWith(RobolectricTestRunner.class)
public class ConsentHelperTest {

    @Before
    public void freshState() {
        // AsyncTask work runs inline on the calling thread, so the flow's background steps finish
        // within the looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void consentAndAdCallsCompleteWithoutShowingAnything() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ContainerFragmentsActivity sub = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(RuntimeEnvironment.getApplication(), NotesFragment.class.getName(), null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        sub.finish();
        // Brings the main screen back through pause, stop, restart, start and resume, so its
        // return handling runs as it would after leaving a sub-screen.
        main.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(main.get().getSupportFragmentManager().findFragmentByTag(NativeAdDialogFragment.class.getName()));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, main.get().findViewById(R.id.adContainer).getVisibility());
    }
}
