/*
 * Exercises the wallet screen against the backend: opening balances, deposits through the
 * payment-options dialog and its external intents, withdrawals through their own dialog, and the
 * deposit and withdraw history tabs. Each test first sets the screen field by logging in, and then
 * uses the helpers, which all read from that activity. External payment pages are never run: the
 * tests read the intents the app launched and feed back results with receiveResult. Expected
 * numbers start from arjun's 1000 balance and 600 withdraw balance.
 */
package com.renvabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J9: wallet balances, deposit through the payment options, withdraw, and the history tabs. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends Screens {

    private Activity screen;

    /**
     * Clicking home before wallet means the wallet screen is entered anew on each call, so later
     * calls see updated balances and history. The method returns once the current balance has
     * text.
     */
    private View openWallet() throws Exception {
        screen.findViewById(R.id.nav_home).performClick();
        screen.findViewById(R.id.nav_wallet).performClick();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> !text(R.id.currentBalance).isEmpty());
        return root;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Dialog dialog() throws Exception {
        // The latest dialog can be one already dismissed, so the wait also requires that it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Intent started() {
        // Each call takes the next launched intent from the application's queue, so every launch
        // must be read in the order it happened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void depositThroughUpiShowsInBalanceAndDepositTab() throws Exception {
        screen = logIn("arjun", "arjun123");
        View root = openWallet();
        assertEquals("₹1000.00", text(R.id.currentBalance));
        assertEquals("₹600.00", text(R.id.withdrawBalance));
        waitFor(() -> withText(root, "No transactions yet") != null);

        screen.findViewById(R.id.amount200).performClick();
        assertEquals("200", text(R.id.transactionAmount));
        screen.findViewById(R.id.depositButton).performClick();
        View options = dialog().getWindow().getDecorView();
        waitFor(() -> row(options, "Razorpay") != null);
        // Only the options the server lists appear, so PhonePe has no row.
        assertEquals(null, row(options, "PhonePe"));

        row(options, "Razorpay").performClick();
        Uri page = started().getData();
        // The app appends the user id, phone and amount to the option's page address; the amount
        // shows as 200.0 because it is a double.
        assertTrue(page.toString().startsWith("http://127.0.0.1:8080/pay.php?userid=1&phone=9000000001&by_amount=200.0"));

        row(options, "UPI").performClick();
        // The dialog count is taken here so that the end of the test can prove no further dialog
        // opens.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Intent upi = started();
        assertEquals("upi", upi.getData().getScheme());
        assertEquals("deposits@upi", upi.getData().getQueryParameter("pa"));
        assertEquals("200.0", upi.getData().getQueryParameter("am"));
        shadowOf(screen).receiveResult(upi, Activity.RESULT_OK, new Intent());
        // A result of RESULT_OK without a response extra still counts as a failed payment.
        waitFor(() -> "Payment cancelled or failed".equals(toast()));
        row(options, "UPI").performClick();
        upi = started();
        ((TextView) screen.findViewById(R.id.transactionAmount)).setText("5000");
        shadowOf(screen).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("response",
                "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=" + upi.getData().getQueryParameter("tr")));
        waitFor(() -> text(R.id.currentBalance).equals("₹1200.00"));

        openWallet();
        waitFor(() -> row(root, "₹200.00") != null);
        assertEquals("Deposit • UPI", ((TextView) row(root, "₹200.00").findViewById(R.id.transactionTitle)).getText().toString());

        // leaving the wallet before the payment options arrive
        screen.findViewById(R.id.amount100).performClick();
        screen.findViewById(R.id.depositButton).performClick();
        screen.findViewById(R.id.nav_home).performClick();
        ((FragmentActivity) screen).getSupportFragmentManager().executePendingTransactions();
        settle();
        // After the screen is left, the options answer must not open a dialog, so the count stays
        // equal to the earlier one.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withdrawBelowMinimumOrAboveBalanceIsRefusedAndAGoodOneRecorded() throws Exception {
        screen = logIn("arjun", "arjun123");
        View root = openWallet();
        ((TextView) screen.findViewById(R.id.transactionAmount)).setText("150");
        screen.findViewById(R.id.withdrawButton).performClick();
        Dialog withdraw = dialog();
        ((TextView) withdraw.findViewById(R.id.withdrawMobile)).setText("9000000001");
        ((TextView) withdraw.findViewById(R.id.withdrawUpiId)).setText("arjun@upi");
        withdraw.findViewById(R.id.submitButton).performClick();
        // 150 is below the 200 minimum, so the submit is refused and the dialog stays open for the
        // next tries.
        assertEquals("Minimum withdraw amount is ₹200", toast());
        ((TextView) screen.findViewById(R.id.transactionAmount)).setText("700");
        withdraw.findViewById(R.id.submitButton).performClick();
        // 700 exceeds the 600 withdraw balance.
        assertEquals("Insufficient withdraw balance", toast());

        ((TextView) screen.findViewById(R.id.transactionAmount)).setText("300");
        withdraw.findViewById(R.id.submitButton).performClick();
        // 300 leaves 600 - 300 = 300 in the withdraw balance, while the main balance is untouched.
        waitFor(() -> text(R.id.withdrawBalance).equals("₹300.00"));
        assertEquals("Withdraw of ₹300.0 successful", toast());

        openWallet();
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.transactionTypeTabs)).getTabAt(1).select();
        waitFor(() -> row(root, "₹300.00") != null);
        assertEquals("Withdraw • UPI arjun@upi", ((TextView) row(root, "₹300.00").findViewById(R.id.transactionTitle)).getText().toString());
    }
}
