/*
 * Shows payment records through HistoryListAdapter, putting the account in the number column and
 * the provider in the operator column, and passes row taps to an optional listener.
 */
package com.prilanor.rocketagentapp.models.payments;

import android.content.Context;
import android.view.View;

import com.prilanor.rocketagentapp.models.HistoryListAdapter;

import java.util.List;

/**
 * Lists instant payments: DTH connections, insurance and utility bills.
 */
public class IPListAdapter extends HistoryListAdapter<PaymentHistoryResponse.Payment> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    public IPListAdapter(Context context, List<PaymentHistoryResponse.Payment> data) {
        super(context, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected String[] columns(PaymentHistoryResponse.Payment item) {
        // The amount goes through String.valueOf(double), so 150 shows as "150.0" and 12.5 as
        // "12.5".
        return new String[]{item.date, item.account, item.provider, String.valueOf(item.amount), item.status};
    }

    @Override
    protected void onRowClick(View view, int position) {
        // With no listener set, a tap does nothing.
        if (mListener != null)
            mListener.onItemClick(view, position);
    }
}
