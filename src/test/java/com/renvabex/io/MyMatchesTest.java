/*
 * Opens the My Matches tab and checks the joined, completed match's scores and result text. It
 * then opens that match's details and checks the title, the user's rank and one team's points.
 */
package com.renvabex.io;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: my matches, and a match's positions. */
@RunWith(RobolectricTestRunner.class)
public class MyMatchesTest extends Screens {

    @Test
    public void myMatchesShowsTheJoinedMatchAndItsPositions() throws Exception {
        Activity screen = logIn("arjun", "arjun123");
        screen.findViewById(R.id.nav_my_matches).performClick();
        View root = screen.getWindow().getDecorView();
        // The list loads asynchronously, so the test waits for the match's row before reading it.
        waitFor(() -> row(root, "Chennai Kings vs Delhi Capitals") != null);
        View match = row(root, "Chennai Kings vs Delhi Capitals");
        assertEquals("182", ((TextView) match.findViewById(R.id.teamAScore)).getText().toString());
        assertEquals("Chennai Kings won by 6 runs", ((TextView) match.findViewById(R.id.matchResult)).getText().toString());

        match.findViewById(R.id.btnDetails).performClick();
        // The details screen fills asynchronously. The user's team row marks the point where the
        // ranks have arrived.
        waitFor(() -> row(root, "Team: arjun T1") != null);
        assertEquals("Chennai Kings vs Delhi Capitals", ((TextView) screen.findViewById(R.id.matchTitleText)).getText().toString());
        assertEquals("Your rank: #2", ((TextView) screen.findViewById(R.id.currentRankText)).getText().toString());
        assertEquals("Points: 647", ((TextView) row(root, "Team: arjun T1").findViewById(R.id.pointsText)).getText().toString());
    }
}
