// Stand-in for the Android-PickerView library (not served by any registry here): only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.TimePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A time-of-day picker (hours and minutes, in 24-hour form, as the type asks); the chosen time
 * reaches the listener as a Date of today.
 */
public class TimePickerView {
    private final TimePickerDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, boolean outSideCancelable) {
        Calendar now = Calendar.getInstance();
        dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            Calendar chosen = Calendar.getInstance();
            // Year, month and day flags are ignored and the date is always today; the library's
            // picker shows wheels for them.
            chosen.set(Calendar.HOUR_OF_DAY, type[3] ? hourOfDay : 0);
            chosen.set(Calendar.MINUTE, type[4] ? minute : 0);
            chosen.set(Calendar.SECOND, 0);
            listener.onTimeSelect(chosen.getTime(), view);
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    public void show() {
        dialog.show();
    }
}
