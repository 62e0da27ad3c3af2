package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Asks the server for balance: an amount, how it was paid and a remark.
 */
public class BalanceRequestFragment extends Fragment implements Handler.Callback {

    private EditText mAmountView, mRemarkView;
    private Spinner mModeView;
    private RocketLoader pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_balance_request, container, false);
        mAmountView = (EditText) vg.findViewById(R.id.text_request_amount);
        mRemarkView = (EditText) vg.findViewById(R.id.text_request_remark);
        mModeView = (Spinner) vg.findViewById(R.id.spinner_payment_mode);
        mModeView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                Constants.ARRAY_PAYMENT_REQUEST_MODE));

        vg.findViewById(R.id.button_request_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.hasEmptyField(mAmountView, mRemarkView)) {
                    return;
                }
                pd = RocketLoader.show(getContext());
                Utility.requestBalance(getContext(), mAmountView.getText().toString(),
                        mModeView.getSelectedItem().toString(), mRemarkView.getText().toString(),
                        BalanceRequestFragment.this);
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
