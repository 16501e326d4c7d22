/*
 * Stand-in for com.materialdatepicker.date.DatePickerDialog (the app's copy of a date picker library),
 * written from the project's callers: a dialog fragment holding the platform's DatePicker. Only days
 * within the year range, the min and max date and (when set) the selectable days can be picked; a
 * picked day that is not selectable moves to the nearest one that is. The accent colour colours the
 * dialog's buttons. OK hands the day to the OnDateSetListener (month 0-based).
 */
package com.materialdatepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Wraps the platform DatePicker in an AlertDialog whose pickable span is the overlap of the year
 * range, the min and max dates and the first to last selectable day: firstDay and lastDay work out
 * those bounds, and nearestAllowed clamps a day into them and then moves it to the closest
 * selectable day. onCreateDialog reads the setters' values for the picker's limits and start day,
 * so they must be set before the dialog is created. The change listener snaps each picked day
 * again. Days are compared as midnight calendars built by day(), so times of day never count.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private OnDateSetListener mCallBack;
    private final Calendar mCalendar = Calendar.getInstance();
    private int mMinYear = DEFAULT_START_YEAR;
    private int mMaxYear = DEFAULT_END_YEAR;
    private Calendar mMinDate;
    private Calendar mMaxDate;
    private Calendar[] mSelectableDays;
    private Integer mAccentColor;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        dialog.mCalendar.set(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void setYearRange(int startYear, int endYear) {
        mMinYear = startYear;
        mMaxYear = endYear;
    }

    public void setMinDate(Calendar calendar) {
        mMinDate = startOfDay(calendar);
    }

    public void setMaxDate(Calendar calendar) {
        mMaxDate = startOfDay(calendar);
    }

    public void setSelectableDays(Calendar[] selectableDays) {
        mSelectableDays = new Calendar[selectableDays.length];
        for (int i = 0; i < selectableDays.length; i++) {
            mSelectableDays[i] = startOfDay(selectableDays[i]);
        }
        Arrays.sort(mSelectableDays);
    }

    /** A colour as "#RRGGBB". */
    public void setAccentColor(String color) {
        mAccentColor = Color.parseColor(color);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(requireContext());
        picker.setMinDate(firstDay().getTimeInMillis());
        picker.setMaxDate(lastDay().getTimeInMillis());
        Calendar start = nearestAllowed(startOfDay(mCalendar));
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar chosen = day(year, monthOfYear, dayOfMonth);
                        Calendar allowed = nearestAllowed(chosen);
                        if (allowed.getTimeInMillis() != chosen.getTimeInMillis()) {
                            view.updateDate(allowed.get(Calendar.YEAR), allowed.get(Calendar.MONTH),
                                    allowed.get(Calendar.DAY_OF_MONTH));
                        }
                    }
                });
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        picker.clearFocus();
                        if (mCallBack != null) {
                            mCallBack.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(),
                                    picker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (mAccentColor != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mAccentColor);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mAccentColor);
                }
            });
        }
        return dialog;
    }

    /** The first day that may be picked. */
    private Calendar firstDay() {
        Calendar first = day(mMinYear, Calendar.JANUARY, 1);
        if (mMinDate != null && mMinDate.after(first)) {
            first = mMinDate;
        }
        if (mSelectableDays != null && mSelectableDays.length > 0 && mSelectableDays[0].after(first)) {
            first = mSelectableDays[0];
        }
        return first;
    }

    /** The last day that may be picked. */
    private Calendar lastDay() {
        Calendar last = day(mMaxYear, Calendar.DECEMBER, 31);
        if (mMaxDate != null && mMaxDate.before(last)) {
            last = mMaxDate;
        }
        if (mSelectableDays != null && mSelectableDays.length > 0
                && mSelectableDays[mSelectableDays.length - 1].before(last)) {
            last = mSelectableDays[mSelectableDays.length - 1];
        }
        return last;
    }

    /** The day itself when it may be picked, else the nearest day that may. */
    private Calendar nearestAllowed(Calendar day) {
        Calendar first = firstDay();
        Calendar last = lastDay();
        Calendar nearest = day.before(first) ? first : day.after(last) ? last : day;
        if (mSelectableDays == null || mSelectableDays.length == 0) {
            return nearest;
        }
        Calendar best = null;
        for (Calendar selectable : mSelectableDays) {
            if (selectable.before(first) || selectable.after(last)) {
                continue;
            }
            if (best == null || Math.abs(selectable.getTimeInMillis() - day.getTimeInMillis())
                    < Math.abs(best.getTimeInMillis() - day.getTimeInMillis())) {
                best = selectable;
            }
        }
        return best != null ? best : nearest;
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, dayOfMonth);
        return day;
    }

    private static Calendar startOfDay(Calendar calendar) {
        return day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
