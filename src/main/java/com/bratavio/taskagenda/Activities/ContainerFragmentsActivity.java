/*
 * Hosts a single fragment, chosen by the class name in the launching intent, so any screen can
 * open another screen as its own activity. Static helpers put the class name and an argument
 * bundle into an intent and start it with open animations. onCreate instantiates that fragment and
 * shows it only when there is no saved state. Back and clear first ask a supplier that a fragment
 * can register through setSupplier. Only when the supplier is absent or returns false does the
 * activity pop its back stack or finish. onStart runs the biometric gate and any pending ad, and
 * finish marks an ad as pending.
 */
package com.bratavio.taskagenda.Activities;

import callbacks.SerializableSupplier;
import callbacks.SupplierConsumer;

import app.compat.AdsHelper;
import app.compat.ConsentHelper;
import app.compat.EdgeToEdgeHelper;
import app.compat.RatingEligibility;

import app.util.MiscUtils;
import app.util.TaskRunner;
import app.util.UiUtils;
import app.util.ThemeColors;
import app.util.BiometricAuthenticator;

import app.theme.DarkModeHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratavio.taskagenda.R;
import com.bratavio.taskagenda.Activities.Backup.AutoBackupWorker;

import app.fragments.FragmentInstantiator;

public class ContainerFragmentsActivity extends AppCompatActivity implements SupplierConsumer {

    /**
     * Registered by a hosted fragment; its get() result tells whether that fragment consumed the
     * back action.
     */
    private SerializableSupplier backHandler;

    /**
     * Shows the privacy form through TaskRunner only when RatingEligibility allows it. Any
     * exception from the check or the scheduling is dropped, so onCreate goes on.
     */
    private void runWhenReady() {
        try {
            if (RatingEligibility.isEligible(this)) {
                TaskRunner.run(this, () -> showPrivacyForm());
            }
        } catch (Exception e) {
        }
    }

    public static void startActivityWithTransition(Activity from, Intent intent) {
        from.startActivity(intent);

        // The transition runs unless the caller set SHOW_TRANSITIONS to false. A missing extra
        // counts as true.
        if (intent.getBooleanExtra("SHOW_TRANSITIONS", true)) {
            from.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
        }
    }

    public static void startFragmentActivity(Activity from, String fragmentClassName, Bundle args) {
        Intent intent = createFragmentIntent(from, fragmentClassName, args);
        startActivityWithTransition(from, intent);
    }

    /**
     * Does nothing when the fragment has no activity, because the transition needs one. The result
     * is delivered to parentFragment with requestCode.
     */
    public static void startFragmentForResult(Fragment parentFragment, String fragmentClassName, Bundle args, int requestCode) {
        Activity parentActivity = parentFragment.getActivity();
        if (parentActivity != null) {
            Intent intent = createFragmentIntent(parentFragment.getContext(), fragmentClassName, args);
            parentFragment.startActivityForResult(intent, requestCode);
            parentActivity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
        }
    }

    private boolean isBackHandled() {
        // A missing supplier counts as not handled, so the default back behaviour runs.
        return backHandler != null && (boolean) backHandler.get();
    }

    private void showPrivacyForm() {
        ConsentHelper.showPrivacyForm(this);
    }

    private Fragment createFragmentFromIntent() {
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("FRAGMENT_ARGS");
        // The fragment is built from the FRAGMENT_CLASS_NAME extra. args is null when the caller
        // passed no bundle.
        Fragment fragment = FragmentInstantiator.create(intent.getStringExtra("FRAGMENT_CLASS_NAME"));
        fragment.setArguments(args);

        return fragment;
    }

    public static Intent createFragmentIntent(Context context, String tag, Bundle args) {
        Intent intent = new Intent(context, ContainerFragmentsActivity.class);
        intent.putExtra("FRAGMENT_CLASS_NAME", tag);
        intent.putExtra("FRAGMENT_ARGS", args);

        return intent;
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The class name serves as both the fragment tag and the back-stack entry name.
        String tag = fragment.getClass().getName();

        // Slide animations are set only for back-stack pushes, so the first fragment appears
        // without sliding in.
        if (addToBackStack) {
            transaction.addToBackStack(tag); // Empilha para retorno.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        transaction.replace(R.id.fcPrincipal, fragment, tag).commit();
    }

    @Override
    public void setSupplier(SerializableSupplier backHandler) {
        this.backHandler = backHandler;
    }

    @Override
    public void clear() {
        // Same decision as back: a registered handler that returns true ends it here. Otherwise
        // one fragment is popped, or the activity finishes when the back stack is empty.
        if (isBackHandled()) {
            //Item tratato por outros pontos.
        } else {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() == 0) {
                finish();
            } else {
                fm.popBackStack();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Every finish marks an ad as pending. onStart here and in MainActivity calls
        // AdsHelper.showPendingIfAny.
        AdsHelper.setShowPending(true);

        // Reads the extra from the current intent, which onNewIntent may have replaced.
        if (getIntent().getBooleanExtra("SHOW_TRANSITIONS", true)) {
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
        }
    }

    @Override
    public void onBackPressed() {
        // When the registered handler returns true the press is consumed and nothing else happens.
        if (isBackHandled()) {
            //Item tratato por outros pontos.
        } else {
            super.onBackPressed();
        }
    }

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container_fragments);
        EdgeToEdgeHelper.applyEdgeToEdge(this, R.id.fcldPrincipal);
        // Runs the automatic backup check on each creation of this activity.
        AutoBackupWorker.checkAndScheduleAsync(this);
        runWhenReady();

        final ThemeColors themeColors = MainActivity.getThemeColors(ContainerFragmentsActivity.this);
        // The status bar defaults to a darker shade of the theme background. In dark mode both the
        // status bar and the navigation bar are then overridden with black.
        UiUtils.setStatusBarColor2(this, ThemeColors.darken(themeColors.getBackgroundColor()));

        if (DarkModeHelper.isDarkMode(this)) {
            UiUtils.setStatusBarColor2(this, Color.BLACK);
            UiUtils.setNavBarColor(this, Color.BLACK);
        }

        /*Objetivo 1) Atualizar o nome exibido na barra de app. 2) Atualizar a cor exibida na barra de app.*/
        final String titulo = MiscUtils.getAppName(this);
        // The recents entry shows the app name in the theme background color.
        setTaskDescription(new ActivityManager.TaskDescription(titulo, null, themeColors.getBackgroundColor()));

        // On recreation the FragmentManager restores the fragment already shown, so adding one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            //Na primeira criacao, adiciona o primeiro fragment.
            showFragment(createFragmentFromIntent(), false);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent reads, such as the SHOW_TRANSITIONS check in
        // finish, see its extras. The fragment already shown is not rebuilt.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The biometric gate runs on every start. onUserInteraction marks the session as
        // authenticated.
        new BiometricAuthenticator.AuthGate().guard(this);
        AdsHelper.showPendingIfAny(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        BiometricAuthenticator.AuthGate.markAuthenticated();
    }

}
