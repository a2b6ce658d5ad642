/*
 * Turns a JSON array of AlarmData into Alarm objects. parseAlarmList deserializes with Gson and
 * maps each element through toAlarm in order, so the list has one entry per array element; null
 * JSON yields null.
 */
package com.bratavio.taskagenda.Sistema.ShareData;

import app.util.CalendarDate;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Time;

public abstract class AlarmListParser {
    private static Alarm toAlarm(AlarmData data) {

        Alarm alarm = null;
        final String TIPO_MINUTOS = "1";
        final String TIPO_DATA_HORA_ABSULUTA = "2";

        // Type "1" means minutes before the event, "2" an absolute date and time; any other type
        // leaves alarm null, and that null is still added to the list.
        switch (data.type) {
            case TIPO_MINUTOS:
                alarm = new Alarm();
                alarm.setType("TIPO_MINUTOS_ANTES");
                // A non-numeric value throws NumberFormatException, which propagates out of
                // parseAlarmList.
                alarm.setMinutesBefore(Integer.parseInt(data.value));
                break;

            case TIPO_DATA_HORA_ABSULUTA:
                alarm = new Alarm();
                alarm.setType("TIPO_TIME_EM_MILLISSEG");

                // The value must hold two space-separated parts, date then time; without a space
                // dateTime[1] throws ArrayIndexOutOfBoundsException.
                final String[] dateTime = data.value.split(" ");
                final BackupDate date = new BackupDate(dateTime[0]);
                final Time time = new Time(dateTime[1]);

                // Starts from the date, then overwrites hour and minute with the parsed time.
                CalendarDate calendar = new CalendarDate(date); // use a data como referência
                calendar.setHour(time.getHour());
                calendar.setMinute(time.getMinute());

                alarm.setTimeMillis(calendar.getMillis());
                break;

        }

        return alarm;
    }

    public static List parseAlarmList(String json) {
        if (json == null) return null;

        final Gson gson = new Gson();
        AlarmData[] dataArr = gson.fromJson(json, AlarmData[].class);

        final int length = dataArr.length;
        List alarms = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            alarms.add(
                toAlarm(dataArr[i])
            );
        }

        return alarms;
    }
}
