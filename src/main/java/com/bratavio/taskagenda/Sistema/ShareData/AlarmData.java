package com.bratavio.taskagenda.Sistema.ShareData;

public class AlarmData {
    /*
     * ID do tipo de alarme
     * Data e hora do alarme se o tipo de alarme for 2
     * Número de MINUTOS se for tipo 1
     */
    @json.JsonKey("tp") String type;
    @json.JsonKey("v") String value;
}
