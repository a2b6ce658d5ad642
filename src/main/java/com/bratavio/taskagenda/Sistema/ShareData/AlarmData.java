package com.bratavio.taskagenda.Sistema.ShareData;

import com.google.gson.annotations.SerializedName;

public class AlarmData {
    /*
     * ID do tipo de alarme
     * Data e hora do alarme se o tipo de alarme for 2
     * Número de MINUTOS se for tipo 1
     */
    @SerializedName("tp") String type;
    @SerializedName("v") String value;
}
