/*
 * Tests adapters and models directly, without the backend. A LoginActivity supplies a context and
 * a fragment manager, and a FrameLayout serves as the parent for view holders. Each test builds
 * its inputs in code: players through Gson, matches and my-matches through their constructors. It
 * then binds single rows or fragments and reads back text, visibility and Parcel round trips.
 */
package com.renvabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvabex.io.adapter.MatchesAdapter;
import com.renvabex.io.adapter.MyMatchesAdapter;
import com.renvabex.io.adapter.PlayerCategoriesAdapter;
import com.renvabex.io.fragments.CreateTeamFragment;
import com.renvabex.io.fragments.PlayerCategoryFragment;
import com.renvabex.io.model.Match;
import com.renvabex.io.model.MyMatch;
import com.renvabex.io.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The rules the jobs rest on: role tabs, the match countdown, Parcel round trips, my-match visibility by status. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own host activity
     * and parent.
     */
    private final FragmentActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(host);

    /**
     * The raw adapter type lets any adapter pass through. Only position 0 is bound, so callers
     * pass lists whose first item is the one under test.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View bind(RecyclerView.Adapter adapter) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRoleTabListsOnlyPlayersWhoseRoleMatchesIt() {
        List<Player> players = new ArrayList<>();
        // The roles mix brackets, full words, padding, case, abbreviations, a null and an unknown
        // role. The expected counts of 2, 1, 2, 1 and 0 mean "[wk]" and "Wicketkeeper" count as
        // WK, " Batsman " as BAT, "All-Rounder" and "AR" as AR, and "bowler" as BOWL, while null
        // and "coach" land in no tab.
        String[] roles = {"[wk]", "Wicketkeeper", " Batsman ", "All-Rounder", "AR", "bowler", null, "coach"};
        for (int i = 0; i < roles.length; i++) {
            // Gson builds the Player because the class exposes only a Parcel constructor.
            // toJson(null) gives "null", so that role stays null.
            players.add(new Gson().fromJson("{\"player_id\": " + i + ", \"role\": " + new Gson().toJson(roles[i]) + "}", Player.class));
        }
        CreateTeamFragment team = new CreateTeamFragment();
        // commitNow attaches the fragment at once, so it can serve as the parent fragment of the
        // pages.
        host.getSupportFragmentManager().beginTransaction().add(team, "team").commitNow();
        String[] categories = {"WK", "BAT", "AR", "BOWL", "COACH"};
        PlayerCategoriesAdapter adapter = new PlayerCategoriesAdapter(team, categories, players, null, null);
        int[] expected = {2, 1, 2, 1, 0};
        for (int i = 0; i < categories.length; i++) {
            PlayerCategoryFragment page = (PlayerCategoryFragment) adapter.createFragment(i);
            // Each page is added to the content view so that its view is created. That view is the
            // list whose item count is checked.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            assertEquals(categories[i], expected[i], ((RecyclerView) page.getView()).getAdapter().getItemCount());
        }
    }

    private static Match match(String status, String time) {
        return new Match(1, "2026-12-17", "T20", "A", "B", null, null, status, null, null, time, "V", 0f, null);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void statusShowsCountdownThenLiveAndOtherwiseTbdOrNa() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        View upcoming = bind(new MatchesAdapter(Collections.singletonList(
                match("upcoming", format.format(new Date(System.currentTimeMillis() + 3725_000))))));
        shadowOf(Looper.getMainLooper()).idle();
        // Formatting and binding take a moment, so any countdown from 01:02:00 to 01:02:04 is
        // accepted.
        assertTrue(text(upcoming, R.id.matchStatus), text(upcoming, R.id.matchStatus).matches("01:02:0[0-4]"));
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.timerIcon).getVisibility());
        // Advancing the clock by two hours passes the start time. The countdown must then switch
        // to "Live" and hide the timer icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals("Live", text(upcoming, R.id.matchStatus));
        assertEquals(View.GONE, upcoming.findViewById(R.id.timerIcon).getVisibility());

        // A start time one minute in the past.
        String past = format.format(new Date(System.currentTimeMillis() - 60_000));
        assertEquals("Live", text(bind(new MatchesAdapter(Collections.singletonList(match("upcoming", past)))), R.id.matchStatus));
        // A completed match with a past time shows TBD instead of Live, so the status is taken
        // into account and not just the time.
        assertEquals("TBD", text(bind(new MatchesAdapter(Collections.singletonList(match("completed", past)))), R.id.matchStatus));
        // An unparseable time gives N/A instead of an exception.
        assertEquals("N/A", text(bind(new MatchesAdapter(Collections.singletonList(match("upcoming", "not a time at all")))), R.id.matchStatus));

        // One holder is bound first to an upcoming match, which starts a countdown, and then to a
        // completed one.
        RecyclerView.Adapter rows = new MatchesAdapter(Arrays.asList(
                match("upcoming", format.format(new Date(System.currentTimeMillis() + 3725_000))), match("completed", past)));
        RecyclerView.ViewHolder row = rows.createViewHolder(parent, 0);
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        // After two seconds, a countdown left over from the first binding must not have
        // overwritten the second binding's TBD.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("a rebound row keeps no earlier countdown", "TBD", text(row.itemView, R.id.matchStatus));
    }

    @Test
    public void matchAndPlayerSurviveAParcelWithNullFields() {
        Parcel parcel = Parcel.obtain();
        // The arguments include nulls in date, venue, team A score, entry fee and more, to check
        // that boxed and string fields survive as null.
        new Match(7, null, "T20", "A", "B", null, null, "completed", null, 176, "2026-12-17 10:00:00", null, 5f, null)
                .writeToParcel(parcel, 0);
        Player player = new Gson().fromJson("{\"player_id\": 9, \"name\": \"N\", \"credits\": 8.5, \"points\": 40}", Player.class);
        player.writeToParcel(parcel, 0);
        // Both objects share one parcel. Rewinding to 0 and reading in the order they were written
        // is what lets each CREATOR find its own fields.
        parcel.setDataPosition(0);
        Match match = Match.CREATOR.createFromParcel(parcel);
        Player copy = Player.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNull(match.getTeamAScore());
        assertEquals(Integer.valueOf(176), match.getTeamBScore());
        assertEquals("2026-12-17 10:00:00", match.getMatchTime());
        assertEquals(5f, match.getPrizePool(), 0);
        assertNull(match.getEntryFee());
        // The id survives, so the copy equals the original.
        assertEquals(player, copy);
        assertEquals(8.5, copy.getCredits(), 0);
        assertEquals(40, copy.getPoints());
        // The JSON had no role, so the role is null both before and after the trip.
        assertNull(copy.getRole());
    }

    @Test
    public void myMatchShowsScoresAndResultByStatus() {
        // Each case gives a status, the expected score visibility and the expected result
        // visibility. "Completed" in capitals shows both, "live" shows scores only, and "upcoming"
        // and null hide everything.
        String[][] cases = {{"Completed", "VISIBLE", "VISIBLE"}, {"live", "VISIBLE", "GONE"}, {"upcoming", "GONE", "GONE"},
                {null, "GONE", "GONE"}};
        for (String[] c : cases) {
            View row = bind(new MyMatchesAdapter(Collections.singletonList(
                    new MyMatch(3, "A vs B", c[0], "A", "B", null, null, "182", "176", null, null, "A won"))));
            // Converts the expected word into the View constant so it can be compared with
            // getVisibility.
            int scores = c[1].equals("VISIBLE") ? View.VISIBLE : View.GONE;
            assertEquals(c[0], scores, row.findViewById(R.id.teamAScore).getVisibility());
            assertEquals(c[0], scores, row.findViewById(R.id.teamBScore).getVisibility());
            assertEquals(c[0], c[2].equals("VISIBLE") ? View.VISIBLE : View.GONE, row.findViewById(R.id.matchResult).getVisibility());
        }
    }
}
