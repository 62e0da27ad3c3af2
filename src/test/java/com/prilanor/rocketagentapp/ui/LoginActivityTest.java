/*
 * Tests the login screen up to the menu against the stub. The tests cover the flipper's welcome
 * and login pages, the register link, local field checks and server refusals, the OTP step for a
 * new agent, the dongle choice, and the offline-recharge terms. menuOf reads the DEFAULT_MENU
 * extra of the started menu to tell which section it opens, with 0 meaning the extra is absent.
 */
package com.prilanor.rocketagentapp.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prilanor.rocketagentapp.AppTestBase;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    private static int menuOf(MenuActivity menu) {
        return menu.getIntent().getIntExtra("DEFAULT_MENU", 0);
    }

    @Test
    public void startShowsWelcomePageAndBackReturnsToIt() {
        LoginActivity login = startLogin();
        ViewFlipper flipper = login.findViewById(R.id.flipper_login);
        // Child 0 of the flipper is the welcome page and child 1 is the login form.
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(((TextView) login.findViewById(R.id.text_help)).getText().toString()
                .contains("support@payportal.example"));

        click(login, R.id.button_goto_login);
        assertEquals(1, flipper.getDisplayedChild());
        login.onBackPressed();
        assertEquals(0, flipper.getDisplayedChild());
        // Back on the login form returns to the welcome page instead of closing the activity.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerOpensTheRegisterPage() {
        LoginActivity login = startLogin();
        click(login, R.id.button_reg_now);
        Intent page = shadowOf(login).getNextStartedActivity();
        // The page opens as an ACTION_VIEW intent, which Robolectric records instead of starting.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://agentapp.example/register", page.getDataString());
    }

    @Test
    public void signInChecksFieldsAndPassword() {
        LoginActivity login = startLogin();
        signIn(login, "", "abcd");
        EditText user = login.findViewById(R.id.user_name);
        EditText password = login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.error_field_required), user.getError());
        // Both errors are checked at once, without waiting: the empty user name and the
        // four-letter password are each refused.
        assertEquals(login.getString(R.string.error_invalid_password), password.getError());

        signIn(login, "meena", "wrong-password");
        waitFor(() -> password.getError() != null);
        // The server's refusal message lands on the password field, and no activity is started.
        assertEquals("Wrong user name or password", password.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Calling onPostExecute directly with an empty LoginResponse shows that a reply without
        // content yields the generic error message.
        login.new UserLoginTask("meena", "x").onPostExecute(new LoginResponse());
        assertEquals(Constants.MSG_UNKNOWN_ERROR, password.getError().toString());

        signIn(login, "meena", "rocket102");
        MenuActivity menu = next(login, MenuActivity.class);
        // This agent goes straight to the menu, opened at recharge.
        assertEquals(R.id.nav_recharge, menuOf(menu));
    }

    @Test
    public void newAgentSignsInWithTheOtpSentToIt() {
        LoginActivity login = startLogin();
        signIn(login, "arjun", "rocket103");
        waitFor(() -> dialog(login, "LOGIN_OTP_DIALOG") != null);
        AlertDialog otpDialog =
                (AlertDialog) dialog(login, "LOGIN_OTP_DIALOG").getDialog();
        EditText otp = find(otpDialog.getWindow().getDecorView(), EditText.class);

        // Picks an OTP certain to differ from the one the stub issued under "103".
        otp.setText("000000".equals(stub.otpFor("103")) ? "111111" : "000000");
        otpDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> otp.getError() != null);
        assertEquals("Wrong OTP", otp.getError().toString());
        assertTrue(otpDialog.isShowing());

        otp.setText(stub.otpFor("103"));
        otpDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MenuActivity menu = next(login, MenuActivity.class);
        assertEquals(R.id.nav_recharge, menuOf(menu));
        // The correct OTP both starts the menu and closes the dialog.
        assertFalse(otpDialog.isShowing());
    }

    @Test
    public void dongleChoiceLeadsToRailwaysOrRecharge() {
        LoginActivity login = startLogin();
        signIn(login, "ravi", "rocket101");
        waitFor(() -> dialog(login, "DONGLE_CHOICE_DIALOG") != null);
        AlertDialog choice =
                (AlertDialog) dialog(login, "DONGLE_CHOICE_DIALOG").getDialog();
        assertTrue(shows(choice.getWindow().getDecorView(), login.getString(R.string.title_irctc_dongle_dialog)));
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive choice opens the menu at railways. A fresh activity then signs in again to
        // try the negative button.
        assertEquals(R.id.nav_railways, menuOf(next(login, MenuActivity.class)));

        LoginActivity again = startLogin();
        signIn(again, "ravi", "rocket101");
        waitFor(() -> dialog(again, "DONGLE_CHOICE_DIALOG") != null);
        ((AlertDialog) dialog(again, "DONGLE_CHOICE_DIALOG").getDialog())
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(R.id.nav_recharge, menuOf(next(again, MenuActivity.class)));
    }

    @Test
    public void offlineRechargeAsksForTermsOnce() {
        LoginActivity login = startLogin();
        login.gotoOfflineRecharge(null);
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btn_tnc_no).performClick();
        assertFalse(terms.isShowing());
        // Declining closes the terms dialog and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        login.gotoOfflineRecharge(null);
        terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btn_tnc_yes).performClick();
        assertEquals(OfflineRechargeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Once accepted, the terms are stored and the login screen goes straight to
        // OfflineRechargeActivity. The latest dialog is still the earlier closed one, so no new
        // dialog was shown.
        login.gotoOfflineRecharge(null);
        assertEquals(OfflineRechargeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
