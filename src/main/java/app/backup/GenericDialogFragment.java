/*
 * A configurable dialog with a message and up to two buttons. Callers set it up through the
 * setters before showDialog, and onCreateView builds the view from those fields. Each button
 * appears only when its flag is set, takes the theme color, and on click dismisses the dialog
 * before calling its listener. showDialog keeps one instance under a fixed tag by removing any
 * earlier one first.
 */
package app.backup;

import app.listeners.ViewClickListener;
import app.util.UiUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratavio.taskagenda.R;

public class GenericDialogFragment extends DialogFragment {

    /**
     * When non-null, the title view is made visible and filled in onCreateView.
     */
    private String title;
    private String message;
    private String firstButtonText;
    private String secondButtonText;
    private View.OnClickListener firstButtonListener;
    private boolean showFirstButton;
    private boolean showSecondButton;
    private boolean shown;
    /**
     * -1 selects the bottom sheet animation, 0 keeps the default, and any other value is used as a
     * style resource; onCreateView reads it.
     */
    private int animationStyle = -1;
    /**
     * Set from getContext() in onCreateView and used for the second button's color.
     */
    private Context context;
    private View.OnClickListener secondButtonListener;

    @Override
    public void onPause() {
        // shown is never set in this class, so dismiss() runs on every onPause call.
        if (!shown) {
            dismiss();
        }
        super.onPause();
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setShowSecondButton(boolean showSecondButton) {
        this.showSecondButton = showSecondButton;
    }

    public void setSecondButtonListener(View.OnClickListener listener) {
        this.secondButtonListener = listener;
    }

    public void setShowFirstButton(boolean showFirstButton) {
        this.showFirstButton = showFirstButton;
    }

    public void setFirstButtonListener(View.OnClickListener listener) {
        this.firstButtonListener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSecondButtonText(String string) {
        this.secondButtonText = string;
    }

    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Removes the window title, so only the layout's own title view can show one.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void setFirstButtonText(String string) {
        this.firstButtonText = string;
    }

    public void showDialog(androidx.fragment.app.FragmentActivity activity) {

        // Because the tag is fixed, only one instance of this dialog is kept at a time.
        GenericDialogFragment fragment = (GenericDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GenericoDialogFragment");

        // Remove a previously shown instance before showing again
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        try {
            super.show(activity.getSupportFragmentManager(), "GenericoDialogFragment");
        } catch (Exception e) {
            // A failed show only prints the stack trace, and the dialog does not appear.
            e.printStackTrace();
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.genericdialoglayout, null);

        context = getContext();

        // This runs in onCreateView, after the dialog window has been created, so its animation
        // can be set here.
        if (animationStyle != 0) {
            getDialog().getWindow().getAttributes().windowAnimations =
                    animationStyle == -1 ? R.style.Animation_Design_BottomSheetDialog : animationStyle;
        }


        TextView firstButton = view.findViewById(R.id.buttonbar);
        TextView secondButton = view.findViewById(R.id.buttonbaar2);
        if (title != null) {
            TextView titleView = view.findViewById(R.id.title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // The message goes into an EditText. A null message shows as empty text.
        EditText messageView = view.findViewById(R.id.message);
        messageView.setText(message);
        // The shared button bar becomes visible if either button is shown; with neither, it keeps
        // the visibility the layout gives it.
        View buttonBar = view.findViewById(R.id.buttonBar_container);
        if (showFirstButton) {
            buttonBar.setVisibility(View.VISIBLE);
            firstButton.setVisibility(View.VISIBLE);
            // This color uses getContext() directly while the second button uses the context field
            // set above; both hold the same context at this point.
            firstButton.setTextColor(UiUtils.getThemeColor(getContext()));
            if (firstButtonText != null) {
                firstButton.setText(firstButtonText);
            }
            firstButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // dismiss() is called before the listener runs, so with a null listener only dismiss()
                    // happens.
                    dismiss();
                    if (firstButtonListener != null) {
                        firstButtonListener.onClick(v);
                    }
                }
            });
        }

        if (showSecondButton) {
            buttonBar.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setTextColor(UiUtils.getThemeColor(context));
            if (secondButtonText != null) {
                secondButton.setText(secondButtonText);
            }
            secondButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Same order as the first button: dismiss() first, then the listener if one is set.
                    dismiss();
                    if (secondButtonListener != null) {
                        secondButtonListener.onClick(v);
                    }
                }
            });
        }

        return view;
    }

}
