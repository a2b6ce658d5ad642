/*
 * Opens an options dialog when a list row is long-pressed. It reads the row from the fragment's
 * list view and passes the chosen index, together with the row's event, to
 * ItemActionDialogListener.
 */
package app.agenda.events;

import app.agenda.list.ListItem;

import app.widgets.WidgetUpdater;

import agenda.model.Event;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    final EventListFragment fragment;

    ItemLongClickHandler(EventListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                   int position, long id) {

        ListItem item = (ListItem) fragment.listView.getAdapter().getItem(position);
        // Sai do método se o item for do tipo Cabeçalho
        if (item.isHeader)
            return false;

        Event event = item.task;

        String[] menuItems = fragment.getResources().getStringArray(R.array.opcoes_item_evento_CAD);
        List<String> options = new ArrayList<>();
        options.addAll(Arrays.asList(menuItems));
        // The widget entry is appended after the array entries and only when pinning is supported;
        // its position must match the widget case in ItemActionDialogListener.
        if (WidgetUpdater.isPinSupported(fragment.context)) {
            options.add(fragment.getString(R.string.widget));
        }

        AlertDialog.Builder builder = new AlertDialog
                .Builder(view.getContext());
        builder.setItems(options.toArray(new String[0]),
                new ItemActionDialogListener(this, event));
        builder.show();
        return true;
    }
}
