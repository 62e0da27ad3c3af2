/*
 * Sends a password change built from two typed fields. RequestFragment checks them and shows the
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
 * Changes the agent's password; both passwords travel as their SHA-256 hashes.
 */
public class ChangePasswordFragment extends RequestFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_change_password, container, false);
        // The field order gives texts[0] as the current password and texts[1] as the new one.
        setupRequest(vg, R.id.button_change_password, R.id.text_current_password, R.id.text_new_password);
        return vg;
    }

    @Override
    protected void send(String[] texts) {
        Utility.changePassword(getContext(), texts[0], texts[1], this);
    }
}
