// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (library not served
// by Maven Central): shows the platform date picker and reports the picked date to the
// OnTimeSelectListener. The callers pick year, month and day only; the fields that are not picked
// (hour, minute, second here) are reported as 0.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.date = date;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                date.set(year, month, dayOfMonth);
                if (!type[3]) {
                    date.set(Calendar.HOUR_OF_DAY, 0);
                }
                if (!type[4]) {
                    date.set(Calendar.MINUTE, 0);
                }
                if (!type[5]) {
                    date.set(Calendar.SECOND, 0);
                }
                date.set(Calendar.MILLISECOND, 0);
                if (listener != null) {
                    listener.onTimeSelect(date.getTime(), null);
                }
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
