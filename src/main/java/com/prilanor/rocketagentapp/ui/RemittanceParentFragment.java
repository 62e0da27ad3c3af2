package com.prilanor.rocketagentapp.ui;

import com.prilanor.rocketagentapp.utils.Constants;

/**
 * Fund transfers, each failed one refundable from its row, listed by date.
 */
public class RemittanceParentFragment extends HistoryFragment {

    public RemittanceParentFragment() {
        setArguments(HistoryFragment.newInstance(Constants.kDmrTransHistory).getArguments());
    }
}
