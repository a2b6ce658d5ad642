package com.bratavio.taskagenda.Sistema.ShareData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import agenda.model.Alarm;
import agenda.model.Event;

/** MainActivity opened from a shared event link, as the manifest's VIEW filter delivers it. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkHandlerTest {

    /**
     * Base64 without line breaks, then URI-encoded, because Base64 output can contain '+', '/' and
     * '='. For example, "{}" becomes "e30=" and then "e30%3D".
     */
    private static String encode(String json) {
        return Uri.encode(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
    }

    /** Opens MainActivity with the link and answers the screen it started. */
    private static Intent openLink(String query) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("taskagenda://event?" + query)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest's filter really routes
        // the link to MainActivity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // Idling runs whatever MainActivity posted, so its activity starts are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            // Started activities come back in order. If the form is never started, this returns
            // null and started.getComponent() fails the test.
            started = shadowOf(main).getNextStartedActivity(); // the notification-permission request comes first
        } while (!ContainerFragmentsActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        return started;
    }

    @Test
    public void sharedLinkOpensTheEventFormFilledIn() {
        Intent form = openLink("evt=" + encode("{\"tit\":\"Dentist\",\"des\":\"Check-up\",\"tp\":\"1\",\"dt\":\"2030-05-10\",\"hr\":\"09:30\"}")
                + "&alarLst=" + encode("[{\"tp\":\"1\",\"v\":\"30\"},{\"tp\":\"2\",\"v\":\"2030-05-10 08:00\"}]"));

        Bundle args = form.getBundleExtra("FRAGMENT_ARGS");
        Event event = (Event) args.getSerializable("Evento");
        // The JSON date and hour must reach the Event unchanged.
        assertEquals("2030-05-10", event.getDate().format());
        assertEquals(9, event.getTime().getHour());
        List<Alarm> alarms = (List<Alarm>) args.getSerializable("Alarme");
        // The first list entry must become a reminder 30 minutes before.
        assertEquals(30, alarms.get(0).getMinutesBefore());
        // The second entry must become an absolute time whose local hour, read through Date, is 8.
        assertEquals(8, new java.util.Date(alarms.get(1).getTimeMillis()).getHours());

        // The same intent then opens the form, which must show the title and description from the
        // link.
        ContainerFragmentsActivity screen = Robolectric.buildActivity(ContainerFragmentsActivity.class, form).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dentist", ((EditText) screen.findViewById(R.id.edittext_2)).getText().toString());
        assertEquals("Check-up", ((EditText) screen.findViewById(R.id.edittext_1)).getText().toString());
    }

    @Test
    public void aLinkWithoutRemindersStillOpensTheForm() {
        // The link has only a title and a date, and no alarLst parameter.
        Intent form = openLink("evt=" + encode("{\"tit\":\"Party\",\"dt\":\"2030-06-01\"}"));

        Bundle args = form.getBundleExtra("FRAGMENT_ARGS");
        assertEquals("Party", ((Event) args.getSerializable("Evento")).getTitle());
        // Without a reminder list, "Alarme" is absent from the bundle rather than an empty list.
        assertNull(args.getSerializable("Alarme"));
    }
}
