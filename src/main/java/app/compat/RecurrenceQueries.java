/*
 * Static pass-throughs to RecurrenceDao, each building a new DAO from the given context per call;
 * only the insert adds anything, an optional widget refresh through EventActions.
 */
package app.compat;

import android.content.Context;

import com.bratavio.taskagenda.BancoDados.RecurrenceDao;

import java.util.List;

import agenda.model.BackupDate;
import agenda.model.RecurringEvent;

/**
 * Thin wrappers over RecurrenceDao.
 */
public abstract class RecurrenceQueries {
 /**
  * Returns the DAO's id; widgets refresh only when updateWidgets is true.
  */
 public static long insertRecurrence(Context c, RecurringEvent r, boolean updateWidgets) {
  long id = new RecurrenceDao(c).insertRecurrence(r);
  // BackupManager.writeBackup passes false for each row, then refreshes the widgets once after
  // every section is written.
  if (updateWidgets) EventActions.refreshWidgets(c);
  return id;
 }
 public static RecurringEvent findRecurrence(Context c, String code) {
  return new RecurrenceDao(c).findRecurrence(code);
 }
 public static List<RecurringEvent> listRecurrencesBetween(Context c, BackupDate s, BackupDate e) {
  return new RecurrenceDao(c).listRecurrencesBetween(s, e);
 }
}
