package agenda.model;

/**
 * Unlike the other model classes, this one does not implement Serializable. Its setters add no
 * checks, so each reference field may be null until set.
 */
public class VirtualEvent
{
	@h3.c_2("cod")
	private String code;

	@h3.c_2("dataReferencia")
	private BackupDate referenceDate;

	@h3.c_2("idEventoRecorrente")
	private String recurringEventId;

	@h3.c_2("eventoConcluido")
	private boolean completed;

	@h3.c_2("eventoExcluido")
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
