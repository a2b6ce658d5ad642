package app.backup;

import app.util.Callback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.R;

/**
 * Dialog that hosts another fragment inside R.id.content, tagged with that fragment's class name.
 */
public class ContainerDialogFragment extends DialogFragment {

    private Fragment hostedFragment;
    private Callback onDismissCallback;
    private boolean shown;
    private int animationStyle = -1;

    public ContainerDialogFragment(Fragment hostedFragment) {
        this.hostedFragment = hostedFragment;
    }


    private void showContent(Fragment hostedFragment) {
        x().l().p(R.id.content, hostedFragment, hostedFragment.getClass().getName()).i();
    }

    @Override
    public void L0() {
        // shown is never set in this class, so X1() runs on every L0 call before super.L0().
        if (!shown) {
            X1();
        }
        super.L0();
    }

    public void showDialog(androidx.fragment.app.FragmentActivity activity) {
        String tag = getClass().getName();
        // Any instance already attached under this class-name tag is removed first. Exceptions
        // from showing are swallowed.
        ContainerDialogFragment fragment = (ContainerDialogFragment) activity.G().h0(tag);
        if (fragment != null) {
            activity.G().l().n(fragment).i();
        }
        try {
            super.l2(activity.G(), tag);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback receives true on every dismissal.
        if (onDismissCallback != null) {
            onDismissCallback.accept(true);
        }
    }

    public void v0(Bundle state) {
        super.v0(state);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public View z0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.container_dialog_fragment, null);
        // -1 (the default) selects the bottom-sheet animation, 0 keeps the window's own, and any
        // other value is used as a style id.
        if (animationStyle != 0) {
            a2().getWindow().getAttributes().windowAnimations =
                    animationStyle == -1 ? R.style.Animation_Design_BottomSheetDialog : animationStyle;
        }
        showContent(hostedFragment);
        return view;
    }
}
