/*
 * Shows another fragment inside a dialog, placing it in the content container through the child
 * fragment manager when the view is created. showDialog first removes any instance already held
 * under the class-name tag, and onDismiss calls the dismiss callback if one is set.
 */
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

public class ContainerDialogFragment extends DialogFragment {

    private Fragment hostedFragment;
    private Callback onDismissCallback;
    private boolean shown;
    private int animationStyle = -1;

    /**
     * The fragment to host is kept here and added in onCreateView.
     */
    public ContainerDialogFragment(Fragment hostedFragment) {
        this.hostedFragment = hostedFragment;
    }

    // For the fragment manager on restore, where the child fragment manager brings back the content.
    public ContainerDialogFragment() {
    }


    private void showContent(Fragment hostedFragment) {
        // commitAllowingStateLoss lets the replace go through even after state has been saved, but
        // the change is then not kept in that saved state.
        getChildFragmentManager().beginTransaction().replace(R.id.content, hostedFragment, hostedFragment.getClass().getName()).commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        // shown is never set in this class, so dismiss() runs on every onPause call before super.onPause().
        if (!shown) {
            dismiss();
        }
        super.onPause();
    }

    public void showDialog(androidx.fragment.app.FragmentActivity activity) {
        String tag = getClass().getName();
        // The tag is the class name, so one instance per class is kept in the manager.
        ContainerDialogFragment fragment = (ContainerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        try {
            // Exceptions from show, for example when state is already saved, are swallowed, and
            // the dialog then does not appear.
            super.show(activity.getSupportFragmentManager(), tag);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissCallback != null) {
            onDismissCallback.accept(true);
        }
    }

    public void onCreate(Bundle state) {
        super.onCreate(state);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.container_dialog_fragment, null);
        // animationStyle 0 keeps the default window animation, -1 selects the bottom sheet
        // animation, and any other value is used as a style resource.
        if (animationStyle != 0) {
            getDialog().getWindow().getAttributes().windowAnimations =
                    animationStyle == -1 ? R.style.Animation_Design_BottomSheetDialog : animationStyle;
        }
        if (hostedFragment != null) showContent(hostedFragment);
        return view;
    }
}
