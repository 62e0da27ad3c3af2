/*
 * Builds a dialog with a numeric OTP field and requests a refund OTP for the transfer as soon as
 * the dialog is created. The refund button sends the typed OTP with the transfer id. Both requests
 * answer through handleMessage, which tells them apart by msg.arg1. Only the refund reply can
 * close the dialog: on acceptance it tells the listener and dismisses; on refusal it shows the
 * server's message on the field.
 */
package com.prilanor.rocketagentapp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Refunds a failed fund transfer (arguments arg_trans_id, arg_ref_id, arg_cust_id): asks the
 * server to send a refund OTP, then sends the OTP the agent types. The listener hears true once
 * the refund is made, false on cancel.
 */
public class DmrRefundFragment extends DialogFragment implements Handler.Callback {

    public interface DismissDialogListener {
        void onDialogDismiss(DialogFragment dialog, boolean isSuccess);
    }

    private DismissDialogListener mListener;
    private EditText mOtpView;
    private RocketLoader pd;

    public void setDismissListener(DismissDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mOtpView = new EditText(getActivity());
        mOtpView.setHint(R.string.prompt_otp);
        mOtpView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The OTP request goes out from onCreateDialog, so it is sent each time the dialog is
        // built.
        Utility.getDmrRefundOTP(getContext(), getArguments().getString("arg_trans_id"), this);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.title_refund, getArguments().getString("arg_ref_id"),
                        getArguments().getString("arg_cust_id")))
                .setView(mOtpView)
                .setPositiveButton(R.string.button_refund, null)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Cancel reports false; the button's default handling then closes the
                        // dialog.
                        mListener.onDialogDismiss(DmrRefundFragment.this, false);
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and getButton returns the button only after that, so the
        // listener must be set after this call.
        super.onStart();
        // Set here so that a refused OTP doesn't close the dialog.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty OTP sends nothing and leaves the dialog open.
                if (Utility.hasEmptyField(mOtpView)) {
                    return;
                }
                pd = RocketLoader.show(getActivity());
                Utility.initiateDmrRefund(getContext(), getArguments().getString("arg_trans_id"),
                        mOtpView.getText().toString(), DmrRefundFragment.this);
            }
        });
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Both replies pass through here, so the loader is cancelled only if one is showing and
        // the field is cleared to avoid a second cancel.
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // A reply that arrives after the fragment has left its activity is dropped; returning true
        // still marks the message handled.
        if (getActivity() == null) {
            return true;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showReply shows the server's answer for either request, and its boolean result
                // is taken as whether the server accepted it.
                boolean accepted = Utility.showReply(getContext(), msg.obj);
                // The reply to the OTP request only shows its message; only the refund reply
                // decides whether the dialog closes.
                if (Constants.kDmrRefundInitiate != msg.arg1) {
                    return;
                }
                if (accepted) {
                    mListener.onDialogDismiss(DmrRefundFragment.this, true);
                    // The dialog closes only on an accepted refund; a refused OTP keeps it open
                    // with the server's message on the field.
                    dismiss();
                } else {
                    mOtpView.setError(Utility.messageOf(msg.obj));
                }
            }
        });
        return true;
    }
}
