/*
 * Opens an options menu when a search result row is long-pressed. Header rows are skipped; for a
 * task row, the entries of record_context_array are shown in a dialog, and clicks go to an
 * OptionsClickListener holding this listener and the row's event.
 */
package app.agenda.events;

import app.agenda.list.ListItem;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.bratavio.taskagenda.R;

import agenda.model.Event;

class ItemLongClickListener
        implements AdapterView.OnItemLongClickListener {

    final TaskSearchFragment fragment;

    ItemLongClickListener(TaskSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        ListItem item = (ListItem) adapterView.getItemAtPosition(position);
        // Returning false leaves the long press unconsumed, so headers get no menu.
        if (item.isHeader) {
            return false;
        }
        final Event e = item.task;

        Resources resources = fragment.getResources();
        String[] options =
                resources.getStringArray(R.array.record_context_array);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(view.getContext());
        builder.setItems(options, new OptionsClickListener(this, e));
        builder.show();
        return true;
    }

}
