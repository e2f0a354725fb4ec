/*
 * Calls ApiService endpoints directly through ApiClient against the backend that Screens starts,
 * and checks the decoded response objects. The order of calls matters. The deposit for user 2 must
 * come before user 1's referral deposit count is re-read. User 1's own deposit is the only
 * transaction its list is expected to hold.
 */
package com.renvabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.ApiService;
import com.renvabex.io.api.MatchResponse;
import com.renvabex.io.api.ReferralStatsResponse;
import com.renvabex.io.api.TournamentResponse;
import com.renvabex.io.api.TransactionResponse;
import com.renvabex.io.api.UpdateResponse;
import com.renvabex.io.model.Match;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the ApiService calls that no screen makes answer through ApiClient into their response classes. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest extends Screens {

    @Test
    public void remainingCallsMapTheServersAnswers() throws Exception {
        ApiService api = ApiClient.getApiService();
        MatchResponse all = api.getMatches(1).execute().body();
        assertEquals(3, all.getData().size());
        // The third match in the list is the completed one. Its score and fee are boxed, so the
        // expected values are boxed too, which makes assertEquals compare them as objects.
        Match completed = all.getData().get(2);
        assertEquals(Integer.valueOf(182), completed.getTeamAScore());
        assertEquals(Float.valueOf(50f), completed.getEntryFee());

        MatchResponse finished = api.getFinishedMatches(1).execute().body();
        assertEquals(1, finished.getData().size());
        assertEquals("completed", finished.getData().get(0).getStatus());

        TournamentResponse tournaments = api.getTournaments().execute().body();
        assertEquals("Mega Contest", tournaments.data.get(0).getName());

        UpdateResponse update = api.checkUpdate().execute().body();
        assertEquals("1.1", update.version);
        assertEquals("http://127.0.0.1:8080/app.apk", update.apkUrl);

        // User 1's referral code is expected to show one sign-up and no deposits until user 2
        // deposits.
        ReferralStatsResponse.Data referrals = api.getReferralStats(1).execute().body().data;
        assertEquals("ARJUN1", referrals.getReferralCode());
        assertEquals(1, referrals.getDownloads());
        assertEquals(0, referrals.getDeposits());
        // A deposit by user 2 is counted in user 1's referral stats, which raises the count from 0
        // to 1.
        api.depositAmount(2, 75).execute();
        assertEquals(1, api.getReferralStats(1).execute().body().data.getDeposits());

        // User 1 has made no earlier deposit, so afterwards its transaction list holds exactly
        // this one entry of 40.0.
        api.depositAmount(1, 40).execute();
        TransactionResponse transactions = api.getTransactions(1).execute().body();
        assertEquals("success", transactions.status);
        assertEquals(1, transactions.data.size());
        assertEquals("Deposit", transactions.data.get(0).type);
        assertEquals(40.0, transactions.data.get(0).amount, 0.001);
        // The date depends on when the test runs, so only its shape is checked, in the form
        // yyyy-MM-dd HH:mm:ss.
        assertTrue(transactions.data.get(0).transaction_date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
