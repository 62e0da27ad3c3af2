/*
 * Walks four menu sections through their forms against StubServer: change password, balance
 * transfer, balance request and refer. Each test first submits bad or incomplete input and checks
 * the field error or the server's refusal toast. It then submits valid input and checks the
 * success toast, whose text StubServer builds from its own data.
 */
package com.prilanor.rocketagentapp.ui;

import android.widget.EditText;

import com.prilanor.rocketagentapp.AppTestBase;
import com.prilanor.rocketagentapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SectionScreensTest extends AppTestBase {

    @Test
    public void changePasswordNeedsTheCurrentOne() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        open(menu, R.id.action_change_password);
        // Only the current password is filled, so the new-password field gets the required error.
        type(menu, R.id.text_current_password, "rocket999");
        click(menu, R.id.button_change_password);
        assertEquals(menu.getString(R.string.error_field_required),
                ((EditText) menu.findViewById(R.id.text_new_password)).getError());
        type(menu, R.id.text_new_password, "newpass102");
        click(menu, R.id.button_change_password);
        // StubServer answers a wrong current password with 403 and this message.
        waitForToast("Wrong current password");
        type(menu, R.id.text_current_password, "rocket102");
        click(menu, R.id.button_change_password);
        waitForToast("Password changed");

        // Signing in with the old password must now fail with an error on the password field,
        // while the new one must reach the menu.
        LoginActivity login = startLogin();
        signIn(login, "meena", "rocket102");
        EditText password = login.findViewById(R.id.password);
        waitFor(() -> password.getError() != null);
        signInToMenu("meena", "newpass102");
    }

    @Test
    public void balanceTransferMovesTheAmount() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        open(menu, R.id.nav_transfer_balance);
        // An unknown recipient is refused with 404, and the message names the recipient.
        type(menu, R.id.text_transfer_agent, "nobody");
        type(menu, R.id.text_transfer_amount, "100");
        click(menu, R.id.button_transfer_balance);
        waitForToast("No agent named nobody");
        type(menu, R.id.text_transfer_agent, "ravi");
        // 5000 exceeds the 300 balance, so take refuses before the recipient is credited.
        type(menu, R.id.text_transfer_amount, "5000");
        click(menu, R.id.button_transfer_balance);
        waitForToast("Insufficient balance");
        type(menu, R.id.text_transfer_amount, "100");
        click(menu, R.id.button_transfer_balance);
        // The server parses the amount as a double, hence "100.0"; meena's balance drops from 300
        // to 200.
        waitForToast("Transferred 100.0 to ravi");
        assertEquals("Bal: 200.00", ((android.support.v7.widget.Toolbar) menu.findViewById(R.id.toolbar))
                .getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void balanceRequestIsRecorded() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        open(menu, R.id.nav_request_balance);
        type(menu, R.id.text_request_amount, "500");
        click(menu, R.id.button_request_balance);
        // The amount alone is not enough: the remark field gets the required error.
        assertEquals(menu.getString(R.string.error_field_required),
                ((EditText) menu.findViewById(R.id.text_request_remark)).getError());
        type(menu, R.id.text_request_remark, "deposited at branch");
        click(menu, R.id.button_request_balance);
        // The reference is "BR" plus 1001 plus the size of the server's request list, so BR1001
        // means the list was empty.
        waitForToast("Balance request BR1001 recorded");
    }

    @Test
    public void referRegistersANewAgentOnce() {
        MenuActivity menu = signInToMenu("ravi", "rocket101");
        open(menu, R.id.action_refer);
        type(menu, R.id.text_refer_first_name, "Asha");
        type(menu, R.id.text_refer_last_name, "Rao");
        type(menu, R.id.text_refer_mobile, "9000000555");
        type(menu, R.id.text_refer_email, "asha@agents.example");
        click(menu, R.id.button_refer);
        waitForToast("Agent Asha registered");
        // The second submit repeats the mobile number and e-mail, which StubServer's register
        // refuses with 409.
        click(menu, R.id.button_refer);
        waitForToast("This mobile or e-mail is already registered");
    }
}
