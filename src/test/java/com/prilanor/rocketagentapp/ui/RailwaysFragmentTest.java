/*
 * Tests the railways dongle screen in the menu. The status fetched from StubServer decides whether
 * the buy buttons show, and paying from balance either books the dongle or fails when the fee
 * exceeds the balance. The Google Play path runs through IabHelper, whose purchase flow always
 * fails. Its owned map is filled here by reflection, so a booking from an owned purchase can be
 * checked together with that purchase's consumption.
 */
package com.prilanor.rocketagentapp.ui;

import android.view.View;

import com.prilanor.rocketagentapp.AppTestBase;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.util.IabHelper;
import com.prilanor.rocketagentapp.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RailwaysFragmentTest extends AppTestBase {

    private static final String SKU = "com.prilanor.railways.railwayregistrationfee";
    private static final String FAILED = "There was some error while registering. Retry later!";

    /** Opens the railways screen and waits for the status: true when the buy buttons show. */
    private static boolean openRailways(MenuActivity menu) {
        open(menu, R.id.nav_railways);
        // The done or the Google Play button becoming visible means the status reply has been
        // applied; only then is the balance button's visibility meaningful.
        waitFor(() -> menu.findViewById(R.id.btn_irctc_dongle_done).getVisibility() == View.VISIBLE
                || menu.findViewById(R.id.btn_irctc_dongle_play).getVisibility() == View.VISIBLE);
        return menu.findViewById(R.id.btn_irctc_dongle_balance).getVisibility() == View.VISIBLE;
    }

    /** Puts a purchase into the billing stand-in's owned map, which only a test fills. */
    @SuppressWarnings("unchecked")
    private static void own(Purchase purchase) throws Exception {
        // sOwned is private and static, so it is reached by reflection and read with a null
        // receiver.
        Field owned = IabHelper.class.getDeclaredField("sOwned");
        owned.setAccessible(true);
        // Locks IabHelper.class, the same lock the helper's inventory and consume methods take
        // around the map.
        synchronized (IabHelper.class) {
            ((Map<String, Purchase>) owned.get(null)).put(purchase.getSku(), purchase);
        }
    }

    @Test
    public void statusShowsBuyButtonsOnlyForNil() {
        assertEquals(true, openRailways(signInToMenu("ravi", "rocket101")));
        MenuActivity menu = signInToMenu("meena", "rocket102");
        // Buy buttons show only for a nil status; meena's status hides both of them.
        assertEquals(false, openRailways(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.btn_irctc_dongle_play).getVisibility());
    }

    @Test
    public void payFromBalanceBooksTheDongleOrFailsWhenShort() {
        MenuActivity poor = signInToMenu("kiran", "rocket104");
        openRailways(poor);
        // kiran's balance is below the dongle fee, so StubServer's take refuses, the status stays
        // nil and the buy buttons remain.
        click(poor, R.id.btn_irctc_dongle_balance);
        waitForToast(poor.getString(R.string.message_dongle_prebook_failure));
        assertEquals(true, openRailways(poor));

        MenuActivity menu = signInToMenu("ravi", "rocket101");
        openRailways(menu);
        click(menu, R.id.btn_irctc_dongle_balance);
        // A successful booking sets the server status to booked, so reopening the screen shows no
        // buy buttons.
        waitForToast(menu.getString(R.string.message_dongle_prebook_success));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_irctc_dongle_done).getVisibility());
        assertEquals(false, openRailways(menu));
    }

    @Test
    public void googlePlayAnswersUnpaid() {
        MenuActivity menu = signInToMenu("ravi", "rocket101");
        openRailways(menu);
        click(menu, R.id.btn_irctc_dongle_play);
        // IabHelper's purchase flow reports failure at once on the calling thread, so the toast is
        // checked without waiting.
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(true, openRailways(menu));
    }

    @Test
    public void anOwnedPurchaseWithTheAgentsPayloadIsBookedAndConsumed() throws Exception {
        // The first purchase carries a payload that kiran's screen does not accept: neither a
        // booking nor a toast follows.
        own(new Purchase(SKU, "tok-9", "sr-104-wrong", "com.prilanor.rocketagentapp"));
        MenuActivity other = signInToMenu("kiran", "rocket104");
        assertEquals(true, openRailways(other));
        assertNull(ShadowToast.getTextOfLatestToast());

        // own keys the map by SKU, so this purchase replaces the one above.
        own(new Purchase(SKU, "tok-1", "sr-101-7f3a", "com.prilanor.rocketagentapp"));
        MenuActivity menu = signInToMenu("ravi", "rocket101");
        open(menu, R.id.nav_railways);
        waitForToast(menu.getString(R.string.message_dongle_prebook_success));
        assertEquals(false, openRailways(menu));
        // queryInventoryAsync calls back before returning, so this assertion runs within the test;
        // the consumed purchase must be gone from the map.
        new IabHelper(menu, "").queryInventoryAsync((result, inventory) -> assertNull(inventory.getPurchase(SKU)));
    }
}
