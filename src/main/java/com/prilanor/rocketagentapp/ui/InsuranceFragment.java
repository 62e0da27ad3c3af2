/*
 * Shows history for Constants.kInsuranceHistory by copying the arguments that
 * HistoryFragment.newInstance builds for that kind.
 */
package com.prilanor.rocketagentapp.ui;

import com.prilanor.rocketagentapp.utils.Constants;

/**
 * Insurance payments listed by date.
 */
public class InsuranceFragment extends HistoryFragment {

    public InsuranceFragment() {
        setArguments(HistoryFragment.newInstance(Constants.kInsuranceHistory).getArguments());
    }
}
