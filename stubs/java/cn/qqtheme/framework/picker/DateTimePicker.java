// Stand-in for the AndroidPicker date-time picker (cn.qqtheme.framework): a dialog with five
// NumberPickers (year, month, day, hour, minute) within the set ranges.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Instead of the library's own picker view, this stub builds a plain AlertDialog that holds five
 * NumberPickers, one each for year, month, day, hour and minute. The mode argument is ignored, so
 * all five columns always show, whereas the library uses its mode to choose the columns. Every
 * value change runs refreshRanges, which narrows the month, day and minute columns to the set
 * bounds.
 */
public class DateTimePicker {
    /** Told of the chosen date and time. */
    public interface OnDateTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final Activity activity;
    private int startYear = 2000, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int startHour = 0, startMinute = 0;
    private int endHour = 23, endMinute = 59;
    private int textColor = 0xFF000000;
    private OnDateTimePickListener listener;

    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    /** mode 3: year, month, day, hour and minute (the only mode the app uses). */
    public DateTimePicker(Activity activity, int mode) {
        this.activity = activity;
    }

    /** Range start: year, month (1-12), day. */
    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /** Range end: year, month (1-12), day. */
    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /** Earliest time of day. */
    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    /** Latest time of day. */
    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /** Text colour of the title. */
    public void setTitleTextColor(int color) {
        textColor = color;
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker, starting at the current date and time (kept within the ranges). */
    public void show() {
        Calendar now = Calendar.getInstance();
        yearPicker = new NumberPicker(activity);
        monthPicker = new NumberPicker(activity);
        dayPicker = new NumberPicker(activity);
        hourPicker = new NumberPicker(activity);
        minutePicker = new NumberPicker(activity);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        NumberPicker[] pickers = {yearPicker, monthPicker, dayPicker, hourPicker, minutePicker};
        for (NumberPicker picker : pickers) {
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        setRange(yearPicker, startYear, endYear, now.get(Calendar.YEAR));
        setRange(monthPicker, 1, 12, now.get(Calendar.MONTH) + 1);
        setRange(dayPicker, 1, 31, now.get(Calendar.DAY_OF_MONTH));
        setRange(hourPicker, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        setRange(minutePicker, 0, 59, now.get(Calendar.MINUTE));
        refreshRanges();

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                refreshRanges();
            }
        };
        for (NumberPicker picker : pickers) {
            picker.setOnValueChangedListener(onChange);
        }

        TextView title = new TextView(activity);
        title.setText("请选择时间");
        title.setTextColor(textColor);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);

        new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateTimePicked(String.format(Locale.US, "%04d", yearPicker.getValue()),
                                twoDigits(monthPicker.getValue()), twoDigits(dayPicker.getValue()),
                                twoDigits(hourPicker.getValue()), twoDigits(minutePicker.getValue()));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Bounds month, day and minute by the chosen year, month and hour; day also by the month's length. */
    private void refreshRanges() {
        int year = yearPicker.getValue();
        setRange(monthPicker, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, monthPicker.getValue());
        int month = monthPicker.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int monthLength = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int minDay = (year == startYear && month == startMonth) ? startDay : 1;
        int maxDay = (year == endYear && month == endMonth) ? Math.min(endDay, monthLength) : monthLength;
        setRange(dayPicker, minDay, maxDay, dayPicker.getValue());
        setRange(hourPicker, startHour, endHour, hourPicker.getValue());
        int hour = hourPicker.getValue();
        setRange(minutePicker, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59, minutePicker.getValue());
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(value, max)));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
