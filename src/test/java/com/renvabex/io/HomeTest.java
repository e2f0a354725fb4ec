/*
 * Logs in as the seeded user and checks the home screen. It expects only matches that are not
 * completed to be listed, with their fee and start time shown. It taps the first banner of the
 * slider and expects an ACTION_VIEW intent to that banner's link. It then taps Create Team on a
 * match and expects team building to open with that match's title.
 */
package com.renvabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renvabex.io.fragments.CreateTeamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: home with the banner slider and the upcoming matches; "Create Team" opens team building. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Screens {

    @Test
    public void homeListsUpcomingMatchesAndBannersAndOpensTeamBuilding() throws Exception {
        Activity screen = logIn("arjun", "arjun123");
        View home = screen.getWindow().getDecorView();
        // The list fills asynchronously from the backend, so the test polls until a known team's
        // row appears.
        waitFor(() -> row(home, "Delhi Capitals") != null);
        // "Chepauk" appears only in the completed match's row, so a null result shows that this
        // match was filtered out.
        assertNull("completed matches are not listed", row(home, "Chepauk"));
        View match = row(home, "Mumbai Strikers");
        // The fee is shown as a rupee sign followed by the float's text, so 50f renders as "50.0".
        assertEquals("₹50.0", ((TextView) match.findViewById(R.id.entryFeeAmount)).getText().toString());
        // it starts 30 hours from now, so never today
        assertTrue(((TextView) match.findViewById(R.id.matchTime)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}, \\d{2}:\\d{2}"));

        ViewPager2 slider = screen.findViewById(R.id.viewPagerSlider);
        // ViewPager2 keeps its pages in an inner RecyclerView as child 0. The test waits until
        // that RecyclerView has laid out at least one page before clicking it.
        waitFor(() -> slider.getAdapter() != null && slider.getChildAt(0) != null
                && ((RecyclerView) slider.getChildAt(0)).getChildCount() > 0);
        assertEquals(2, slider.getAdapter().getItemCount());
        ((RecyclerView) slider.getChildAt(0)).getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them. This call yields the
        // intent the banner click produced.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/offers", opened.getDataString());

        match.findViewById(R.id.createTeamButton).performClick();
        // The fragment swap is committed through a transaction, so the test polls the container
        // until it holds CreateTeamFragment.
        waitFor(() -> ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer) instanceof CreateTeamFragment);
        assertEquals("Mumbai Strikers vs Chennai Kings",
                ((TextView) screen.findViewById(R.id.matchTitle)).getText().toString());
    }
}
