package app.listeners;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener whose subclasses implement the single hook onItemClicked.
 */
public abstract class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(parent, view, position, id);
    }

    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);
}
