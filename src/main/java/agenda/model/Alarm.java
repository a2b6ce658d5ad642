/*
 * Holds one alarm record that Gson maps to and from JSON under the Portuguese keys given by each
 * field's SerializedName. The no-argument constructor sets the defaults. The copy constructor
 * clones only the timing and alert settings, so the copy starts inactive and is not linked to a
 * reference or event.
 */
package agenda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Alarm implements Serializable
{
	@SerializedName("tipo")
	private String type;

	@SerializedName("acao")
	private String action;

	@SerializedName("modoAlerta")
	private String alertMode;

	@SerializedName("alarmeAtivo")
	private boolean active;

	@SerializedName("timeEmMilisseg")
	private long timeMillis;

	@SerializedName("codAlarme")
	private String alarmCode = "";

	@SerializedName("minutosAntes")
	private int minutesBefore;

	@SerializedName("referencia")
	private String reference;

	@SerializedName("idEvento")
	private String eventId;

	public String getAction()
	{
		return this.action;
	}

	public String getAlarmCode()
	{
		return this.alarmCode;
	}

	public String getEventId()
	{
		return this.eventId;
	}

	public int getMinutesBefore()
	{
		return this.minutesBefore;
	}

	public String getAlertMode()
	{
		return this.alertMode;
	}

	public String getReference()
	{
		return this.reference;
	}

	public long getTimeMillis()
	{
		return this.timeMillis;
	}

	public String getType()
	{
		return this.type;
	}

	public boolean isActive()
	{
		return this.active;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setAlarmCode(String alarmCode)
	{
		this.alarmCode = alarmCode;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public void setMinutesBefore(int minutesBefore)
	{
		this.minutesBefore = minutesBefore;
	}

	public void setAlertMode(String alertMode)
	{
		// A null alert mode falls back to the same default the no-argument constructor sets, so
		// this setter never stores null.
		this.alertMode = alertMode != null ? alertMode : "MODO_ALERTA_NOTIFICACAO";
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	public Alarm()
	{
		this.type = "";
		this.action = null;
		this.alertMode = "MODO_ALERTA_NOTIFICACAO";
		this.active = false;
		this.timeMillis = 0;
		this.minutesBefore = 0;
		this.reference = null;
		this.eventId = null;
	}

	public void setTimeMillis(long timeMillis)
	{
		this.timeMillis = timeMillis;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Copies type, action, alert mode, time and minutesBefore from the source. It resets active to
	 * false and clears reference and eventId. The alarm code is not copied and keeps its empty
	 * field default.
	 */
	public Alarm(Alarm alarm)
	{
		this.type = alarm.getType();
		this.action = alarm.getAction();
		this.alertMode = alarm.getAlertMode();
		this.active = false;
		this.timeMillis = alarm.timeMillis;
		this.minutesBefore = alarm.minutesBefore;
		this.reference = null;
		this.eventId = null;
	}
}
