/*
 * Drives MenuActivity under Robolectric against the agents that StubServer serves. All tests but
 * one first sign in, then check the drawer header, the toolbar balance item, section navigation
 * and its back stack, sign-out, operator fetching and the recharge flow. Balance checks follow the
 * server's arithmetic: a recharge is subtracted from the balance, and the toolbar shows the result
 * as "Bal: " with two decimals.
 */
package com.prilanor.rocketagentapp.ui;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.prilanor.rocketagentapp.AppTestBase;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends AppTestBase {

    /**
     * Reads the title of the first toolbar menu item, where the activity shows the agent's
     * balance, e.g. "Bal: 300.00".
     */
    private static String balance(MenuActivity menu) {
        return ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu().getItem(0).getTitle().toString();
    }

    private static NavigationView nav(MenuActivity menu) {
        return menu.findViewById(R.id.nav_view);
    }

    @Test
    public void headerAndToolbarShowTheAgent() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        View header = nav(menu).getHeaderView(0);
        assertEquals("Meena", ((TextView) header.findViewById(R.id.text_agent_name)).getText().toString());
        assertEquals("meena@agents.example", ((TextView) header.findViewById(R.id.text_agent_email)).getText().toString());
        assertEquals("Bal: 300.00", balance(menu));
        assertFalse(nav(menu).getMenu().findItem(R.id.action_refer).isVisible());

        // The refer action is hidden for meena but shown for ravi, so its visibility depends on
        // which agent signed in.
        assertTrue(nav(signInToMenu("ravi", "rocket101")).getMenu().findItem(R.id.action_refer).isVisible());
    }

    @Test
    public void withoutAStoredLoginTheMenuReturnsToSignIn() {
        // Only create() runs, with no login stored, and the activity must finish itself right
        // there and lead on to LoginActivity.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().get();
        assertTrue(menu.isFinishing());
        next(menu, LoginActivity.class);
    }

    @Test
    public void drawerOpensSectionsAndSignsOut() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
        // Opening the drawer first lets the test show that picking a section closes it again.
        drawer.openDrawer(GravityCompat.START);
        assertTrue(open(menu, R.id.nav_insurance) instanceof InsuranceFragment);
        assertTrue(nav(menu).getMenu().findItem(R.id.nav_insurance).isChecked());
        assertEquals("Insurance", menu.getSupportActionBar().getTitle());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Sign-out must finish the activity and remove the stored login response; signing in again
        // still shows 300.00, so sign-out leaves the server balance alone.
        open(menu, R.id.action_sign_out);
        assertTrue(menu.isFinishing());
        assertNull(Util.getInstance(menu).getString(Constants.PREFS_LOGIN_RESPONSE));
        assertEquals("Bal: 300.00", balance(signInToMenu("meena", "rocket102")));
    }

    @Test
    public void balanceActionFabAndBack() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        View fab = menu.findViewById(R.id.fab);
        // Calls onOptionsItemSelected directly with the toolbar's balance item, in place of a tap.
        menu.onOptionsItemSelected(((Toolbar) menu.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_balance));
        assertTrue(current(menu) instanceof BalanceRequestFragment);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The FAB shows on the balance request screen; clicking it opens recharge, where it is
        // hidden.
        fab.performClick();
        assertTrue(current(menu) instanceof RechargeFragment);
        assertEquals(View.GONE, fab.getVisibility());

        open(menu, R.id.nav_dmr);
        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The order matters: the first back only closes the drawer, the second returns from DMR to
        // the recharge section, and only the third, with nothing left to return to, finishes the
        // activity.
        menu.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        menu.onBackPressed();
        assertTrue(nav(menu).getMenu().findItem(R.id.nav_recharge).isChecked());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void operatorsAreFetchedAndStored() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        assertTrue(Util.getInstance(menu).getString(Constants.PREFS_OPERATOR_RESPONSE).contains("Vodafone"));
        assertTrue(shows(menu, "Airtel"));

        // Holding the stub keeps the reply back until the menu has stopped; then it opens no section.
        Util.getInstance(menu).setString(Constants.PREFS_OPERATOR_RESPONSE, null);
        // StubServer.handle is a synchronized instance method, so no request is answered while
        // this thread holds the stub's monitor.
        synchronized (stub) {
            Robolectric.buildActivity(MenuActivity.class).setup().pause().stop();
        }
        // The stored reply was cleared beforehand, so this passes only once the held reply is
        // answered and written, even though that activity had already stopped.
        waitFor(() -> Util.getInstance(menu).getString(Constants.PREFS_OPERATOR_RESPONSE) != null);
    }

    @Test
    public void sectionScreensShowTheirHistoryAndRechargeWorks() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        // Submitting with every field empty flags the number field as required.
        click(menu, R.id.button_recharge);
        assertEquals(menu.getString(R.string.error_field_required),
                ((TextView) menu.findViewById(R.id.text_recharge_number)).getError());
        type(menu, R.id.text_recharge_number, "9833300001");
        // 1000 exceeds the 300 balance, so StubServer's take refuses with 402 and the toast shows
        // its message.
        type(menu, R.id.text_recharge_amount, "1000");
        click(menu, R.id.button_recharge);
        waitForToast("Insufficient balance");
        type(menu, R.id.text_recharge_amount, "120");
        click(menu, R.id.button_recharge);
        // The server parses the amount as a double, hence "120.0" in the message; the balance
        // drops from 300 to 180.
        waitForToast("Recharge of 120.0 to 9833300001 done");
        assertEquals("Bal: 180.00", balance(menu));

        // Both dates are today: the server stamps the recharge with LocalDate.now() and compares
        // ISO date strings inclusively, so the new record falls in range.
        type(menu, R.id.text_history_from_date, LocalDate.now().toString());
        type(menu, R.id.text_history_to_date, LocalDate.now().toString());
        click(menu, R.id.button_history_view);
        waitFor(() -> shows(menu, "9833300001"));

        // Pairs each drawer section with the history type its fragment must carry under
        // "history_type" in its arguments.
        int[][] sections = {{R.id.nav_dth_conn, 191}, {R.id.nav_insurance, 221}, {R.id.nav_bill_payment, 291}, {R.id.nav_dmr, 401}};
        for (int[] section : sections) {
            assertEquals(section[1], open(menu, section[0]).getArguments().getInt("history_type"));
        }
        open(menu, R.id.action_support);
        assertTrue(shows(menu, "Need help? Write to support@payportal.example"));
    }
}
