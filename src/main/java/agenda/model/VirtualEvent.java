/*
 * Holds a code, a reference date, the id of a recurring event, and completed and deleted flags,
 * each mapped by Gson under the key shown. Unlike the other model classes here, it does not
 * implement Serializable.
 */
package agenda.model;

import com.google.gson.annotations.SerializedName;

public class VirtualEvent
{
	@SerializedName("cod")
	private String code;

	@SerializedName("dataReferencia")
	private BackupDate referenceDate;

	@SerializedName("idEventoRecorrente")
	private String recurringEventId;

	@SerializedName("eventoConcluido")
	private boolean completed;

	@SerializedName("eventoExcluido")
	private boolean deleted;

	public String getCode()
	{
		return this.code;
	}

	public BackupDate getReferenceDate()
	{
		return this.referenceDate;
	}

	public String getRecurringEventId()
	{
		return this.recurringEventId;
	}

	public boolean isCompleted()
	{
		return this.completed;
	}

	public boolean isDeleted()
	{
		return this.deleted;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setReferenceDate(BackupDate referenceDate)
	{
		this.referenceDate = referenceDate;
	}

	public void setCompleted(boolean completed)
	{
		this.completed = completed;
	}

	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	public void setRecurringEventId(String recurringEventId)
	{
		this.recurringEventId = recurringEventId;
	}
}
