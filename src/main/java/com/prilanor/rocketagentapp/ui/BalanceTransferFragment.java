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
import com.prilanor.rocketagentapp.models.RocketResponse;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Moves an amount of the agent's balance to another agent, named by user name.
 */
public class BalanceTransferFragment extends Fragment implements Handler.Callback {

    private EditText mAgentView, mAmountView;
    private RocketLoader pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(R.layout.fragment_balance_transfer, container, false);
        mAgentView = (EditText) vg.findViewById(R.id.text_transfer_agent);
        mAmountView = (EditText) vg.findViewById(R.id.text_transfer_amount);

        vg.findViewById(R.id.button_transfer_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.hasEmptyField(mAgentView, mAmountView)) {
                    return;
                }
                pd = RocketLoader.show(getContext());
                Utility.transferBalance(getContext(), mAgentView.getText().toString(),
                        mAmountView.getText().toString(), BalanceTransferFragment.this);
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
                if (Utility.showReply(getContext(), msg.obj)) {
                    ((MenuActivity) getActivity()).displayBalance(((RocketResponse) msg.obj).getBalance());
                }
            }
        });
        return true;
    }
}
