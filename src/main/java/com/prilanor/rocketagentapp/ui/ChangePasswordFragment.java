package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Changes the agent's password; both passwords travel as their SHA-256 hashes.
 */
public class ChangePasswordFragment extends Fragment implements Handler.Callback {

    private EditText mPasswordView, mNewPasswordView;
    private RocketLoader pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_change_password, container, false);
        mPasswordView = (EditText) vg.findViewById(R.id.text_current_password);
        mNewPasswordView = (EditText) vg.findViewById(R.id.text_new_password);

        vg.findViewById(R.id.button_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.hasEmptyField(mPasswordView, mNewPasswordView)) {
                    return;
                }
                pd = RocketLoader.show(getContext());
                Utility.changePassword(getContext(), mPasswordView.getText().toString(),
                        mNewPasswordView.getText().toString(), ChangePasswordFragment.this);
            }
        });
        return vg;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        pd.cancel();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.showReply(getContext(), msg.obj);
            }
        });
        return true;
    }
}
