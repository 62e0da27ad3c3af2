/*
 * Shows one kind of transaction history for a date range chosen in two date fields. The view
 * button checks both dates, shows a loader, clears the current list and calls the Utility request
 * that matches the history type stored in the arguments by newInstance, passing this fragment as
 * the Handler.Callback. handleMessage then uses msg.arg1 to tell which response arrived, dismisses
 * the loader and puts a new adapter on the list on the UI thread. Tapping a fund-transfer row
 * opens a refund dialog, and a successful refund clicks the view button again to reload the list
 * with the same dates.
 */
package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.RechargeHistoryResponse;
import com.prilanor.rocketagentapp.models.RechargeListAdapter;
import com.prilanor.rocketagentapp.models.payments.IPListAdapter;
import com.prilanor.rocketagentapp.models.payments.PaymentHistoryResponse;
import com.prilanor.rocketagentapp.models.remittance.DmrHistoryResponse;
import com.prilanor.rocketagentapp.models.remittance.DmrListAdapter;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Utility;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Listens for row clicks from all three list adapters, receives request results as a
 * Handler.Callback, and hears when the refund dialog closes.
 */
public class HistoryFragment extends Fragment implements RechargeListAdapter.OnItemClickListener,
        IPListAdapter.OnItemClickListener, DmrListAdapter.OnItemClickListener,
        Handler.Callback, DmrRefundFragment.DismissDialogListener {
    private RecyclerView mRecyclerView;
    /**
     * Loader shown while a request is out. A new click replaces it, and every handleMessage
     * cancels it and sets it to null, so at most one loader is tracked at a time.
     */
    private RocketLoader pd;

    private StaggeredGridLayoutManager _sGridLayoutManager;
    /**
     * The adapter fields are rebuilt from each response in handleMessage. _dmrListAdapter is also
     * read by onItemClick to find the tapped fund-transfer record.
     */
    private RechargeListAdapter _rechargeListAdapter;
    private IPListAdapter _ipListAdapter;
    private DmrListAdapter _dmrListAdapter;

    /**
     * Arguments key for the history type. Each click on the view button reads the type back from
     * the arguments, so the type also survives when the fragment is recreated.
     */
    private static final String ARG_HISTORY_TYPE = "history_type";
    private int historyType;
    private Button buttonView;
    private EditText textDateFrom, textDateTo;

    public HistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the type in the arguments Bundle rather than in a field, because Android rebuilds
     * fragments through the empty constructor and then restores their arguments.
     */
    public static HistoryFragment newInstance(int historyType) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HISTORY_TYPE, historyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("HINT", "History " + isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent. The fragment manager attaches the returned view to the
        // container itself.
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_history, null);

        // Get recycler view
        mRecyclerView = vg.findViewById(R.id.list_recharge_history);
        // A staggered grid with a single vertical span behaves as a plain one-column list.
        _sGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(_sGridLayoutManager);

        textDateFrom = vg.findViewById(R.id.text_history_from_date);
        textDateTo = vg.findViewById(R.id.text_history_to_date);
        buttonView = vg.findViewById(R.id.button_history_view);

        textDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker is built from the id of the clicked field, so each of the two
                // date fields opens its own picker.
                final DatePickerFragment dialog = DatePickerFragment.getInstance(v.getId());
                dialog.show(getActivity().getSupportFragmentManager(), "Date");
            }
        });

        textDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerFragment dialog = DatePickerFragment.getInstance(v.getId());
                dialog.show(getActivity().getSupportFragmentManager(), "Date");
            }
        });

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates are required. An empty field gets an error and the click ends before
                // any loader or request starts. Any exception while reading the fields also ends
                // the click quietly.
                try {
                    String date_from = textDateFrom.getText().toString();
                    String date_to = textDateTo.getText().toString();

                    if (date_from == null || date_from.equals("")) {
                        textDateFrom.setError(getString(R.string.error_field_required));
                        return;
                    }

                    if (date_to == null || date_to.equals("")) {
                        textDateTo.setError(getString(R.string.error_field_required));
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                // Cancels a loader left over from an earlier click, which can happen when the
                // button is pressed before the last response has arrived.
                if(pd != null){
                    pd.cancel();
                    pd = null;
                }
                pd = RocketLoader.show(getContext());

                // The raw text of the two fields is sent as "from" and "to", in whatever format
                // the picker wrote into them.
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("from", textDateFrom.getText().toString()));
                params.add(new BasicNameValuePair("to", textDateTo.getText().toString()));

                // The history type comes from the arguments set in newInstance. A value that
                // matches no case sends no request.
                switch (getArguments().getInt(ARG_HISTORY_TYPE)) {
                    case Constants.kRechargeHistory:
                        // The cast fails on the first click, when the list has no adapter yet, or
                        // when the current adapter is of another kind. The empty catch still lets
                        // the request go out. For example, on the first click getAdapter() returns
                        // null, the NullPointerException is swallowed, and Utility.getRecharges
                        // still runs.
                        try {
                            ((RechargeListAdapter) mRecyclerView.getAdapter()).clearData();
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) { }
                        Utility.getRecharges(getContext(), HistoryFragment.this, params);
                        break;


                    case Constants.kDthConnHistory:
                        // DTH connection history
                        try {
                            ((IPListAdapter) mRecyclerView.getAdapter()).clearData();
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) { }

                        // DTH connection, insurance and gas or electricity history all use the
                        // same payment-request call and differ only in the "type" parameter. Their
                        // results come back under Constants.KPaymentHistory.
                        params.add(new BasicNameValuePair("type", Constants.INSTANT_SERVICE_TYPE.DTH_CONNECTION.type));
                        Utility.getPaymentRequests(getContext(), HistoryFragment.this, params);
                        break;

                    case Constants.kInsuranceHistory:
                        try {
                            ((IPListAdapter) mRecyclerView.getAdapter()).clearData();
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) { }

                        params.add(new BasicNameValuePair("type", Constants.INSTANT_SERVICE_TYPE.INSURANCE.type));
                        Utility.getPaymentRequests(getContext(), HistoryFragment.this, params);
                        break;

                    case Constants.kGasElexHistory:
                        try {
                            ((IPListAdapter) mRecyclerView.getAdapter()).clearData();
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) { }

                        params.add(new BasicNameValuePair("type", Constants.INSTANT_SERVICE_TYPE.GAS_ELEX.type));
                        Utility.getPaymentRequests(getContext(), HistoryFragment.this, params);
                        break;

                    case Constants.kDmrTransHistory:
                        try {
                            ((DmrListAdapter) mRecyclerView.getAdapter()).clearData();
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) { }

                        // The fund-transfer request also carries the device id from
                        // Utility.randomID.
                        params.add(new BasicNameValuePair("device_id", Utility.randomID(getContext())));
                        Utility.getDmrTransactions(getContext(), HistoryFragment.this, params);
                        break;

                    default:
                        break;
                }

            }
        });

        return vg;
    }

    /**
     * Handles taps from the fund-transfer list. It copies the row's transaction id, vendor
     * transaction and payee number into the refund dialog's arguments. Any open dialog with the
     * same tag is dismissed first, so only one refund dialog is shown at a time.
     */
    @Override
    public void onItemClick(View view, int position, String data) {
        DmrRefundFragment frag = new DmrRefundFragment();
        Bundle args = new Bundle();
        args.putString("arg_trans_id", _dmrListAdapter.getItem(position).getId());
        args.putString("arg_ref_id", _dmrListAdapter.getItem(position).getVendorTxn());
        args.putString("arg_cust_id", _dmrListAdapter.getItem(position).getPayee_no());
        frag.setArguments(args);
        if(getChildFragmentManager().findFragmentByTag("DMR_REFUND_DIALOG") != null){
            ((DialogFragment)getChildFragmentManager().findFragmentByTag("DMR_REFUND_DIALOG")).dismiss();
        }
        frag.show(getChildFragmentManager(), "DMR_REFUND_DIALOG");
    }

    /**
     * Clicks from the recharge and payment lists arrive here and are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * Sets this fragment as the dismiss listener whenever a refund dialog attaches as a child.
     * This includes a dialog that the child fragment manager recreates after a configuration
     * change.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        if(childFragment instanceof DmrRefundFragment)
            ((DmrRefundFragment)childFragment).setDismissListener(this);
    }

    /**
     * The loader is cancelled before anything else, whatever the result is. If the fragment is
     * detached, the method returns without touching any views. It returns true in every case, so
     * the message counts as consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(pd != null){
            pd.cancel();
            pd = null;
        }
        if (getActivity() == null) {
            return true;
        }

        if(Constants.kRechargeHistory == msg.arg1){
            // Recharge history
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean status = false;
                    // status becomes true only for a response of the expected type with at least
                    // one record. An empty response still replaces the adapter, which clears the
                    // old rows, and then the no-history snackbar appears. A response of another
                    // type leaves the list as it is and shows the same snackbar.
                    if (msg.obj instanceof RechargeHistoryResponse) {
                        // Load data
                        if (((RechargeHistoryResponse) msg.obj).getHistory().size() > 0) {
                            status = true;
                        }
                        _rechargeListAdapter = new RechargeListAdapter(getContext(),
                                ((RechargeHistoryResponse) msg.obj).getHistory());
                        mRecyclerView.setAdapter(_rechargeListAdapter);
                        _rechargeListAdapter.setOnItemClickListener(HistoryFragment.this);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    if (!status)
                        Snackbar.make(getView(), R.string.error_no_history, Snackbar.LENGTH_SHORT).show();
                }
            });
        } else if(Constants.KPaymentHistory == msg.arg1){
            // Payment requests list
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean status = false;
                    if (msg.obj instanceof PaymentHistoryResponse) {
                        // Load data
                        if (((PaymentHistoryResponse) msg.obj).getHistory().size() > 0) {
                            status = true;
                        }
                        _ipListAdapter = new IPListAdapter(getContext(),
                                ((PaymentHistoryResponse) msg.obj).getHistory());
                        mRecyclerView.setAdapter(_ipListAdapter);
                        _ipListAdapter.setOnItemClickListener(HistoryFragment.this);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    if (!status)
                        Snackbar.make(getView(), R.string.error_no_payments_history, Snackbar.LENGTH_SHORT).show();
                }
            });
        } else if(Constants.kDmrTransHistory == msg.arg1){
            // Fund transfer history
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean status = false;
                    if (msg.obj instanceof DmrHistoryResponse) {
                        // Load data
                        if (((DmrHistoryResponse) msg.obj).getHistory().size() > 0) {
                            status = true;
                        }
                        _dmrListAdapter = new DmrListAdapter(getContext(),
                                ((DmrHistoryResponse) msg.obj).getHistory());
                        mRecyclerView.setAdapter(_dmrListAdapter);
                        _dmrListAdapter.setOnItemClickListener(HistoryFragment.this);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    if (!status)
                        Snackbar.make(getView(), R.string.error_no_fund_transfer_history, Snackbar.LENGTH_SHORT).show();
                }
            });
        }

        return true;
    }

    /**
     * After a successful refund, clicking the view button again fetches the list with the dates
     * still in the fields, so the refunded entry shows its new state. Any exception from the click
     * is ignored.
     */
    @Override
    public void onDialogDismiss(DialogFragment dialog, boolean isSuccess) {
        if(isSuccess) {
            try {
                buttonView.performClick();
            } catch (Exception e){}
        }
    }
}
