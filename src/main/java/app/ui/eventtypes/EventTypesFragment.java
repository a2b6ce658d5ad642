/*
 * Screen for editing event types (name, color, icon, visibility and order) together with the
 * background and widget colors and the dark-theme mode. Edits stay in the in-memory eventTypes
 * list and the two color circles until saveChanges. That method writes the colors through
 * ThemeColors and the types through EventTypeDao, refreshes the widgets, and clears the activity's
 * back supplier. Every edit goes through reloadItems, which sets hasUnsavedChanges, empties the
 * container and renders the list again sorted and reindexed. The back supplier checks that flag to
 * offer saving. onSaveInstanceState keeps unsaved edits across recreation, while the theme choice
 * is stored at once.
 */
package app.ui.eventtypes;

import app.compat.EventTypeDefaults;

import app.theme.DarkModeHelper;

import app.util.AssetUtils;
import app.util.AsyncLoader;
import app.util.ThemeColors;
import app.util.UiUtils;

import app.widgets.WidgetUpdater;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.BancoDados.EventTypeDao;
import com.bratavio.taskagenda.CustomViews.CirculoView;
import com.bratavio.taskagenda.Fragments.Diversos.CadEditTipoEventoFragment;
import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import agenda.model.EventType;
import callbacks.SerializableSupplier;
import callbacks.SupplierConsumer;

public class EventTypesFragment extends Fragment {

    private ViewGroup container;
    private ThemeColors colorSettings;
    /**
     * Raw list of EventType that keeps inactive entries too (with order 1000), so insertAll writes
     * them as well.
     */
    private List eventTypes;
    private CirculoView backgroundColorView;
    private CirculoView widgetColorView;
    private View rootView;
    private Context context;
    // variaveis de controle
    private boolean hasUnsavedChanges;
    /**
     * Package-private so ColorPickerClickListener can store the circle being recolored here.
     */
    CirculoView selectedColorView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_types, container, false);
        context = getActivity();

        colorSettings = MainActivity.getThemeColors(context);
        int toolbarColor = colorSettings.getBackgroundColor();

        // In dark mode the toolbar uses a darker shade of the background color.
        if(DarkModeHelper.isDarkMode(context)){
            // modo escuro: usa a variação da cor de fundo
            toolbarColor = ThemeColors.darkenHalf(toolbarColor);
        }

        setupToolbar(context.getString(R.string.types_title), toolbarColor);

        // Configurar callback
        SupplierConsumer consumer = (SupplierConsumer) getActivity();
        // get returns true only when it has just shown the save prompt, and false when there is
        // nothing to save.
        consumer.setSupplier(new SerializableSupplier() {
            @Override
            public Boolean get() {
                if (hasUnsavedChanges) {
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.types_msg_save_changes)
                            .setPositiveButton(R.string.types_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setUnsaved(false);
                                    saveChanges();
                                }
                            })
                            .setNegativeButton(R.string.types_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setUnsaved(false);
                                    goBack();
                                }
                            })
                            .show();
                    return true;
                }

                return false;
            }
        });


        this.container = rootView.findViewById(R.id.types_list_container);
        rootView.findViewById(R.id.types_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of 15 counts only active types. Order 1000 is the same value that
                // reindexItems gives inactive types.
                if (countVisibleItems() < 15) {
                    EventType newType = new EventType();
                    newType.setOrder(1000);
                    // The new type is not in eventTypes yet; replaceItem's remove finds nothing,
                    // and only the editor's result is added.
                    editItem(newType);
                } else {
                    UiUtils.makeSnackbar(
                            rootView,
                            context.getString(R.string.types_msg_limit, 15),
                            Snackbar.LENGTH_LONG
                    ).show();
                }
            }
        });

        View backgroundContainer = rootView.findViewById(R.id.types_row_background_color);
        View widgetContainer = rootView.findViewById(R.id.types_row_widget_color);
        // Both rows share one listener, which finds each row's circle by the same "circuloView"
        // tag used on the next lines.
        ColorPickerClickListener clickListener = new ColorPickerClickListener(this);
        backgroundContainer.setOnClickListener(clickListener);
        widgetContainer.setOnClickListener(clickListener);
        backgroundColorView = backgroundContainer.findViewWithTag("circuloView");
        widgetColorView = widgetContainer.findViewWithTag("circuloView");

        // Configuração do tema
        setupThemeSelector();
        colorSettings = MainActivity.getThemeColors(getActivity());

        // onSaveInstanceState always writes these keys, so a recreated fragment keeps unsaved edits instead of
        // reloading stored values.
        if (savedInstanceState != null) {
            // Restaurar estado
            Bundle colorsBundle = savedInstanceState.getBundle("BUNDLE_CORES");

            backgroundColorView.setCorDesenho(colorsBundle.getInt("COR_BACKGROUND", Color.parseColor("#3498db")));
            widgetColorView.setCorDesenho(colorsBundle.getInt("COR_WIDGET_EVENTOS", Color.parseColor("#3498db")));

            // The restored list replaces stored types entirely, so edits made before recreation
            // are kept.
            eventTypes = (List) savedInstanceState.getSerializable("BUNDLE_TIPOS_EVENTOS");

            hasUnsavedChanges = savedInstanceState.getBoolean("perguntarSeDesejaSalvarAlteracoes", false);
        } else {
            // Carregar estado inicial
            backgroundColorView.setCorDesenho(colorSettings.getColorPref("COR_BACKGROUND", Color.parseColor("#3498db")));

            widgetColorView.setCorDesenho(colorSettings.getColorPref("COR_WIDGET_EVENTOS", Color.parseColor("#3498db")));

            // The first creation reads the types from storage; colors fall back to #3498db when no
            // preference exists.
            eventTypes = EventTypeDefaults.loadEventTypes(context);
        }

        // Construir a interface com os dados
        renderItems();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreateView reads back when savedInstanceState is non-null.
        outState.putBundle("BUNDLE_CORES", buildColorsBundle());
        outState.putSerializable("BUNDLE_TIPOS_EVENTOS", (Serializable) eventTypes);
        outState.putBoolean("perguntarSeDesejaSalvarAlteracoes", hasUnsavedChanges);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_salvar, menu);
    }


        /**
         * Save writes everything at once. Home calls goBack directly, without the prompt that the
         * supplier shows.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.salvar) {
                saveChanges();
                return true;
            } else if (itemId == android.R.id.home) {
                goBack();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

    private void renderItems() {
        // Sorts, then renumbers: active types get 0, 1, 2… in sorted order, and inactive ones get
        // 1000. For example, active orders 3 and 7 become 0 and 1. Only active types are inflated.
        Collections.sort(eventTypes);
        eventTypes = reindexItems();

        for (Object object : eventTypes) {
            EventType type = (EventType)object;
            if (!type.isActive()) continue;

            // Inflated with attachToRoot false, then added explicitly by addView below.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_event_type, container, false);

            TextView textView = itemView.findViewById(R.id.types_item_name);
            CirculoView circle = itemView.findViewById(R.id.types_item_circle);
            ImageView imageView = itemView.findViewById(R.id.types_item_icon);

            textView.setText(type.getName());

            circle.setCorDesenho(type.getColor());

            setIcon(imageView,type);
            bindItemMenu(itemView, type);

            container.addView(itemView);
        }
    }

    private void setIcon(ImageView imageView, EventType eventType) {

        Drawable drawable = AssetUtils.loadIconDrawable(context, eventType.getIcon());
        imageView.setImageDrawable(drawable);
    }

    /**
     * Labels and actions are parallel lists, so the dialog's index which selects the matching
     * Runnable. The order is edit, hide (absent for id "2"), up, down.
     */
    private void bindItemMenu(View itemView, EventType eventType) {
        final List<String> labelList = new ArrayList<>();
        final List<Runnable> runList = new ArrayList<>();

        labelList.add(context.getString(R.string.types_edit));
        runList.add(new Runnable() {
            @Override
            public void run() {
                editItem(eventType);
            }
        });

        if (!"2".equals(eventType.getId())) {
            labelList.add(context.getString(R.string.types_hide));
            runList.add(new Runnable() {
                @Override
                public void run() {
                    // Hiding requires more than two visible types, so at least two always remain.
                    if (countVisibleItems() > 2) {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.types_msg_confirm_hide)
                                .setPositiveButton(R.string.types_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        eventType.setActive(false);
                                        reloadItems();
                                    }
                                })
                                .setNegativeButton(R.string.types_cancel, null)
                                .show();
                    } else {
                        UiUtils.makeSnackbar(
                                rootView,
                                context.getString(R.string.types_msg_min_visible),
                                Snackbar.LENGTH_LONG
                        ).show();
                    }
                }
            });
        }

        labelList.add(context.getString(R.string.types_move_up));
        runList.add(new Runnable() {
            @Override
            public void run() {
                // Moving the first item up finds no type with order -1, so nothing swaps, but
                // reloadItems still marks the screen unsaved.
                moveItem(eventType, -1);
                reloadItems();
            }
        });

        labelList.add(context.getString(R.string.types_move_down));
        runList.add(new Runnable() {
            @Override
            public void run() {
                moveItem(eventType, 1);
                reloadItems();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(
                        labelList.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Executa a ação selecionada
                                runList.get(which).run();
                            }
                        }
                );
                // Mostra o menu
                builder.show();
            }
        });
    }

    private void editItem(EventType eventType) {
        // The editor's result replaces the original object in the list.
        CadEditTipoEventoFragment.showDialog(getActivity(), eventType, result -> replaceItem(eventType, (EventType) result));
    }

    private void replaceItem(EventType oldItem, EventType newItem) {
        // List.remove uses EventType's equals; with no match it changes nothing, and the new item
        // is still appended.
        eventTypes.remove(oldItem);
        eventTypes.add(newItem);
        reloadItems();
    }

    private void moveItem(EventType eventType, int direction) {
        EventType temp;
        // Swaps orders with the neighbor whose order equals targetOrder. For example, order 2
        // moving down (+1) targets 3, so that neighbor becomes 2 and this item becomes 3. This
        // relies on reindexItems having numbered the active types contiguously.
        int targetOrder = eventType.getOrder() + direction;

        for (int i = 0; i < eventTypes.size(); ++i) {
            temp = (EventType)eventTypes.get(i);
            if (temp.getOrder() != targetOrder) continue;

            // Define os novos valores de ordem
            eventType.setOrder(targetOrder);
            temp.setOrder(targetOrder - direction);
            break;
        }
    }

    private int countVisibleItems() {
        int count = 0;

        for (Object item : eventTypes) {
            if (((EventType)item).isActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Mutates the orders in place and returns the same list object.
     */
    private List reindexItems() {
        int newIndex = 0;
        EventType type;

        for (Object object : eventTypes) {
            type = (EventType)object;
            if (type.isActive()) {
                type.setOrder(newIndex++);
                continue;
            }
            type.setOrder(1000);
        }
        return eventTypes;
    }

    /**
     * Every edit path passes through here, which is what makes the back prompt appear.
     */
    private void reloadItems() {
        setUnsaved(true);
        container.removeAllViews();
        renderItems();
    }

    /**
     * Colors and all types, inactive ones included, are written first. Then the widgets refresh,
     * the flag and supplier are cleared, and only afterwards are inactive types deleted on a
     * background task.
     */
    private void saveChanges() {
        // Salvar configurações de cores
        Bundle colors = buildColorsBundle();
        colorSettings.saveColors(colors);

        // Salvar tipos de eventos
        new EventTypeDao(context).insertAll(eventTypes);

        // Atualizar widgets
        WidgetSingleEventProvider.updateAllWidgets(context);
        WidgetUpdater.updateAll(context);
        WidgetUpdater.refreshWidgets(context);

        setUnsaved(false);

        // Retornar
        ((SupplierConsumer) getActivity()).clear();

        // Limpar tipos de eventos inativos em segundo plano
        AsyncLoader.execute(new SerializableSupplier() {
            @Override
            public Void get() {
                new EventTypeDao(ApplicationImpl.getInstance())
                        .deleteInactive();
                return null;
            }
        }, null);
    }



    /**
     * Keys match those read in onCreateView and written in onSaveInstanceState.
     */
    private Bundle buildColorsBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("COR_BACKGROUND", backgroundColorView.getCorDesenho());
        bundle.putInt("COR_WIDGET_EVENTOS", widgetColorView.getCorDesenho());
        return bundle;
    }

    /**
     * Only clears the supplier; it does not check for unsaved edits.
     */
    private void goBack() {
        ((SupplierConsumer) getActivity()).clear();
    }

    private void setupToolbar(String toolbarTitle, int toolbarColor) {
        // Required so that onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
        Toolbar toolbar = rootView.findViewById(R.id.types_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(toolbarTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Aplicar cores à toolbar e barra de status
        AppBarLayout appBarLayout = rootView.findViewById(R.id.types_app_bar);
        appBarLayout.setBackgroundColor(toolbarColor);
        // The status bar uses a darker shade than the toolbar.
        UiUtils.setStatusBarColor2(getActivity(), ThemeColors.darken(toolbarColor));
    }

    private void setupThemeSelector() {
        final String autoMode = context.getString(R.string.types_theme_auto);
        final String darkOn = context.getString(R.string.types_theme_dark_on);
        final String darkOff = context.getString(R.string.types_theme_dark_off);

        // Atualizar texto conforme configuração atual
        Runnable updateText = new Runnable() {
            @Override
            public void run() {
                String currentValue;
                String mode = EventTypesFragment.getThemeMode(context);
                // Each hash check is confirmed with equals, so only the exact stored strings for
                // on and off show darkOn or darkOff. Every other value, including the automatic
                // one or an unknown string, shows autoMode.
                int modeHash = mode.hashCode();

                if (modeHash == -1868254908) {
                    currentValue = "TEMA_ESCURO_ATIVADO";
                    if (mode.equals(currentValue)) {
                        mode = darkOn;
                    } else {
                        mode = autoMode; // padrão
                    }
                } else {
                    if (modeHash != -93743284) {
                        if (modeHash != 1391068002) {
                            mode = autoMode;
                        } else if (mode.equals("TEMA_ESCURO_DESATIVADO")) {
                            mode = darkOff;
                        } else {
                            mode = autoMode;
                        }
                    } else {
                        if (mode.equals("TEMA_ESCURO_AUTOMATICO")) {
                            mode = autoMode;
                        } else {
                            mode = autoMode;
                        }
                    }
                }

                ((TextView) rootView.findViewById(R.id.types_txt_theme)).setText(mode);
            }
        };

        // Atualizar texto
        updateText.run();

        rootView.findViewById(R.id.types_row_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // options and values are index-aligned, so the tapped index i picks values[i].
                final String[] options = {autoMode, darkOn, darkOff};
                final String[] values = {"TEMA_ESCURO_AUTOMATICO", "TEMA_ESCURO_ATIVADO", "TEMA_ESCURO_DESATIVADO"};

                new AlertDialog.Builder(EventTypesFragment.this.context).setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The theme is saved and applied immediately. It does not go through
                        // saveChanges and does not mark the screen unsaved.
                        ApplicationImpl.getPreferenceStore().put(EventTypesFragment.this.context, "TEMA_ESCURO_KEY", values[i], String.class);
                        DarkModeHelper.apply();
                        updateText.run();
                    }
                }).show();
            }
        });
    }

    public static String getThemeMode(Context context) {
        // Returns TEMA_ESCURO_AUTOMATICO when no value has been stored.
        return (String) ApplicationImpl.getPreferenceStore().get(context, "TEMA_ESCURO_KEY", "TEMA_ESCURO_AUTOMATICO", String.class);
    }

    /**
     * Package-private so ColorPickerClickListener can flag color edits.
     */
    final void setUnsaved(boolean state) {
        hasUnsavedChanges = state;
    }
}
