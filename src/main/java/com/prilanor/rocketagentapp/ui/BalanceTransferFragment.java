/*
 * Sends a balance transfer built from two typed fields. RequestFragment checks them and shows the
 * reply.
 */
package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Moves an amount of the agent's balance to another agent, named by user name.
 */
public class BalanceTransferFragment extends RequestFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_balance_transfer, container, false);
        // The field order gives texts[0] as the target agent and texts[1] as the amount.
        setupRequest(vg, R.id.button_transfer_balance, R.id.text_transfer_agent, R.id.text_transfer_amount);
        return vg;
    }

    @Override
    protected void send(String[] texts) {
        Utility.transferBalance(getContext(), texts[0], texts[1], this);
    }
}
