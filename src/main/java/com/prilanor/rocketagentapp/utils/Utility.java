/*
 * Holds small helpers for hashing, the install id, sign-out, field checks and reply messages, and
 * builds the app's server requests. Requests that need the agent read its id through agentId and
 * send it in a JSON body from body, in the URL through agentUrl or withQuery, or in a form list.
 * The plain JSON requests go through post, which expects a RocketResponse, while the history and
 * status calls name their own reply type. Any request that reads the agent id needs a login reply
 * to be stored first.
 */
package com.prilanor.rocketagentapp.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.Error;
import com.prilanor.rocketagentapp.models.IrctcDongleStatusResponse;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.models.RechargeHistoryResponse;
import com.prilanor.rocketagentapp.models.RocketResponse;
import com.prilanor.rocketagentapp.models.payments.PaymentHistoryResponse;
import com.prilanor.rocketagentapp.models.remittance.DmrHistoryResponse;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Helpers and the app's requests. Each request runs on a DataPuller, and its reply reaches the
 * callback with the request's Constants task code in arg1. The signed-in agent comes from the
 * stored login reply.
 */
public class Utility {

    /**
     * This is the Util key of the install id. logout clears only the login reply, so this id
     * outlives sign-out.
     */
    private static final String PREFS_DEVICE_ID = "prefs.device.id";

    /**
     * The SHA-256 hash of the text, in lower-case hex.
     */
    public static String conv256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Hashes the UTF-8 bytes and writes each of the 32 digest bytes as two hex digits, 64
            // characters in all. %02x prints a negative byte as unsigned, so (byte) -1 gives ff.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java requires every platform to provide SHA-256 and UTF-8, so these checked
            // exceptions are wrapped unchecked rather than passed to callers.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A random id, made on first use and kept for this install.
     */
    public static String randomID(Context context) {
        Util util = Util.getInstance(context);
        String id = util.getString(PREFS_DEVICE_ID);
        // Only the first call finds no id and stores a new random UUID. Later calls return the
        // stored one.
        if (id == null) {
            id = UUID.randomUUID().toString();
            util.setString(PREFS_DEVICE_ID, id);
        }
        return id;
    }

    public static void logout(Context context) {
        // A null value removes the stored login reply, so agentId has nothing to read until one is
        // stored again.
        Util.getInstance(context).setString(Constants.PREFS_LOGIN_RESPONSE, null);
    }

    /**
     * Sets error_field_required on each empty field and tells whether there was one.
     */
    public static boolean hasEmptyField(EditText... fields) {
        boolean empty = false;
        // The loop does not stop at the first empty field, so every empty field gets its own
        // error. With no fields the result is false.
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(field.getContext().getString(R.string.error_field_required));
                empty = true;
            }
        }
        return empty;
    }

    /**
     * The message of a reply: the server's, or Constants.MSG_UNKNOWN_ERROR.
     */
    public static String messageOf(Object reply) {
        if (reply instanceof RocketResponse) {
            return ((RocketResponse) reply).getMessage();
        } else if (reply instanceof Error) {
            return ((Error) reply).getMessage();
        }
        // Any other reply, including null since instanceof is false for null, falls through to the
        // generic message.
        return Constants.MSG_UNKNOWN_ERROR;
    }

    /**
     * Shows the reply's message and tells whether the server accepted the request.
     */
    public static boolean showReply(Context context, Object reply) {
        Toast.makeText(context, messageOf(reply), Toast.LENGTH_LONG).show();
        // The toast shows for every reply. Only a RocketResponse whose api_status is true counts
        // as accepted, so an Error always gives false.
        return reply instanceof RocketResponse && ((RocketResponse) reply).getApi_status();
    }

    private static String agentId(Context context) {
        // Reads the login reply stored under PREFS_LOGIN_RESPONSE. The caller must be signed in,
        // because with nothing stored pickGsonObject returns null.
        LoginResponse resp = (LoginResponse) Util.getInstance(context).pickGsonObject(
                Constants.PREFS_LOGIN_RESPONSE, new TypeToken<LoginResponse>() {});
        return resp.getAgent().getAgent_id();
    }

    private static String agentUrl(Context context, String url) {
        // Every occurrence of the KEY_REPLACE_AGENT_ID placeholder in the URL becomes the agent
        // id.
        return url.replace(Constants.KEY_REPLACE_AGENT_ID, agentId(context));
    }

    /**
     * The agent's id and the given keys and values, as a JSON body.
     */
    private static JSONObject body(Context context, String... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            // The agent id goes in first, so a later pair in keysAndValues with the same key would
            // replace it.
            body.put(Constants.KEY_AGENT_ID, agentId(context));
            // Arguments are read as key, value pairs, so their count must be even. body(context,
            // k, v) gives the agent id plus k: v.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
        }
        return body;
    }

    private static void post(Context context, int taskCode, Handler.Callback callback, String url, JSONObject body) {
        // Every request sent this way reads its reply as a RocketResponse, through an anonymous
        // TypeToken subclass that keeps the generic type.
        new DataPuller(context).executeTask(taskCode, callback, url, body, new TypeToken<RocketResponse>() {});
    }

    /**
     * The URL with the agent's id and the params appended as its query.
     */
    private static String withQuery(Context context, String url, ArrayList<BasicNameValuePair> params) {
        // The agent id pair is appended straight after url with no separator, then each param
        // follows after '&' with its name and value URL-encoded. For example, params [(from,
        // 2026-09-01)] give url + KEY_AGENT_ID=<id>&from=2026-09-01.
        StringBuilder query = new StringBuilder(url).append(Constants.KEY_AGENT_ID).append('=').append(agentId(context));
        try {
            for (BasicNameValuePair p : params) {
                query.append('&').append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }
        return query.toString();
    }

    public static void getOperators(Context context, Handler.Callback callback) {
        // Sends no body, no agent id and no reply type, unlike the other requests here.
        new DataPuller(context).executeTask(Constants.kOperators, callback, Constants.URL_GET_OPERATORS, null);
    }

    public static void verifyAgentLogin(Context context, String otp, Handler.Callback callback) {
        post(context, Constants.kVerifyAgentLogin, callback, agentUrl(context, Constants.URL_AGENT_LOGIN_VERIFY),
                body(context, Constants.KEY_OTP, otp));
    }

    public static void recharge(Context context, String opcode, String number, String amount, Handler.Callback callback) {
        // The URL is used as it is, so the agent id reaches the server only in the body, next to
        // the operator code, number and amount.
        post(context, Constants.kRecharge, callback, Constants.URL_RECHARGE, body(context,
                Constants.KEY_OPCODE, opcode, Constants.KEY_CUSTOMER_NUMBER, number, Constants.KEY_AMOUNT, amount));
    }

    public static void getRecharges(Context context, Handler.Callback callback, ArrayList<BasicNameValuePair> params) {
        // Uses the same base URL as recharge, but withQuery puts the agent id and the filters in
        // the URL, and the reply is read as a RechargeHistoryResponse.
        new DataPuller(context).executeFormPost(Constants.kRechargeHistory, callback,
                withQuery(context, Constants.URL_RECHARGE, params), new TypeToken<RechargeHistoryResponse>() {});
    }

    public static void getPaymentRequests(Context context, Handler.Callback callback, ArrayList<BasicNameValuePair> params) {
        new DataPuller(context).executeFormPost(Constants.KPaymentHistory, callback,
                withQuery(context, Constants.URL_PAYMENT_REQUESTS, params), new TypeToken<PaymentHistoryResponse>() {});
    }

    public static void getDmrTransactions(Context context, Handler.Callback callback, ArrayList<BasicNameValuePair> params) {
        // Adds the agent id to the caller's own list, so the list passed in grows by one pair on
        // each call. The pairs then go to DataPuller as the request object, not into the URL.
        params.add(new BasicNameValuePair(Constants.KEY_AGENT_ID, agentId(context)));
        new DataPuller(context).executeTask(Constants.kDmrTransHistory, callback, Constants.URL_DMR_TRANSACTION,
                params, new TypeToken<DmrHistoryResponse>() {});
    }

    public static void getDmrRefundOTP(Context context, String transId, Handler.Callback callback) {
        // The transfer id replaces DMR_REPLACE_TRANS_ID in the URL, and the body carries only the
        // agent id.
        post(context, Constants.kDmrRefundOTP, callback,
                Constants.URL_DMR_REFUND_OTP.replace(Constants.DMR_REPLACE_TRANS_ID, transId), body(context));
    }

    public static void initiateDmrRefund(Context context, String transId, String otp, Handler.Callback callback) {
        post(context, Constants.kDmrRefundInitiate, callback,
                Constants.URL_DMR_REFUND.replace(Constants.DMR_REPLACE_TRANS_ID, transId),
                body(context, Constants.KEY_OTP, otp));
    }

    public static void getAgentIRCTCDongleStatus(Context context, Handler.Callback callback) {
        // Only the agent id is sent, inside the URL, and the reply is read as an
        // IrctcDongleStatusResponse.
        new DataPuller(context).executeFormPost(Constants.kPrebookIrctcStatus, callback,
                agentUrl(context, Constants.URL_AGENT_GET_IRCTC_DONGLE_STATUS),
                new TypeToken<IrctcDongleStatusResponse>() {});
    }

    public static void prebookIRCTCDongle(Context context, boolean fromGooglePlay, String purchaseToken,
                                          Handler.Callback callback) {
        // The boolean is sent as the text "true" or "false", since body takes only strings.
        post(context, Constants.kPrebookIrctc, callback, Constants.URL_IRCTC_DONGLE_PREBOOK, body(context,
                Constants.KEY_IRCTC_PURCHASE_TOKEN, purchaseToken,
                Constants.KEY_IRCTC_GOOGLE_PLAY, String.valueOf(fromGooglePlay)));
    }

    public static void changePassword(Context context, String password, String newPassword, Handler.Callback callback) {
        // Both the current and the new password are sent only as their SHA-256 hex from conv256,
        // never as typed.
        post(context, Constants.kChangePassword, callback, agentUrl(context, Constants.URL_AGENT_REQUEST_PASSWORD),
                body(context, Constants.KEY_PASSWORD, conv256(password), Constants.KEY_NEW_PASSWORD, conv256(newPassword)));
    }

    public static void transferBalance(Context context, String toAgent, String amount, Handler.Callback callback) {
        post(context, Constants.kBalanceTransfer, callback, agentUrl(context, Constants.URL_AGENT_TRANSFER_BALANCE),
                body(context, Constants.KEY_TO_AGENT, toAgent, Constants.KEY_AMOUNT, amount));
    }

    public static void requestBalance(Context context, String amount, String paymentMode, String remark,
                                      Handler.Callback callback) {
        post(context, Constants.kBalanceRequest, callback, agentUrl(context, Constants.URL_AGENT_REQUEST_BALANCE),
                body(context, Constants.KEY_REQUEST_AMOUNT, amount, Constants.KEY_PAYMENT_MODE, paymentMode,
                        Constants.KEY_REMARK, remark));
    }

    public static void registerAgent(Context context, String firstName, String lastName, String msisdn, String email,
                                     Handler.Callback callback) {
        // The new agent's details go in a body that also carries the signed-in agent's id, so this
        // call needs a stored login reply too.
        post(context, Constants.kNewUser, callback, Constants.URL_AGENT_REG, body(context,
                Constants.KEY_FIRST_NAME, firstName, Constants.KEY_LAST_NAME, lastName,
                Constants.KEY_MSISDN, msisdn, Constants.KEY_EMAIL, email));
    }
}
