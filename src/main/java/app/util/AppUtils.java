/*
 * Static helpers that start Android intents and dialogs for app-level actions: a rating prompt,
 * the market page, the home screen, voice input, feedback email, and sharing text or files. It
 * also holds null-to-default converters and PendingIntent flag sets. The rating dialog reports
 * each choice as an integer to a callback, and the rate button then goes through rateApp,
 * openPlayStore and openMarketPage. The feedback path builds a SEND intent, writes a device and
 * settings report into a temporary file, attaches that file with read permission, and opens a
 * chooser even if the attachment step fails. The methods keep no state and work only through the
 * Context, Activity or Fragment passed in.
 */
package app.util;

import app.compat.AppSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

public abstract class AppUtils
{
    /**
     * The listener gets 100000000 for the rate and no-thanks buttons, and 10 for the later button
     * or a cancel (back press or outside touch). A null listener is replaced by a no-op, so the
     * click handlers never need a null check.
     */
    public static void showRatingDialog(final Context context, Callback<Integer> listener) {
        if (listener == null) {
            listener = new Callback<Integer>()
            {
                public void onResult(Integer result) {

                }

                @Override
                public void accept(Integer o) {
                    onResult(o);
                }
            };
        }
        // Copied into a final local so the anonymous click listeners can capture it.
        final Callback<Integer> fListener = listener;
        // Inflated with a null parent because AlertDialog supplies the container for the custom
        // view.
        LayoutInflater inflater = LayoutInflater.from(context);
        new AlertDialog.Builder(context)
                .setView(inflater.inflate(R.layout.dialog_rate_app, null))
                .setTitle(context.getString(R.string.rate_msg))
                .setPositiveButton(context.getString(R.string.rate_now), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs before the market launch, so the choice is recorded
                        // even if rateApp only ends in a toast.
                        fListener.accept(100000000);
                        AppUtils.rateApp(context);
                    }
                }).setNeutralButton(context.getString(R.string.later), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fListener.accept(10);
            }
        }).setNegativeButton(context.getString(R.string.no_thanks), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fListener.accept(100000000);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
                fListener.accept(10);
            }
        }).create().show();
    }

    public static void rateApp(Context context) {
        openPlayStore(context);
    }

    public static void openPlayStore(Context context) {
        openMarketPage(context, context.getPackageName());
    }

    public static void openMarketPage(Context context, String packageName) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_no_play_store), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Queries PowerManager on every call. It is true when the system has exempted this app's
     * package from battery optimizations.
     */
    public static boolean isBatteryOptimizationIgnored(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getApplicationContext().getPackageName());
    }

    /**
     * Returns the same reference when it is non-null, so callers can concatenate or compare
     * without a null check.
     */
    public static String stringOrEmpty(String str) {
        return str == null ? "" : str;
    }

    public static Bundle bundleOrEmpty(Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * A transparent ColorDrawable stands in for null, so views can be given a drawable
     * unconditionally.
     */
    public static Drawable drawableOrEmpty(Drawable drawable) {
        return drawable == null ? new ColorDrawable(Color.TRANSPARENT) : drawable;
    }

    public static void goToHomeScreen(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        // FLAG_ACTIVITY_NEW_TASK lets this work from a non-Activity Context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only the first character changes, using the default locale's upper-casing, so "monday" gives
     * "Monday". Null and "" are returned unchanged.
     */
    public static String capitalize(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * The request code comes back to the fragment's onActivityResult. A device without speech
     * recognition gets a toast.
     */
    public static void startVoiceRecognition(Fragment fragment, int requestCode) {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        // The free-form language model asks the recognizer for dictation-style input rather than
        // short command phrases.
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(fragment.getContext(), fragment.getContext().getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }


    public static void sendFeedback(Activity activity) {
        // An empty topic leaves only the label and version in the subject.
        sendFeedbackEmail(activity, "");
    }

    /**
     * topic must not be null. An empty topic leaves it out of the subject, for example "<label>
     * - app v…" instead of "<label> - Bug app v…".
     */
    public static void sendFeedbackEmail(Activity activity, String topic) {
        String subjectTopic = "";
        if (!topic.isEmpty()) {
            // The trailing space separates the topic from the "app v…" part that follows in the
            // subject.
            subjectTopic += topic + " ";
        }

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setData(Uri.parse("mailto:"));
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses, so the single configured address is wrapped in
        // one.
        intent.putExtra("android.intent.extra.EMAIL", new String[]{activity.getString(R.string.feedback_email_address)});
        // For example, on API 33 with topic "Bug" the subject is "<label> - Bug app v2.4.4/API33".
        intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.app_label) + " - " + subjectTopic + "app v2.4.4/API" + Build.VERSION.SDK_INT);

        // Every step that builds the attachment sits inside this try. Any failure (preference
        // store, file write, URI lookup) is only printed, and the chooser below still opens, just
        // without an attachment.
        try {
            String tech_info = "API: " + Build.VERSION.SDK_INT + "\n";
            tech_info += "VERSION_NAME: 2.4.4\n";
            tech_info += "VERSION_CODE: 24400\n";
            tech_info += "MANUFACTURER: " + Build.MANUFACTURER + "\n";
            tech_info += "BRAND: " + Build.BRAND + "\n";
            tech_info += "MODEL: " + Build.MODEL + "\n";
            tech_info += "PRODUCT: " + Build.PRODUCT + "\n";
            tech_info += "DEVICE: " + Build.DEVICE + "\n";
            tech_info += "LOCALE: " + Locale.getDefault().getLanguage() + "\n";
            tech_info += "TIME24H: " + DateFormatUtils.is24HourFormat(activity) + "\n";
            // Reports MON when the stored preference says weeks start on Monday, otherwise SUN.
            tech_info += "1STDAY_WEEK: " + (ApplicationImpl.getPreferenceStore().isWeekStartsMonday(activity) ? "MON" : "SUN") + "\n";
            tech_info += "APPLICATION_ID: " + activity.getPackageName() + "\n";
            tech_info += "DPI: " + Resources.getSystem().getDisplayMetrics().densityDpi + "\n";
            tech_info += "SCREEN: " + UiUtils.getScreenHeight(activity) + " x " + UiUtils.getScreenWidth(activity) + "\n";
            tech_info += "CONF_BSAVER: " + isBatteryOptimizationIgnored(activity) + "\n";
            // The last backup time in millis is turned into a civil date through CalendarDate
            // before formatting.
            tech_info += "LASTB: " + new CalendarDate(AppSettings.getLastBackupTime()).toCivilDate().format() + "\n";


            // The report travels as an attached file rather than in the message body.
            File tempFile = FileUtils.tempFile(activity.getString(R.string.app_label), "");
            // Try-with-resources closes the writer and then the stream, which flushes the text
            // before the file's URI is attached. The writer uses the platform default charset.
            try (FileOutputStream fOut = new FileOutputStream(tempFile);
                 OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                myOutWriter.write(tech_info);
            }

            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(activity, tempFile));
            // Lets the app chosen in the chooser read the attached content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not the attachment was built, and titles the chooser with the app label.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_label)));
    }

    public static void finishActivity(Fragment fragment) {
        // Does nothing when the fragment is not attached and getActivity returns null.
        if (fragment.getActivity() != null) fragment.getActivity().finish();
    }

    public static boolean isBatteryOptimizationIgnoredNow(Context context) {
        // Makes the same PowerManager query as isBatteryOptimizationIgnored and reads it fresh on
        // each call.
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getApplicationContext().getPackageName());
    }

    public static int getPendingIntentFlags() {
        // The immutable PendingIntent cannot be filled in by the receiver. UPDATE_CURRENT replaces
        // the extras of an existing matching PendingIntent instead of keeping the old ones.
        return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static int getPendingIntentFlagsCompat() {
        int flag;
        // From API 31 a PendingIntent must declare its mutability, so the flag is set explicitly
        // there. Older versions get UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= 31) {
            flag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return flag;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_label);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // The shared text reads "<download title>: <website url>", a blank line, then the app
        // label.
        intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.app_download_title) + ": " + context.getString(R.string.app_website_url) + "\n\n" + getAppName(context));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.download_link)));
    }



    public static void shareFile(final Activity activity, File file) {
        Uri uri = FileUtils.getFileUri(activity, file);
        Intent intent = new Intent("android.intent.action.SEND");
        // A generic binary type is used, so any app accepting streams can be offered. The read
        // grant below covers the file's content URI.
        intent.setType("application/octet-stream");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, ""));
    }
}
