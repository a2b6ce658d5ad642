package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One checklist row. SerializedName sets its serialized field names, and Serializable lets it travel
 * inside a Note in a Bundle.
 */
public class ChecklistItem implements Serializable {
    @SerializedName("checked")
    private boolean checked;

    @SerializedName("text")
    private String text;

    /**
     * Empty text rather than null, so getText().isEmpty() needs no null check.
     */
    public static ChecklistItem newEmpty() {
        return new ChecklistItem(false, "");
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ChecklistItem(boolean checked, String text) {
        this.checked = checked;
        this.text = text;
    }
}
