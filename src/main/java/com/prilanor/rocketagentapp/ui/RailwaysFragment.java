/*
 * Lets the agent prebook a railway dongle, either through an in-app purchase or through the
 * balance button, which sends the token "blank". onCreate reads the stored login response, sets up
 * IabHelper with the agent's dongle key, registers a purchases-updated receiver once setup
 * succeeds, and asks the server for the dongle status. Server replies reach handleMessage, told
 * apart by arg1. A "nil" status shows the buy buttons and queries the inventory, where an owned,
 * verified purchase is either used to prebook or consumed. globalPurchase carries the purchase
 * from the billing callbacks to the prebook reply, and pd holds the single loader shown per
 * request.
 */
package com.prilanor.rocketagentapp.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.IrctcDongleStatusResponse;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.models.RocketResponse;
import com.prilanor.rocketagentapp.util.IabBroadcastReceiver;
import com.prilanor.rocketagentapp.util.IabHelper;
import com.prilanor.rocketagentapp.util.IabResult;
import com.prilanor.rocketagentapp.util.Inventory;
import com.prilanor.rocketagentapp.util.Purchase;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Util;
import com.prilanor.rocketagentapp.utils.Utility;

public class RailwaysFragment extends Fragment implements Handler.Callback, IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Passed to launchPurchaseFlow; MenuActivity.onActivityResult matches this code to route the
     * billing result to this fragment.
     */
    public static final int RAILWAYS_BILLING_FLOW = 1001;

    private LoginResponse resp;
    private RocketLoader pd;

    private View btn_irctc_dongle_balance;
    private View btn_irctc_dongle_play;
    private View btn_irctc_dongle_done;

    private IabHelper mHelper;

    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Product id that the purchase, inventory and payload checks all match against.
     */
    private String SKU_MAIN = "com.prilanor.railways.railwayregistrationfee";

    private String TAG = "RNP_B";

    /**
     * Set by the purchase or inventory callback and consumed once the server reports a successful
     * prebook.
     */
    private Purchase globalPurchase;

    public static RailwaysFragment newInstance() {
        return new RailwaysFragment();
    }

    /**
     * Shows one fixed toast; the message argument is not displayed.
     */
    void complain(String message) {
        Toast.makeText(getContext(),"There was some error while registering. Retry later!",Toast.LENGTH_SHORT).show();
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            resp = (LoginResponse) Util.getInstance(getContext()).pickGsonObject("prefs.login.response", new TypeToken<LoginResponse>() {
            });
        } catch (Exception e) {
        }

        // The helper's key comes from the agent's login data rather than from the app.
        mHelper = new IabHelper(getContext(), resp.getAgent().getRailway_dongle_key());
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // A null helper means onDestroy already disposed it, so the receiver is not
                // registered for a gone fragment.
                if (mHelper == null) return;

                mBroadcastReceiver = new IabBroadcastReceiver(RailwaysFragment.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);

            }
        });

        // The status request starts right away and runs alongside billing setup.
        getDongleStatus();

    }

    @Override
    public void receivedBroadcast() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_railways, null);

        vg.findViewById(R.id.btn_irctc_dongle_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prebooks without the billing flow, sending from_google_play false and the token
                // "blank".
                preBookDongle(false,"blank");
            }
        });

        vg.findViewById(R.id.btn_irctc_dongle_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The agent's secure_random value goes in as the developer payload;
                    // verifyDeveloperPayload later compares against it.
                    mHelper.launchPurchaseFlow(getActivity(), SKU_MAIN, RAILWAYS_BILLING_FLOW,
                            mPurchaseFinishedListener, resp.getAgent().getSecure_random());
                }
                catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error launching purchase flow. Another async operation in progress.");
                }
            }
        });

        // Kept so toggleBuyButtons can switch between the buy buttons and the done button.
        btn_irctc_dongle_balance = vg.findViewById(R.id.btn_irctc_dongle_balance);
        btn_irctc_dongle_play = vg.findViewById(R.id.btn_irctc_dongle_play);
        btn_irctc_dongle_done = vg.findViewById(R.id.btn_irctc_dongle_done);

        return vg;
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            if (purchase.getSku().equals(SKU_MAIN)) {
                globalPurchase = purchase;
                // The three parts are joined with "-:-", so token t, payload p and package k give
                // "t-:-p-:-k".
                preBookDongle(true, purchase.getToken()+"-:-"+purchase.getDeveloperPayload()+"-:-"+purchase.getPackageName());

            }
        }
    };

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            // A purchase of SKU_MAIN still listed in the inventory has not yet been consumed.
            Purchase premiumPurchase = inventory.getPurchase(SKU_MAIN);

            if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)) {
                globalPurchase = premiumPurchase;
                // With no dongle recorded ("nil"), the owned purchase pays for a prebook; with any
                // other status, it is consumed instead.
                if ("nil".equalsIgnoreCase(dongleStatus)) {
                    preBookDongle(true, globalPurchase.getToken()+"-:-"+globalPurchase.getDeveloperPayload()+"-:-"+globalPurchase.getPackageName());
                } else {
                    try {
                        mHelper.consumeAsync(globalPurchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error consuming gas. Another async operation in progress.");
                        return;
                    }
                }
            }

        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (mHelper == null) return;

                    if (result.isSuccess()) {

                    }
                }
            };


    /**
     * True only when the purchase's payload equals the agent's secure_random. A null payload,
     * agent or login response throws, the catch swallows it, and false is returned.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        boolean payload_verified = false;

        try {
            payload_verified = p.getDeveloperPayload().equals(resp.getAgent().getSecure_random());
        } catch (NullPointerException e) {
        }

        return payload_verified;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if billing setup succeeded; a registered receiver must be
        // unregistered from the same activity.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Nulling the field makes billing callbacks that arrive later return early.
            mHelper = null;
        }
    }

    /**
     * Holds the last status from the server; null when the reply was not an
     * IrctcDongleStatusResponse. "nil" shows the buy buttons.
     */
    private String dongleStatus = null;

    /**
     * The server reply arrives in handleMessage with arg1 Constants.kPrebookIrctc.
     */
    private void preBookDongle(boolean from_google_play, String purchase_token) {
        // An earlier loader is cancelled so that only one shows per request.
        if (pd!=null) {
            pd.cancel();
            pd = null;
        }
        pd = RocketLoader.show(getContext());
        Utility.prebookIRCTCDongle(getContext().getApplicationContext(), from_google_play, purchase_token, RailwaysFragment.this);
    }

    /**
     * The server reply arrives in handleMessage with arg1 Constants.kPrebookIrctcStatus.
     */
    private void getDongleStatus() {
        if (pd!=null) {
            pd.cancel();
            pd = null;
        }
        pd = RocketLoader.show(getContext());
        Utility.getAgentIRCTCDongleStatus(getContext().getApplicationContext(), RailwaysFragment.this);
    }

    @Override
    public boolean handleMessage(final Message message) {
        // The loader is closed before the detach check, so it goes away even when the reply is
        // dropped.
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        if (getActivity() == null) {
            return true;
        }

        if (Constants.kPrebookIrctc==message.arg1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Failure is the default; success needs a RocketResponse whose api_status is
                    // true.
                    int text = R.string.message_dongle_prebook_failure;

                    if (message.obj instanceof RocketResponse && ((RocketResponse) message.obj).getApi_status()) {
                        text = R.string.message_dongle_prebook_success;
                        try {
                            // Consuming the purchase after a successful prebook frees the product
                            // to be bought again.
                            mHelper.consumeAsync(globalPurchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            complain("Error consuming gas. Another async operation in progress.");
                            // Returning here skips both the button change and the toast.
                            return;
                        }

                        toggleBuyButtons(false);
                    }
                    Toast.makeText(getContext(),text,Toast.LENGTH_LONG).show();
                }
            });

        } else if (Constants.kPrebookIrctcStatus==message.arg1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (message.obj instanceof IrctcDongleStatusResponse) {
                        dongleStatus = ((IrctcDongleStatusResponse) message.obj).getStatus();
                        // The inventory is queried only for a successful reply with status "nil",
                        // so an owned purchase can be applied.
                        if (((IrctcDongleStatusResponse) message.obj).getApi_status() && "nil".equalsIgnoreCase(dongleStatus)) {
                            try {
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                complain("Error querying inventory. Another async operation in progress.");
                            }
                        }
                    } else {
                        dongleStatus = null;
                    }
                    // The buy buttons show exactly when the status is "nil"; any other status, or
                    // none, shows the done button.
                    toggleBuyButtons("nil".equalsIgnoreCase(dongleStatus));
                }
            });
        }

        // Returning false lets the Handler that delivered the message run its own handleMessage
        // too.
        return false;
    }

    private void toggleBuyButtons(boolean showBuy) {
        // The button fields are null before onCreateView; the catch drops that exception and
        // leaves visibility unchanged.
        try {
            btn_irctc_dongle_balance.setVisibility((showBuy ? View.VISIBLE : View.GONE));
            btn_irctc_dongle_play.setVisibility((showBuy ? View.VISIBLE : View.GONE));
            btn_irctc_dongle_done.setVisibility((showBuy ? View.GONE : View.VISIBLE));
        } catch (Exception e) {
        }
    }

}
