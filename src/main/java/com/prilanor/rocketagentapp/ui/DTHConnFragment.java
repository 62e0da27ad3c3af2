/*
 * Shows history for Constants.kDthConnHistory by copying the arguments that
 * HistoryFragment.newInstance builds for that kind.
 */
package com.prilanor.rocketagentapp.ui;

import com.prilanor.rocketagentapp.utils.Constants;

/**
 * DTH connections listed by date.
 */
public class DTHConnFragment extends HistoryFragment {

    public DTHConnFragment() {
        setArguments(HistoryFragment.newInstance(Constants.kDthConnHistory).getArguments());
    }
}
