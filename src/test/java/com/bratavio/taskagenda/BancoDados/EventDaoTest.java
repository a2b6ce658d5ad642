/*
 * Checks the event, recurrence and virtual-event stores, and the AgendaEvents queries over them,
 * on the Robolectric app database. save() inserts an event of type 1 and copies the returned row
 * id back as its event code, which later lookups and series refer to. Other tests build a daily
 * series on a saved event with one occurrence marked deleted, or write a version-1 database by
 * hand so that opening EventDao has to upgrade it before new rows are stored.
 */
package com.bratavio.taskagenda.BancoDados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.EventType;
import agenda.model.RecurringEvent;
import agenda.model.Time;
import agenda.model.VirtualEvent;
import app.agenda.AgendaEvents;

@RunWith(RobolectricTestRunner.class)
public class EventDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Event save(String date, String title, Time time) {
        Event event = new Event();
        event.setType(new EventType("1", "", 0, "", 0, true));
        event.setDate(new BackupDate(date));
        event.setTitle(title);
        event.setTime(time);
        // insertEvent returns the new row id, which is set as the event code so the event can be
        // found, deleted or used as a series master later.
        event.setEventCode(String.valueOf(new EventDao(context).insertEvent(event)));
        return event;
    }

    /**
     * The DAO returns a raw list, so each element is cast and rendered as "yyyy-MM-dd title" for
     * comparisons that depend on order.
     */
    private static List<String> describe(List events) {
        List<String> out = new ArrayList<>();
        for (Object o : events) {
            Event e = (Event) o;
            out.add(e.getDate().format() + " " + e.getTitle());
        }
        return out;
    }

    @Test
    public void savedEventsAreReadBackByDateRange() {
        // Events are inserted out of order and with days just outside each end of the range, so
        // the check covers both inclusive bounds and sorting by date.
        save("2024-03-16", "after", null);
        save("2024-03-15", "last day", null);
        save("2024-03-09", "before", null);
        save("2024-03-10", "first day", new Time("09:30"));

        List found = new EventDao(context).listEventsBetween(new BackupDate(2024, 3, 10), new BackupDate(2024, 3, 15));

        // Only 10 and 15 March fall inside the range, while 9 and 16 March are left out.
        assertEquals(List.of("2024-03-10 first day", "2024-03-15 last day"), describe(found));
        Event first = (Event) found.get(0);
        // The time comes back as 09:30 and the type with id 1, while the event saved without a
        // time comes back with null.
        assertEquals("09:30", first.getTime().format());
        assertEquals("1", first.getType().getId());
        assertNull(((Event) found.get(1)).getTime());
    }

    @Test
    public void dailySeriesStopsAtItsEndDateAndSkipsADeletedDay() {
        Event master = save("2024-03-01", "daily", null);
        // The series is built on the event of 1 March and ends on 4 March.
        RecurringEvent series = new RecurringEvent(1, 1, null, new BackupDate("2024-03-04"), master);
        series.setCode(String.valueOf(new RecurrenceDao(context).insertRecurrence(series)));
        // A virtual event flagged as deleted for 3 March removes that one occurrence.
        VirtualEvent deleted = new VirtualEvent();
        deleted.setReferenceDate(new BackupDate("2024-03-03"));
        deleted.setRecurringEventId(series.getCode());
        deleted.setDeleted(true);
        new VirtualEventDao(context).saveVirtualEvent(deleted);

        List found = AgendaEvents.getEventsInRange(context, new BackupDate("2024-02-01"), new BackupDate("2024-03-31"));

        // Of 1 to 4 March, 3 March is dropped. February gives nothing, since the series starts on
        // 1 March, and nothing appears after the end date.
        assertEquals(List.of("2024-03-01 daily", "2024-03-02 daily", "2024-03-04 daily"), describe(found));
    }

    @Test
    public void lookupsOfADeletedEventOrItsSeriesGiveNull() {
        Event gone = save("2024-03-01", "gone", null);
        new EventDao(context).deleteEvent(gone.getEventCode());

        assertNull(new EventDao(context).findEvent(gone.getEventCode()));
        // The occurrence lookup for 2 March also gives null once its event is deleted.
        assertNull(AgendaEvents.findEvent(context, gone.getEventCode(), "2024-03-02"));
    }

    @Test
    public void version1DatabaseUpgradesAndStoresDeletedOccurrences() {
        // The version-1 schema is written straight into taskagenda.db, the database that EventDao
        // opens next.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("taskagenda.db"), null);
        old.execSQL("CREATE TABLE Evento(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, EveTipo INTEGER NOT NULL,"
                + " EveData DATE NOT NULL, EveHora TIME, EveTitulo TEXT NOT NULL, EveDescricao TEXT,"
                + " EveEventoConcluido BOOLEAN, EveIdRecorrenciaEvento INTEGER)");
        old.execSQL("CREATE TABLE Alarme(_id INTEGER PRIMARY KEY AUTOINCREMENT, AlaTipo TEXT, AlaAcao TEXT,"
                + " AlaReferencia TEXT, AlaAlarmeAtivo BOOLEAN, AlaTimeEmMilisseg INTEGER, AlaMinutosAntes INTEGER,"
                + " AlaIdEvento INTEGER)");
        old.execSQL("INSERT INTO Evento(EveTipo, EveData, EveTitulo) VALUES (1, '2024-05-02', 'kept')");
        // The stored user_version is 1, so the next open finds an older database than the app's.
        old.setVersion(1);
        old.close();

        // Opening through EventDao upgrades the file, and the row written by hand is read back as
        // the first event.
        Event master = (Event) new EventDao(context).listEvents().get(0);
        RecurringEvent series = new RecurringEvent(1, 1, null, null, master);
        series.setCode(String.valueOf(new RecurrenceDao(context).insertRecurrence(series)));
        VirtualEvent deleted = new VirtualEvent();
        deleted.setReferenceDate(new BackupDate("2024-05-03"));
        deleted.setRecurringEventId(series.getCode());
        deleted.setDeleted(true);
        new VirtualEventDao(context).saveVirtualEvent(deleted);

        assertEquals("kept", master.getTitle());
        // After the upgrade, the deleted occurrence is stored and can be looked up by its date
        // string.
        assertEquals(true, ((VirtualEvent) new VirtualEventDao(context).mapByDate(series).get("2024-05-03")).isDeleted());
    }
}
