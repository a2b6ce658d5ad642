package com.bratavio.taskagenda.Sistema.ShareData;

import com.google.gson.annotations.SerializedName;

public class EventData {
    /*
     * Título
     * Descrição
     * Tipo de evento
     * Data BackupDate
     * Hora Time
     */
    @SerializedName("tit") String title;
    @SerializedName("des") String description;
    @SerializedName("tp") String type;
    @SerializedName("dt") String date;
    @SerializedName("hr") String time;
}
