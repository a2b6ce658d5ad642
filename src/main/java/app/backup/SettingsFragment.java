/*
 * Builds the settings screen: onCreateView inflates the layout, stores the host activity as
 * context, colors the toolbar and wires each row to its handler. Rows the device cannot use are
 * hidden. Handlers either open other screens, or show small dialogs that write AppSettings and
 * refresh their labels, and most also log analytics events. The package's listener classes read
 * the context and refreshListener fields directly, so onCreateView must have run before any row is
 * tapped. onResume refreshes the notification permission icon, and refreshListener hides the
 * premium banner once a purchase is found.
 */
package app.backup;

import app.analytics.Analytics;
import app.analytics.AnalyticsParams;

import app.compat.AppSettings;
import app.compat.BillingManager;
import app.compat.NotificationChecks;

import app.dialogs.MessageDialogs;

import app.theme.DarkModeHelper;

import app.listeners.ViewClickListener;

import app.util.AppUtils;
import app.util.Callback;
import app.util.ThemeColors;
import app.util.UiUtils;

import app.widgets.WidgetUpdater;

import callbacks.SupplierConsumer;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.Widgets.WidgetEventos.WidgetEventosProvider;
import com.bratavio.taskagenda.Widgets.WidgetNotes.WidgetNotesProvider;
import com.bratavio.taskagenda.Widgets.WidgetSingleEvent.WidgetSingleEventProvider;
import com.google.android.material.appbar.AppBarLayout;

public class SettingsFragment extends Fragment {
    /**
     * Set in onCreateView to the host activity and read by this package's listener classes; it is
     * null until the view is created.
     */
    Context context;
    private View rootView;
    private View notificationsRow;
    /**
     * Registered through ListenerRegistry by SecurityClickListener; the lambda passes whatever
     * object it receives on to onDataChanged.
     */
    final Callback refreshListener = o -> onDataChanged(o);

    /**
     * Called only from onResume and reads the permission state fresh each time. notificationsRow must already
     * be set, which onCreateView does.
     */
    private void updateNotificationAlert() {
        // The alert icon is shown only while the notification permission is missing.
        int visibility = NotificationChecks.hasPermission(this.context) ? View.GONE : View.VISIBLE;
        this.notificationsRow.findViewById(R.id.img_notifications_alert).setVisibility(visibility);
    }

    /**
     * The style dialog has two buttons: btnNaoAlterarEstiloNotificacao stores the circle style as
     * true and btnAlterarEstiloNotificacao stores it as false. Each one refreshes the row label
     * and closes the dialog.
     */
    private void setupEventStyleOption(View selectedButton) {
        selectedButton.setOnClickListener(new ViewClickListener() {
            private void applyTrue(AlertDialog dialog, View ignored) {
                AppSettings.setCircleEventStyle(true);
                updateEventStyleLabel();
                dialog.dismiss();
            }

            private void applyFalse(AlertDialog dialog, View ignored) {
                AppSettings.setCircleEventStyle(false);
                updateEventStyleLabel();
                dialog.dismiss();
            }

            @Override // app.listeners.ViewClickListener
            public void onViewClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.context);
                View dialogView = LayoutInflater.from(SettingsFragment.this.context).inflate(R.layout.dialog_select_style_notification, (ViewGroup) null);
                builder.setView(dialogView);
                // The dialog is created before the button listeners so their lambdas can capture
                // it and dismiss it.
                AlertDialog dialog = builder.create();
                dialogView.findViewById(R.id.btnNaoAlterarEstiloNotificacao).setOnClickListener(view2 -> applyTrue(dialog, view2));
                dialogView.findViewById(R.id.btnAlterarEstiloNotificacao).setOnClickListener(view2 -> applyFalse(dialog, view2));
                dialog.show();
            }
        });
    }

    private void setupDataButton(View linkRow) {
        linkRow.setOnClickListener(new ViewClickListener() {
            @Override // app.listeners.ViewClickListener
            public void onViewClick(View ignored) {
                // Opens BackupFragment inside ContainerFragmentsActivity with no arguments, then
                // logs the tap.
                ContainerFragmentsActivity.startFragmentActivity(SettingsFragment.this.getActivity(), BackupFragment.class.getName(), null);
                Analytics.getInstance().logEvent("BUTTON_DADOS", new AnalyticsParams());
            }
        });
    }

    private void setupContactButton(View linkRow) {
        linkRow.setOnClickListener(new ViewClickListener() {
            @Override // app.listeners.ViewClickListener
            public void onViewClick(View view) {
                // Feedback is sent through AppUtils using the host activity, then the tap is
                // logged.
                AppUtils.sendFeedback(SettingsFragment.this.getActivity());
                Analytics.getInstance().logEvent("BUTTON_FALE_CONOSCO", new AnalyticsParams());
            }
        });
    }

    private void hideView(View linkRow) {
        linkRow.setVisibility(View.GONE);
    }

    private void setupBiometricOption(View linkRow) {
        // Below API level 30 the row is hidden; otherwise a new SecurityClickListener bound to
        // this fragment handles taps.
        if (Build.VERSION.SDK_INT < 30) {
            linkRow.setVisibility(View.GONE);
        } else {
            linkRow.setOnClickListener(new SecurityClickListener(this));
        }
    }

    private void setupNotificationsButton(View linkRow) {
        linkRow.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Opens AlertSettingsFragment in ContainerFragmentsActivity, the same way the data
                // row opens BackupFragment.
                ContainerFragmentsActivity.startFragmentActivity(SettingsFragment.this.getActivity(), AlertSettingsFragment.class.getName(), null);
                Analytics.getInstance().logEvent("BUTTON_NOTIFICACOES", new AnalyticsParams());
            }
        });
    }

    /**
     * Not private because WeekStartSelectListener calls it again after a choice; each call
     * re-reads the stored value, redraws the label and installs a fresh click listener.
     */
    final void setupWeekStartOption(View linkRow) {
        boolean isWeekStartOnMonday = ApplicationImpl.getPreferenceStore().isWeekStartsMonday(this.context);
        TextView dayLabel = (TextView) linkRow.findViewById(R.id.txt_primeiro_dia_semana);
        String[] days = getResources().getStringArray(R.array.week_days);
        // Index 1 of week_days is shown for a Monday start and index 0 otherwise, matching the
        // which value WeekStartSelectListener receives.
        dayLabel.setText(isWeekStartOnMonday ? days[1] : days[0]);
        linkRow.setOnClickListener(new WeekStartClickListener(this, days, linkRow));
    }

    /**
     * Two-step prompt: yes opens the rating dialog, while no opens a second question whose yes
     * sends a feedback email. Each answer to the first question is logged with the value SIM or
     * NAO.
     */
    private void setupRateButton(View linkRow) {
        linkRow.setOnClickListener(new ViewClickListener() {
            @Override // app.listeners.ViewClickListener
            public void onViewClick(View ignored) {
                FragmentActivity activity = SettingsFragment.this.getActivity();
                GenericDialogFragment dialog = new GenericDialogFragment();
                dialog.setMessage(SettingsFragment.this.getString(R.string.pergunta_gosta_app));
                dialog.setShowFirstButton(true);
                dialog.setShowSecondButton(true);
                dialog.setFirstButtonText(SettingsFragment.this.getString(R.string.sim));
                dialog.setSecondButtonText(SettingsFragment.this.getString(R.string.nao));
                dialog.setAnimationStyle(0);
                dialog.setFirstButtonListener(new ViewClickListener() {
                    @Override // app.listeners.ViewClickListener
                    public void onViewClick(View view) {
                        AppUtils.showRatingDialog(SettingsFragment.this.context, null);
                        Analytics.getInstance().logEventValue("GOSTOU_DO_NOSSO_APP", "SIM");
                    }
                });
                dialog.setSecondButtonListener(new ViewClickListener() {
                    @Override // app.listeners.ViewClickListener
                    public void onViewClick(View ignored2) {
                        // The activity is read again at tap time, when the second question is
                        // about to open.
                        FragmentActivity activity2 = SettingsFragment.this.getActivity();
                        GenericDialogFragment feedbackDialog = new GenericDialogFragment();
                        feedbackDialog.setMessage(activity2.getString(R.string.pergunta_gostaria));
                        feedbackDialog.setShowFirstButton(true);
                        feedbackDialog.setShowSecondButton(true);
                        feedbackDialog.setFirstButtonText(activity2.getString(R.string.sim));
                        feedbackDialog.setSecondButtonText(activity2.getString(R.string.nao));
                        feedbackDialog.setAnimationStyle(0);
                        feedbackDialog.setFirstButtonListener(new ViewClickListener() {
                            @Override // app.listeners.ViewClickListener
                            public void onViewClick(View view) {
                                AppUtils.sendFeedbackEmail(SettingsFragment.this.getActivity(), "ngda");
                            }
                        });
                        feedbackDialog.showDialog(activity2);
                        Analytics.getInstance().logEventValue("GOSTOU_DO_NOSSO_APP", "NAO");
                    }
                });
                dialog.showDialog(activity);
                Analytics.getInstance().logEvent("BUTTON_GOSTOU_DO_NOSSO_APP", new AnalyticsParams());
            }
        });
    }

    /**
     * Offers three widget types to pin: the event list, a single event and notes. Each successful
     * request goes through WidgetUpdater.requestPinWidget with a broadcast PendingIntent and then
     * closes the dialog.
     */
    private void setupWidgetsButton(View linkRow) {
        linkRow.setOnClickListener(new ViewClickListener() {
            private void addEventWidget(PendingIntent openEventAgenda, AlertDialog dialog, View ignored) {
                WidgetUpdater.requestPinWidget(SettingsFragment.this.context, WidgetEventosProvider.class, new Bundle(), openEventAgenda);
                dialog.dismiss();
            }

            private void addSingleEventWidget(AlertDialog dialog, View ignored) {
                // The single event widget is pinned only when hasWidgetSlot returns true;
                // otherwise the third notice is shown and the dialog stays open.
                if (WidgetSingleEventProvider.hasWidgetSlot(SettingsFragment.this.context, false)) {
                    Intent openEventAgenda = WidgetSingleEventProvider.createActionIntent(SettingsFragment.this.context, "com.example.taskagenda_ACTION_MINIMIZE_APP");
                    PendingIntent openEventAgendaPending = PendingIntent.getBroadcast(SettingsFragment.this.context, 0, openEventAgenda, AppUtils.getPendingIntentFlags());
                    WidgetUpdater.requestPinWidget(SettingsFragment.this.context, WidgetSingleEventProvider.class, new Bundle(), openEventAgendaPending);
                    dialog.dismiss();
                } else {
                    MessageDialogs md = new MessageDialogs();
                    md.showThirdNotice(SettingsFragment.this.getActivity());
                }
            }

            private void addNotesWidget(AlertDialog dialog, View ignored) {
                // The notes widget is pinned only when isLimitReached returns true for this
                // context; otherwise the second notice is shown and the dialog stays open.
                if (WidgetNotesProvider.isLimitReached(SettingsFragment.this.context, false)) {
                    Intent openEventAgenda = WidgetNotesProvider.createActionIntent(SettingsFragment.this.context, "com.example.taskagenda_ACTION_MINIMIZE_APP");
                    PendingIntent openEventAgendaPending = PendingIntent.getBroadcast(SettingsFragment.this.context, 0, openEventAgenda, AppUtils.getPendingIntentFlags());
                    WidgetUpdater.requestPinWidget(SettingsFragment.this.context, WidgetNotesProvider.class, new Bundle(), openEventAgendaPending);
                    dialog.dismiss();
                } else {
                    MessageDialogs md = new MessageDialogs();
                    md.showSecondNotice(SettingsFragment.this.getActivity());
                }
            }

            @Override // app.listeners.ViewClickListener
            public void onViewClick(View ignored) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.context);
                View dialogView = LayoutInflater.from(SettingsFragment.this.context).inflate(R.layout.dialog_create_widgets, (ViewGroup) null);
                builder.setView(dialogView);
                builder.setTitle(R.string.create_widgets);
                AlertDialog dialog = builder.create();

                // Built once each time the dialog opens and used only by the event list button.
                Intent openEventAgenda = WidgetSingleEventProvider.createActionIntent(SettingsFragment.this.context, "com.example.taskagenda_ACTION_MINIMIZE_APP");
                PendingIntent openEventAgendaPending = PendingIntent.getBroadcast(SettingsFragment.this.context, 0, openEventAgenda, AppUtils.getPendingIntentFlags());

                dialogView.findViewById(R.id.btn_create_widget_event).setOnClickListener(view -> addEventWidget(openEventAgendaPending, dialog, view));
                dialogView.findViewById(R.id.btn_create_widget_single_event).setOnClickListener(view -> addSingleEventWidget(dialog, view));
                dialog.show();

                dialogView.findViewById(R.id.btn_create_widget_notes).setOnClickListener(view -> addNotesWidget(dialog, view));
                dialog.show();
            }
        });
    }

    private void setupToolbar(String title, int color) {
        // Needed so onOptionsItemSelected receives the Up (home) button.
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);
        // The host activity must be an AppCompatActivity for this cast and for
        // setSupportActionBar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((AppBarLayout) this.rootView.findViewById(R.id.app_bar)).setBackgroundColor(color);

        // The status bar gets a darker shade of the toolbar color.
        UiUtils.setStatusBarColor(getActivity(), ThemeColors.darken(color));
    }

    /**
     * The callback can arrive well after the purchase prompt was shown. It does nothing when getActivity()
     * gives null, so no views are touched then.
     */
    private void onDataChanged(Object source) {
        if (getActivity() == null) {
            return;
        }
        hidePremiumBanner();
    }

    /**
     * This only hides the card; nothing in this class makes it visible again.
     */
    private void hidePremiumBanner() {
        if (BillingManager.hasAnyPurchase(this.context)) {
            this.rootView.findViewById(R.id.card_premium).setVisibility(8);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button requires a host that implements SupplierConsumer; its clear() is called
        // and the item counts as handled.
        if (item.getItemId() == android.R.id.home) {
            SupplierConsumer activity = (SupplierConsumer) getActivity();
            activity.clear();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        // Runs on every return to the screen, so a permission granted elsewhere updates the icon.
        super.onResume();
        updateNotificationAlert();
    }

    /**
     * The hint text and the icon both follow the stored circle style, so they are redrawn together
     * after each change.
     */
    private void updateEventStyleLabel() {
        boolean isUseIcon = AppSettings.isCircleEventStyle();
        ((TextView) this.rootView.findViewById(R.id.id_txt_lock_hint)).setText(this.context.getString(isUseIcon ? R.string.informacoes_evento_pequeno : R.string.informacoes_evento_grande));
        ((ImageView) this.rootView.findViewById(R.id.id_lock_image)).setImageResource(isUseIcon ? R.drawable.ic_stat_name_with_shadow : R.drawable.ic_stat_name);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView and context are set first because every setup helper below reads them.
        this.rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        this.context = getActivity();
        // Checked at creation so users who already bought do not see the card; onDataChanged
        // repeats the check after a purchase.
        hidePremiumBanner();
        int color = MainActivity.getThemeColors(this.context).getPrimaryColor();
        // In dark mode the primary color goes through darkenHalf before it colors the toolbar and
        // status bar.
        if (DarkModeHelper.isDarkMode(this.context)) {
            color = ThemeColors.darkenHalf(color);
        }
        setupToolbar(this.context.getString(R.string.titulo_ajustes), color);
        setupDataButton(this.rootView.findViewById(R.id.row_backup));
        setupWeekStartOption(this.rootView.findViewById(R.id.row_settings));
        updateEventStyleLabel();
        setupEventStyleOption(this.rootView.findViewById(R.id.row_lock_settings));

        View row = this.rootView.findViewById(R.id.row_create_widget);
        // The widget row appears only when WidgetUpdater.isPinSupported returns true for this
        // context; otherwise it is hidden.
        if (WidgetUpdater.isPinSupported(this.context)) {
            setupWidgetsButton(row);
        } else {
            row.setVisibility(View.GONE);
        }
        setupBiometricOption(this.rootView.findViewById(R.id.row_biometric));
        // Kept in a field so updateNotificationAlert can reach the notification alert icon later.
        this.notificationsRow = this.rootView.findViewById(R.id.row_notifications);
        setupNotificationsButton(this.notificationsRow);
        // The manage-contact row is hidden every time the view is created.
        hideView(this.rootView.findViewById(R.id.row_manage_contact));
        setupContactButton(this.rootView.findViewById(R.id.row_let_us_contact));
        setupRateButton(this.rootView.findViewById(R.id.row_rate));
        // The screen view is logged together with the saved state bundle.
        Analytics.getInstance().logScreen("TELA_AJUSTES", savedInstanceState, new AnalyticsParams());
        return this.rootView;
    }
}
