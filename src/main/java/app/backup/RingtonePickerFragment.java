/*
 * Screen for choosing an alarm sound. The list is built from the system alarm ringtones, an
 * optional default entry and a bundled beep, and its last row offers the system picker or an audio
 * file. Tapping a ringtone row selects it and plays a preview. Leaving through the home button or
 * the activity's supplier returns the selected URI, or cancels when nothing is selected. The two
 * external pickers answer through onActivityResult, which returns their URI at once and finishes
 * the activity.
 */
package app.backup;

import app.util.AssetUtils;
import app.util.FormatUtils;
import util.RingtoneSettings;
import util.RingtoneUtils;
import app.util.ThemeColors;
import app.util.UiUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import callbacks.SerializableSupplier;
import callbacks.SupplierConsumer;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

import app.theme.DarkModeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingtonePickerFragment extends Fragment {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the two
     * external pickers apart.
     */
    private final int ringtonePickRequest = 2;
    private final int audioFilePickRequest = 1;
    private View rootView;
    /**
     * Title of the default-URI entry. It stays empty until onCreateView finds a DEFAULT_URI
     * argument, and the sort comparator puts it first.
     */
    private String defaultTitle = "";
    /**
     * Both come from the fragment arguments and stay null when there are none. A missing key gives
     * existingUri an empty string and defaultUri null.
     */
    private String defaultUri;
    private String existingUri;
    private Context context;
    /**
     * The ringtone being previewed, kept so the next tap or onPause can stop it.
     */
    private Ringtone currentRingtone;
    private RingtoneAdapter ringtoneAdapter;
    /**
     * Maps each list title to its URI string. Because titles are keys, a later put with the same
     * title replaces the earlier URI.
     */
    private Map ringtoneUris = new HashMap();

    /**
     * Type 4 is RingtoneManager.TYPE_ALARM. The chooser's answer arrives in onActivityResult under
     * ringtonePickRequest (2), with the URI in the PICKED_URI extra.
     */
    private void launchRingtonePicker(Uri existingUri, Uri defaultUri) {
        Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
        intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_ALARM);
        intent.putExtra("android.intent.extra.ringtone.TITLE", context.getString(R.string.ringtone_title));
        // No silent entry is offered, but a default entry is, using the DEFAULT_URI extra.
        intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
        intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
        intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", existingUri);
        intent.putExtra("android.intent.extra.ringtone.DEFAULT_URI", defaultUri);
        startActivityForResult(Intent.createChooser(intent, context.getString(R.string.more_sounds)), ringtonePickRequest);
    }

    /**
     * Adds the bundled beep under a fixed title. It is put after the system and default entries,
     * so it wins any title clash.
     */
    private void addDefaultRingtone() {
        ringtoneUris.put("Beep 2x and Repeat", AssetUtils.getDefaultBeepUri(context).toString());
    }

    /**
     * Builds the adapter from the map's titles, preselects the row whose URI equals existingUri,
     * and wires taps to select and preview.
     */
    private void setupList(ListView listView, String existingUri) {
        ArrayList<String> list = new ArrayList(ringtoneUris.keySet());
        // The default ringtone is listed first, the rest alphabetically
        Collections.sort(list, new Comparator<String>() {
            public int compareStrings(String s, String s2) {
                if (s.equals(defaultTitle))
                    return -1;
                if (s2.equals(defaultTitle))
                    return 1;
                return s.compareTo(s2);
            }

            @Override
            public int compare(String s, String s2) {
                return compareStrings(s, s2);
            }
        });
        ringtoneAdapter = new RingtoneAdapter(list);
        // When the found title is not among the items, indexOf yields -1 in selectByTitle and no
        // row starts selected.
        String existingRingtoneTitle = (String) FormatUtils.findKeyByValue(ringtoneUris, existingUri);
        ringtoneAdapter.selectByTitle(existingRingtoneTitle);
        listView.setAdapter(ringtoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The action row is not a ringtone; its two buttons handle their own taps.
                if (!ringtoneAdapter.isRingtoneRow(position)) {
                    return;
                }
                // The selection changes at once; stopping and starting the preview is posted to
                // run after this click handler returns.
                ringtoneAdapter.setSelectedPosition(position);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The previous preview is stopped first, so two previews never play
                        // together.
                        stopPlayback();
                        String item = ringtoneAdapter.getItem(position);
                        currentRingtone = loadRingtone(item);
                        currentRingtone.play();
                    }
                });
            }
        });
    }

    /**
     * Installs the layout's toolbar as the action bar with an up arrow, which
     * onOptionsItemSelected treats as confirm. It also tints the status bar with a darker shade of
     * the bar colour.
     */
    private void setupToolbar(String title, int backgroundColor) {
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        UiUtils.setStatusBarColor2(getActivity(), ThemeColors.darken(backgroundColor));
    }

    /**
     * Resolves the title's URI and applies the shared ringtone settings before the ringtone is
     * returned for playing.
     */
    private Ringtone loadRingtone(String title) {
        Uri ringtoneUri = getRingtoneUri(title);
        Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
        RingtoneSettings.apply(ringtone);
        return ringtone;
    }

    /**
     * Looks up the stored URI string for a list title and parses it.
     */
    private Uri getRingtoneUri(String item) {
        return Uri.parse((String) ringtoneUris.get(item));
    }

    /**
     * Each caller sets RINGTONE_FROM_SYSTEM: true from the system picker, false for an audio file,
     * and for list rows whether the title is a key of the map.
     */
    private Intent buildResultIntent(Intent intent, Uri data, boolean fromSystem) {
        intent.setData(data);
        intent.putExtra("RINGTONE_FROM_SYSTEM", fromSystem);
        return intent;
    }

    private void returnAudioFileUri(Uri audioFileUri) {
        Intent result = buildResultIntent(new Intent(), audioFileUri, false);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    /**
     * A selected row returns its URI with RESULT_OK. With no selection (index -1) the activity
     * gets RESULT_CANCELED and an empty intent. In both cases the activity finishes.
     */
    private void returnSelectedRingtone() {
        Intent result = new Intent();
        int resultCode = Activity.RESULT_OK;
        int selectedPosition = ringtoneAdapter.getSelectedPosition();
        if (selectedPosition >= 0) {
            String selectedTitle = ringtoneAdapter.getItem(selectedPosition);
            result = buildResultIntent(result, getRingtoneUri(selectedTitle), ringtoneUris.containsKey(selectedTitle));
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        getActivity().setResult(resultCode, result);
        getActivity().finish();
    }

    private void returnRingtonePickUri(Uri pickedUri) {
        Intent result = buildResultIntent(new Intent(), pickedUri, true);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    private void stopPlayback() {
        Ringtone ringtone = currentRingtone;
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    /**
     * Only the up (home) item is handled here; it confirms the current selection and closes the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        returnSelectedRingtone();
        return true;
    }

    /**
     * Stops the preview so it does not keep playing after the screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    /**
     * Results other than RESULT_OK are ignored and the picker stays open. Request code 1 carries
     * the file URI as data, while code 2 carries the picked URI in the PICKED_URI extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == audioFilePickRequest) {
                returnAudioFileUri(intent.getData());
            } else if (requestCode == ringtonePickRequest) {
                returnRingtonePickUri((Uri) intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI"));
            }
        }
    }

    /**
     * Order matters here. The context and arguments are read before the map is filled, the map is
     * filled before setupList copies its keys, and defaultTitle is set before the comparator runs.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.preference_ringtone_picker, viewGroup, false);
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            existingUri = arguments.getString("android.intent.extra.ringtone.EXISTING_URI", "");
            defaultUri = arguments.getString("android.intent.extra.ringtone.DEFAULT_URI", null);
        }
        // System alarm sounds go in first, so the default and beep entries put afterwards replace
        // any system entry with the same title.
        ringtoneUris.putAll(RingtoneUtils.getRingtones(context, RingtoneManager.TYPE_ALARM));
        // A non-empty DEFAULT_URI adds an entry under the silent_ringtone string, and that entry
        // becomes the first row after sorting.
        if (!TextUtils.isEmpty(defaultUri)) {
            defaultTitle = context.getString(R.string.silent_ringtone);
            ringtoneUris.put(defaultTitle, defaultUri);
        }
        addDefaultRingtone();
        // In dark mode the theme background is darkened by half before it colours the toolbar, and
        // setupToolbar darkens it again for the status bar.
        int threadBarColor = MainActivity.getThemeColors(context).getBackgroundColor();
        if (DarkModeHelper.isDarkMode(context))
            threadBarColor = ThemeColors.darkenHalf(threadBarColor);
        setupToolbar(context.getString(R.string.ringtone_title), threadBarColor);
        setupList((ListView) rootView.findViewById(R.id.list), existingUri);
        ((SupplierConsumer) getActivity()).setSupplier(new SerializableSupplier() {
            @Override
            public Boolean get() {
                returnSelectedRingtone();
                return true;
            }
        });
        return rootView;
    }

    /**
     * Lists the sorted titles followed by one action row. For ringtone rows the position equals
     * the list index, and selectedIndex is -1 while nothing is chosen.
     */
    private class RingtoneAdapter extends BaseAdapter {
        final int TYPE_ACTION = 1;
        final int TYPE_RINGTONE = 0;
        /**
         * The single action row at the end of the list.
         */
        final int EXTRA_ROW_COUNT = 1;
        List items;
        int selectedIndex = -1;

        public RingtoneAdapter(List list) {
            items = list;
            if (list == null) {
                items = new ArrayList(0);
            }
        }

        public int getSelectedPosition() {
            return selectedIndex;
        }

        /**
         * Example: with 3 titles getCount is 4, so positions 0 to 2 return titles and position 3,
         * the action row, returns null.
         */
        @Override
        public String getItem(int position) {
            if (isRingtoneRow(position)) {
                return (String) items.get(position);
            }
            return null;
        }

        // The last row holds the actions for more sounds, all others are ringtones
        public boolean isRingtoneRow(int position) {
            return position < getCount() - EXTRA_ROW_COUNT;
        }

        /**
         * Redraws the list so that only the new position shows as checked and highlighted.
         */
        public void setSelectedPosition(int position) {
            selectedIndex = position;
            notifyDataSetChanged();
        }

        public void selectByTitle(String title) {
            setSelectedPosition(items.indexOf(title));
        }

        @Override
        public int getCount() {
            return items.size() + EXTRA_ROW_COUNT;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types stop ListView from handing a recycled action row to a ringtone row, or
         * the other way round.
         */
        @Override
        public int getItemViewType(int position) {
            return isRingtoneRow(position) ? TYPE_RINGTONE : TYPE_ACTION;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            int itemViewType = getItemViewType(position);
            boolean isSelected = true;

            // The action row is inflated anew each time rather than recycled, and each of its two
            // buttons has its own click listener.
            if (itemViewType != TYPE_RINGTONE) {
                if (itemViewType == TYPE_ACTION) {
                    view = LayoutInflater.from(context).inflate(R.layout.preference_ringtone_item_more, viewGroup, false);
                    view.findViewById(R.id.ringtone_library_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the system picker with the current and default URIs, passing
                            // null for whichever one is missing.
                            launchRingtonePicker(existingUri != null ? Uri.parse(existingUri) : null, defaultUri != null ? Uri.parse(defaultUri) : null);
                        }
                    });
                    view.findViewById(R.id.more_ringtones).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Code 1 matches audioFilePickRequest and the getData() branch in
                            // onActivityResult.
                            RingtoneUtils.pickAudioFile(RingtonePickerFragment.this, audioFilePickRequest);
                        }
                    });
                }
            } else {
                ViewHolder viewHolder;

                // Ringtone rows are recycled, and the ViewHolder stored in the tag saves the two
                // findViewById calls on reuse.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.preference_ringtone_item, viewGroup, false);
                    viewHolder = new ViewHolder();
                    viewHolder.radioButton = (RadioButton) view.findViewById(R.id.ringtone_button);
                    viewHolder.titleView = (TextView) view.findViewById(R.id.ringtone_title);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                // The checked state and highlight are both set from selectedIndex, so a recycled
                // view is reset for its new position.
                if (selectedIndex != position) {
                    isSelected = false;
                }
                viewHolder.radioButton.setChecked(isSelected);

                int defaultColor = context.getResources().getColor(android.R.color.transparent);
                int highlightColor = context.getResources().getColor(R.color.highlight_quiet);
                view.setBackgroundColor(isSelected ? highlightColor : defaultColor);

                viewHolder.titleView.setText(getItem(position));
            }
            return view;
        }

        /**
         * Must match the two values getItemViewType returns, 0 and 1.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        private class ViewHolder {
            RadioButton radioButton;
            TextView titleView;
        }
    }
}
