/*
 * Runs when an earlier animation on the backup screen ends: it refreshes the activity's status
 * view, fades it back to full opacity, then hands off to MessageAnimationListener to show the
 * backed-up message.
 */
package com.bratavio.taskagenda.Activities.Backup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class AlphaAnimationListener extends AnimatorListenerAdapter {

    final BackupCloudDriveActivity activity;

    AlphaAnimationListener(BackupCloudDriveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.refreshStatusView();

        // Fade in the status view
        ObjectAnimator animAlphaUp = ObjectAnimator.ofFloat( activity.statusView, "alpha", 1f )
                .setDuration(300);

        // Chained to the fade-in so the message appears only after the status view has faded back
        // in, 300 ms after the refresh.
        animAlphaUp.addListener(new MessageAnimationListener(this));
        animAlphaUp.setStartDelay(300);
        animAlphaUp.start();

    }

}
