/*
 * Lists agenda events for one scope chosen by the "TIPO_EVENTO" argument: -1, a day (1), a week
 * (2) or a month (3) taken from the "EveData" date, or otherwise a span from one year before to
 * one year after now. Each onResume calls loadEvents, which runs queryEvents and
 * TaskAdapter.loadTasks on an AsyncTask. Back on the UI thread it keeps the events, fills the
 * adapter, animates the empty view and checks permissions. The sort popup goes through the same
 * loadEvents path and reuses the events already held. On phones the fragment installs a toolbar
 * and options menu; on tablets it inflates a header into the app bar and notifies MainActivity
 * when items are checked. Taps open EventDetailFragment, long presses go to ItemLongClickHandler,
 * and the floating button opens a new event dated from the list.
 */
package app.agenda.events;

import app.listeners.ItemClickListener;
import app.listeners.ViewClickListener;

import app.agenda.list.ListItem;
import app.agenda.list.TaskAdapter;

import app.agenda.lists.ListKind;

import app.compat.DrawableCache;
import app.compat.EventActions;

import app.agenda.AgendaEvents;

import app.permissions.PermissionHelper;

import app.theme.DarkModeHelper;

import app.analytics.Analytics;
import app.analytics.AnalyticsParams;

import app.util.ButtonColors;
import app.util.CalendarDate;
import app.util.Callback;
import app.util.FormatUtils;
import app.util.ThemeColors;
import app.util.UiUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import agenda.model.BackupDate;
import agenda.model.Event;

import callbacks.SerializableSupplier;
import callbacks.SupplierConsumer;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class EventListFragment extends Fragment {

    //CONSTANTES
    private final String sortTypeKey = "TIPO_ORDENAMENTO";

    //OBJETOS GERAIS
   
    ListView listView;
    /**
     * Created in onCreateView and set on listView. observeTabletUpdates uses this field, while
     * updateAdapter reads the same object back from listView.
     */
    private TaskAdapter adapter;
    /**
     * Raw events from the last finished load, null until one finishes; updateEmptyState reads its
     * size and the sort supplier returns it when present.
     */
    private List events;
    /**
     * Read from "TIPO_EVENTO"; it stays 0 when there are no arguments, which queryEvents and
     * currentListType both treat as their catch-all case.
     */
    private int listType;
    /**
     * Sort code handed to TaskAdapter.loadTasks: 11 by default, or 11, 30 or 21 from the sort
     * popup. It is saved in onSaveInstanceState and restored in onCreateView.
     */
    private int sortOrder = 11;
    /**
     * Parsed from "EveData"; null without that argument, in which case the add button falls back
     * to today.
     */
    private BackupDate selectedDate;
    private DrawableCache iconProvider;
    private View rootView;
    /**
     * Assigned to the activity in onCreateView; ItemLongClickHandler and ItemActionDialogListener
     * read it, so they rely on the view having been created.
     */
    Context context;
    /**
     * The pending load, kept so that a newer loadEvents call can cancel it.
     */
    private AsyncTask loadTask;
    /**
     * From "EVENTOS_TABLET", default false. It picks the header or the toolbar, and decides
     * whether check toggles and a true action result notify MainActivity or, for the action
     * result, rerun onResume.
     */
    boolean isTablet = false;
    final int loaderId = 1;

    /**
     * Shared by the settings menu item and the tablet header's settings button; opens
     * TaskSearchFragment in a container activity with no arguments and transitions off.
     */
    private void openSearchScreen() {
        Intent intent = ContainerFragmentsActivity.createFragmentIntent(getActivity(), TaskSearchFragment.class.getName(), null);
        intent.putExtra("SHOW_TRANSITIONS", false);
        ContainerFragmentsActivity.startActivityWithTransition(getActivity(), intent);
    }

    /**
     * The supplier decides where the events come from: onResume passes a fresh query, the sort
     * popup passes the held list. Sort order, list type and date are copied into finals here, so
     * the background step uses the values current at this call.
     */
    private void loadEvents(final SerializableSupplier s) {
        final int order = sortOrder;
        final ListKind.ListType type = currentListType();
        final BackupDate date = selectedDate;

        // A cancelled AsyncTask does not reach onPostExecute, so an older, slower load cannot
        // overwrite the list after a newer one has started.
        if (loadTask != null)
            loadTask.cancel(true);

        loadTask = new AsyncTask<Object, Integer, Object[]>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background step; showProgress(true) does
                // nothing if the spinner is already visible.
                showProgress(true);
            }

            @Override
            protected Object[] doInBackground(Object... params) {
                // The fragment can be detached by the time the background step runs, and loadTasks
                // needs the activity, so no result is built then.
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return null;
                List events = (List) s.get();
                // Both the events and the adapter items are built off the UI thread and returned
                // as a two-element array, because AsyncTask carries a single result object.
                List items = TaskAdapter.loadTasks(activity, events, order, type, date);
                return new Object[]{events, items};
            }

            @Override
            protected void onPostExecute(Object[] result) {
                applyResults(result);
            }

            protected void applyResults(Object... result) {

                // The fragment may be detached once the background work ends; then no views are
                // touched.
                if (getActivity() == null)
                    return;

                showProgress(false);

                // events must be assigned before updateEmptyState, which reads its size.
                events = (List) result[0];

                List items = (List) result[1];
                updateAdapter(items);
                updateEmptyState();

                FragmentActivity activity = getActivity();
                // Request code 1 matches the PermissionHelper built in onRequestPermissionsResult,
                // which handles the user's answer.
                if (activity != null)
                    new PermissionHelper(activity, EventListFragment.this, 1).checkPermissions(events);
            }

        }.execute();
    }

    /**
     * Takes the adapter from listView, the same TaskAdapter created in onCreateView, and replaces
     * its items.
     */
    private void updateAdapter(List items) {
        TaskAdapter adapter = (TaskAdapter) listView.getAdapter();
        adapter.setItems(items);
    }

    /**
     * Runs on the background thread through the supplier built in onResume. The day, week and month
     * queries depend on selectedDate, which comes from the EveData argument.
     */
    private List queryEvents() {
        List items;
        // The -1, 1, 2 and 3 cases mirror currentListType, so the ListKind type given to loadTasks
        // matches the query that produced the events; keep both in step.
        if (listType == -1) {
            items = AgendaEvents.getTodayEvents(context);
        } else if (listType == 1) {
            items = AgendaEvents.getEventsOnDay(context, selectedDate);
        } else if (listType == 2) {
            items = AgendaEvents.getEventsForWeek(context, selectedDate);
        } else if (listType == 3) {
            items = AgendaEvents.getEventsForMonth(context, selectedDate);
        } else {
            // Every other listType, including 0 when no arguments were given, covers one year
            // before to one year after the current moment and ignores selectedDate.
            BackupDate startDate = new CalendarDate().addYears(-1).toCivilDate();
            BackupDate endDate = new CalendarDate().addYears(1).toCivilDate();
            items = AgendaEvents.getEventsInRange(context, startDate, endDate);
        }
        return items;
    }

    /**
     * On tablets, a check toggle in the adapter makes the host call notifyTabsChanged. The cast
     * assumes the host is MainActivity. On phones the callback does nothing.
     */
    private void observeTabletUpdates() {
        // Needs adapter to exist, so it is called only from onCreateView's tablet branch, after
        // the adapter is built. getActivity() is read at each toggle, not captured here.
        adapter.setCheckListener(new Callback<Boolean>() {
            @Override
            public void accept(Boolean result) {
                if (isTablet) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.notifyTabsChanged();
                }
            }
        });
    }

    /**
     * The title argument becomes the subtitle; the action bar title is set to the evento string.
     */
    private void setupToolbar(String title, int color) {
        // Certifica de que a ação override de inflar o menu no fragment,
        // seja chamada (onCreateOptionsMenu)
        setHasOptionsMenu(true);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // setSupportActionBar makes this toolbar the host's action bar, which is where the items
        // from onCreateOptionsMenu and the home button appear.
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.evento));
            ab.setSubtitle(title);
            // Adiciona o botão 'home' (voltar)
            ab.setDisplayHomeAsUpEnabled(true);
        }
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        // The app bar takes the given color and the status bar a darkened shade of it; in dark
        // mode the caller has already passed the color through ThemeColors.darkenHalf.
        appBarLayout.setBackgroundColor(color);
        // altera a COR DA BARRA SUPERIOR (STATUS BAR)
        UiUtils.setStatusBarColor2(getActivity(), ThemeColors.darken(color));
    }

    private void setupTabletHeader(String title, int color) {
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        // Existing app bar children are removed so the tablet header replaces them instead of
        // being added alongside them.
        appBarLayout.removeAllViews();
        appBarLayout.setBackgroundColor(color);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns appBarLayout itself, so the lookups below search
        // the header just added inside it.
        View header = inflater.inflate(R.layout.header_tablet_tasks_list, appBarLayout, true);
        // The header's sort and settings buttons stand in for the sort and settings items of the
        // phone options menu.
        header.findViewById(R.id.header_sort).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                showSortMenu(view);
            }
        });
        header.findViewById(R.id.header_settings).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                openSearchScreen();
            }
        });
        TextView titleView = header.findViewById(R.id.title);
        TextView subtitleView = header.findViewById(R.id.subtitle);
        // As on phones, the fixed evento string is the title and the built title is the subtitle.
        titleView.setText(getString(R.string.evento));
        subtitleView.setText(title);
    }

    /**
     * Dates are compared through the date strings of their civil dates, not as CalendarDate
     * objects. For example, a date equal to today gets the hoje text plus " - " in front.
     */
    private String buildEventsTitle(CalendarDate date) {
        CalendarDate yesterdayDate = new CalendarDate().addDays(-1);
        CalendarDate todayDate = new CalendarDate();
        CalendarDate tomorrowDate = new CalendarDate().addDays(1);

        boolean isYesterday = yesterdayDate.toCivilDate().getDateString()
                .equals(date.toCivilDate().getDateString());

        boolean isToday = todayDate.toCivilDate().getDateString()
                .equals(date.toCivilDate().getDateString());

        boolean isTomorrow = tomorrowDate.toCivilDate().getDateString()
                .equals(date.toCivilDate().getDateString());

        String weekdayName;
        String extra = "";
        // Se é um dos dias especiais, inclui na String o nome do dia
        if (isYesterday || isToday || isTomorrow) {
            if (isYesterday) {
                extra = context.getString(R.string.ontem) + " - ";
            } else if (isToday) {
                extra = context.getString(R.string.hoje) + " - ";
            } else if (isTomorrow) {
                extra = context.getString(R.string.amanha) + " - ";
            }
            // Yesterday, today and tomorrow take their weekday from dias_da_semana; other days
            // take it from dias_semana.
            String[] weekdays = context.getResources().getStringArray(R.array.dias_da_semana);
            // o dia da semana começa em 1
            weekdayName = weekdays[date.getDayOfWeek() - 1];
        } else {
            String[] days = context.getResources().getStringArray(R.array.dias_semana);
            weekdayName = days[date.getDayOfWeek() - 1];
        }

        // months is indexed by getMonth with no adjustment, so getMonth counts from 0, which is
        // consistent with the + 1 applied in onAddButtonClick.
        String[] months = context.getResources().getStringArray(R.array.meses);

        return extra + String.format(context.getString(R.string.data_formatada), weekdayName,
                date.getDayOfMonth(), months[date.getMonth()]);
    }

    private ListKind.ListType currentListType() {
        if (listType != -1) {
            if (listType == 1) {
                return ListKind.ListType.LISTA_DIA;
            } else if (listType == 2) {
                return ListKind.ListType.LISTA_SEMANA;
            } else if (listType == 3) {
                return ListKind.ListType.LISTA_MES;
            } else {
                return ListKind.ListType.LISTA_TODOS;
            }
        } else {
            return ListKind.ListType.LISTA_ATRASADOS;
        }
    }

    //VERIFICA SE TEM EVENTOS
   
    private void updateEmptyState() {

        // Looked up from rootView on each call; its visibility records whether the empty message
        // is currently shown.
        final View emptyView = rootView.findViewById(R.id.empty_container);
        Animation animation;

        // An empty list shows the container at once, then fades it in after a 200 ms delay over
        // 1000 ms.
        if (events.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);

            // In dark mode the icon drawable is tinted grey_800 with SRC_ATOP, which recolours it
            // while keeping its transparent areas.
            if (DarkModeHelper.isDarkMode(context)) {
                ImageView iconView = emptyView.findViewById(R.id.icon);
                Drawable drawable = iconView.getDrawable();
                int color = context.getResources().getColor(R.color.grey_800);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                iconView.setImageDrawable(drawable);
            }

            // Carrega animação de surgimento do texto e ícone
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_bottom);
            animation.setStartOffset(200);
            animation.setDuration(1000);

        } else {
            // A non-empty list with the container already hidden needs no animation, so a hidden
            // container never plays a fade-out.
            if (emptyView.getVisibility() != View.VISIBLE) {
                return;
            }

            // Carrega animação de desaparecimento do texto e ícone
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_top);
            animation.setDuration(300);

            // The container becomes GONE only when the 300 ms fade-out ends, so it stays in the
            // layout while it animates.
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    emptyView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            animation.setAnimationListener(listener);
        }

        // Clearing first stops any fade still running, so the new fade replaces it.
        emptyView.clearAnimation();
        emptyView.startAnimation(animation);

    }

    /**
     * Show returns early when the container is already visible, so back-to-back loads don't
     * restart the fade. Show animates alpha from 0 to 1 over 1000 ms; hide animates to 0 over 200
     * ms and then sets GONE.
     */
    private void showProgress(boolean show) {
        final View progress = rootView.findViewById(R.id.progress_container);

        ObjectAnimator animator;
        if (show) {
            if (progress.getVisibility() == View.VISIBLE)
                return;

            progress.setVisibility(View.VISIBLE);

            animator = ObjectAnimator.ofFloat(progress, "alpha", 0.0f, 1.0f).setDuration(1000);
            animator.setInterpolator(new AccelerateInterpolator());
        } else {
            animator = ObjectAnimator.ofFloat(progress, "alpha", 0.0f).setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progress.setVisibility(View.GONE);
                }
            });
        }
        animator.start();
    }

    /**
     * Changing the sort reloads from the events already held, so no new query runs unless the first
     * load has not ended yet. An unrecognised item still triggers the reload with the old sort.
     */
    private void showSortMenu(View v) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenuInflater().inflate(R.menu.task_sort, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // 11, 30 and 21 are the codes later passed to TaskAdapter.loadTasks for the date,
                // title and status items.
                switch (item.getItemId()) {
                    case R.id.menu_sort_date:
                        sortOrder = 11;
                        break;
                    case R.id.menu_sort_title:
                        sortOrder = 30;
                        break;
                    case R.id.menu_sort_status:
                        sortOrder = 21;
                        break;
                }
                // Reordena os eventos já carregados
                loadEvents(new SerializableSupplier<List>() {
                    @Override
                    public List get() {
                        return events != null ? events : queryEvents();
                    }
                });
                return false;
            }
        });
        popup.show();
    }

    /**
     * Header rows are ignored; any other row's event is turned into a Bundle by Event.toBundle and
     * passed to EventDetailFragment in a container activity.
     */
    private AdapterView.OnItemClickListener itemClickListener
            = new ItemClickListener() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            ListItem item = (ListItem) listView.getAdapter().getItem(position);
            // Sai do método se o item for do tipo Cabeçalho
            if (item.isHeader)
                return;

            Event event = item.task;
            Bundle eventBundle = Event.toBundle(event, new Bundle());
          
            ContainerFragmentsActivity.startFragmentActivity(getActivity(),
                    EventDetailFragment.class.getName(), eventBundle);
        }
    };

    /**
     * Long presses are handled by ItemLongClickHandler, which reads listView and context through
     * this fragment.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener
            = new ItemLongClickHandler(this);

    //ITENS DO MENU SUPERIOR DIREITO
    

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        //Infla o menu superior direito
        inflater.inflate(R.menu.settings_top, menu);
    }

    /**
     * Home assumes the host activity implements SupplierConsumer and calls its clear. The sort
     * item anchors the popup to the view with id sort found in rootView, the same popup the tablet
     * header's sort button opens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                SupplierConsumer supConsumer = ((SupplierConsumer) getActivity());
                supConsumer.clear();
                return true;
            case R.id.settings:
                openSearchScreen();
                return true;
            case R.id.sort:
                View popupView = rootView.findViewById(R.id.sort);
                showSortMenu(popupView);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The result goes to a new PermissionHelper with request code 1, the same code
     * checkPermissions uses after each load.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new PermissionHelper(getActivity(), this, 1).handleResult(requestCode, permissions, grantResults);
    }

    //REAÇÕES AO CICLO DE VIDA
    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only sortOrder is saved; the list itself is queried again in onResume.
        super.onSaveInstanceState(outState);
        outState.putInt(sortTypeKey, sortOrder);
    }

    /**
     * Runs each time the fragment resumes, so changes made on other screens show on return. On
     * phones, ConfirmResultListener also calls it directly to reload after the action dialog
     * reports true.
     */
    @Override
    public void onResume() {
        // Recarrega os eventos da listagem
        loadEvents(new SerializableSupplier<List>() {
            @Override
            public List get() {
                return queryEvents();
            }
        });
        super.onResume();
    }

    //BOTÃO FLUTUANTE (NOVO EVENTO)
    public void onAddButtonClick(View view) {
        // Day lists keep selectedDate. Other lists use today when, in the listed date's year, today's
        // week of the year equals the listed date's week, or, for month lists, when today is in the
        // listed month. With no date, today is used.
        BackupDate result = selectedDate;
        // Example: for a week list whose EveData is in today's year and week, today is used; for a
        // month list, today's getMonth() + 1 is compared with the date's getMonthNumber(), so a
        // match also gives today.
        CalendarDate todayCalendar = new CalendarDate();
        if (listType != 1 && selectedDate != null) {
            // Usa a data de hoje se estiver no mês listado (listagem mensal) ou na mesma semana
            boolean isHoje = todayCalendar.getYear() == selectedDate.getYear() && (listType == 3 && todayCalendar.getMonth() + 1 == selectedDate.getMonthNumber()
                    || new CalendarDate(selectedDate).getWeekOfYear() == todayCalendar.getWeekOfYear());
            if (isHoje)
                result = todayCalendar.toCivilDate();
        }

        // The new Event gets only its date set before EventActions.showEvent opens it.
        Event event = new Event();

        event.setDate(
                selectedDate == null ? todayCalendar.toCivilDate() : result);

        EventActions.showEvent(getActivity(), event);

    }

    //CRIA A INTERFACE COM O USUARIO: onCreateView

  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //INFLA O LAYOUT (FRAGMENTO)
        //inflater = classe que lê definições xml e cria os objetos view respectivos
        rootView = inflater.inflate(R.layout.fragment_task_list, container, false);

        // context is assigned here, before anything uses it; the click handlers, queries and title
        // builders all depend on it.
        context = getActivity();

        Resources res = context.getResources();
        String title = getString(R.string.todos_eventos);
        int themeColor = UiUtils.getThemeColor(context);
        // The floating button keeps the plain theme color, while the bars use primaryColor, which
        // dark mode passes through ThemeColors.darkenHalf.
        int primaryColor = themeColor;

        int fapColor = res.getColor(R.color.deep_orange_500);
        int fabRippleColor = res.getColor(R.color.red_300);

        boolean ativouDark = DarkModeHelper.isDarkMode(context);
        if (ativouDark) {
            primaryColor = ThemeColors.darkenHalf(primaryColor);
        }

        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        UiUtils.tintProgressBar(context, progressBar);

        // The adapter receives its items only through updateAdapter, once a load started by
        // loadEvents finishes.
        listView = rootView.findViewById(R.id.listview);
        iconProvider = new DrawableCache(context);
        adapter = new TaskAdapter(context, iconProvider);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        ButtonColors.setFabColors(fab, themeColor, fabRippleColor);

        fab.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onAddButtonClick(view);
            }
        });

        //RECEBE OS PARAMETROS DO Activity que chamou

        Bundle extras = getArguments();
        CalendarDate calendar = null;
        // Without arguments, listType stays 0, selectedDate null and isTablet false, giving the
        // range list with a phone toolbar.
        if (extras != null) {

            //Obtém o tipo de listagem
            listType = extras.getInt("TIPO_EVENTO");

            if (extras.containsKey("EveData")) {
                selectedDate = new BackupDate(extras.getString("EveData"));
                calendar = new CalendarDate(selectedDate);
                calendar = new CalendarDate(calendar.getMillis());
            }

            Resources resources = context.getResources();
            isTablet = extras.getBoolean("EVENTOS_TABLET", false);

            if (listType == -1) {
                title = getString(R.string.eventos_atrasados);
            } else if (listType == 1) {
                title = buildEventsTitle(calendar);
                Analytics
                        .getInstance()
                        .logScreen("TELA_LISTA_EVENTOS", savedInstanceState, new AnalyticsParams()
                                .put("TIPO_DE_LISTAGEM", "EVENTOS_DO_DIA"));
            } else if (listType == 2) {
                title = FormatUtils.formatDateRange(context, calendar);
                Analytics
                        .getInstance()
                        .logScreen("TELA_LISTA_EVENTOS", savedInstanceState, new AnalyticsParams()
                                .put("TIPO_DE_LISTAGEM", "EVENTOS_DA_SEMANA"));
            } else if (listType == 3) {
                String[] months = resources.getStringArray(R.array.meses);
                // months is indexed by getMonth directly, as in buildEventsTitle.
                title = String.format(getString(R.string.data_mes), months[calendar.getMonth()], calendar.getYear());
                Analytics
                        .getInstance()
                        .logScreen("TELA_LISTA_EVENTOS", savedInstanceState, new AnalyticsParams()
                                .put("TIPO_DE_LISTAGEM", "EVENTOS_DO_MES"));
            }
        } else {
            Analytics
                    .getInstance()
                    .logScreen("TELA_LISTA_EVENTOS", savedInstanceState, new AnalyticsParams()
                            .put("TIPO_DE_LISTAGEM", "EVENTOS_TODOS"));
        }

        // Obtém o tipo de ordenação somente se savedInstanceState != null.
        if (savedInstanceState != null) {
            // onResume runs after onCreateView, so the first load already uses the restored sort
            // order.
            sortOrder = savedInstanceState.getInt(sortTypeKey);
        }

        // Phones get the toolbar and options menu; tablets get the inflated header and the check
        // listener that notifies MainActivity.
        if (!isTablet) {
            // Define a toolbar para substituir a action bar existente
            setupToolbar(title, primaryColor);

        } else {
            setupTabletHeader(title, primaryColor);
            observeTabletUpdates();
        }

        return rootView;
    }
}
