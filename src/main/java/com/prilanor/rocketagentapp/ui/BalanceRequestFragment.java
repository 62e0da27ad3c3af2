/*
 * Sends a balance request made of the typed amount and remark plus the payment mode picked in a
 * spinner filled from Constants.ARRAY_PAYMENT_REQUEST_MODE. RequestFragment checks the fields,
 * collects them and passes the reply back here.
 */
package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Asks the server for balance: an amount, how it was paid and a remark.
 */
public class BalanceRequestFragment extends RequestFragment {

    private Spinner mModeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_balance_request, container, false);
        mModeView = vg.findViewById(R.id.spinner_payment_mode);
        mModeView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                Constants.ARRAY_PAYMENT_REQUEST_MODE));
        // The order of the field ids fixes the order of send's texts: texts[0] is the amount and
        // texts[1] is the remark.
        setupRequest(vg, R.id.button_request_balance, R.id.text_request_amount, R.id.text_request_remark);
        return vg;
    }

    @Override
    protected void send(String[] texts) {
        // The mode is not one of the checked text fields; it is the spinner's current item, turned
        // into text.
        Utility.requestBalance(getContext(), texts[0], mModeView.getSelectedItem().toString(), texts[1], this);
    }
}
