/*
 * Shows a form for creating or editing one calendar event: title, description, date, start and end
 * time, type, recurrence and reminders. onCreateView wires the views, then fills the working copy
 * eventoAtual from saved state, from the arguments bundle or from a fresh default event. Each
 * picker or dialog writes into eventoAtual and then calls a refresh method that redraws only its
 * part of the form. Unsaved changes are found by comparing JSON snapshots of the event and
 * reminder list, taken at load time, with the current ones; that check and a save callback go to
 * BackPressHandler, which the home button calls. Saving validates title and date, copies the text
 * fields into the event, then hands AsyncLoader a task that inserts or updates the event,
 * reschedules its reminders and stores or deletes its recurrence, and ends by calling
 * AppUtils.finishActivity.
 */
package app.agenda.events;

import callbacks.SerializableSupplier;
import callbacks.SupplierConsumer;

import app.compat.BackPressHandler;
import app.compat.DrawableCache;
import app.compat.EventActions;
import app.compat.EventTypeDefaults;
import app.compat.AlarmScheduler;
import app.compat.RecurringReminders;
import app.compat.ReminderNotifier;
import app.compat.RecurrenceQueries;

import app.util.AppUtils;
import app.util.AsyncLoader;
import app.util.Callback;
import app.util.DateFormatUtils;
import app.util.CalendarDate;
import app.util.FormatUtils;
import app.util.JsonUtils;
import app.util.RecurrenceText;
import app.util.ReminderEditor;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.UiUtils;

import app.listeners.ViewClickListener;
import app.theme.DarkModeHelper;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.EventType;
import agenda.model.RecurringEvent;
import agenda.model.Time;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.BancoDados.RecurrenceDao;
import com.bratavio.taskagenda.Fragments.Diversos.CadEditTipoEventoFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EventEditFragment extends Fragment {
    private Context contexto;
    private View rootView;

    /**
     * The event as read from the arguments or saved state; updateEventoExistente compares its date
     * with eventoAtual's to see whether a virtual occurrence was moved.
     */
    private Event eventoOriginal;
    /**
     * Working copy that every picker edits; it is a separate Event built from eventoOriginal, and
     * the text fields are only copied into it by copyFieldsToEvento.
     */
    private Event eventoAtual;
    /**
     * JSON of the event as first shown; while null, semAlteracoes compares against the JSON of a
     * default event instead.
     */
    private String jsonOriginalItem;
    /**
     * JSON of the reminder list as first shown; while null, semAlteracoes compares against the
     * JSON of an empty list.
     */
    private String jsonOriginalAlarmList;
    /**
     * Supplies the event types for the type dialog and the default type; onTipoSelected rebuilds
     * it so a newly saved type appears.
     */
    private DrawableCache tipoAdapter;
    /**
     * Reminder editor bound to rootView; whenever the date or start time changes it is given the
     * new moment through setReferenceTime.
     */
    private ReminderEditor alarmPicker;
    private View rowRecorrencia;
    private View rowHorarioInicio;
    private View rowHorarioFim;
    private View rowAddHorarioFim;

    private TextView tvLabelTitulo;
    private TextView tvTipo;
    private TextView tvDataValor;
    private TextView tvHorarioValor;
    private TextView tvFimValor;
    private TextView tvLabelData;
    private TextView tvLabelHorario;
    private EditText etTitulo;
    private EditText etDescricao;
    /**
     * Label colors: validarCampos and refreshHorarioFim switch labels between these two to flag
     * invalid fields.
     */
    private int corNormal;
    private int corErro;
    /**
     * Created in onViewCreated; the toolbar's home button routes through it instead of finishing
     * directly.
     */
    private BackPressHandler actionHandler;

    // Request codes of the voice input for title and description
    final int REQUEST_VOZ_TITULO = 1;
    final int REQUEST_VOZ_DESCRICAO = 2;

    /**
     * Bundle key under which eventoOriginal is kept across recreation.
     */
    private final String KEY_EVENTO_INALTERADO = "KEY_ONSAVE_EVENTO_INALTERADO";

    /**
     * The date label shows the date combined with the start time, and the reminder editor gets the
     * same moment, so the two stay in step after a date change.
     */
    private void refreshDataLabel() {
        tvDataValor.setText(formatData(buildDataHorario(this.eventoAtual)));
        this.alarmPicker.setReferenceTime(buildDataHorario(this.eventoAtual));
    }

    private String formatData(CalendarDate data) {
        return DateFormatUtils.formatFullDate(this.contexto, data);
    }

    private void refreshTipoView() {
        this.tvTipo.setText(this.eventoAtual.getType().getName());
        // SRC_ATOP paints the type color only where the marker background already has pixels, so
        // the marker keeps its shape.
        this.rootView.findViewById(R.id.marcador_2).getBackground().setColorFilter(this.eventoAtual.getType().getColor(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Setting a start time on an event that had none adds a default reminder through
     * addAlarmePadrao. Changing an existing time leaves the reminders alone.
     */
    private void setHorarioInicio(Time horario) {
        // The old time is read before it is overwritten, because only a change from no time to a
        // time adds the default reminder.
        Time horaAnterior = this.eventoAtual.getTime();
        this.eventoAtual.setTime(horario);
        if (horaAnterior == null) {
            addAlarmePadrao();
        }
    }

    /**
     * Used only for events that have a recurrence; Continue opens the date picker, Cancel leaves
     * the date as it is.
     */
    private void showDateChangeDialog() {
        new AlertDialog.Builder(this.contexto)
                .setTitle(this.contexto.getString(R.string.alterar_data))
                .setMessage(getString(R.string.msg_alert_alteracao_data_evento_cego))
                .setNegativeButton(R.string.cancelar, null)
                .setPositiveButton(R.string.continuar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventEditFragment.this.showDatePicker();
                    }
                })
                .show();
    }

    /**
     * Lists all event types plus one extra bold row at the end that opens the new-type dialog;
     * with cancelavel true, cancelling clears the activity through its SupplierConsumer interface.
     * The one call in this class passes false.
     */
    private void showTipoDialog(boolean cancelavel) {
        final List<EventType> items = this.tipoAdapter.getItems();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (cancelavel) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((SupplierConsumer) EventEditFragment.this.requireActivity()).clear();
                }
            });
        }
        builder.setAdapter(new BaseAdapter() {
            class ViewHolder {
                TextView labelView;
                View colorView;
            }

            public int getCount() {
                // One extra row for the option that creates a new type.
                return items.size() + 1;
            }

            public Object getItem(int position) {
                // Positions past the last type return the string label, which getView uses to tell
                // the extra row apart. Example: with 3 types, position 3 returns the label.
                return position < items.size() ? items.get(position) : contexto.getResources().getString(R.string.opcao_padrao);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A recycled view without a holder tag is inflated again, so the cast to
                // ViewHolder below never sees a missing tag.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(contexto).inflate(R.layout.item_tipo_evento_entrada_popup, parent, false);
                    holder = new ViewHolder();
                    holder.labelView = convertView.findViewById(R.id.label_1);
                    holder.colorView = convertView.findViewById(R.id.marcador_1);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                Object item = getItem(position);
                if (item instanceof EventType) {
                    EventType tipoEvento = (EventType) item;
                    holder.labelView.setText(tipoEvento.getName());
                    holder.labelView.setTypeface(null, Typeface.NORMAL);
                    holder.colorView.setVisibility(View.VISIBLE);
                    holder.colorView.getBackground().setColorFilter(tipoEvento.getColor(), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.labelView.setText((String) item);
                    holder.labelView.setTypeface(null, Typeface.BOLD);
                    holder.colorView.setVisibility(View.GONE);
                }
                return convertView;
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Rows below items.size() are types. The extra row opens the new-type dialog with
                // priority items.size(). Example: with 3 types, tapping row 3 calls
                // showTipoPicker(3).
                if (which < items.size()) {
                    EventEditFragment.this.eventoAtual.setType(items.get(which));
                    EventEditFragment.this.refreshTipoView();
                    return;
                }
                EventEditFragment.this.showTipoPicker(items.size());
            }
        });
        builder.show();
    }

    private Event readEventoArgument(Bundle args) {
        // The event is passed in the arguments under the key "Evento"; the cast fails if that
        // entry holds another type.
        return (Event) args.getSerializable("Evento");
    }

    /**
     * The id returned by insertEvent becomes the event code before reminders and recurrence are
     * written, so both are tied to an event that now has a code and isEventoExistente turns true.
     */
    private void saveNovoEvento() {
        this.eventoAtual.setEventCode(String.valueOf(EventActions.insertEvent(requireActivity(), this.eventoAtual, true)));
        ReminderNotifier.rescheduleReminders(this.contexto, this.alarmPicker.toStoredReminders(), this.eventoAtual, false);
        saveEvento();
    }

    private void updateEventoExistente() {
        // A virtual event moved to another date gets its virtual date set to the new date before
        // the update is stored.
        if (this.eventoAtual.isVirtualEvent() && !this.eventoAtual.getDate().equals(this.eventoOriginal.getDate())) {
            this.eventoAtual.setVirtualDate(this.eventoAtual.getDate());
        }
        EventActions.updateEvent(this.contexto, this.eventoAtual, true);
        // The event's stored reminders are removed before the edited list is scheduled, so the old
        // set does not stay active next to the new one.
        AlarmScheduler.removeReminders(this.contexto, ReminderNotifier.filterEventReminders(this.contexto, this.eventoAtual));
        ReminderNotifier.rescheduleReminders(this.contexto, this.alarmPicker.toStoredReminders(), this.eventoAtual, false);
        saveEvento();
    }

    /**
     * With a start time the row is shown and the time is formatted in the device's 12 or 24 hour
     * style; without one the row is hidden and its text cleared. The reminder editor's layout
     * choice follows whether a time exists.
     */
    private void refreshHorarioInicio() {
        boolean temHorario;
        Time tempoInicio = this.eventoAtual.getTime();
        if (tempoInicio != null) {
            this.rowHorarioInicio.setVisibility(View.VISIBLE);
            boolean formato24 = DateFormatUtils.is24HourFormat(this.contexto);
            this.tvHorarioValor.setText(DateFormatUtils.formatTime(this.eventoAtual.getTime().getHour(),
                    this.eventoAtual.getTime().getMinute(), formato24, "h"));
            this.alarmPicker.setReferenceTime(buildDataHorario(this.eventoAtual));
            temHorario = true;
        } else {
            this.rowHorarioInicio.setVisibility(View.GONE);
            this.tvHorarioValor.setText(null);
            temHorario = false;
        }
        this.alarmPicker.setUseCustomLayout(temHorario);
    }

    /**
     * Three states: no start time hides both end rows; an end time shows its value; a start
     * without an end shows only the add-end row.
     */
    private void refreshHorarioFim() {
        boolean formato24 = DateFormatUtils.is24HourFormat(this.contexto);
        Time inicio = this.eventoAtual.getTime();
        Time fim = this.eventoAtual.getEndTime();
        if (inicio == null) {
            this.rowHorarioFim.setVisibility(View.GONE);
            this.rowAddHorarioFim.setVisibility(View.GONE);
        } else if (fim != null) {
            this.tvFimValor.setText(DateFormatUtils.formatTime(fim.getHour(), fim.getMinute(), formato24, "h"));
            this.rowHorarioFim.setVisibility(View.VISIBLE);
            this.rowAddHorarioFim.setVisibility(View.GONE);
            // An end before the start turns the time label red and shows a snackbar. Example:
            // start 14:00 and end 13:30 takes this branch; the early return skips resetting the
            // label color.
            if (fim.isBefore(inicio)) {
                this.tvLabelHorario.setTextColor(this.corErro);
                UiUtils.makeSnackbar(this.rootView, getString(R.string.msg_error_horario_intervalo_invalido), Snackbar.LENGTH_LONG).show();
                return;
            }
            this.tvLabelHorario.setTextColor(this.corNormal);
        } else {
            this.rowHorarioFim.setVisibility(View.GONE);
            this.rowAddHorarioFim.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The EditTexts are not bound to the event, so this must run before saving, serialising or
     * comparing the event.
     */
    private void copyFieldsToEvento() {
        this.eventoAtual.setTitle(this.etTitulo.getText().toString());
        this.eventoAtual.setDescription(this.etDescricao.getText().toString());
    }

    /**
     * Fills every view from eventoAtual; validarAlarme lets loadFromBundle add a default reminder
     * to a new event that already has a start time.
     */
    private void refreshForm(boolean validarAlarme) {
        this.etTitulo.setText(this.eventoAtual.getTitle());
        refreshDataLabel();
        if (this.eventoAtual.getTime() != null && !isEventoExistente() && validarAlarme) {
            addAlarmePadrao();
        }
        refreshHorarios();
        refreshTipoView();
        this.etDescricao.setText(this.eventoAtual.getDescription());
    }

    private boolean isEventoExistente() {
        // An event counts as existing only when it has a non-empty event code; null or "" mean a
        // new event.
        return !TextUtils.isEmpty(this.eventoAtual.getEventCode());
    }

    /**
     * The saved type returned by saveEventType is the one set on the event, and the type list is
     * rebuilt so the dialog shows it next time.
     */
    private void onTipoSelected(int prioridade, EventType tipoEvento) {
        tipoEvento.setPriority(prioridade);
        tipoEvento = EventTypeDefaults.saveEventType(this.contexto, tipoEvento);
        this.tipoAdapter = new DrawableCache(this.contexto);
        this.eventoAtual.setType(tipoEvento);
        refreshTipoView();
    }

    /**
     * Removing the start time also drops all reminders and the end time, since refreshHorarioFim
     * hides the end rows whenever there is no start.
     */
    private void onHorarioInicioRemovido(View view) {
        this.eventoAtual.setTime(null);
        this.alarmPicker.clear();
        this.eventoAtual.setEndTime(null);
        refreshHorarios();
    }

    private void onHorarioFimRemovido(View view) {
        this.eventoAtual.setEndTime(null);
        refreshHorarioFim();
    }

    // True when neither the event nor its alarms changed since the form was opened
    private boolean semAlteracoes(Void v) {
        // When no snapshot was taken, the comparison falls back to a default event and an empty
        // reminder list. Example: a new form left untouched yields equal JSON and returns true.
        if (this.jsonOriginalItem == null) {
            this.jsonOriginalItem = JsonUtils.toJson(criarEventoPadrao());
        }
        if (this.jsonOriginalAlarmList == null) {
            this.jsonOriginalAlarmList = JsonUtils.toJson(new ArrayList(0));
        }
        // Typed text is copied first so edits in the title or description count as changes.
        copyFieldsToEvento();
        return Objects.equals(this.jsonOriginalItem, JsonUtils.toJson(this.eventoAtual))
                && Objects.equals(JsonUtils.toJson(this.alarmPicker.toStoredReminders()), this.jsonOriginalAlarmList);
    }

    /**
     * The Void parameter gives these methods the shape of the callbacks passed to BackPressHandler
     * and AsyncLoader.
     */
    private void onSalvarConfirmado(Void v) {
        salvar();
    }

    private void onVoltarConfirmado(Void v) {
        AppUtils.finishActivity(this);
    }

    /**
     * Combines the event's date with its start time, zeroing seconds and milliseconds. Example: a
     * date with time 09:30 gives that date at 09:30:00.000; without a time the date is used as
     * CalendarDate builds it.
     */
    private CalendarDate buildDataHorario(Event evento) {
        CalendarDate data = new CalendarDate(evento.getDate());
        Time horario = evento.getTime();
        if (horario != null) {
            data.setTime(horario.getHour(), horario.getMinute(), 0, 0);
        }
        return data;
    }

    private void loadFromBundle(Bundle args) {
        this.eventoOriginal = readEventoArgument(args);
        this.eventoAtual = new Event(this.eventoOriginal);
        // The reminder list is read before refreshForm, then loaded into the editor; the reminder
        // snapshot is taken after loading so the form starts as unchanged.
        List alarmes = loadAlarmeList();
        refreshForm(true);
        this.alarmPicker.loadReminders(alarmes);
        this.jsonOriginalAlarmList = JsonUtils.toJson(this.alarmPicker.toStoredReminders());
        this.alarmPicker.setReferenceTime(buildDataHorario(this.eventoAtual));
    }

    private List loadAlarmeList() {
        Bundle args = getArguments();
        // An "Alarme" list in the arguments is used as given; otherwise the stored reminders that
        // belong to this event are filtered out.
        if (args.containsKey("Alarme")) {
            return (List) args.getSerializable("Alarme");
        }
        return ReminderNotifier.filterEventReminders(this.contexto, this.eventoAtual);
    }

    /**
     * The whole reminder editor was serialised, but only its reminders are loaded into the new
     * editor built in onCreateView; the JSON snapshots are restored so change detection still
     * measures against the first load.
     */
    private void restoreFromSavedState(Bundle inState) {
        this.eventoOriginal = (Event) inState.getSerializable(this.KEY_EVENTO_INALTERADO);
        this.eventoAtual = (Event) inState.getSerializable("Evento");
        ReminderEditor editorSalvo = (ReminderEditor) inState.getSerializable(ReminderEditor.class.getName());
        refreshForm(false);
        this.alarmPicker.loadReminders(editorSalvo.toStoredReminders());
        this.alarmPicker.setReferenceTime(buildDataHorario(this.eventoAtual));
        this.jsonOriginalItem = inState.getString("jsonOriginalItem");
        this.jsonOriginalAlarmList = inState.getString("jsonOriginalAlarmList");
    }

    private boolean validarCampos() {
        boolean dataValida;
        // The date is checked through its displayed text, and both fields are checked every time
        // so both labels show their state. It returns true only when title and date are both
        // non-empty.
        if (StringUtils.isNotEmpty(this.tvDataValor.getText().toString())) {
            this.tvLabelData.setTextColor(this.corNormal);
            dataValida = true;
        } else {
            this.tvLabelData.setTextColor(this.corErro);
            dataValida = false;
        }
        if (StringUtils.isNotEmpty(this.etTitulo.getText().toString())) {
            this.tvLabelTitulo.setTextColor(this.corNormal);
            return dataValida;
        }
        // A missing title also takes focus so the user can type it at once.
        this.etTitulo.requestFocus();
        this.tvLabelTitulo.setTextColor(this.corErro);
        return false;
    }

    private void addAlarmePadrao() {
        this.alarmPicker.addDefaultReminder(false);
    }

    /**
     * The recurrence summary comes from RecurrenceText; the icon is tinted with the theme color
     * when a recurrence is set and with the hint color when it is not.
     */
    private void refreshRecorrencia() {
        String recurrenceText = RecurrenceText.describeRecurrence(this.contexto, this.eventoAtual);
        ((TextView) this.rowRecorrencia.findViewById(R.id.textview_recorrencia)).setText(recurrenceText);
        Drawable background = this.rowRecorrencia.findViewById(R.id.imageview_2).getBackground();
        int tintColor = this.eventoAtual.getRecurrence() != null ? MainActivity.getThemeColors(this.contexto).getBackgroundColor() : this.contexto.getResources().getColor(R.color.color_text_hint);
        UiUtils.tintDrawable(background, tintColor);
    }

    /**
     * Start first, then end, since the end rows depend on whether a start time exists.
     */
    private void refreshHorarios() {
        refreshHorarioInicio();
        refreshHorarioFim();
    }

    private void showTipoPicker(int prioridade) {
        // Opens the type dialog on a blank EventType; the created type comes back to
        // onTipoSelected with the given priority.
        CadEditTipoEventoFragment.showDialog(requireActivity(), new EventType(), tipoEvento -> onTipoSelected(prioridade, (EventType) tipoEvento));
    }

    private void showDatePicker() {
        final CalendarDate dataEvento = new CalendarDate(this.eventoAtual.getDate());
        new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePickerDialog months run from 0, while BackupDate is given month + 1.
                // Example: choosing March gives monthOfYear 2, stored as month 3.
                EventEditFragment.this.eventoAtual.setDate(new BackupDate(year, monthOfYear + 1, dayOfMonth));
                EventEditFragment.this.refreshDataLabel();
            }
        }, dataEvento.getYear(), dataEvento.getMonth(), dataEvento.getDayOfMonth()).show();
    }

    private void saveEvento() {
        // The recurrence is linked to the saved event; an empty code means it was never stored and
        // is inserted, otherwise the stored one is saved. Without a recurrence the event's stored
        // recurrence is deleted. Recurring reminders are scheduled again in every case.
        RecurringEvent recorrencia = this.eventoAtual.getRecurrence();
        if (recorrencia != null) {
            recorrencia.setEvent(this.eventoAtual);
            if (TextUtils.isEmpty(recorrencia.getCode())) {
                RecurrenceQueries.insertRecurrence(this.contexto, recorrencia, true);
            } else {
                EventActions.saveRecurrence(this.contexto, recorrencia, true);
            }
        } else {
            new RecurrenceDao(this.contexto).deleteRecurrence(this.eventoAtual);
        }
        RecurringReminders.scheduleRecurring(this.contexto);
    }

    /**
     * Sets the fragment's toolbar as the activity's action bar with an up arrow, colors the app
     * bar and gives the status bar a darker shade of the same color.
     */
    private void setupToolbar(String titulo, int cor) {
        setHasOptionsMenu(true);
        Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
        AppCompatActivity activityPadrao = (AppCompatActivity) requireActivity();
        activityPadrao.setSupportActionBar(toolbar);
        ActionBar supportActionBar = activityPadrao.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(titulo);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.rootView.findViewById(R.id.appbarlayout_1).setBackgroundColor(cor);
        UiUtils.setStatusBarColor2(requireActivity(), ThemeColors.darken(cor));
    }

    /**
     * A new event has the default type, the current date and no start time, so no default reminder
     * is added.
     */
    private Event criarEventoPadrao() {
        Event evento = new Event();
        evento.setType(FormatUtils.findDefaultOption(this.tipoAdapter));
        evento.setDate(new CalendarDate().toCivilDate());
        return evento;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through the back handler, which was given semAlteracoes; the save item calls
        // salvar directly.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.actionHandler.onBackPressed();
                return true;
            case R.id.salvar:
                salvar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open once the form leaves the screen.
        UiUtils.hideKeyboard(requireActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Typed text is copied first so it survives recreation; the reminder editor itself is
        // stored and read back in restoreFromSavedState.
        copyFieldsToEvento();
        outState.putSerializable("Evento", this.eventoAtual);
        outState.putSerializable(this.KEY_EVENTO_INALTERADO, this.eventoOriginal);
        outState.putSerializable(ReminderEditor.class.getName(), this.alarmPicker);
        outState.putString("jsonOriginalItem", this.jsonOriginalItem);
        outState.putString("jsonOriginalAlarmList", this.jsonOriginalAlarmList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler gets semAlteracoes as its change check and onSalvarConfirmado as its save
        // action.
        this.actionHandler = new BackPressHandler(this, this::semAlteracoes, this::onSalvarConfirmado);
    }

    public void salvar() {
        UiUtils.hideKeyboard(requireActivity());
        // On failed validation nothing is stored and a snackbar names the required fields.
        if (validarCampos()) {
            copyFieldsToEvento();
            this.rootView.findViewById(R.id.progressbar_2).setVisibility(View.VISIBLE);
            // The task updates when the event has a code and inserts otherwise; its result
            // callback finishes the activity.
            AsyncLoader.load(new SerializableSupplier<Void>() {
                @Override
                public Void get() {
                    if (EventEditFragment.this.isEventoExistente()) {
                        EventEditFragment.this.updateEventoExistente();
                        return null;
                    }
                    EventEditFragment.this.saveNovoEvento();
                    return null;
                }
            }, result -> onVoltarConfirmado(result));
            return;
        }
        UiUtils.makeSnackbar(this.rootView, getString(R.string.msg_error_campos_obrigatorios), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and unknown request codes return before the
        // cursor is moved.
        if (resultCode == Activity.RESULT_OK) {
            EditText destino;
            switch (requestCode) {
                case REQUEST_VOZ_TITULO:
                    // The first speech result is capitalised and appended with a trailing space,
                    // so later dictation adds to the text instead of replacing it.
                    String textoVoz = AppUtils.capitalize(data.getStringArrayListExtra("android.speech.extra.RESULTS").get(0));
                    this.etTitulo.setText(this.etTitulo.getText() + textoVoz + " ");
                    destino = this.etTitulo;
                    break;
                case REQUEST_VOZ_DESCRICAO:
                    String textoVozDescricao = AppUtils.capitalize(data.getStringArrayListExtra("android.speech.extra.RESULTS").get(0));
                    this.etDescricao.setText(this.etDescricao.getText() + textoVozDescricao + " ");
                    destino = this.etDescricao;
                    break;
                default:
                    return;
            }
            // The cursor goes to the end of the field so typing continues after the dictated
            // words.
            destino.setSelection(destino.getText().length());
        }
    }

    public void onSelecionarDataClick(View view) {
        // Recurring events get the warning dialog before the date picker.
        if (this.eventoAtual.getRecurrence() == null) {
            showDatePicker();
        } else {
            showDateChangeDialog();
        }
    }

    public void onHorarioFimClick(View view) {
        boolean formato24 = DateFormatUtils.is24HourFormat(this.contexto);
        CalendarDate hora = new CalendarDate();
        Time tempoFim = this.eventoAtual.getEndTime();
        // The picker opens at the current end time; with no end it opens one hour after the start.
        // Example: start 10:15 opens at 11:15. With neither, a fresh CalendarDate's time is used.
        if (tempoFim != null) {
            hora.setHour(tempoFim.getHour());
            hora.setMinute(tempoFim.getMinute());
        } else if (this.eventoAtual.getTime() != null) {
            hora.setHour(this.eventoAtual.getTime().getHour() + 1);
            hora.setMinute(this.eventoAtual.getTime().getMinute());
        }
        new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                EventEditFragment.this.eventoAtual.setEndTime(new Time(hourOfDay, minute));
                EventEditFragment.this.refreshHorarioFim();
            }
        }, hora.getHourOfDay(), hora.getMinute(), formato24).show();
    }

    public void onHorarioInicioClick(View view) {
        final boolean formato24 = DateFormatUtils.is24HourFormat(this.contexto);
        // The picker opens at the event's start time; without one it uses the moment
        // buildDataHorario returns for the date alone.
        CalendarDate hora = buildDataHorario(this.eventoAtual);
        new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // setHorarioInicio runs before the refresh so a default reminder added for a first
                // start time is in place when the rows are redrawn.
                EventEditFragment.this.setHorarioInicio(new Time(hourOfDay, minute));
                EventEditFragment.this.refreshHorarios();
            }
        }, hora.getHourOfDay(), hora.getMinute(), formato24).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_salvar, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_add_edit_evento, container, false);
        this.contexto = requireActivity();
        int corTema;
        // The type source is built first because criarEventoPadrao and the default-type lookup
        // below read from it.
        this.tipoAdapter = new DrawableCache(this.contexto);
        corTema = MainActivity.getThemeColors(this.contexto).getBackgroundColor();
        this.corNormal = this.contexto.getResources().getColor(R.color.colorTextoClaro);
        this.corErro = this.contexto.getResources().getColor(R.color.colorMensagemErro);
        this.tvLabelTitulo = this.rootView.findViewById(R.id.label_1);
        this.etTitulo = this.rootView.findViewById(R.id.edittext_2);
        this.etDescricao = this.rootView.findViewById(R.id.edittext_1);
        this.tvLabelData = this.rootView.findViewById(R.id.textview_6);
        this.tvDataValor = this.rootView.findViewById(R.id.textview_2);
        this.tvHorarioValor = this.rootView.findViewById(R.id.textview_3);
        this.rowHorarioFim = this.rootView.findViewById(R.id.container_horario_fim);
        this.tvLabelHorario = this.rootView.findViewById(R.id.textview_5);
        this.rowAddHorarioFim = this.rootView.findViewById(R.id.container_horario_fim2);
        this.tvFimValor = this.rootView.findViewById(R.id.textview_4);
        this.tvTipo = this.rootView.findViewById(R.id.textview_1);
        ProgressBar progressBar = this.rootView.findViewById(R.id.progressbar_1);
        UiUtils.tintProgressBar(this.contexto, progressBar);
        this.tvDataValor.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                EventEditFragment.this.onSelecionarDataClick(view);
            }
        });
        this.tvHorarioValor.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                EventEditFragment.this.onHorarioInicioClick(view);
            }
        });
        ViewClickListener listenerHorarioFim = new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                EventEditFragment.this.onHorarioFimClick(view);
            }
        };
        this.rowAddHorarioFim.setOnClickListener(listenerHorarioFim);
        this.tvFimValor.setOnClickListener(listenerHorarioFim);
        this.rowHorarioInicio = this.rootView.findViewById(R.id.container_horario_inicio);
        // Clicking the start row clears the start time, along with the end time and reminders.
        this.rowHorarioInicio.setOnClickListener(
                (view -> onHorarioInicioRemovido(view)));
        // Clicking this row clears only the end time.
        this.rootView.findViewById(R.id.container_horario_inicio2).setOnClickListener(
                (view -> onHorarioFimRemovido(view)));
        this.rowRecorrencia = this.rootView.findViewById(R.id.container_tipo_recorrencia);
        this.rowRecorrencia.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                final RecurringEvent recorrencia = EventEditFragment.this.eventoAtual.getRecurrence();
                // The current recurrence code is kept and put back on the edited recurrence, so
                // saveEvento updates the stored record instead of inserting a second one.
                final String recurrenceCode = recorrencia != null ? recorrencia.getCode() : null;
                new ReminderDialogHelper().show(EventEditFragment.this.requireActivity(), recorrencia, new Callback<RecurringEvent>() {
                    @Override
                    public void accept(RecurringEvent rec) {
                        if (rec != null) {
                            rec.setCode(recurrenceCode);
                        }
                        EventEditFragment.this.eventoAtual.setRecurrence(rec);
                        EventEditFragment.this.refreshRecorrencia();
                    }
                });
            }
        });
        this.rootView.findViewById(R.id.container_tipo).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                EventEditFragment.this.showTipoDialog(false);
            }
        });
        // The reminder editor must exist before the state is loaded below, since loadFromBundle
        // and restoreFromSavedState both fill it.
        this.alarmPicker = new ReminderEditor(this.contexto, this.rootView, new Integer[]{0, 10, 15, 30, 60, 120, 180, 1440, -1, null}, false);
        this.alarmPicker.setupAddButton();
        ScrollView painelRolagem = this.rootView.findViewById(R.id.scroll);
        this.alarmPicker.scrollToEnd(painelRolagem);
        this.alarmPicker.setLimit(10, new Callback() {
            @Override
            public void accept(Object item) {

            }
        });
        this.rootView.findViewById(R.id.imageview_5).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                AppUtils.startVoiceRecognition(EventEditFragment.this, REQUEST_VOZ_TITULO);
            }
        });
        this.rootView.findViewById(R.id.imageview_4).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                AppUtils.startVoiceRecognition(EventEditFragment.this, REQUEST_VOZ_DESCRICAO);
            }
        });
        final View btnLimparTitulo = this.rootView.findViewById(R.id.imageview_1);
        btnLimparTitulo.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                EventEditFragment.this.etTitulo.setText("");
            }
        });
        this.etTitulo.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the title holds text.
                btnLimparTitulo.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        Bundle argumentos = getArguments();
        // Saved state comes first, then the arguments, then a fresh default event.
        if (savedInstanceState != null) {
            restoreFromSavedState(savedInstanceState);
        } else if (argumentos != null) {
            loadFromBundle(argumentos);
            // A default type from the arguments is swapped for the default option before the
            // snapshot, so the swap is not counted as a user change.
            if (EventType.DEFAULT.equals(this.eventoAtual.getType())) {
                this.eventoAtual.setType(FormatUtils.findDefaultOption(this.tipoAdapter));
                refreshTipoView();
            }
            this.jsonOriginalItem = JsonUtils.toJson(this.eventoAtual);
        } else {
            if (this.eventoAtual == null) {
                this.eventoAtual = criarEventoPadrao();
                this.jsonOriginalItem = JsonUtils.toJson(this.eventoAtual);
            }
            refreshForm(false);
        }
        UiUtils.colorDivisors(this.contexto, this.rootView, corTema);
        // The title depends on whether the event already has a code; in dark mode the toolbar uses
        // the theme color darkened by half.
        String titulo = getString(isEventoExistente() ? R.string.titulo_editar : R.string.titulo_novo_evento);
        int toolbarCor = DarkModeHelper.isDarkMode(this.contexto) ? ThemeColors.darkenHalf(corTema) : corTema;
        setupToolbar(titulo, toolbarCor);
        // Runs last so the recurrence row reflects whichever source filled eventoAtual.
        refreshRecorrencia();
        return this.rootView;
    }
}
