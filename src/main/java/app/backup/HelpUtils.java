/*
 * Opens a help page and wires the autostart help row for a short list of phone brands. The page's
 * query carries the app identifier, the device brand and the language, Base64-encoded so it
 * travels as one URL parameter. The autostart row is hidden for other brands and otherwise asks
 * for confirmation before opening that page.
 */
package app.backup;

import app.util.FormatUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratavio.taskagenda.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public abstract class HelpUtils {
    public static final String[] oemBrands = {"xiaomi", "redmi", "huawei", "honor"};

    public static void openHelpPage(@NonNull Context context) {
        // Before encoding the text looks like "?app=<identifier>&brand=<brand>&hl=<language>".
        String queryParams = "?app=" + context.getResources().getString(R.string.identifier) + "&brand=" + DeviceBrand.getBrand() + "&hl=" + Locale.getDefault().getLanguage().toLowerCase();
        // URL_SAFE uses - and _ instead of + and /, and NO_WRAP drops line breaks, so the encoded
        // text can go straight into the URL.
        byte[] encoded = Base64.encode(queryParams.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        String helpUrl = "https://help.example?q=" + new String(encoded);
        FormatUtils.openUrl(context, helpUrl);
    }

    public static void setupAutostartHelp(@NonNull Context context, @NonNull View helpRow) {
        // The list lookup uses String.equals, so matching is exact and case-sensitive; any brand
        // not listed hides the row.
        if (!Arrays.asList(oemBrands).contains(DeviceBrand.getBrand())) {
            helpRow.setVisibility(View.GONE);
        } else {
            helpRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm message's format placeholder receives the brand's display name;
                    // pressing OK opens the help page.
                    String message = String.format(context.getString(R.string.AutoStart_ConfirmMessage), DeviceBrand.getDisplayBrand());
                    new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HelpUtils.openHelpPage(context);
                        }
                    }).show();
                }
            });
        }
    }

    public static void setBrandText(@NonNull Context context, @NonNull TextView textView) {
        textView.setText(String.format(context.getString(R.string.help_auto_start), DeviceBrand.getDisplayBrand()));
    }
}
