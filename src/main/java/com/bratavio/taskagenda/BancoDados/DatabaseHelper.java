/*
 * Builds and migrates the app's SQLite schema: events, alarms, recurrence rules, per-date data for
 * recurring events, event types and notes. onCreate builds the newest schema in one pass.
 * onUpgrade replays the missing steps from the stored version onward. onOpen turns on foreign keys
 * so the ON DELETE CASCADE links take effect. The context is kept so the event-type table can be
 * filled with defaults whenever it is created.
 */
package com.bratavio.taskagenda.BancoDados;

import app.compat.EventTypeDefaults;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Events own the rows of the other tables: alarms, recurrence rules and, through those
        // rules, the per-date rows hang off an event's _id.
        db.execSQL("CREATE TABLE 'Evento'(" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "'EveTipo' INTEGER NOT NULL," +
                "'EveData' DATE NOT NULL," +
                "'EveHora' TIME," +
                "'EveHoraFim' TIME," +
                "'EveTitulo' TEXT NOT NULL," +
                "'EveDescricao' TEXT," +
                "'EveEventoConcluido' BOOLEAN," +
                "'EveIdRecorrenciaEvento' INTEGER" +
                ");");

        db.execSQL("CREATE TABLE 'Alarme'(" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'AlaTipo' TEXT," +
                "'AlaAcao' TEXT," +
                "'AlaReferencia' TEXT," +
                "'AlaAlarmeAtivo' BOOLEAN," +
                "'AlaTimeEmMilisseg' INTEGER," +
                "'AlaMinutosAntes' INTEGER," +
                "'AlaModoAlerta' TEXT," +
                "'AlaIdEvento' INTEGER," +
                "FOREIGN KEY('AlaIdEvento') REFERENCES 'Evento'('_id') ON DELETE CASCADE" +
                ");");

        // The UNIQUE on the reference event allows at most one recurrence rule per event.
        db.execSQL("CREATE TABLE 'EventoRecorrente'(" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "'RecTipo' INTEGER NOT NULL," +
                "'RecSequencia' INTEGER NOT NULL," +
                "'RecDiasSemana' TEXT NULL," +
                "'RecDataFim' DATE NULL," +
                "'RecOcorrencias' INTEGER NULL," +
                "'RecIdEventoReferencia' INTEGER NOT NULL UNIQUE," +
                "FOREIGN KEY('RecIdEventoReferencia') REFERENCES 'Evento'('_id') ON DELETE CASCADE" +
                ");");

        // The composite UNIQUE keeps one row per recurring event per reference date.
        db.execSQL("CREATE TABLE 'EventoVirtualDados'(" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "'EvdEventoConcluido' BOOLEAN," +
                "'EvdEventoExcluido' BOOLEAN," +
                "'EvdDataReferencia' DATE NOT NULL," +
                "'EvdIdEventoRecorrente' INTEGER NOT NULL," +
                "UNIQUE(EvdDataReferencia, EvdIdEventoRecorrente)," +
                "FOREIGN KEY('EvdIdEventoRecorrente') REFERENCES 'EventoRecorrente'('_id') ON DELETE CASCADE" +
                ");");

        // These two share a helper with onUpgrade, so fresh installs and upgrades get the same
        // tables.
        createTipoEventoTable(db);
        createNoteTable(db);
    }

    private void createTipoEventoTable(SQLiteDatabase db) {
        // Dropping first makes this a full rebuild, so each call ends with a freshly populated
        // table even if one already existed.
        db.execSQL("DROP TABLE IF EXISTS 'TipoEvento';");

        // The table is filled through EventTypeDefaults with this helper's context and the open
        // database.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'TipoEvento'(" +
                "'_id'            INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "'TevNome'        TEXT NOT NULL," +
                "'TevCor'         INTEGER NOT NULL," +
                "'TevIcone'       TEXT NULL," +
                "'TevPrioridade'  INTEGER NOT NULL," +
                "'TevAtivo'       BOOLEAN NOT NULL" +
                ");");

        //aqui popular a tabela
        EventTypeDefaults.insertDefaultEventTypes(context,db);
    }


    private void createNoteTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS 'Note'(" +
                "'_id'\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "'NteTitle'\t\t\tTEXT," +
                "'NteIsList'\t\tBOOLEAN," +
                "'NteText'\t\t\tTEXT," +
                "'NteItems'\t\t\tTEXT," +
                "'NtePinned'\t\tBOOLEAN," +
                "'NteColor'\t\t\tINTEGER," +
                "'NteOrder'\t\t\tINTEGER" +
                ");");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through, so each step runs for its own version and every later one. For
        // example, oldVersion 4 adds EveHoraFim, creates Note and adds EvdEventoExcluido. An
        // oldVersion with no case changes nothing.
        switch (oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE 'EventoRecorrente'(" +
                        "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "'RecTipo' INTEGER NOT NULL," +
                        "'RecSequencia' INTEGER NOT NULL," +
                        "'RecDiasSemana' TEXT NULL," +
                        "'RecDataFim' DATE NULL," +
                        "'RecOcorrencias' INTEGER NULL," +
                        "'RecIdEventoReferencia' INTEGER NOT NULL UNIQUE," +
                        "FOREIGN KEY('RecIdEventoReferencia') REFERENCES 'Evento'('_id') ON DELETE CASCADE" +
                        ");");

                // This version-1 table lacks EvdEventoExcluido; the case 6 step adds it, so the
                // upgraded table ends up with the same columns as onCreate.
                db.execSQL("CREATE TABLE 'EventoVirtualDados'(" +
                        "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "'EvdEventoConcluido' BOOLEAN," +
                        "'EvdDataReferencia' DATE NOT NULL," +
                        "'EvdIdEventoRecorrente' INTEGER NOT NULL," +
                        "UNIQUE(EvdDataReferencia, EvdIdEventoRecorrente)," +
                        "FOREIGN KEY('EvdIdEventoRecorrente') REFERENCES 'EventoRecorrente'('_id') ON DELETE CASCADE" +
                        ");");

                // Clears the action of every existing alarm.
                db.execSQL("UPDATE Alarme SET AlaAcao=NULL");
            //no break
            case 2:
                createTipoEventoTable(db);
            //no break
            case 3:
                db.execSQL("ALTER TABLE Alarme ADD COLUMN 'AlaModoAlerta' TEXT");
            //no break
            case 4:
                db.execSQL("ALTER TABLE Evento ADD COLUMN 'EveHoraFim' TIME");
            //no break
            case 5:
                createNoteTable(db);
            //no break
            case 6:
                db.execSQL("ALTER TABLE EventoVirtualDados ADD COLUMN 'EvdEventoExcluido' BOOLEAN");
                break;
        }
    }
}
