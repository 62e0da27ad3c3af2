/*
 * Tests the history screens through the running app: sign in against the stub, open a drawer
 * section, enter a date range and count the rows in the shared history list. The tests cover the
 * date picker's output format, the empty-field check, the record counts per section for a fixed
 * range, a reply arriving after the screen is left, and the refund flow of a money transfer, whose
 * OTP is read back from the stub.
 */
package com.prilanor.rocketagentapp.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.prilanor.rocketagentapp.AppTestBase;
import com.prilanor.rocketagentapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest extends AppTestBase {

    private static int rows(MenuActivity menu) {
        RecyclerView.Adapter adapter = ((RecyclerView) menu.findViewById(R.id.list_recharge_history)).getAdapter();
        // An adapter that is not set yet counts as no rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void view(MenuActivity menu, String from, String to) {
        type(menu, R.id.text_history_from_date, from);
        type(menu, R.id.text_history_to_date, to);
        click(menu, R.id.button_history_view);
    }

    @Test
    public void datePickerWritesTheChosenDate() {
        MenuActivity menu = signInToMenu("meena", "rocket102");
        open(menu, R.id.nav_insurance);
        click(menu, R.id.text_history_to_date);
        waitFor(() -> dialog(menu, "Date") != null);
        DatePickerDialog picker = (DatePickerDialog) dialog(menu, "Date").getDialog();
        // DatePicker months are zero-based, so month 9 is October and the field should read
        // 2026-10-01.
        picker.updateDate(2026, 9, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2026-10-01".equals(((TextView) menu.findViewById(R.id.text_history_to_date)).getText().toString()));
    }

    @Test
    public void viewListsTheRecordsOfEachTypeInTheDates() {
        MenuActivity menu = signInToMenu("ravi", "rocket101");
        open(menu, R.id.nav_bill_payment);
        click(menu, R.id.button_history_view);
        // An empty from date stops the view and marks the field as required.
        assertEquals(menu.getString(R.string.error_field_required),
                ((EditText) menu.findViewById(R.id.text_history_from_date)).getError());

        // Both ends are in: the electricity bill of 10-12 and the gas bill of 11-03.
        view(menu, "2026-10-12", "2026-11-03");
        waitFor(() -> rows(menu) == 2 && shows(menu, "BP-90112") && shows(menu, "K-440021"));
        view(menu, "2026-01-01", "2026-01-31");
        waitFor(() -> rows(menu) == 0 && shows(menu, menu.getString(R.string.error_no_payments_history)));

        // Each pair is a drawer item and the number of rows expected for it between 2026-09-01 and
        // 2026-11-30.
        int[][] expected = {{R.id.nav_recharge, 3}, {R.id.nav_dth_conn, 1}, {R.id.nav_insurance, 1}, {R.id.nav_dmr, 2}};
        for (int[] section : expected) {
            open(menu, section[0]);
            view(menu, "2026-09-01", "2026-11-30");
            // The enhanced-for variable is effectively final, so the lambda can read section.
            waitFor(() -> rows(menu) == section[1]);
        }
        // A reply that comes after the screen is left is dropped.
        HistoryFragment left = (HistoryFragment) current(menu);
        open(menu, R.id.action_support);
        Message late = Message.obtain();
        late.arg1 = 401;
        // handleMessage is called directly with a made-up reply. It returns true without throwing
        // although the fragment is no longer on screen.
        assertTrue(left.handleMessage(late));
    }

    @Test
    public void refundOfAFailedTransferTakesItsOtp() {
        MenuActivity menu = signInToMenu("ravi", "rocket101");
        HistoryFragment history = (HistoryFragment) open(menu, R.id.nav_dmr);
        view(menu, "2026-09-01", "2026-11-30");
        waitFor(() -> rows(menu) == 2);
        RecyclerView list = menu.findViewById(R.id.list_recharge_history);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row's transfer is not refundable. Its refund dialog is still open and is
        // closed with the negative button.
        waitForToast("This transfer can't be refunded");
        AlertDialog refund = (AlertDialog) dialog(history, "DMR_REFUND_DIALOG").getDialog();
        refund.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !refund.isShowing());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitForToast("A refund OTP has been sent to the customer");
        AlertDialog dialog = (AlertDialog) dialog(history, "DMR_REFUND_DIALOG").getDialog();
        EditText otp = find(dialog.getWindow().getDecorView(), EditText.class);
        // Picks an OTP certain to differ from the one the stub issued for T5002.
        otp.setText("000000".equals(stub.otpFor("T5002")) ? "111111" : "000000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> otp.getError() != null);
        // A wrong OTP leaves the dialog open with an error on the field.
        assertTrue(dialog.isShowing());

        otp.setText(stub.otpFor("T5002"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Refund done");
        waitFor(() -> !dialog.isShowing());
        waitFor(() -> shows(menu, "REFUNDED"));
    }
}
