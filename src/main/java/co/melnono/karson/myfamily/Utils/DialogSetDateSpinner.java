/*
 * Lets the user pick a date with three NumberPickers, with or without the year, writes the
 * formatted date into the given button and reports it in milliseconds through SetDateInterface. A
 * date of 1 is what None reports, together with grey hint text in the button; passed in, it starts
 * the year picker at 2000. Listeners on the month and year pickers keep the day and month limits
 * in step and, in the current year, cap choices at today.
 */
package co.melnono.karson.myfamily.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static co.melnono.karson.myfamily.Objects.Keys.NO_DATE;

public class DialogSetDateSpinner {

    public DialogSetDateSpinner(final Context context, final long date, final Button button, final boolean withYear, final AddPersonActivity.SetDateInterface result) {
        final App app=(App) context.getApplicationContext();
        final SharedPreferences preferences=app.getPreferencesSettings();
        // The preference is stored as a string and used as an index into both date_formats_format
        // and date_formats_array; the default "1" picks the second entry.
        final int dateFormatType = Integer.parseInt(preferences.getString("date_format", "1"));
        final String dateFormatter = withYear?
                context.getResources().getStringArray(R.array.date_formats_format)[dateFormatType]:"%1$te %1$tB";
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_set_date_spinner, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.dialog_set_date);
        alertDialogBuilder.setView(promptsView);

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(date));

        final NumberPicker pickerDay = promptsView.findViewById(R.id.day);
        pickerDay.setMinValue(1);
        // The first day range is the length of the starting date's month, e.g. 29 for February
        // 2024.
        pickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        pickerDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));

        final NumberPicker pickerMonth = promptsView.findViewById(R.id.month);
        // The months array is indexed 0 to 11, the same numbering as Calendar.MONTH, so picker
        // values can go straight into a Calendar.
        pickerMonth.setDisplayedValues(context.getResources().getStringArray(R.array.months));
        pickerMonth.setMinValue(0);
        pickerMonth.setMaxValue(11);
        pickerMonth.setValue(calendar.get(Calendar.MONTH));

        final NumberPicker pickerYear = promptsView.findViewById(R.id.year);
        pickerYear.setMinValue(1900);
        pickerYear.setMaxValue(getThisYear());
        pickerYear.setValue(date==NO_DATE?2000:calendar.get(Calendar.YEAR));
        if(!withYear){
            pickerYear.setVisibility(View.GONE);
            // With the year hidden, the year is fixed at 2000, a leap year, so February offers 29
            // days once the month changes, and the reported date carries the year 2000.
            pickerYear.setValue(2000);
        }

        // Example: if today is 10 May of the current year, the month picker stops at May (index 4)
        // and, while May is shown, the day picker stops at 10.
        if(pickerYear.getValue()==getThisYear()) {
            pickerMonth.setMaxValue(getThisMonth());
            if(pickerMonth.getValue()==getThisMonth())
                pickerDay.setMaxValue(getThisDay());
        }

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The constructor takes the same 0-based month as the picker and sets the
                        // time to local midnight, so the reported value is the start of that day.
                        Calendar calendar=new GregorianCalendar(pickerYear.getValue(),pickerMonth.getValue(),pickerDay.getValue());
                        button.setText(String.format(dateFormatter, calendar));
                        button.setTextColor(Color.BLACK);
                        result.setDate(calendar.getTimeInMillis());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.dialog_none, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String hint = withYear ? context.getResources().getStringArray(R.array.date_formats_array)[dateFormatType]
                                :context.getResources().getString(R.string.hint_dd_mmmm);
                        button.setText(hint);
                        button.setTextColor(Color.parseColor("#AAAAAA"));
                        // Grey hint text marks the button as empty, and 1 is reported as the date.
                        result.setDate(NO_DATE);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        pickerMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day limit is today's day only for the current month of the current year;
                // otherwise it is the full length of the chosen month.
                if(pickerYear.getValue()==getThisYear() && pickerMonth.getValue()==getThisMonth()){
                    pickerDay.setMaxValue(getThisDay());
                }
                else pickerDay.setMaxValue(getLastDayOfMonth(pickerYear.getValue(), pickerMonth.getValue()));
            }
        });

        pickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(pickerYear.getValue()==getThisYear()){
                    pickerMonth.setMaxValue(getThisMonth());
                    if(pickerMonth.getValue()==getThisMonth())
                        pickerDay.setMaxValue(getThisDay());
                    // An earlier month of this year: its own length, e.g. 28 for a February.
                    else pickerDay.setMaxValue(getLastDayOfMonth(pickerYear.getValue(), pickerMonth.getValue()));
                }
                else {
                    // Outside the current year all twelve months are open again, and the day limit
                    // follows the chosen month and year.
                    pickerMonth.setMaxValue(11);
                    pickerDay.setMaxValue(getLastDayOfMonth(pickerYear.getValue(), pickerMonth.getValue()));
                }
            }
        });

    }

    /**
     * Day 0 of the next month rolls back to the last day of this month, e.g. year 2023, month 1
     * gives GregorianCalendar(2023, 2, 0) = 28 February 2023, so 28; month 11 rolls into January
     * of the next year and back to 31 December.
     */
    private int getLastDayOfMonth(int year,int month) {
        Calendar calendar = new GregorianCalendar(year, (month+1) , 0);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Reads the clock on every call, so limits follow the current date each time a listener fires.
     */
    private int getThisMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    private int getThisYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private int getThisDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
