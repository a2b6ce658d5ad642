/*
 * Last step of the backup screen's animation chain: once the status view's fade-in ends, it asks
 * the activity, reached through the AlphaAnimationListener that created it, to show the
 * configuration-backed-up message via runAction.
 */
package com.bratavio.taskagenda.Activities.Backup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.bratavio.taskagenda.R;

class MessageAnimationListener extends AnimatorListenerAdapter {

    final AlphaAnimationListener alphaListener;

    MessageAnimationListener(AlphaAnimationListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        alphaListener.activity.runAction( () -> {
                    String text =  alphaListener.activity.getString( R.string.backup_configuration_backed_up );
                    alphaListener.activity.showMessage(text);
                }
        );
    }


}
