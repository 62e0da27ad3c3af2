/*
 * Shows fund transfers through HistoryListAdapter, with the payee number in the number column and
 * the bank in the operator column. A tap looks up the tapped transfer and passes its id to an
 * optional listener.
 */
package com.prilanor.rocketagentapp.models.remittance;

import android.content.Context;
import android.view.View;

import com.prilanor.rocketagentapp.models.HistoryListAdapter;

import java.util.List;

/**
 * Lists fund transfers. A tap hands on the row's transfer id.
 */
public class DmrListAdapter extends HistoryListAdapter<DmrHistoryResponse.Transfer> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String data);
    }

    private OnItemClickListener mListener;

    public DmrListAdapter(Context context, List<DmrHistoryResponse.Transfer> data) {
        super(context, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected String[] columns(DmrHistoryResponse.Transfer item) {
        // The amount goes through String.valueOf(double), so 500 shows as "500.0".
        return new String[]{item.date, item.payee_no, item.bank, String.valueOf(item.amount), item.status};
    }

    @Override
    protected void onRowClick(View view, int position) {
        // The id is fetched by position from the held list, so the listener gets the record
        // actually shown in that row.
        if (mListener != null)
            mListener.onItemClick(view, position, getItem(position).getId());
    }
}
