/*
 * Shows a two-button AlertDialog whose title and button texts come from the fragment's arguments,
 * and reports the tapped button to the host activity. Either button passes the dialog itself with
 * the code, so a host that shows several dialogs can tell them apart.
 */
package com.prilanor.rocketagentapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks a yes or no question. Title and button texts come from the arguments arg_choice_title,
 * arg_choice_btn_yes and arg_choice_btn_no; the host hears 1 for yes and 0 for no.
 */
public class ChoiceFragment extends DialogFragment {

    public interface ChoiceDialogListener {
        void onDialogButtonClick(DialogFragment dialog, int arg);
    }

    private ChoiceDialogListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ChoiceDialogListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mListener = (ChoiceDialogListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set before the dialog is shown, because all three strings are read
        // from them here.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("arg_choice_title"))
                .setPositiveButton(args.getString("arg_choice_btn_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // An AlertDialog button closes the dialog after its listener runs, so the
                        // host does not need to dismiss it.
                        mListener.onDialogButtonClick(ChoiceFragment.this, 1);
                    }
                })
                .setNegativeButton(args.getString("arg_choice_btn_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        mListener.onDialogButtonClick(ChoiceFragment.this, 0);
                    }
                })
                .create();
    }
}
