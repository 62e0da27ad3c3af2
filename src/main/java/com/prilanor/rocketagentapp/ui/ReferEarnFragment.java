/*
 * Sends a new agent's registration built from four typed fields. RequestFragment checks them and
 * shows the reply.
 */
package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Registers a new agent that this agent refers.
 */
public class ReferEarnFragment extends RequestFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_refer_earn, container, false);
        // The field order gives texts[0] the first name, texts[1] the last name, texts[2] the
        // mobile number and texts[3] the email.
        setupRequest(vg, R.id.button_refer, R.id.text_refer_first_name, R.id.text_refer_last_name,
                R.id.text_refer_mobile, R.id.text_refer_email);
        return vg;
    }

    @Override
    protected void send(String[] texts) {
        Utility.registerAgent(getContext(), texts[0], texts[1], texts[2], texts[3], this);
    }
}
