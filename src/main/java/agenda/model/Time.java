/*
 * Holds a clock time as hour and minute with a validity flag, and converts it to and from minutes,
 * seconds and the HH:MM text form. Every setter marks the time valid, so only the no-argument
 * constructor leaves it invalid.
 */
package agenda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Time implements Serializable
{
	@SerializedName("horarioValido")
	private boolean valid;

	@SerializedName("hora")
	private int hour;

	@SerializedName("min")
	private int minute;

	public int getHour()
	{
		return this.hour;
	}

	public int getMinute()
	{
		return this.minute;
	}

	public int toMinutes()
	{
		return (this.getHour() * 60) + this.getMinute();
	}

	public int toSeconds()
	{
		return (this.getHour() * 3600) + (this.getMinute() * 60);
	}

	public String format()
	{
		return String.format("%02d:%02d", this.getHour(), this.getMinute());
	}

	public boolean isValid()
	{
		return this.valid;
	}

	public boolean isBefore(Time time)
	{
		return this.toMinutes() < time.toMinutes();
	}

	public void setHour(int hour)
	{
		this.hour = hour;
		this.valid = true;
	}

	public void setMinute(int minute)
	{
		this.minute = minute;
		this.valid = true;
	}

	public void setFromSeconds(int seconds)
	{
		// Leftover seconds are dropped and hours do not wrap at 24. For example, 37500 gives hour
		// 10 and minutes (37500 - 36000) / 60 = 25, while 90000 gives hour 25.
		int hours = seconds / 3600;
		int minutes = (seconds - (hours * 3600)) / 60;

		this.setHour(hours);
		this.setMinute(minutes);
	}

	public void parse(String value)
	{
		// Expects a colon with digits on both sides. Without a colon, indexOf returns -1 and
		// substring throws. A non-numeric part makes parseInt throw NumberFormatException.
		int colonOffset = value.indexOf(":");

		this.setHour(Integer.parseInt(value.substring(0, colonOffset)));
		this.setMinute(Integer.parseInt(value.substring(colonOffset + 1)));
	}

	@Override public String toString()
	{
		return "Hora{hora=" + this.hour + ", min=" + this.minute + "}";
	}

	public Time(int hora, int minuto)
	{
		this.setHour(hora);
		this.setMinute(minuto);
		this.valid = true;
	}

	public Time(String value)
	{
		this.parse(value);
	}

	public Time(int seconds)
	{
		this.setFromSeconds(seconds);
	}

	public Time()
	{
	}
}
