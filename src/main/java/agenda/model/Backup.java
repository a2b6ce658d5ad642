package agenda.model;

import app.notes.Note;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing is initialized, so every list stays null until assigned.
 */
public class Backup implements Serializable
{
	@h3.c_2("versaoBackup")
	public String backupVersion;

	@h3.c_2("eventos")
	public List<Event> events;

	@h3.c_2("alarmes")
	public List<Alarm> alarms;

	@h3.c_2("eventosRecorrentes")
	public List<RecurringEvent> recurringEvents;

	@h3.c_2("eventosVirtuaisDados")
	public List<VirtualEvent> virtualEvents;

	@h3.c_2("tiposEventos")
	public List<EventType> eventTypes;

	@h3.c_2("notes")
	public List<Note> notes;
}
