/*
 * Models one agenda event with a date, a start time, an optional end time, a type and a completion
 * flag, which Gson stores under the Portuguese keys shown. The recurrence, virtual date and
 * virtual flag carry Expose with both directions turned off. toBundle and fromBundle pass an event
 * between components by its code and, for virtual events, its formatted date. fromBundle then
 * looks the event up again through AgendaEvents.
 */
package agenda.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import android.content.Context;
import android.os.Bundle;

import app.agenda.AgendaEvents;

import java.io.Serializable;

public class Event implements Serializable
{
	@SerializedName("eventoConcluido")
	private boolean completed;

	@SerializedName("codEvento")
	private String eventCode;

	@SerializedName("titulo")
	private String title;

	@SerializedName("descricao")
	private String description;

	@SerializedName("data")
	private BackupDate date;

	@SerializedName("horaFim")
	private Time endTime;

	@SerializedName("hora")
	private Time time;

	@SerializedName("tipoEvento")
	private EventType type = EventType.DEFAULT;

	@Expose(deserialize = false, serialize = false)
	private RecurringEvent recurrence;

	@Expose(deserialize = false, serialize = false)
	private BackupDate virtualDate;

	@Expose(deserialize = false, serialize = false)
	private boolean virtualEvent;

	/**
	 * Writes the event code under _id. It writes the formatted date only for virtual events. For
	 * other events fromBundle reads back null for the date key, since Bundle.getString returns
	 * null for a missing key. The given bundle is filled in and returned.
	 */
	public static Bundle toBundle(Event event, Bundle bundle)
	{
		bundle.putString("_id", event.getEventCode());

		// Virtual event identification
		if (event.isVirtualEvent())
			bundle.putString("REFERENCIA_EVENTO_VIRTUAL", event.getDate().format());

		return bundle;
	}

	public static Event fromBundle(Context context, Bundle bundle)
	{
		return AgendaEvents.findEvent(context, bundle.getString("_id"),
				bundle.getString("REFERENCIA_EVENTO_VIRTUAL"));
	}

	public void setEndTime(Time endTime)
	{
		this.endTime = endTime;
	}

	public void setType(EventType type)
	{
		this.type = type;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setVirtualEvent(boolean virtual)
	{
		this.virtualEvent = virtual;
	}

	public String getEventCode()
	{
		return this.eventCode;
	}

	public BackupDate getDate()
	{
		return this.date;
	}

	public BackupDate getVirtualDate()
	{
		return this.virtualDate;
	}

	public String getDescription()
	{
		return this.description;
	}

	public RecurringEvent getRecurrence()
	{
		return this.recurrence;
	}

	public Time getTime()
	{
		return this.time;
	}

	public Time getEndTime()
	{
		return this.endTime;
	}

	// Without an end time, the event ends 1500 seconds (25 minutes) after its start.
	public Time getEffectiveEndTime()
	{
		// Example: a start of 10:00 is 36000 seconds, and 36000 + 1500 = 37500 gives a Time of
		// 10:25. When endTime is null the start time must be set, because the no-argument
		// constructor leaves it null and toSeconds would then throw.
		return this.endTime == null ? new Time(this.time.toSeconds() + 1500) : this.endTime;
	}

	public EventType getType()
	{
		return this.type;
	}

	public String getTitle()
	{
		return this.title;
	}

	public boolean isCompleted()
	{
		return this.completed;
	}

	public boolean isVirtualEvent()
	{
		return this.virtualEvent;
	}

	@Override public String toString()
	{
		return "Evento{codEvento=" + this.eventCode + ", titulo=" + this.title + ", descricao=" + this.description +
		       ", data=" + date + ", hora=" + this.time + ", lembreteMs=" + "}";
	}

	public void setEventCode(String eventCode)
	{
		this.eventCode = eventCode;
	}

	public void setDate(BackupDate date)
	{
		this.date = date;
	}

	public void setVirtualDate(BackupDate date)
	{
		this.virtualDate = date;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setCompleted(boolean completed)
	{
		this.completed = completed;
	}

	public void setRecurrence(RecurringEvent recurrence)
	{
		this.recurrence = recurrence;
	}

	public void setTime(Time time)
	{
		this.time = time;
	}

	/**
	 * Copies the stored fields through the main constructor. The virtual flag, virtual date,
	 * recurrence and end time are copied separately because that constructor does not take them.
	 * The date, time and recurrence objects are shared with the source, not cloned.
	 */
	public Event(Event event)
	{
		this(event.getType(), event.getEventCode(), event.getTitle(), event.getDescription(), event.getDate(), event.getTime(),
				event.isCompleted());

		this.virtualEvent = event.isVirtualEvent();
		this.virtualDate = event.getVirtualDate();
		this.recurrence = event.getRecurrence();
		this.endTime = event.getEndTime();
	}

	public Event()
	{
		// Defaults to an empty code, title and description, a new BackupDate, no start time and
		// not completed.
		this(EventType.DEFAULT, "", "", "", new BackupDate(), null, false);
	}

	/**
	 * Every argument passes through its setter. The end time stays null, so the effective end
	 * falls back to start plus 25 minutes.
	 */
	public Event(EventType tipoEvento, String codEvento, String titulo, String descricao, BackupDate data, Time hora, boolean concluido)
	{
		this.setType(tipoEvento);
		this.setEventCode(codEvento);
		this.setTitle(titulo);
		this.setDescription(descricao);
		this.setDate(data);
		this.setTime(hora);
		this.setCompleted(concluido);
	}
}
