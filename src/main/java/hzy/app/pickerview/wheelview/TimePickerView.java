/*
 * Shows year, month and day columns, plus hour and minute when asked, and keeps the selected time,
 * current, between min and max. Any column change goes through readColumns, which rebuilds a
 * Calendar from all the columns, keeps it in range and calls refresh. refresh then relabels every
 * column for the new time. The lower array links a picker's row index to a field value between
 * those two steps. Confirm reports current as a Date.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择器：年月日，或年月日时分。Each column offers only the values that keep the time between
 * the earliest and the latest allowed.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * The i-th picker edits FIELDS[i], and its labels end with UNITS[i]; the three-column view
     * uses the first three of each.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private final OnTimeSelectListener listener;
    private final Calendar min;
    private final Calendar max;
    /**
     * Kept between min and max, since both the constructor and readColumns pass it through clamp.
     */
    private Calendar current;
    private final NumberPicker[] pickers;
    /** The value shown in the top row of each column. */
    private final int[] lower;

    public TimePickerView(Context context, String title, int titleColorRes, boolean withHourMinute,
                          Calendar selected, Calendar min, Calendar max, OnTimeSelectListener listener) {
        super(context, title, titleColorRes);
        this.listener = listener;
        this.min = min;
        this.max = max;
        pickers = new NumberPicker[withHourMinute ? 5 : 3];
        lower = new int[pickers.length];
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readColumns();
            }
        };
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = addColumn();
            pickers[i].setOnValueChangedListener(onChange);
        }
        // The selected Calendar is cloned, so moving the wheels leaves the caller's object as it
        // was.
        current = clamp((Calendar) selected.clone());
        refresh();
    }

    private Calendar clamp(Calendar time) {
        if (time.before(min)) {
            // Returns a copy, so later changes to current leave min and max as they were.
            return (Calendar) min.clone();
        }
        if (time.after(max)) {
            return (Calendar) max.clone();
        }
        return time;
    }

    /** Builds the time from the columns; a day past the month's end becomes its last day (31 → 30). */
    private void readColumns() {
        int[] values = new int[pickers.length];
        for (int i = 0; i < pickers.length; i++) {
            // A row index plus the column's first value gives the field value, e.g. lower 2020 and
            // row 3 give the year 2023.
            values[i] = lower[i] + pickers[i].getValue();
        }
        Calendar next = (Calendar) current.clone();
        // Day 1 is set first so the month change cannot roll over: from the 31st of a month,
        // moving to a 30-day month would otherwise run into the next month.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.YEAR, values[0]);
        next.set(Calendar.MONTH, values[1]);
        // The month's length is read after the year and month are set, so February of a leap year
        // allows day 29.
        next.set(Calendar.DAY_OF_MONTH, Math.min(values[2], next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (pickers.length == 5) {
            next.set(Calendar.HOUR_OF_DAY, values[3]);
            next.set(Calendar.MINUTE, values[4]);
        }
        // The columns can form a time outside the range, e.g. min's year with an earlier month
        // than min's; clamp then moves it to min.
        current = clamp(next);
        refresh();
    }

    /**
     * A column starts at the earliest time's value only while every column before it shows the
     * earliest time's value, and likewise for its end and the latest time.
     */
    private void refresh() {
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < pickers.length; i++) {
            int field = FIELDS[i];
            // A column is cut at min only while every earlier column equals min. Example: with min
            // 2020-05-10 and current in 2021, the month runs the full 0 to 11.
            int from = atMin ? min.get(field) : current.getActualMinimum(field);
            int to = atMax ? max.get(field) : current.getActualMaximum(field);
            int value = current.get(field);
            String[] labels = new String[to - from + 1];
            for (int v = from; v <= to; v++) {
                // Calendar months run from 0 to 11, so labels show v + 1 and month 0 reads 01月;
                // the other fields are zero-padded to two digits.
                int shown = field == Calendar.MONTH ? v + 1 : v;
                labels[v - from] = (field == Calendar.YEAR ? String.valueOf(shown)
                        : String.format(Locale.getDefault(), "%02d", shown)) + UNITS[i];
            }
            lower[i] = from;
            // Because current lies between min and max, value falls between from and to, so value
            // - from is a valid row.
            setColumn(pickers[i], labels, value - from);
            // These stay true only while each column so far matches min's or max's field.
            atMin = atMin && value == min.get(field);
            atMax = atMax && value == max.get(field);
        }
    }

    @Override
    protected void onConfirm(View v) {
        listener.onTimeSelect(current.getTime(), v);
    }
}
