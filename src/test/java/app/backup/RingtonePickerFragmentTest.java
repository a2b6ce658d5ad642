/*
 * Robolectric tests for the ringtone picker screen, opened with the EXISTING_URI and DEFAULT_URI
 * arguments the alert settings pass and checked through the result it sets on its host activity. A
 * custom shadow replaces RingtoneManager.getRingtone so that previews have a Ringtone object to
 * work with. The list is measured and laid out by hand so that it has child rows. The tests tap
 * sounds, the action row's buttons or the row itself, then read the result intent's data and its
 * RINGTONE_FROM_SYSTEM flag.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.RadioButton;

import app.util.AssetUtils;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The ringtone picker as AlertSettingsFragment starts it for a result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RingtonePickerFragmentTest.PlayableRingtones.class)
public class RingtonePickerFragmentTest {
    /** Robolectric has no media to build ringtones from; this hands out a silent one to preview. */
    @Implements(RingtoneManager.class)
    public static class PlayableRingtones {
        /**
         * Answers every URI with a new silent Ringtone, so a tapped entry can be previewed without
         * any media in the test environment.
         */
        @Implementation
        protected static Ringtone getRingtone(Context context, Uri uri) {
            return new Ringtone(context, false);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private ContainerFragmentsActivity activity;

    private ListView open() {
        return open(Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
    }

    /**
     * The existing choice is always the bundled beep, and only the default URI varies between
     * tests; passing null opens the picker without a default.
     */
    private ListView open(String defaultUri) {
        Bundle args = new Bundle();
        args.putString("android.intent.extra.ringtone.EXISTING_URI", AssetUtils.getDefaultBeepUri(app).toString());
        args.putString("android.intent.extra.ringtone.DEFAULT_URI", defaultUri);
        activity = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, RingtonePickerFragment.class.getName(), args)).setup().get();
        settle();
        ListView list = activity.findViewById(R.id.list);
        // Measured and laid out at 1000x2000 so that the ListView creates child views; without
        // this, getChildAt(0) below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void listsTheSoundsAndReturnsTheOneTapped() {
        ListView list = open();
        // Position 0 is the silent entry.
        assertEquals(app.getString(R.string.silent_ringtone), list.getAdapter().getItem(0));
        int beep = -1;
        // The last position is skipped because it is the action row, not a sound.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            if ("Beep 2x and Repeat".equals(list.getAdapter().getItem(i))) beep = i;
        }
        // The row matching the existing choice, the bundled beep, must show its radio button
        // checked. If no row carries that title, beep stays -1 and getView fails.
        assertTrue(((RadioButton) list.getAdapter().getView(beep, null, list).findViewById(R.id.ringtone_button)).isChecked());

        // Taps the first child row; the result checked below is the default URI passed in, flagged
        // as coming from the system.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        // The result is read after leaving through the home button, and the activity must be
        // finishing by then.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, result.getResultIntent().getData());
        assertTrue(result.getResultIntent().getBooleanExtra("RINGTONE_FROM_SYSTEM", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAudioFileIsReturnedAsNotFromTheSystem() {
        ListView list = open();
        // The last adapter position is the action row, and its more-ringtones button asks for an
        // audio file through GET_CONTENT.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.more_ringtones).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());

        Uri file = Uri.parse("content://media/external/audio/media/7");
        // The content URI must come back unchanged with RINGTONE_FROM_SYSTEM false. Reading the
        // flag with a default of true makes a missing extra fail the check.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));

        assertEquals(file, shadowOf(activity).getResultIntent().getData());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("RINGTONE_FROM_SYSTEM", true));
    }

    @Test
    public void aTapOnTheActionRowOutsideItsButtonsKeepsTheChoice() {
        ListView list = open();
        int last = list.getAdapter().getCount() - 1;
        // A click on the action row as a list item, rather than on one of its buttons, must leave
        // the existing choice, the bundled beep, as the result.
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        settle();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(AssetUtils.getDefaultBeepUri(app), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void withoutADefaultTheLibraryTitleOpensTheSystemPicker() {
        // With no default URI, the library title starts a chooser that wraps the platform ringtone
        // picker.
        ListView list = open(null);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.ringtone_library_title).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
