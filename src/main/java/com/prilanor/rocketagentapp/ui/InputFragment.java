/*
 * Collects a numeric one-time password in an AlertDialog and sends it to the server when the
 * verify button is tapped. The reply arrives in handleMessage and is moved onto the UI thread: an
 * accepted reply is passed to the host activity, while a refused one or an Error puts the server's
 * message on the field. The dialog is not dismissed here; the host gets the dialog itself.
 */
package com.prilanor.rocketagentapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.RocketResponse;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Takes the one-time password sent to a new agent and has the server verify it. The host hears
 * onDialogPositiveClick once the server accepts it; a refused one leaves the dialog open with the
 * server's message.
 */
public class InputFragment extends DialogFragment implements Handler.Callback {

    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }

    private NoticeDialogListener mListener;
    private EditText mOtpView;
    private RocketLoader pd;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NoticeDialogListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mListener = (NoticeDialogListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mOtpView = new EditText(getActivity());
        mOtpView.setHint(R.string.prompt_otp);
        mOtpView.setInputType(InputType.TYPE_CLASS_NUMBER);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_otp_dialog)
                .setView(mOtpView)
                .setPositiveButton(R.string.button_verify, null)
                .create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog; getButton returns the verify button only after that, so
        // the listener must be set after this call.
        super.onStart();
        // Set here so that a refused OTP doesn't close the dialog.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.hasEmptyField(mOtpView)) {
                    return;
                }
                pd = RocketLoader.show(getActivity());
                // The reply comes back to handleMessage, because this fragment is passed as the
                // callback.
                Utility.verifyAgentLogin(getContext(), mOtpView.getText().toString(), InputFragment.this);
            }
        });
    }

    @Override
    public boolean handleMessage(final Message msg) {
        pd.cancel();
        if (getActivity() == null) {
            return true;
        }
        // The reply may arrive off the UI thread, and the views below may only be touched on it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success needs both a RocketResponse and api_status true. An Error, or a response
                // with api_status false, falls to the else branch and shows messageOf's text on
                // the field.
                if (msg.obj instanceof RocketResponse && ((RocketResponse) msg.obj).getApi_status()) {
                    mListener.onDialogPositiveClick(InputFragment.this);
                } else {
                    mOtpView.setError(Utility.messageOf(msg.obj));
                }
            }
        });
        return true;
    }
}
