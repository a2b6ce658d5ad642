/*
 * Describes how an event repeats: a numeric type, a sequence value, an optional set of weekdays,
 * an optional end date and the reference event, all stored by Gson under the keys shown. The
 * weekday helpers treat a null set as empty by catching the NullPointerException instead of
 * checking for null. addWeekDay creates a HashSet on first use.
 */
package agenda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class RecurringEvent implements Serializable
{
	@SerializedName("cod")
	private String code;

	@SerializedName("tipo")
	private int type;

	@SerializedName("sequencia")
	private int sequence;

	@SerializedName("diasSemanaSet")
	private Set<Integer> weekDays;

	@SerializedName("dataFim")
	private BackupDate endDate;

	@SerializedName("eventoReferencia")
	private Event event;

	public void addWeekDay(int weekDay)
	{
		try
		{
			this.weekDays.add(weekDay);
		} catch (NullPointerException e)
		{
			this.setWeekDays(new HashSet<>());
			this.weekDays.add(weekDay);
		}
	}

	public boolean hasWeekDay(int weekDay)
	{
		try
		{
			return this.weekDays.contains(weekDay);
		} catch (NullPointerException e)
		{
			return false;
		}
	}

	public boolean hasWeekDays()
	{
		try
		{
			return !this.weekDays.isEmpty();
		} catch (NullPointerException e)
		{
			return false;
		}
	}

	public String getCode()
	{
		return this.code;
	}

	public BackupDate getEndDate()
	{
		return this.endDate;
	}

	public Set getWeekDays()
	{
		return this.weekDays;
	}

	public Event getEvent()
	{
		return this.event;
	}

	public int getSequence()
	{
		return this.sequence;
	}

	public int getType()
	{
		return this.type;
	}

	public void removeWeekDay(int weekDay)
	{
		try
		{
			this.weekDays.remove(weekDay);
		} catch (NullPointerException e)
		{
		}
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setEndDate(BackupDate endDate)
	{
		this.endDate = endDate;
	}

	public void setWeekDays(Set weekDays)
	{
		this.weekDays = weekDays;
	}

	public void setEvent(Event event)
	{
		this.event = event;
	}

	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public RecurringEvent(int type)
	{
		// The single-argument form uses sequence 1 and leaves the weekdays, end date and event
		// null.
		this(type, 1, null, null, null);
	}

	/**
	 * Stores the given set itself, so later addWeekDay and removeWeekDay calls change the caller's
	 * set too.
	 */
	public RecurringEvent(int type, int sequence, Set weekDays, BackupDate endDate, Event event)
	{
		this.type = type;
		this.sequence = sequence;
		this.weekDays = weekDays;
		this.endDate = endDate;
		this.event = event;
	}
}
