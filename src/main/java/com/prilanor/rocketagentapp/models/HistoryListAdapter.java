/*
 * Shows a list of records as RecyclerView rows of five text columns, with subclasses giving each
 * record's texts through columns() and the tap action through onRowClick(). RowHolder finds a
 * row's five views once, and each bind fills them from columns() in order and wires the tap.
 */
package com.prilanor.rocketagentapp.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilanor.rocketagentapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists history records in R.layout.row_history: date, number or account, operator or provider,
 * amount and status, as columns() gives them for each record.
 */
public abstract class HistoryListAdapter<T> extends RecyclerView.Adapter<HistoryListAdapter.RowHolder> {

    private final LayoutInflater mInflater;
    private final List<T> mData;

    protected HistoryListAdapter(Context context, List<T> data) {
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        mData = (data == null) ? new ArrayList<T>() : data;
    }

    protected abstract String[] columns(T item);

    protected abstract void onRowClick(View view, int position);

    public T getItem(int position) {
        return mData.get(position);
    }

    public void clearData() {
        // Empties the held list in place; when a list was passed in, this is the caller's own
        // list.
        mData.clear();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(mInflater.inflate(R.layout.row_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        // columns() must give at least five strings, because the loop runs over the five views,
        // index 0 for the date through index 4 for the status.
        String[] columns = columns(mData.get(position));
        for (int i = 0; i < holder.texts.length; i++) {
            holder.texts[i].setText(columns[i]);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not bind time, so it stays right if rows have
                // moved since binding.
                onRowClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final TextView[] texts;

        RowHolder(View view) {
            super(view);
            texts = new TextView[]{view.findViewById(R.id.text_row_date),
                    view.findViewById(R.id.text_row_number),
                    view.findViewById(R.id.text_row_operator),
                    view.findViewById(R.id.text_row_amount),
                    view.findViewById(R.id.text_row_status)};
        }
    }
}
