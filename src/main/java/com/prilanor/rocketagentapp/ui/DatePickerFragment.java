/*
 * Opens a DatePickerDialog set to today and, once a date is picked, writes it into a TextView of
 * the host activity. The view id travels in the arguments, so it survives the fragment being
 * recreated.
 */
package com.prilanor.rocketagentapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and writes it, as yyyy-MM-dd, into the activity's view with the given id.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_VIEW_ID = "arg_view_id";

    public static DatePickerFragment getInstance(int viewId) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_VIEW_ID, viewId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // Calendar.getInstance uses the device's default time zone and locale to find today's
        // date.
        return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        TextView field = getActivity().findViewById(getArguments().getInt(ARG_VIEW_ID));
        // DatePicker months start at 0, so month 0 (January) is written as 01. Locale.US keeps the
        // digits ASCII, and each part is zero-padded, so day 5 becomes 05.
        field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
        // Clears any error already shown on the field, now that it holds a date.
        field.setError(null);
    }
}
