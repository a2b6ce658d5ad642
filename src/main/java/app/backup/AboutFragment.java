/*
 * Shows an untitled about dialog whose text joins the app description, a contact label and a
 * tappable feedback email address. A separate label shows a fixed version string. onCreate picks
 * the no-title style before any view exists, onCreateView fills the layout and styles the link,
 * and onPause closes the dialog when the host pauses.
 */
package app.backup;

import app.util.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratavio.taskagenda.R;

public class AboutFragment extends DialogFragment {
    private View contentView;
    private Context hostContext;

    @Override // androidx.fragment.app.DialogFragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built; theme 0 keeps the
        // default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override // androidx.fragment.app.DialogFragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the dialog window's animation; this relies on the fragment being shown as a dialog,
        // where getDialog() returns that dialog.
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        windowParams.windowAnimations = R.style.DialogAnimation;

        this.hostContext = getActivity();

        this.contentView = inflater.inflate(R.layout.fragment_about, null);
        TextView labelAbout = (TextView) this.contentView.findViewById(R.id.txt_about);

        String appDescription = this.hostContext.getString(R.string.app_description);
        String contactLabel = this.hostContext.getString(R.string.contact_label);
        String feedbackEmail = this.hostContext.getString(R.string.fale_conosco_email);

        SpannableString clickableEmailLabel = new SpannableString(feedbackEmail);
        // Without LinkMovementMethod the ClickableSpan below would not receive taps on the text.
        labelAbout.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.sendFeedbackEmail(getActivity(), hostContext.getString(R.string.package_name));
            }
        };
        // Both spans cover the whole email text, from 0 to its length, so the full address is
        // tappable and drawn in the link color.
        clickableEmailLabel.setSpan(clickSpan, 0, clickableEmailLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableEmailLabel.setSpan(new ForegroundColorSpan(hostContext.getResources().getColor(R.color.link)), 0, clickableEmailLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        CharSequence labelValue = TextUtils.concat(appDescription, "\n\r\n\r", contactLabel + ":", "\n\r", clickableEmailLabel);
        labelAbout.setText(labelValue);

        TextView lblAppVersion = (TextView) this.contentView.findViewById(R.id.txt_version);
        lblAppVersion.setText("2.4.4");

        return this.contentView;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onPause() {
        // Dismissing before super.onPause closes the dialog whenever the host activity is paused,
        // so it is not left open on return.
        dismiss();
        super.onPause();
    }
}
