/*
 * Groups the lists that make up one backup snapshot, plus a backup version string, each under the
 * Gson key shown. A list missing from the JSON is left null by Gson, so readers must allow for
 * null lists.
 */
package agenda.model;

import app.notes.Note;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Backup implements Serializable
{
	@SerializedName("versaoBackup")
	public String backupVersion;

	@SerializedName("eventos")
	public List<Event> events;

	@SerializedName("alarmes")
	public List<Alarm> alarms;

	@SerializedName("eventosRecorrentes")
	public List<RecurringEvent> recurringEvents;

	@SerializedName("eventosVirtuaisDados")
	public List<VirtualEvent> virtualEvents;

	@SerializedName("tiposEventos")
	public List<EventType> eventTypes;

	@SerializedName("notes")
	public List<Note> notes;
}
