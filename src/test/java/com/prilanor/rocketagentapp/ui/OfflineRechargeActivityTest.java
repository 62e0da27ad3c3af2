/*
 * Checks that the offline recharge screen, reached from the login page, turns its buttons into SMS
 * commands sent through the platform SmsManager. Robolectric's shadow records these messages
 * instead of sending them. Each test reads back the destination and text of the last recorded
 * message.
 */
package com.prilanor.rocketagentapp.ui;

import android.telephony.SmsManager;

import com.prilanor.rocketagentapp.AppTestBase;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineRechargeActivityTest extends AppTestBase {

    /** Opens the screen from the login page's button, the terms already agreed. */
    private static OfflineRechargeActivity offline() {
        LoginActivity login = startLogin();
        Util.getInstance(login).initApp();
        // Clearing the last recorded message lets a later null check see only what this test's
        // clicks sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // Passes null for the clicked view, since the click handler is called directly.
        login.gotoOfflineRecharge(null);
        return next(login, OfflineRechargeActivity.class);
    }

    private static String sent() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Every command checked here goes to this one number.
        assertEquals("5550100100", sms.getDestinationAddress());
        return sms.getText();
    }

    @Test
    public void paySendsThePayCommand() {
        OfflineRechargeActivity offline = offline();
        type(offline, R.id.text_offline_number, "9811100001");
        type(offline, R.id.text_offline_opcode, "AT");
        click(offline, R.id.button_offline_pay);
        // With amount and PIN still empty nothing is sent, and the PIN field carries the required
        // error.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(offline.getString(R.string.error_field_required),
                ((android.widget.EditText) offline.findViewById(R.id.text_offline_pin)).getError());

        type(offline, R.id.text_offline_amount, "149");
        type(offline, R.id.text_offline_pin, "4321");
        click(offline, R.id.button_offline_pay);
        // The pay command is SEND PAY followed by number, operator code, amount and PIN, separated
        // by single spaces.
        assertEquals("SEND PAY 9811100001 AT 149 4321", sent());
        waitForToast(offline.getString(R.string.message_sms_sent));
    }

    @Test
    public void pinButtonAsksForAPin() {
        OfflineRechargeActivity offline = offline();
        click(offline, R.id.button_offline_pin);
        // The PIN and balance buttons send fixed commands that take no typed input.
        assertEquals("SEND PIN", sent());
    }

    @Test
    public void balanceButtonAsksForTheBalance() {
        OfflineRechargeActivity offline = offline();
        click(offline, R.id.button_offline_balance);
        assertEquals("SEND BALANCE", sent());
    }
}
