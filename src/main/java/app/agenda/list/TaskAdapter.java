/*
 * Feeds a ListView with ListItem rows of four view types: headers, separators for special items,
 * and task rows split by completion. Task rows show type icons, a formatted due date, an optional
 * time and a checkbox. Toggling the checkbox animates a completed badge, saves the task's new
 * state and notifies an optional check listener. Rows are reused through holders stored in each
 * view's tag, and the checkbox tag carries the row position so one shared listener can find its
 * task.
 */
package app.agenda.list;

import app.agenda.lists.ListKind;
import app.compat.DrawableCache;
import app.compat.EventActions;

import app.util.Callback;
import app.util.DateFormatUtils;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.EventType;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.R;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
    private DueDateFormatter dateFormatter;
    private Context context;
    private DrawableCache iconProvider;

    /**
     * The header text color comes from the theme and is read once in the constructor.
     */
    private int textColor;

    /**
     * Starts as an empty list, so getCount is 0 before setItems is called.
     */
    private List<ListItem> items = new ArrayList<>(0);
    /**
     * Applied only when a task row is first inflated. Changing it later affects only rows inflated
     * afterwards, while recycled rows keep their earlier visibility.
     */
    private boolean hideCheckboxes = false;

    private Callback<Boolean> checkListener;

    /**
     * View types must lie between 0 and getViewTypeCount() - 1 because BaseAdapter keeps a
     * recycling pool for each type. These are constant variables, which lets getView switch on
     * them.
     */
    private final int viewTypeHeader = 0;
    private final int viewTypeChecked = 1;
    private final int viewTypeUnchecked = 2;
    private final int viewTypeSeparator = 3;

    /**
     * Only the length of this array is used, as the view type count.
     */
    private final int[] viewTypes = new int[]{
            viewTypeHeader,
            viewTypeChecked,
            viewTypeUnchecked,
            viewTypeSeparator
    };


    /**
     * A single listener instance serves every task row's checkbox. It finds the row through the
     * checkbox's grandparent view and the task through the position tag.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        // The caller passes !isChecked, so unchecked false means just checked: strike
        // title, show badge, fade to 1; otherwise fade to 0, then hide.
        private void animateCheckState(View v, boolean unchecked) {
            TaskHolder holder = (TaskHolder) v.getTag();

            ObjectAnimator objectAnimator = null;
            AnimatorListenerAdapter adapter = null;

            if (!unchecked) //Marcada
            {
                setStrikeText(holder.titleText, holder.titleText.getText().toString(), true);
                objectAnimator = ObjectAnimator.ofFloat(holder.badge, "alpha", 1f);
                adapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The badge becomes visible as soon as the fade-in starts, so it is seen
                        // rising from its current alpha.
                        holder.badge.setVisibility(View.VISIBLE);
                    }
                };
            } else {
                setStrikeText(holder.titleText, holder.titleText.getText().toString(), false);
                objectAnimator = ObjectAnimator.ofFloat(holder.badge, "alpha", 0F);
                adapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The badge is set to GONE only after the fade-out ends, so it stays
                        // visible while it fades.
                        holder.badge.setVisibility(View.GONE);
                    }
                };
            }

            objectAnimator.addListener(adapter);
            objectAnimator.setDuration(300);
            // The animation waits 50 ms and then runs for 300 ms.
            objectAnimator.setStartDelay(50);
            objectAnimator.start();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Assumes the checkbox sits two levels below the row view whose tag holds the
            // TaskHolder. A different nesting in list_task would reach a view without that holder.
            View v = (View) buttonView.getParent().getParent();
            // The position was stored as a string in getTaskView and is rebound each time, because
            // recycled rows move between positions.
            int pos = Integer.parseInt(buttonView.getTag().toString());
            Event task = items.get(pos).task;

            // Changes made while binding never reach this point, because getTaskView removes this
            // listener before calling setChecked.
            animateCheckState(v, !isChecked);

            // The task is saved only when its stored state differs from the checkbox, which avoids
            // a redundant write.
            if (task.isCompleted() != isChecked) {
                task.setCompleted(isChecked);
                EventActions.saveEvent(context, task);
            }

            // The check listener receives the new state after any save.
            if (checkListener != null) {
                checkListener.accept(isChecked);
            }
        }
    };

    /**
     * The constructor reads the theme text color and builds the date formatter once, both from the
     * given context.
     */
    public TaskAdapter(Context context, DrawableCache iconProvider) {
        this.context = context;
        this.iconProvider = iconProvider;
        this.dateFormatter = new DueDateFormatter(context);
        this.textColor = MainActivity.getThemeColors(context).getTextColor();
    }

    /**
     * The HeaderHolder is created on first inflation. A recycled view reuses its holder, and only
     * the text is reset.
     */
    private View getHeaderView(String title, View convertView, ViewGroup parent) {
        HeaderHolder holder;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.list_header, parent, false);

            holder = new HeaderHolder();
            holder.title = convertView.findViewById(R.id.textTitle);
            holder.title.setTextColor(textColor);

            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        holder.title.setText(title);

        return convertView;
    }

    private View getTaskView(int pos, Event task, View convertView, ViewGroup parent) {
        TaskHolder holder;

        // convertView comes from the pool for the same view type, so a non-null one already
        // carries a TaskHolder tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.list_task, parent, false);

            holder = new TaskHolder();
            holder.icon = convertView.findViewById(R.id.taskIcon);
            holder.titleText = convertView.findViewById(R.id.taskTitle);
            holder.subtitle = convertView.findViewById(R.id.taskSubtitle);
            holder.timeText = convertView.findViewById(R.id.dateTxt);
            holder.checkBox = convertView.findViewById(R.id.taskCheck);

            if (hideCheckboxes) {
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.badge = convertView.findViewById(R.id.completedBadge);

            convertView.setTag(holder);
        } else {
            holder = (TaskHolder) convertView.getTag();
        }

        EventType type = task.getType();
        // Both the icon drawable and its tinted background come from iconProvider, chosen by the
        // event type.
        holder.icon.setImageDrawable(iconProvider.getIcon(context, type));
        holder.icon.setBackground(iconProvider.getTintedIcon(context, type));

        BackupDate dueDate = task.getDate();
        holder.subtitle.setText(dateFormatter.format(dueDate));

        // Hiding the time for tasks that have none stops a recycled row from showing an earlier
        // task's time.
        if (task.getTime() != null) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(DateFormatUtils.formatTimeOf(context, task.getTime(), ":"));
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // The listener is detached before setChecked so that binding a recycled row is not treated
        // as a user toggle. Otherwise binding would save the task and start the badge animation.
        holder.checkBox.setOnCheckedChangeListener(null);

        // Both branches set the checkbox, strikethrough and badge explicitly, because a recycled
        // row may carry the opposite state.
        if (task.isCompleted()) {
            holder.checkBox.setChecked(true);
            setStrikeText(holder.titleText, task.getTitle(), true);
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            setStrikeText(holder.titleText, task.getTitle(), false);
            holder.badge.setVisibility(View.GONE);
        }


        holder.checkBox.setOnCheckedChangeListener(checkedListener);
        // The position is stored as a string and parsed back in onCheckedChanged.
        holder.checkBox.setTag(pos + "");

        return convertView;
    }

    /**
     * Separator rows have no changing content, so a recycled view is returned unchanged.
     */
    private View getSeparatorView(View convertView, ViewGroup parent) {
        return convertView != null
                ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_separator, parent, false);
    }

    /**
     * Builds rows with ListKind from the sort code, list type and reference date. The last
     * argument is false only for LISTA_ATRASADOS.
     */
    public static List loadTasks(Context context, List<Event> tasks, int sort, ListKind.ListType listType, BackupDate displayDate) {
        return ListKind.buildListItems(context, tasks, ListKind.createCriteria(sort, listType, displayDate), listType != ListKind.ListType.LISTA_ATRASADOS);
    }

    private void setStrikeText(TextView tv, String text, boolean strike) {
        if (strike) {
            SpannableString spannableString = new SpannableString(text);
            // The strikethrough span covers the whole title. The other branch sets a plain String,
            // which drops any earlier span.
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);
            tv.setText(spannableString);
        } else {
            tv.setText(text);
        }
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    /**
     * Header takes precedence over special, and special over completion. A task row's type follows
     * the task's current state, so completing a task changes its type on the next refresh.
     */
    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);

        if (item.isHeader) {
            return viewTypeHeader;
        }

        if (item.isSpecial) {
            return viewTypeSeparator;
        }

        if (!item.task.isCompleted()) {
            return viewTypeUnchecked;
        } else {
            return viewTypeChecked;
        }
    }

    /**
     * Delegates by view type. convertView is only reused within the same type, so each builder can
     * rely on the tag it finds.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem listItem = items.get(position);

        switch (getItemViewType(position)) {

            case viewTypeHeader:
                return getHeaderView(listItem.title, convertView, parent);
            case viewTypeSeparator:
                return getSeparatorView(convertView, parent);
            case viewTypeUnchecked:
            case viewTypeChecked:
                return getTaskView(position, listItem.task, convertView, parent);
            default:
                return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Returns four, one for each view-type constant.
        return viewTypes.length;
    }

    /**
     * The list is kept by reference. notifyDataSetChanged makes the ListView redraw its visible
     * rows.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setHideCheckboxes(boolean hideCheckboxes) {
        this.hideCheckboxes = hideCheckboxes;
    }

    /**
     * Passing null turns the notification off.
     */
    public void setCheckListener(Callback<Boolean> listener) {
        checkListener = listener;
    }

    /**
     * Holds a task row's child views so that binding a recycled row needs no findViewById calls.
     */
    private class TaskHolder {
        public ImageView icon;
        public TextView titleText;
        public TextView subtitle;
        public TextView timeText;
        public CheckBox checkBox;
        public View badge;
    }

    private class HeaderHolder {
        public TextView title;
    }
}
