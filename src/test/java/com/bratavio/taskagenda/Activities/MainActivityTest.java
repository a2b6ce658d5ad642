/*
 * Starts MainActivity under Robolectric as the launcher does and checks what it shows and where
 * its controls lead. AsyncTask bodies run inline, and the main looper is idled after setup so
 * loaded data reaches the views before any assertion. The backup login, last backup time, open
 * count and events are set up before start() because the activity reads them as it comes up.
 * Clicks on drawer entries and header buttons are checked through the intents they start, and
 * those intents are then used to build the target screens.
 */
package com.bratavio.taskagenda.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.bratavio.taskagenda.Activities.Backup.BackupCloudDriveActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;

import agenda.model.Event;
import agenda.model.EventType;
import agenda.model.Time;
import app.agenda.events.EventListFragment;
import app.backup.AboutFragment;
import app.backup.SettingsFragment;
import app.compat.AppSettings;
import app.notes.list.NotesFragment;
import app.ui.eventtypes.EventTypesFragment;
import app.util.CalendarDate;

/** The main screen as the launcher starts it: tabs, header, drawer and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // AsyncTask bodies run on the calling thread, while their results are still posted to the
        // main looper, which idle() drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<MainActivity> start() {
        // setup() runs create, start, postCreate, resume and visible, and idle() then delivers the
        // callbacks posted during those steps.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    // The drawer slides while it is drawn, so frames are drawn until it comes to rest.
    private static void settle(View view) {
        // The bitmap size does not matter, because drawing only drives the slide: 40 frames of 20
        // ms give 800 ms of simulated time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.draw(canvas);
        }
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTabsDrawerAndHeader_andKeepsTheChosenTab() {
        ActivityController<MainActivity> controller = start();
        MainActivity a = controller.get();

        TabLayout tabs = a.findViewById(R.id.tlTabs);
        // There are two tabs, Agenda and then Calendar, with text from the default English
        // resources.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Agenda", tabs.getTabAt(0).getText().toString());
        assertEquals("Calendar", tabs.getTabAt(1).getText().toString());
        assertEquals("Events", text(a, R.id.tvEventos));
        assertEquals("About", text(a, R.id.tvSobre));
        // With no backup login the header shows the sign-in prompt, llTabButtons stays hidden and
        // llBuy is shown.
        assertEquals(a.getString(R.string.psselogue_conta_backup), text(a, R.id.tvTudoDeuCerto));
        assertEquals(View.GONE, a.findViewById(R.id.llTabButtons).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llBuy).getVisibility());

        ((ViewPager) a.findViewById(R.id.vpPager)).setCurrentItem(1);
        // Robolectric builds the new activity without a saved-instance bundle, so the restored
        // page 1 has to come from stored settings.
        controller.pause().stop().destroy();
        MainActivity again = start().get();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.vpPager)).getCurrentItem());
    }

    @Test
    public void headerShowsLastBackupTheOverdueButtonAndTheRatingCard() {
        // A logged-in user switches the header from the sign-in prompt to the last-backup line.
        AppSettings.setBackupUserLogged(true);
        Calendar backup = Calendar.getInstance();
        // Months are zero-based. set() leaves the milliseconds as they were, which does not matter
        // because the header prints only down to seconds.
        backup.set(2024, Calendar.MARCH, 4, 5, 6, 7);
        AppSettings.setLastBackupTime(backup.getTimeInMillis());
        // An event dated yesterday is what makes the tvEventosDoDia button visible in this test.
        CalendarDate yesterday = new CalendarDate().addDays(-1);
        new EventDao(app).insertEvent(new Event(EventType.DEFAULT, "", "Call bank", "", yesterday.toCivilDate(), new Time(9, 0), false));
        // With the open count saved at 3, the llCurtaTambem card is shown.
        MainActivity.saveOpenCount(app, 3);

        MainActivity a = start().get();

        // The date part uses the short format of the current locale, so it is built the same way
        // here instead of being hard-coded, while the time is fixed at 05:06:07.
        String date = DateFormat.getDateInstance(DateFormat.SHORT, a.getResources().getConfiguration().locale).format(backup.getTime());
        assertEquals("Last backup: " + date + " 05:06:07", text(a, R.id.tvTudoDeuCerto));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llTabButtons).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEventosDoDia).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llCurtaTambem).getVisibility());

        a.findViewById(R.id.tvEventosDoDia).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        // The button opens EventListFragment through the FRAGMENT_CLASS_NAME extra, with
        // TIPO_EVENTO set to -1 in FRAGMENT_ARGS.
        assertEquals(EventListFragment.class.getName(), opened.getStringExtra("FRAGMENT_CLASS_NAME"));
        assertEquals(-1, opened.getBundleExtra("FRAGMENT_ARGS").getInt("TIPO_EVENTO"));
    }

    @Test
    public void headerSaysNeverBeforeTheFirstBackup() {
        AppSettings.setBackupUserLogged(true);
        MainActivity a = start().get();
        // When no backup time has been stored, the header says never.
        assertEquals("Last backup: never", text(a, R.id.tvTudoDeuCerto));
    }

    @Test
    public void ratingPromptComesAtTheThreshold_andLaterMovesItOn() {
        // An open count of 20 makes the rating prompt appear when the activity starts.
        MainActivity.saveOpenCount(app, 20);
        MainActivity a = start().get();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The neutral button moves the threshold on to 30, ten opens later, instead of showing the
        // prompt again.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(30, MainActivity.loadPreferences(a).getInt("QUANTIDADE_VEZES_MOSTRAR_RATING_DIALOG", 0));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity a = start().get();
        DrawerLayout drawer = a.findViewById(R.id.dlMenuLateral);
        // isDrawerOpen turns true only after the slide ends, so frames are drawn both after
        // opening and after the back press.
        a.findViewById(R.id.btn_open_drawer).performClick();
        settle(a.getWindow().getDecorView());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes the drawer and leaves the activity running.
        a.onBackPressed();
        settle(a.getWindow().getDecorView());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // ids and screens are parallel arrays. tvEventos and tvNaoteste both lead to
        // EventListFragment, and their arguments are not compared here.
        int[] ids = {R.id.tvEventos, R.id.tvNaoteste, R.id.tvCores, R.id.tvAjustes, R.id.tvNotas};
        Class<?>[] screens = {EventListFragment.class, EventListFragment.class, EventTypesFragment.class, SettingsFragment.class, NotesFragment.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getStringExtra("FRAGMENT_CLASS_NAME"));
            // Each intent is replayed into a new ContainerFragmentsActivity, which has to place
            // the named fragment in fcPrincipal and give it a view.
            ContainerFragmentsActivity host = Robolectric.buildActivity(ContainerFragmentsActivity.class, intent).setup().get();
            idle();
            Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.fcPrincipal);
            assertTrue(String.valueOf(shown), screens[i].isInstance(shown));
            assertNotNull(shown.getView());
        }

        // Backup opens a separate activity by component, not a fragment, and building it from the
        // intent shows that it starts.
        a.findViewById(R.id.tvBackup).performClick();
        Intent backup = shadowOf(a).getNextStartedActivity();
        assertEquals(BackupCloudDriveActivity.class.getName(), backup.getComponent().getClassName());
        Robolectric.buildActivity(BackupCloudDriveActivity.class, backup).setup();
        idle();

        // Share wraps a send intent in a chooser, and the text it sends contains the app website
        // URL.
        a.findViewById(R.id.tvCompartilhar).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(a.getString(R.string.app_website_url)));

        // About shows a dialog fragment under the tag SobreDialogFragment, whose version text must
        // read 2.4.4.
        a.findViewById(R.id.tvSobre).performClick();
        idle();
        DialogFragment about = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SobreDialogFragment");
        assertTrue(about instanceof AboutFragment);
        assertEquals("2.4.4", ((TextView) about.getDialog().findViewById(R.id.txt_version)).getText().toString());
    }
}
