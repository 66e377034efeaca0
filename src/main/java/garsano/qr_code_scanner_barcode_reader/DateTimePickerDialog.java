/*
 * Wraps a title-less Dialog holding a date picker and a time picker, and turns what they show into
 * a Calendar plus the separate fields a caller may want. The constructor inflates the layout and
 * wires both buttons. Callers may then preset the pickers with setDate and choose the clock with
 * set24HourFormat before showDialog. The is24HourFormat flag drives both the picker's display and
 * how sendDate derives the 12-hour value.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with a date picker and a time picker. Set hands the chosen moment to the listener in
 * several forms; cancel only tells the listener. Both close the dialog.
 */
@SuppressWarnings("deprecation")
public class DateTimePickerDialog {

    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final DateTimeListener listener;
    /**
     * Starts false, so the hour passed to onSet runs 1 to 12 unless set24HourFormat(true) has been
     * called.
     */
    private boolean is24HourFormat;

    public DateTimePickerDialog(Activity activity, DateTimeListener listener) {
        this.listener = listener;
        dialog = new Dialog(activity);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_time_picker);
        datePicker = dialog.findViewById(R.id.datePicker);
        timePicker = dialog.findViewById(R.id.timePicker);
        Button btnSet = dialog.findViewById(R.id.btSet);
        Button btnCancel = dialog.findViewById(R.id.btCancel);

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendDate runs before dismiss, so the listener receives the dialog while it is
                // still showing.
                sendDate();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerDialog.this.listener.onCancel();
                dialog.dismiss();
            }
        });
    }

    /**
     * Changes both the picker's display and the hour sendDate reports.
     */
    public void set24HourFormat(boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;
        timePicker.setIs24HourView(is24HourFormat);
    }

    /**
     * Presets both pickers to the given date and time.
     */
    public void setDate(Calendar calendar) {
        // DatePicker months count from 0 like Calendar.MONTH, so the value passes unchanged. The
        // time picker takes the 24-hour HOUR_OF_DAY whatever its display mode.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Seconds are always 0. The month number counts from 0, and hour follows the picker's clock:
     * 1 to 12 in 12-hour mode, otherwise the same as hourOfDay.
     */
    private void sendDate() {
        // getCurrentHour gives 0 to 23 in either display mode.
        int hourOfDay = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        Calendar calendar = Calendar.getInstance();
        // getInstance holds the current instant; clear() drops its milliseconds so the result has
        // no stray sub-second part.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hourOfDay, minute, 0);

        int hour = hourOfDay;
        if (!is24HourFormat) {
            // Example: hourOfDay 0 gives 12, 12 gives 12, 13 gives 1.
            hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        }
        Locale locale = Locale.getDefault();
        // Month and weekday names use the device's default locale. The AM_PM argument is the fixed
        // string AM for hours 0 to 11 and PM for 12 to 23.
        listener.onSet(dialog, calendar, calendar.getTime(), calendar.get(Calendar.YEAR),
                calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale),
                calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale),
                calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale),
                hourOfDay, hour, minute, 0, hourOfDay < 12 ? "AM" : "PM");
    }

    /**
     * dayNo and dayNoOfWeek receive the long and short weekday names, not numbers.
     */
    public interface DateTimeListener {
        void onSet(Dialog dialog, Calendar calendar, Date date, int year, String monthFullName, String monthShortName, int monthNumber, int day, String dayNo, String dayNoOfWeek, int hourOfDay, int hour, int minute, int second, String AM_PM);

        void onCancel();
    }
}
