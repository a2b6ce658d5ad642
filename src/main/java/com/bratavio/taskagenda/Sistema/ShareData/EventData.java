package com.bratavio.taskagenda.Sistema.ShareData;

public class EventData {
    /*
     * Título
     * Descrição
     * Tipo de evento
     * Data BackupDate
     * Hora Time
     */
    @json.JsonKey("tit") String title;
    @json.JsonKey("des") String description;
    @json.JsonKey("tp") String type;
    @json.JsonKey("dt") String date;
    @json.JsonKey("hr") String time;
}
