package com.prilanor.rocketagentapp.ui;

import com.prilanor.rocketagentapp.utils.Constants;

/**
 * Gas and electricity bills listed by date.
 */
public class BillPaymentFragment extends HistoryFragment {

    public BillPaymentFragment() {
        setArguments(HistoryFragment.newInstance(Constants.kGasElexHistory).getArguments());
    }
}
