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
 * Registers a new agent that this agent refers.
 */
public class ReferEarnFragment extends Fragment implements Handler.Callback {

    private EditText mFirstNameView, mLastNameView, mMobileView, mEmailView;
    private RocketLoader pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_refer_earn, container, false);
        mFirstNameView = (EditText) vg.findViewById(R.id.text_refer_first_name);
        mLastNameView = (EditText) vg.findViewById(R.id.text_refer_last_name);
        mMobileView = (EditText) vg.findViewById(R.id.text_refer_mobile);
        mEmailView = (EditText) vg.findViewById(R.id.text_refer_email);

        vg.findViewById(R.id.button_refer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.hasEmptyField(mFirstNameView, mLastNameView, mMobileView, mEmailView)) {
                    return;
                }
                pd = RocketLoader.show(getContext());
                Utility.registerAgent(getContext(), mFirstNameView.getText().toString(),
                        mLastNameView.getText().toString(), mMobileView.getText().toString(),
                        mEmailView.getText().toString(), ReferEarnFragment.this);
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
