/*
 * Lets the user choose how an event repeats, in two dialogs. The first offers preset intervals and
 * either hands the callback a new RecurringEvent, hands it null, or opens a custom dialog. The
 * custom dialog edits the count, the unit (day, week or month), the end date and the week days.
 * Popups, the date picker and the week-day buttons write straight into the shared recurrence
 * field. Save clears the end date and week days where they do not apply, then passes that same
 * object to the callback.
 */
package app.agenda.events;

import widgets.RadioSelection;

import app.util.CalendarDate;
import app.util.Callback;
import app.util.DateFormatUtils;
import app.util.DateTimePickers;
import app.util.WeekDays;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.CustomViews.TextViewBGCirculo;
import com.bratavio.taskagenda.R;

import java.util.HashMap;
import java.util.Map;

import app.listeners.ViewClickListener;
import agenda.model.BackupDate;
import agenda.model.RecurringEvent;

/**
 * The listeners read activity, recurrence, labels and dialogView from fields, so a later call to
 * show replaces what the listeners of an open dialog read.
 */
public class ReminderDialogHelper
{

	private FragmentActivity activity;
	private RecurringEvent recurrence;
	private View dialogView;
	/**
	 * Maps the custom type codes 5, 6 and 7 to unit names and is rebuilt in showCustomDialog. It
	 * is a raw Map, so every read is cast to CharSequence.
	 */
	private Map labels;
	private final int valueNone = 0;
	private final int valueOne = 1;
	private final int valueTwo = 2;
	private final int valueThree = 3;
	private final int valueFour = 4;
	private final int valueFive = 5;

	// Tags of the fields handled by the shared click listener
	final int choiceFirst = 1;
	final int choiceSecond = 2;
	final int choiceThird = 3;

	/**
	 * One listener serves the count and unit views, and the end date view reaches it through its
	 * own wrapper. It picks its branch from the integer tag that showCustomDialog sets on each
	 * view.
	 */
	private View.OnClickListener clickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View view)
		{
			final TextView label = (TextView) view;
			PopupMenu popup = new PopupMenu(
				activity,
				label);

			Menu menu;
			int seq;
			PopupMenu.OnMenuItemClickListener listener;

			switch ((int) label.getTag())
			{
				case choiceFirst:

					menu = popup.getMenu();

					// Adds items 1 to 60, each with an id equal to its label, so picking "12"
					// calls setSequence(12).
					for (seq = 0; seq < 60; seq++)
						menu.add(0, seq + 1, seq, String.valueOf(seq + 1));


					listener = new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							int id = item.getItemId();
							recurrence.setSequence(id);
							// The label is filled from getSequence rather than from the id, so it
							// shows whatever the setter stored.
							label.setText(String.valueOf(recurrence.getSequence()));
							return true;
						}
					};
					popup.setOnMenuItemClickListener(listener);
					break;

				case choiceSecond:
					menu = popup.getMenu();
					// Each item id is the type code itself, so the chosen id goes straight into
					// setType and back into labels.
					menu.add(0, 5, 0, (CharSequence) labels.get(5));
					menu.add(0, 6, 1, (CharSequence) labels.get(6));
					menu.add(0, 7, 2, (CharSequence) labels.get(7));

					listener = new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							int id = item.getItemId();
							recurrence.setType(id);
							label.setText((CharSequence) labels.get(id));
							// Choosing the week unit (6) shows the week-day row, and either other
							// unit hides it.
							updateVisibility();
							return true;
						}
					};
					popup.setOnMenuItemClickListener(listener);
					break;

				case choiceThird:
					// The picker opens on the stored end date, or on a new CalendarDate's default
					// when there is none.
					final CalendarDate cal = new CalendarDate();
					BackupDate endDate = recurrence.getEndDate();
					if (endDate != null)
						cal.setDateFrom(endDate);


					DateTimePickers.pickDate(
						activity,
						cal,
						new Callback<CalendarDate>() {
							public void setPickedDate(CalendarDate date)
							{
								recurrence.setEndDate(date.toCivilDate());
								label.setText(getDateText());
							}



							@Override
							public void accept(CalendarDate cal)
							{
								setPickedDate(cal);
							}
						});
					break;
			}

			popup.show();

		}
	};

	public void show(FragmentActivity activity, RecurringEvent recurrence, Callback<RecurringEvent> callback)
	{
		this.activity = activity;
		this.recurrence = recurrence;

		// A null argument becomes a type 0 object, so getType below and any later edits have a
		// target, and row 0 is preselected.
		if (recurrence == null)
			this.recurrence = new RecurringEvent(0);

		showOptionsDialog(callback);
	}

	private void showOptionsDialog(final Callback<RecurringEvent> callback)
	{
		// Types 0 and any unmatched code leave row 0 selected. Types 5, 6 and 7 all select the
		// customize row, so a custom weekly rule of type 6 reopens on row 5.
		int selected = 0;

		int recurrenceType = recurrence.getType();
		switch (recurrenceType)
		{

			case 1:
				selected = 1;
				break;
			case 2:
				selected = 2;
				break;
			case 3:
				selected = 3;
				break;
			case 4:
				selected = 4;
				break;
			case 5:
			case 6:
			case 7:
				selected = 5;
				break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_myStyle);

		builder.setSingleChoiceItems(new String[]{
				activity.getString(R.string.labelRepeatNotUse),
				activity.getString(R.string.labelRepeatEveryDay),
				activity.getString(R.string.labelRepeatEveryWeek),
				activity.getString(R.string.labelRepeatMonthly),
				activity.getString(R.string.labelRepeatYearly),
				activity.getString(R.string.options_customize)
			}, selected,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// Rows 1 to 4 hand the caller a fresh RecurringEvent whose type equals the
					// row. Row 0 hands null. Row 5 opens the custom dialog, which edits recurrence in
					// place.
					switch (which) {
						case 0:
							callback.accept(null);
							break;
						case 1:
							callback.accept(new RecurringEvent(1));
							break;
						case 2:
							callback.accept(new RecurringEvent(2));
							break;
						case 3:
							callback.accept(new RecurringEvent(3));
							break;
						case 4:
							callback.accept(new RecurringEvent(4));
							break;
						case 5:

							showCustomDialog(callback);
							break;
					}
					dialog.dismiss();
				}
			}
		);

		builder.show();
	}

	private void showCustomDialog(final Callback<RecurringEvent> callback)
	{

		labels = new HashMap<Integer, String>();

		labels.put(5, activity.getString(R.string.labelDay));
		labels.put(6, activity.getString(R.string.labelWeek));
		labels.put(7, activity.getString(R.string.labelMonth));


		// Any type outside 5 to 7, such as preset 3 or type 0, becomes 6 (week), so the unit label
		// and the weekday row have a valid state.
		if (!labels.containsKey(recurrence.getType()))
			recurrence.setType(6);


		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final LayoutInflater inflater = LayoutInflater.from(activity);

		// Kept in a field because updateVisibility finds the week-day row through it.
		dialogView = inflater.inflate(R.layout.dialog_repeat_options, null);
		TextView sequence = dialogView.findViewById(R.id.dialog_repeat_options_sequence_view);
		sequence.setTag(choiceFirst);
		sequence.setText(String.valueOf(recurrence.getSequence()));
		sequence.setOnClickListener(clickListener);

		TextView options = dialogView.findViewById(R.id.dialog_repeat_options_options_view);
		options.setTag(choiceSecond);
		options.setText((CharSequence) labels.get(recurrence.getType()));
		options.setOnClickListener(clickListener);

		TextView endDate = dialogView.findViewById(R.id.dialog_repeat_options_date_view);
		endDate.setTag(choiceThird);

		endDate.setText(getDateText());
		endDate.setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View view)
			{
				((View) view.getParent()).performClick();
				// Forwards to the shared listener, which takes the date branch because this view's
				// tag is choiceThird.
				clickListener.onClick(view);
			}
		});

		// Must come after recurrence has its final type and dialogView is set, because the buttons
		// reflect and edit the current week days.
		bindWeekdayButtons(dialogView.findViewById(R.id.dialog_repeat_options_weeks));

		updateVisibility();

		final RadioSelection selection = new RadioSelection();

		// rb_1 stands for "no end date" and rb_2 for "until a date", as the Save handler shows.
		RadioButton rb_1 = dialogView.findViewById(R.id.dialog_repeat_options_radio_1);
		selection.init(rb_1, false);

		dialogView.findViewById(R.id.dialog_repeat_options_layout_radio_1).setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View view)
			{
				selection.check(rb_1);
			}
		});

		RadioButton rb_2 = dialogView.findViewById(R.id.dialog_repeat_options_radio_2);
		selection.init(rb_2, false);

		dialogView.findViewById(R.id.dialog_repeat_options_layout_radio_2).setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View view)
			{
				selection.check(rb_2);
			}
		});

		// The initial radio follows whether recurrence already holds an end date.
		if (recurrence.getEndDate() != null)
			selection.check(rb_2);
		else
			selection.check(rb_1);



		builder.setView(dialogView);
		builder.setPositiveButton(R.string.buttons_save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				// With rb_1 checked, the end date is dropped, even one picked during this dialog.
				if (selection.getChecked().getId() == R.id.dialog_repeat_options_radio_1)
					recurrence.setEndDate(null);

				// Week days are kept only for the week type 6.
				if (recurrence.getType() != 6)
					recurrence.setWeekDays(null);

				callback.accept(recurrence);
			}});
		// Edits made through the popups and the date picker already changed recurrence, so cancelling
		// does not undo them on the object passed to show.
		builder.setNegativeButton(R.string.buttons_cancel, null);
		builder.show();
	}

	private String getDateText()
	{
		// An empty string leaves the date label blank when there is no end date.
		return (recurrence.getEndDate() == null) ?
			"" :
			DateFormatUtils.formatFullDate(
				activity,
				new CalendarDate(recurrence.getEndDate()));
	}

	private void updateVisibility()
	{
		// Week day selection only applies to the weekly type
		dialogView.findViewById(R.id.dialog_repeat_options_layout_weeks).setVisibility(
			recurrence.getType() == 6 ?
			View.VISIBLE :
			View.GONE
		);


	}

	/**
	 * Colours each week day button by whether recurrence holds that day and toggles the day on click.
	 */
	private void bindWeekdayButtons(final ViewGroup group)
	{
		// This local listener shadows the clickListener field and is rebuilt on every bind.
		View.OnClickListener clickListener = new ViewClickListener() {
			@Override
			public void onViewClick(View view)
			{

				// The tag is the child's position, which getAdjustedDayIndex maps to the day index
				// stored in recurrence.
				int week = WeekDays.getAdjustedDayIndex((int) view.getTag());

				if (!recurrence.hasWeekDay(week))
					recurrence.addWeekDay(week);
				else
					recurrence.removeWeekDay(week);

				// Rebinding the whole group recolours every button after one day is toggled.
				bindWeekdayButtons(group);

			}
		};


		TextViewBGCirculo button;
		for (int i = 0, count = group.getChildCount(); i < count; i++)
		{
			button = (TextViewBGCirculo) group.getChildAt(i);
			// This tag is the position read back by the click handler.
			button.setTag(i);

			int textColor;

			if (recurrence.hasWeekDay(WeekDays.getAdjustedDayIndex(i)))
			{
				button.setCorCirculo(MainActivity.getThemeColors(activity).getPrimaryColor());
				textColor = Color.WHITE;
			}
			else
			{
				button.setCorCirculo(activity.getResources().getColor(R.color.color_bg));
				textColor = activity.getResources().getColor(R.color.color_text_primary);
			}

			button.setTextColor(textColor);

			button.setOnClickListener(clickListener);
			// The label is the uppercased first letter of getDayName for the adjusted index minus
			// one.
			button.setText(WeekDays.getDayName(activity, WeekDays.getAdjustedDayIndex(i) - 1).substring(0, 1).toUpperCase());
		}

	}


}
