/*
 * Shows a recharge form with an operator spinner built from the stored operators reply, and puts a
 * recharge history list under it in a child frame. Operator codes and display names are kept in
 * two lists filled in the same order, so the spinner's selected position picks the code in send.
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
import com.prilanor.rocketagentapp.utils.Util;
import com.prilanor.rocketagentapp.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharges a number with an operator from the stored operators list, above the recharge history.
 */
public class RechargeFragment extends RequestFragment {

    private final List<String> mOperatorCodes = new ArrayList<>();
    private Spinner mOperatorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_recharge, container, false);
        mOperatorView = vg.findViewById(R.id.spinner_operator);

        // The operators reply is a JSON array of {code, name}.
        List<String> names = new ArrayList<>();
        try {
            // A stored value that is missing or not a JSON array ends in the catch, leaving the
            // spinner with whatever was read before the failure, which may be nothing.
            JSONArray operators = new JSONArray(Util.getInstance(getContext()).getString(Constants.PREFS_OPERATOR_RESPONSE));
            for (int i = 0; i < operators.length(); i++) {
                // The code and name for index i are added together, so position i in the spinner
                // maps to mOperatorCodes at index i.
                mOperatorCodes.add(operators.getJSONObject(i).getString("code"));
                names.add(operators.getJSONObject(i).getString("name"));
            }
        } catch (JSONException | NullPointerException e) {
        }
        mOperatorView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        setupRequest(vg, R.id.button_recharge, R.id.text_recharge_number, R.id.text_recharge_amount);

        // The history list goes in through the child fragment manager, so it lives and is restored
        // within this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.recharge_history_frame,
                HistoryFragment.newInstance(Constants.kRechargeHistory)).commit();
        return vg;
    }

    @Override
    protected void send(String[] texts) {
        // With no operators stored, the server refuses the empty code.
        String opcode = mOperatorCodes.isEmpty() ? "" : mOperatorCodes.get(mOperatorView.getSelectedItemPosition());
        // The field order gives texts[0] as the number and texts[1] as the amount.
        Utility.recharge(getContext(), opcode, texts[0], texts[1], this);
    }
}
