/*
 * Drives the trading tab end to end in Robolectric through the Screens helpers: log in, click a
 * bottom-navigation item, then poll with waitFor until the rows or dialogs that arrive from the
 * network appear. The first test stakes on YES in the bet popup, reads the wallet balance straight
 * through ApiClient and then finds the bet in the history tab. The second leaves the tab while its
 * request is still outstanding. The third stakes more than the balance and expects the server's
 * refusal.
 */
package com.renvabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvabex.io.api.ApiClient;
import com.renvabex.io.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J7 trading: a YES bet through the popup; J8 trading history shows it. */
@RunWith(RobolectricTestRunner.class)
public class TradingTest extends Screens {

    @Test
    public void yesOnAQuestionPlacesABetShownInTradingHistory() throws Exception {
        Activity screen = logIn("arjun", "arjun123");
        screen.findViewById(R.id.nav_trading).performClick();
        View root = screen.getWindow().getDecorView();
        String question = "Will Mumbai Strikers score 180+ runs?";
        // Question rows come from a request made when the tab opens, so the row must be polled for
        // rather than looked up at once.
        waitFor(() -> row(root, question) != null);
        row(root, question).findViewById(R.id.yesOption).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("YES @ ₹6.5", ((TextView) popup.findViewById(R.id.popupChoice)).getText().toString());

        popup.findViewById(R.id.confirmButton).performClick();
        // Confirming with the amount field still empty must toast this message and keep the popup
        // open, so the same popup is reused for the real stake below.
        assertEquals("Please enter a valid amount", toast());
        ((TextView) popup.findViewById(R.id.amountInput)).setText("150");
        popup.findViewById(R.id.confirmButton).performClick();
        // The popup closes only after the bet is accepted, so waiting for it to close orders the
        // toast and balance checks after the answer.
        waitFor(() -> !popup.isShowing());
        // The amount shows as 150.0 because the message concatenates a double: 150 becomes
        // "150.0".
        assertEquals("Bet placed: YES for ₹150.0", toast());
        // User 1 is arjun, as the wallet test's payment URL shows, and 850 is the 1000 balance
        // seen at login less the 150 stake.
        assertEquals(850.0, ApiClient.getApiService().getWalletBalance(1).execute().body().getBalance(), 0.001);

        screen.findViewById(R.id.nav_betting_history).performClick();
        // Both conditions are needed: the question text alone could match a row before its choice
        // text is bound, so the wait also requires "Choice: YES".
        waitFor(() -> row(root, question) != null && withText(root, "Choice: YES") != null);
        View bet = row(root, question);
        // The history row formats the stake with two decimals, unlike the toast above.
        assertEquals("₹150.00", ((TextView) bet.findViewById(R.id.amountText)).getText().toString());
        assertFalse(((TextView) bet.findViewById(R.id.timeText)).getText().toString().isEmpty());
    }

    @Test
    public void leavingTradingBeforeItsAnswerKeepsTheAppRunning() throws Exception {
        FragmentActivity screen = (FragmentActivity) logIn("arjun", "arjun123");
        // The backend is stopped after login, so the trading tab's request cannot succeed and its
        // outcome arrives only after the tab has been left.
        backend.stop();
        screen.findViewById(R.id.nav_trading).performClick();
        // Running pending transactions makes each fragment switch happen at once, so the home
        // click replaces a trading fragment that is already attached.
        screen.getSupportFragmentManager().executePendingTransactions();
        screen.findViewById(R.id.nav_home).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        // settle lets the outstanding request finish; the test passes only if that late result
        // leaves the app running with HomeFragment in the container.
        settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
    }

    @Test
    public void betAboveTheBalanceShowsTheServerMessageAndStaysOpen() throws Exception {
        Activity screen = logIn("meera", "meera123");
        screen.findViewById(R.id.nav_trading).performClick();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> row(root, "Will Chennai Kings win the toss?") != null);
        row(root, "Will Chennai Kings win the toss?").findViewById(R.id.noOption).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.amountInput)).setText("301");
        popup.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Insufficient balance", toast());
        // A refused bet leaves the popup open so the user can lower the amount.
        assertEquals(true, popup.isShowing());
    }
}
