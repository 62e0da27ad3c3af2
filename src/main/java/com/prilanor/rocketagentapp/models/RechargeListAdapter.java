/*
 * Shows recharge records through HistoryListAdapter, mapping each one to date, number, operator,
 * amount and status, and passes row taps to an optional listener.
 */
package com.prilanor.rocketagentapp.models;

import android.content.Context;
import android.view.View;

import java.util.List;

public class RechargeListAdapter extends HistoryListAdapter<RechargeHistoryResponse.Recharge> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    public RechargeListAdapter(Context context, List<RechargeHistoryResponse.Recharge> data) {
        super(context, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected String[] columns(RechargeHistoryResponse.Recharge item) {
        return new String[]{item.date, item.number, item.operator, String.valueOf(item.amount), item.status};
    }

    @Override
    protected void onRowClick(View view, int position) {
        // With no listener set, a tap does nothing. The position passed on is the row's adapter
        // position at the moment of the tap.
        if (mListener != null)
            mListener.onItemClick(view, position);
    }
}
