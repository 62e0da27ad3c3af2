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
import com.prilanor.rocketagentapp.models.RocketResponse;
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
public class RechargeFragment extends Fragment implements Handler.Callback {

    private final List<String> mOperatorCodes = new ArrayList<>();
    private Spinner mOperatorView;
    private EditText mNumberView, mAmountView;
    private RocketLoader pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_recharge, container, false);
        mOperatorView = (Spinner) vg.findViewById(R.id.spinner_operator);
        mNumberView = (EditText) vg.findViewById(R.id.text_recharge_number);
        mAmountView = (EditText) vg.findViewById(R.id.text_recharge_amount);

        // The operators reply is a JSON array of {code, name}.
        List<String> names = new ArrayList<>();
        try {
            JSONArray operators = new JSONArray(Util.getInstance(getContext()).getString(Constants.PREFS_OPERATOR_RESPONSE));
            for (int i = 0; i < operators.length(); i++) {
                mOperatorCodes.add(operators.getJSONObject(i).getString("code"));
                names.add(operators.getJSONObject(i).getString("name"));
            }
        } catch (JSONException | NullPointerException e) {
        }
        mOperatorView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));

        vg.findViewById(R.id.button_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.hasEmptyField(mNumberView, mAmountView) || mOperatorCodes.isEmpty()) {
                    return;
                }
                pd = RocketLoader.show(getContext());
                Utility.recharge(getContext(), mOperatorCodes.get(mOperatorView.getSelectedItemPosition()),
                        mNumberView.getText().toString(), mAmountView.getText().toString(), RechargeFragment.this);
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.recharge_history_frame,
                HistoryFragment.newInstance(Constants.kRechargeHistory)).commit();
        return vg;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        pd.cancel();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utility.showReply(getContext(), msg.obj)) {
                    ((MenuActivity) getActivity()).displayBalance(((RocketResponse) msg.obj).getBalance());
                }
            }
        });
        return true;
    }
}
