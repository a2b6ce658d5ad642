/*
 * Main screen: a two-tab pager holding week and calendar fragments, a side drawer whose buttons
 * open other screens through ContainerFragmentsActivity, a header with backup status and
 * shortcuts, and ad and purchase handling. onCreate wires the views, ads, alarm channels and
 * schedules, and may show the rating prompt. onStart refreshes the header through AsyncLoader,
 * reloads settings, rebuilds the tabs or recolors when those settings changed, checks purchases
 * and requests permissions. onStop saves the selected tab and increments the persisted open count
 * that gates the rating prompt. Theme colors sit in a static cache that the other activities
 * share.
 */
package com.bratavio.taskagenda.Activities;

import app.backup.AboutFragment;
import app.backup.SettingsFragment;

import app.agenda.AgendaEvents;
import app.agenda.events.EventListFragment;

import app.agenda2.WeekFragment;
import app.agenda2.CalendarTabFragment;

import app.ads.AdBannerView;

import app.compat.AdsHelper;
import app.compat.AppSettings;
import app.compat.BillingManager;
import app.compat.ConsentHelper;
import app.compat.EdgeToEdgeHelper;
import app.compat.NotificationChecks;

import app.dialogs.ListenerRegistry;
import app.dialogs.PurchaseOptionsPanel;

import app.notes.list.NotesFragment;

import app.ui.eventtypes.EventTypesFragment;

import app.util.AppUtils;
import app.util.AsyncLoader;
import app.util.BiometricAuthenticator;
import app.util.Callback;
import app.util.MiscUtils;
import app.util.ThemeColors;
import app.util.UiUtils;

import callbacks.Consumer;
import callbacks.ProgressListener;
import callbacks.SerializableSupplier;

import app.listeners.ViewClickListener;

import app.permissions.PermissionHelper;

import app.theme.DarkModeHelper;


import app.analytics.Analytics;
import app.analytics.AnalyticsParams;

import notification.AlarmChannels;
import notification.AlarmSchedules;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.Backup.BackupCloudDriveActivity;
import com.bratavio.taskagenda.Sistema.ShareData.SharedLinkHandler;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    /**
     * Built from the first context passed in and reused by every activity after that.
     */
    private static ThemeColors themeColors;

    /**
     * Later calls ignore their context argument and return the cached instance.
     */
    public static ThemeColors getThemeColors(Context context) {
        if (themeColors == null) {
            themeColors = new ThemeColors(context);
        }
        return themeColors;
    }

    final int initialTab = 1;

    /**
     * Hold the last loaded settings; onStart compares them with fresh values to detect changes.
     */
    private boolean weekStartsMonday = false;
    private int accentColor;
    /**
     * Loaded in onCreate, then incremented and saved in every onStop, so it counts stops of this
     * activity.
     */
    private int openCount;
    /**
     * The open count at which the rating prompt appears. It is read from PREFERENCES with a
     * default of 20.
     */
    private int ratingThreshold;

    private AdBannerView adView;
    private ViewGroup adContainer;
    private View llBuyContainer;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private DrawerLayout drawerLayout;

    /**
     * The pager's page fragments, which also receive scroll progress. Null until the first onStart
     * builds them.
     */
    private ProgressListener[] tabFragments;
    private SharedPreferences preferences;
    private TabPagerAdapter pagerAdapter;

    private final String currentTabKey = "CURRENT_TAB";
    /**
     * tabCount must match the length of tabFragments. firstTab and secondTab serve both as switch
     * labels and as pager positions.
     */
    private final int tabCount = 2;
    private final int firstTab = 0;
    private final int secondTab = 1;
    /**
     * Registered with ListenerRegistry in onStart. It re-checks purchases and updates the banner
     * only while the activity is neither finishing nor destroyed.
     */
    private Callback<Object> refreshCallback = o -> refreshAdsIfAlive(o);

    /**
     * The open count lives in the application's preference cache under its own key, apart from the
     * PREFERENCES file that holds the tab and the rating threshold.
     */
    public static void saveOpenCount(Context context, int i) {
        ApplicationImpl.getPreferenceStore().put(context, "QUANTIDADE_VEZES_APP_FOI_ABERTO", i, Integer.class);
    }

    public static SharedPreferences loadPreferences(Context context) {
        return context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when nothing has been saved yet.
     */
    public static int getOpenCount(Context context) {
        return (int) ApplicationImpl.getPreferenceStore().get(context, "QUANTIDADE_VEZES_APP_FOI_ABERTO", 0, Integer.class);
    }

    /**
     * Any purchase at all counts as removing ads.
     */
    private boolean hasBoughtNoAdsFreemium() {
        return BillingManager.hasAnyPurchase(this);
    }

    private void configurarBannerView(boolean comprouSemAnuncio) {

        // Without a purchase this method only shows the buy prompt; the ad container keeps its
        // current state.
        llBuyContainer.setVisibility(comprouSemAnuncio ? View.GONE : View.VISIBLE);

        // After a purchase the ad view is destroyed and cleared, and its container is emptied and
        // hidden.
        if (comprouSemAnuncio) {
            AdsHelper.destroyNativeView(adView);
            adView = null;
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }

    }

    private void loadConfiguration() {
        weekStartsMonday = ApplicationImpl.getPreferenceStore().isWeekStartsMonday(this);
        // The accent color is the theme background color.
        accentColor = getThemeColors(this).getBackgroundColor();
    }

    private void rebuildViews() {
        // New fragment instances. Because getItemPosition returns POSITION_NONE,
        // notifyDataSetChanged makes the pager drop the old pages and call getItem again.
        tabFragments = new ProgressListener[]{
                new WeekFragment(),
                new CalendarTabFragment()};
        pagerAdapter.notifyDataSetChanged();
    }

    private void setupButtons() {
        final View.OnClickListener listener;
        listener = new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ContainerFragmentsActivity.startFragmentActivity(MainActivity.this, EventListFragment.class.getName(), null);
                Analytics.getInstance().logEvent("BUTTON_EVENTOS", new AnalyticsParams());
            }
        };
        findViewById(R.id.tvEventos).setOnClickListener(listener);

        findViewById(R.id.tvNaoteste).setOnClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View view) {
                Bundle args = new Bundle();
                // Opens the same list fragment that the events button opens without arguments,
                // this time with TIPO_EVENTO set to -1. The header shortcut below reuses this
                // button.
                args.putInt("TIPO_EVENTO", -1);
                ContainerFragmentsActivity.startFragmentActivity(MainActivity.this, EventListFragment.class.getName(), args);
                Analytics.getInstance().logEvent("BUTTON_EVENTOS", new AnalyticsParams());
            }

        });

        findViewById(R.id.tvCores).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ContainerFragmentsActivity.startFragmentActivity(MainActivity.this, EventTypesFragment.class.getName(), null);
                Analytics.getInstance().logEvent("BUTTON_CORES", new AnalyticsParams());
            }
        });

        findViewById(R.id.tvAjustes).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ContainerFragmentsActivity.startFragmentActivity(MainActivity.this, SettingsFragment.class.getName(), null);
                Analytics.getInstance().logEvent("BUTTON_AJUSTES", new AnalyticsParams());
            }
        });

        findViewById(R.id.tvBackup).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Backup is a separate activity, so it starts without the container's open
                // transition.
                Intent it = new Intent(MainActivity.this, BackupCloudDriveActivity.class);
                startActivity(it);
            }
        });

        findViewById(R.id.tvCompartilhar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareApp(MainActivity.this);
            }
        });

        findViewById(R.id.tvSobre).setOnClickListener(new ViewClickListener() {

            AboutFragment mySobre;
            // Captured once when the listener is built in onCreate; the activity keeps the same
            // manager for its lifetime.
            private FragmentManager fm = getSupportFragmentManager();

            @Override
            public void onViewClick(View v) {
                // Any dialog still attached under the tag is removed before a new one is shown, so
                // repeated taps leave a single dialog.
                mySobre = (AboutFragment) fm.findFragmentByTag("SobreDialogFragment");
                if (mySobre != null) {
                    fm.beginTransaction().remove(mySobre).commit();
                }
                mySobre = new AboutFragment();
                mySobre.show(fm, "SobreDialogFragment");
                Analytics.getInstance().logEvent("BUTTON_SOBRE", new AnalyticsParams());
            }
        });

        findViewById(R.id.tvNotas).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ContainerFragmentsActivity.startFragmentActivity(MainActivity.this, NotesFragment.class.getName(), null);
            }
        });

        // The header's overdue-events button opens the same list as the drawer's overdue entry.
        findViewById(R.id.tvEventosDoDia).setOnClickListener(v -> findViewById(R.id.tvNaoteste).performClick());

    }

    /**
     * Returns the sign-in prompt when no backup account is logged in. Otherwise returns the
     * last-backup label followed by a localized short date and a 24-hour time. For example, a
     * backup at 9:05:07 local time shows 09:05:07. A time of zero or less shows the never label
     * instead.
     */
    private String formatBackupSummary(long timeInMillis) {

        boolean userLogged = AppSettings.isBackupUserLogged();
        String summary = getResources().getString(R.string.psselogue_conta_backup);
        if (!userLogged) return summary;

        if (timeInMillis > 0) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
            Calendar mTime = Calendar.getInstance(Locale.US);
            mTime.setTimeInMillis(timeInMillis);
            String date = dateFormat.format(new Date(timeInMillis));
            String time = String.format(Locale.US, "%02d:%02d:%02d", mTime.get(Calendar.HOUR_OF_DAY), mTime.get(Calendar.MINUTE), mTime.get(Calendar.SECOND));

            summary = getResources().getString(R.string.ultimo_backup) + " " + date + " " + time;
        } else {
            summary = getResources().getString(R.string.ultimo_backup) + " " + getResources().getString(R.string.nunca);
        }

        return summary;
    }

    /**
     * Values that are computed away from the views and then applied to them together.
     */
    private static class ScreenState {
        String summary;
        boolean hasEvents;
        boolean showRating;
    }

    private void updateTabHeader() {

        // Only computes data and touches no view, so it can run off the main thread. It reads the
        // backup time, checks whether today has any events and checks the rating condition against
        // openCount.
        SerializableSupplier<ScreenState> backgroundWork = new SerializableSupplier<ScreenState>() {
            @Override
            public ScreenState get() {
                ScreenState state = new ScreenState();
                state.summary = formatBackupSummary(AppSettings.getLastBackupTime());
                state.hasEvents = NotificationChecks.isPositive(AgendaEvents.getTodayEvents(MainActivity.this).size());
                state.showRating = NotificationChecks.hasPermissionFor(MainActivity.this, openCount);
                return state;
            }
        };

        Consumer<ScreenState> mainThreadUpdate = new Consumer<ScreenState>() {
            @Override
            public void accept(ScreenState state) {
                TextView tvTudoDeuCerto = findViewById(R.id.tvTudoDeuCerto);
                tvTudoDeuCerto.setText(state.summary);

                // The button row is shown when either shortcut is visible and hidden when both are
                // hidden.
                if (
                        state.hasEvents || state.showRating
                ) {
                    findViewById(R.id.llTabButtons).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llTabButtons).setVisibility(View.GONE);
                }

                if (state.hasEvents) {
                    findViewById(R.id.tvEventosDoDia).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tvEventosDoDia).setVisibility(View.GONE);
                }

                if (state.showRating) {
                    findViewById(R.id.llCurtaTambem).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llCurtaTambem).setVisibility(View.GONE);
                }
            }
        };

        AsyncLoader.load(backgroundWork, mainThreadUpdate);
    }

    /**
     * A new BillingManager is created on every start. Its listener updates the banner and then
     * ends that manager's connection.
     */
    private void checkAppUsage() {
        BillingManager billingManager = new BillingManager(this);
        billingManager.setListener(purchases -> {
            onConsentResult(billingManager, purchases);
        });
        billingManager.periodicRefresh(openCount);
    }

    private void loadAdsAfterSdkInit() {
        // Ads load only after consent has been gathered and the ads SDK has finished initializing.
        AdsHelper.runAfterSdkInit(this, () -> loadAds());
    }

    private void loadAds() {
        AdsHelper.loadAds(MainActivity.this);
    }

    /**
     * The argument is ignored. The guard keeps a late callback from touching the views of a
     * finishing or destroyed activity.
     */
    private void refreshAdsIfAlive(Object ignored) {
        if (!isFinishing() && !isDestroyed()) {
            boolean buyed = hasBoughtNoAdsFreemium();
            configurarBannerView(buyed);
        }
    }

    private void onConsentResult(BillingManager billingManager, Set<String> purchases) {
        boolean buyed = hasBoughtNoAdsFreemium();
        configurarBannerView(buyed);
        billingManager.endConnection();
    }

    private void setupAds(boolean buyed) {
        if (!buyed) {
            // The button is looked up inside the ad buy container and opens the purchase panel.
            View viewAterro = ((ViewGroup) findViewById(R.id.adBuyContainer)).findViewById(R.id.btnTestarARV);
            viewAterro.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    new PurchaseOptionsPanel().show(MainActivity.this);
                }
            });

            // Consent is gathered only for users without a purchase; ads load after it.
            ConsentHelper.gatherConsent(this, () -> loadAdsAfterSdkInit());
        }
    }

    /**
     * Each fragment is notified in turn. One that throws is skipped, so the rest are still
     * notified.
     */
    public void notifyTabsChanged() {
        if (tabFragments != null) {
            for (ProgressListener tabFragment : tabFragments) {
                try {
                    tabFragment.notifyChanged();
                } catch (Exception e) {
                }
            }
        }
    }

    /*Classe para controlar o fragments do adapter de tabs.*/
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every existing page as removed on notifyDataSetChanged, so
            // rebuildViews can swap in new fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the current array, so pages created after rebuildViews get the new instances.
            return (Fragment) tabFragments[position];
        }

        private String tabTitle(int position) {
            switch (position) {
                case firstTab:
                    return getString(R.string.tab_agenda);
                case secondTab:
                    return getString(R.string.tab_calendar);
            }
            // Only positions 0 and 1 have titles; any other position gets null.
            return null;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        EdgeToEdgeHelper.applyEdgeToEdge(this, R.id.fcldPrincipal);

        drawerLayout = findViewById(R.id.dlMenuLateral);
        adContainer = findViewById(R.id.adContainer);
        adContainer.setVisibility(View.GONE);
        llBuyContainer = findViewById(R.id.llBuy);
        preferences = loadPreferences(this);
        openCount = getOpenCount(this);
        // Read once per creation. The callback below writes a raised threshold, which takes effect
        // the next time onCreate runs.
        ratingThreshold = preferences.getInt("QUANTIDADE_VEZES_MOSTRAR_RATING_DIALOG", 20);

        // Notification channels exist only from Android O on, so they are created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AlarmChannels.setup(this);
        }

        // The banner state is set before ad setup. setupAds does nothing once a purchase exists.
        boolean buyed = hasBoughtNoAdsFreemium();
        configurarBannerView(buyed);
        setupAds(buyed);

        llBuyContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                new PurchaseOptionsPanel()
                        .setDismissListener(di -> onDismissed(di))
                        .show(MainActivity.this);
            }

            // Re-checks purchases after the panel closes, so a purchase made there hides the ads
            // right away.
            private void onDismissed(DialogInterface di) {
                boolean comprouSemAnuncio = hasBoughtNoAdsFreemium();
                configurarBannerView(comprouSemAnuncio);
            }
        });

        setupButtons();

        findViewById(R.id.btn_open_drawer).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                drawerLayout.openDrawer(findViewById(R.id.ll_menu_lateral));
            }
        });

        themeColors = getThemeColors(this);

        SharedLinkHandler.handleSharedIntent(this);

        viewPager = (ViewPager) findViewById(R.id.vpPager);
        // Stops the pager from restoring its own state; the selected tab is restored from
        // PREFERENCES below instead.
        viewPager.setSaveEnabled(false);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tlTabs);
        tabLayout.setupWithViewPager(viewPager);

        // Restores the tab saved in onStop, with the first tab as the default.
        int tabAtual = preferences.getInt(currentTabKey, 0);
        viewPager.setCurrentItem(tabAtual);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int px) {
                final int page1 = firstTab;
                final int page2 = secondTab;

                // Example: halfway from tab 0 to tab 1, position is 0 and offset is 0.5, so both
                // fragments get 0.5. At rest on tab 0 the first gets 0 and the second gets 1. On
                // tab 1 only the second fragment gets its offset.
                if (position == page1) {
                    tabFragments[page1].onProgress(positionOffset);
                    tabFragments[page2].onProgress(1 - positionOffset);
                } else if (position == page2) {
                    tabFragments[page2].onProgress(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        AlarmSchedules.setup(this);

        // The prompt appears once the open count reaches ratingThreshold, which defaults to 20.
        // The callback raises the threshold by i, e.g. 20 + 10 moves the next prompt to 30.
        Callback<Integer> raiseRatingThreshold = new Callback<Integer>() {
                @Override
                public void accept(Integer i) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("QUANTIDADE_VEZES_MOSTRAR_RATING_DIALOG", ratingThreshold+i);
                    editor.apply();
                }
            };
        // The prompt shows on each creation while the open count is at or above the threshold,
        // until the callback raises the threshold.
        if (openCount >= ratingThreshold) {
            AppUtils.showRatingDialog(this, raiseRatingThreshold);
        }
        // The header's rating card opens the same prompt.
        findViewById(R.id.llCurtaTambem).setOnClickListener(v -> AppUtils.showRatingDialog(this, raiseRatingThreshold));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A new helper is built with the same argument, 1, used in onStart, and it handles the
        // grant results.
        PermissionHelper helper = new PermissionHelper(this, 1);
        helper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The biometric gate runs on every start, and onUserInteraction marks the session as
        // authenticated.
        new BiometricAuthenticator.AuthGate().guard(this);
        AdsHelper.showPendingIfAny(this);

        /*Objetivo 1) Atualizar informacoes sobre o ultimo backup.*/
        updateTabHeader();

        /*Verifica se configuracoes mudaram para recria a interface. */
        boolean weekStartsMondayLast = weekStartsMonday;
        // The previous values are kept before loadConfiguration overwrites them.
        int accentColorLast = accentColor;
        loadConfiguration();

        // Tabs are built on the first start and rebuilt only when weekStartsMonday changed.
        if (tabFragments == null || weekStartsMondayLast != weekStartsMonday) {
            rebuildViews();
        }

        // On the first start accentColor still holds 0, so this branch runs unless the theme
        // background is 0 too. After that it runs only when the color changes.
        if (accentColorLast != accentColor) {
            if (DarkModeHelper.isDarkMode(this)) {
                UiUtils.setStatusBarColor2(this, getResources().getColor(R.color.dark_theme_main_bg));
                UiUtils.setNavBarColor(this, Color.BLACK);
                getResources().getColor(R.color.dark_theme_nav_bg);
            } else {
                UiUtils.setStatusBarColor2(this, ThemeColors.darken(accentColor));
            }
            tabLayout.setTabRippleColor(ColorStateList.valueOf(UiUtils.withAlpha(accentColor, 10)));
            tabLayout.setTabTextColors(getColor(R.color.colorPrimaryInverse), accentColor);
            tabLayout.setSelectedTabIndicatorColor(accentColor);

            View topBar = findViewById(R.id.llTopBar);
            // In dark mode the top bar uses a half-darkened accent color instead of the plain one.
            topBar.setBackgroundColor(DarkModeHelper.isDarkMode(this) ? ThemeColors.darkenHalf(accentColor) : accentColor);

            /*Objetivo 1) Atualizar o nome exibido na barra de app. 2) Atualizar a cor exibida na barra de app.*/
            final String title = MiscUtils.getAppName(this);
            setTaskDescription(new ActivityManager.TaskDescription(title, null, accentColor));
        }

        checkAppUsage();

        /*Objetivo 1) Registrar para atualizar. */
        ListenerRegistry.register(refreshCallback);

        // Permissions are requested on every start. The results arrive in
        // onRequestPermissionsResult.
        PermissionHelper helper = new PermissionHelper(this, 1);
        helper.request();

    }

    @Override
    protected void onStop() {
        // Saves the selected tab and increments the open count before super.onStop. The prefix
        // increment stores the new value, so 4 becomes 5 both in the field and in the cache.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(currentTabKey, viewPager.getCurrentItem());
        editor.apply();
        saveOpenCount(this, ++openCount);

        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        BiometricAuthenticator.AuthGate.markAuthenticated();
    }

}
