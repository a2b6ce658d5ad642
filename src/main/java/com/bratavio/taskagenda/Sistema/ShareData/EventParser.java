/*
 * Builds an Event from one JSON object: Gson fills EventData, and toEvent copies title,
 * description and date, adding a time only when present.
 */
package com.bratavio.taskagenda.Sistema.ShareData;

import com.google.gson.Gson;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.Time;

public abstract class EventParser {
    private static Event toEvent(EventData data) {
        Event evento = new Event();
        evento.setTitle(data.title);
        evento.setDescription(data.description);
        evento.setDate(
                new BackupDate(data.date)
        );

        // Time is optional, while the date is always handed to BackupDate.
        if (data.time != null) {
            evento.setTime(
                    new Time(data.time)
            );
        }

        return evento;
    }

    public static Event parseEvent(String json) {
        final Gson gson = new Gson();
        EventData dados = gson.fromJson(json, EventData.class);

        return toEvent(dados);
    }
}
