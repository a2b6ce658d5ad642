/*
 * A note stored under Gson field names and sorted for display: compareTo puts pinned notes ahead
 * of unpinned ones and orders each group by ascending order. isList chooses whether the note shows
 * its text or its checklist items. A separate jsonListItems string sits beside the item list. The
 * id is only assigned through setId, and toBundle carries nothing but that id.
 */
package app.notes;

import android.graphics.Color;
import android.os.Bundle;

import com.bratavio.taskagenda.Fragments.Notes.CadEditNotes.ChecklistItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Note implements Serializable, Comparable<Note> {
   /**
    * Parsed once in the static block; the constructor assigns it whatever the other arguments are,
    * so a different color needs setColor.
    */
   public static final int DEFAULT_COLOR;
   @SerializedName("title")
   private String title;
   @SerializedName("isList")
   private boolean isList;
   @SerializedName("id")
   private String id;
   @SerializedName("text")
   private String text;
   @SerializedName("listItems")
   private List<ChecklistItem> listItems;
   @SerializedName("jsonListItems")
   private String jsonListItems;
   @SerializedName("pinned")
   private boolean pinned;
   @SerializedName("order")
   private int order;
   @SerializedName("color")
   private int color;

   public Note(String title, boolean isList, String text, List listItems, boolean pinned, int order) {
      this.title = title;
      this.isList = isList;
      this.text = text;
      // A null list becomes an empty one, so a freshly constructed note never returns null from
      // getListItems.
      this.listItems = listItems == null ? new ArrayList<>(0) : listItems;
      this.pinned = pinned;
      this.color = DEFAULT_COLOR;
      this.order = order;
   }

   public static Note create(boolean isList) {
      // Order -1 sorts a blank note ahead of order 0 in its group until NoteAdapter.updateOrder
      // renumbers it, for example to 0.
      return new Note("", isList, "", new ArrayList<>(0), false, -1);
   }

   // Pinned notes come first; within the same group notes are sorted by order.
   @Override
   public int compareTo(Note other) {
      // A null argument ranks after this note.
      if (other == null) {
         return -1;
      } else if (this.pinned == other.pinned) {
         return this.order - other.order;
      } else {
         // Only reached when exactly one note is pinned: the unpinned one returns 1 and sorts
         // after the other.
         return !this.pinned ? 1 : -1;
      }
   }

   public Bundle toBundle() {
      Bundle bundle = new Bundle();
      // Only the id goes in, under the key "_id"; a note with no id yields a bundle that holds
      // null.
      bundle.putString("_id", this.getId());
      return bundle;
   }

   public int getColor() {
      return this.color;
   }

   public String getId() {
      return this.id;
   }

   public String getJsonListItems() {
      return this.jsonListItems;
   }

   public List getListItems() {
      return this.listItems;
   }

   public int getOrder() {
      return this.order;
   }

   public String getText() {
      return this.text;
   }

   public String getTitle() {
      return this.title;
   }

   public boolean isList() {
      return this.isList;
   }

   public boolean isPinned() {
      return this.pinned;
   }

   public void setColor(int color) {
      this.color = color;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setJsonListItems(String jsonListItems) {
      this.jsonListItems = jsonListItems;
   }

   public void setListItems(List listItems) {
      this.listItems = listItems;
   }

   public void setOrder(int order) {
      this.order = order;
   }

   public void setPinned(boolean pinned) {
      this.pinned = pinned;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   static {
      DEFAULT_COLOR = Color.parseColor("#fdf6a8");
   }
}
