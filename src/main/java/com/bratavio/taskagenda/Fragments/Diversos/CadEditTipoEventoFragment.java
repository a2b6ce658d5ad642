/*
 * Shows a dialog that creates or edits an event type's title, color and icon. showDialog takes the
 * fragment already in the activity's fragment container and loads an existing EventType into it
 * when one is given. It then shows an AlertDialog and gives the fragment a callback that dismisses
 * the dialog and passes the saved type on. The toolbar's save item checks the title and copies the
 * views' state into the EventType, while the back arrow sends null, which closes the dialog
 * without notifying anyone. Any dismissal removes the fragment from the activity.
 */
package com.bratavio.taskagenda.Fragments.Diversos;

import app.ui.eventtypes.IconPickerDialog;

import app.theme.DarkModeHelper;

import app.util.AssetUtils;
import app.util.Callback;
import app.util.ThemeColors;
import app.util.UiUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.CustomViews.CirculoView;
import com.google.android.material.appbar.AppBarLayout;

import agenda.model.EventType;

public class CadEditTipoEventoFragment extends Fragment {
    ImageView iconView;
    CirculoView colorCircle;
    EditText titleEdit;
    TextView errorLabel;
    /**
     * Set by showDialog; both the back arrow and a successful save call it, so it must be assigned
     * before either can be tapped.
     */
    Callback callback;
    private View rootView;
    private Context context;
    /**
     * Starts as a new, empty EventType, so saving without setEventType fills in a fresh object
     * rather than an existing one.
     */
    private EventType eventType = new EventType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_cad_edit_tipo_evento, container, false);

        context = getActivity();
        titleEdit = rootView.findViewById(R.id.txt_titulo);
        errorLabel = rootView.findViewById(R.id.txt_mensagem);
        iconView = rootView.findViewById(R.id.icon_button);
        colorCircle = rootView.findViewById(R.id.color_button);

        ThemeColors colors = MainActivity.getThemeColors(context);

        String title = context.getString(R.string.lb_event_type);
        // In dark mode the toolbar background is the theme background darkened by half.
        int backColor = colors.getBackgroundColor();
        if (DarkModeHelper.isDarkMode(context)) {
            backColor = ThemeColors.darkenHalf(backColor);
        }
        setupToolbar(title, backColor);
        populateFields();
        colorCircle.setOnClickListener(new ColorPickerClickListener(this));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is seeded with the circle's current color, and the chosen name comes
                // back as a String that setIcon loads and records in the icon view's tag.
                new IconPickerDialog().show(getActivity(), colorCircle.getCorDesenho(), new Callback() {
                    @Override
                    public void accept(Object o) {
                        String icon = (String) o;
                        setIcon(icon);
                    }
                });
            }
        });

        return rootView;
    }

    private void setupToolbar(String titulo, int cor) {
        // The save menu is inflated directly on the toolbar with its own click listener, so the
        // fragment does not take part in the activity's options menu.
        setHasOptionsMenu(false);

        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        appBarLayout.setBackgroundColor(cor);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setTitle(titulo);
        toolbar.inflateMenu(R.menu.menu_salvar);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    private void onNavigationClick(View view) {
        // A null argument means cancel: dismissAndNotify closes the dialog but skips the outer
        // callback because the event type is null.
        callback.accept(null);
    }

    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.salvar) {
            saveEventType();
            return true;
        }

        return false;
    }

    /**
     * Runs on every dismissal, whether from save, back or a tap outside the dialog, and removes
     * the fragment. An exception from the commit, for example after the activity has saved its
     * state, is swallowed so that closing the dialog cannot crash.
     */
    private static void onDialogDismissed(FragmentActivity activity, CadEditTipoEventoFragment fragment, DialogInterface dialog) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();

        } catch(Exception e) {
        }
    }

    /**
     * Exibe o dialog de edição ou novo tipo de evento
     */
    public static void showDialog(FragmentActivity activity, EventType eventType, Callback callback) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_fragment_container, null, false);

        // The fragment is not created here; it is looked up by the container id in the activity's
        // fragment manager.
        CadEditTipoEventoFragment fragment = (CadEditTipoEventoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // With a null eventType the fragment keeps its fresh EventType, so the dialog works in
        // create mode.
        if (eventType != null) {
            fragment.setEventType(eventType);
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(contentView)
                .create();

        dialog.setOnDismissListener(dialog1 -> onDialogDismissed(activity, fragment, dialog1));
        dialog.show();

        // Assigned after show(), which is early enough because the callback only fires from user
        // taps on the toolbar.
        fragment.setCallback(new Callback() {
            @Override
            public void accept(Object arg) {
                dismissAndNotify(dialog, callback, (EventType) arg);
            }
        });
    }

    /**
     * The dialog closes on both save and cancel, but the outer callback hears only about a saved
     * type, and a null outer callback is tolerated.
     */
    private static void dismissAndNotify(AlertDialog dialog, Callback callback, EventType eventType) {
        dialog.dismiss();
        if (callback != null && eventType != null) {
            callback.accept(eventType);
        }
    }

    private void populateFields() {
        // The default color is applied first, so the circle and the icon background have a color
        // even when the loaded type has none.
        applyColor(Color.parseColor("#28a745"));

        if(rootView == null || eventType == null)
            return;

        titleEdit.setText(eventType.getTitle());
        // Places the cursor after the last character of the loaded title.
        titleEdit.setSelection(titleEdit.getText().length());

        // A color of 0 counts as unset and keeps the default; any other value replaces it.
        if(eventType.getColor() != 0)
            applyColor(eventType.getColor());

        // A null icon clears both the image and the tag, so a later save stores null.
        setIcon(eventType.getIcon());
    }

    private boolean saveEventType() {
        // The trimmed text is written back to the field, so the check below rejects a title made
        // only of spaces, and "  Work " is saved as "Work".
        titleEdit.setText(titleEdit.getText().toString().trim());

        String titulo = titleEdit.getText().toString();

        if(!TextUtils.isEmpty(titulo)) {
            eventType.setTitle(titulo);
            eventType.setColor(colorCircle.getCorDesenho());

            // The icon name is kept only in the view's tag, which setIcon maintains; when no icon
            // is chosen, null is saved.
            String pIcon = iconView.getTag() != null ? iconView.getTag().toString() : null;
            eventType.setIcon(pIcon);

            // The same EventType instance given to setEventType is changed in place and then
            // handed to the callback.
            callback.accept(eventType);
            return true;

        } else {
            // An empty title keeps the dialog open and only recolors the message label with the
            // error color.
            int corError = context.getResources().getColor(R.color.colorError);
            errorLabel.setTextColor(corError);
            return false;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;

        populateFields();
    }

    /**
     * Package-private so that ColorPickerClickListener can reuse it; the circle and the icon's
     * background drawable are both given the same color.
     */
    final void applyColor(int color) {
        colorCircle.setCorDesenho(color);

        Drawable bg = iconView.getBackground();
        UiUtils.tintDrawable(bg, color);
    }

    private void setIcon(String iconName) {
        Drawable d = null;
        if (iconName == null) {
            iconView.setTag(null);
        }
        else {
            // The drawable is loaded from assets by name, and the name goes into the tag so
            // saveEventType can read it back.
            d = AssetUtils.loadIconDrawable(context, iconName);
            iconView.setTag(iconName);
        }
        iconView.setImageDrawable(d);
    }

}
