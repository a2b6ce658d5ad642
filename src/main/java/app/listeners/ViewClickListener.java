package app.listeners;

import android.view.View;

/**
 * Click listener whose subclasses implement the single hook onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
