/*
 * Drives team building, preview, captain choice and joining against the backend, starting from the
 * home screen's Create Team. The screen field holds the current activity, and every helper reads
 * it. tapCreateTeam, openTeamBuilding or a test body must set it before any other helper runs.
 * page finds one role tab's player list inside the ViewPager2. pick walks the tabs tapping add and
 * counts refusals by watching the selected-players count. The remaining tests cover credit and
 * size limits, the join popup's amount checks, free matches, leaving early and recreation.
 */
package com.renvabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.fragments.CreateTeamFragment;
import com.renvabex.io.fragments.HomeFragment;
import com.renvabex.io.fragments.SelectCaptainFragment;
import com.renvabex.io.fragments.TeamPreviewFragment;
import com.renvabex.io.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.DoublePredicate;

/** J3 team building, J4 preview and J5 captain, vice-captain and joining, from the home screen's "Create Team". */
@RunWith(RobolectricTestRunner.class)
public class TeamTest extends Screens {

    /**
     * This is the expected tab order. pick checks each row's role label against the entry for its
     * tab.
     */
    private static final String[] ROLES = {"WK", "BAT", "AR", "BOWL"};
    /**
     * Null until tapCreateTeam or a test body assigns it.
     */
    private FragmentActivity screen;

    private void openTeamBuilding() throws Exception {
        openTeamBuilding((FragmentActivity) logIn("arjun", "arjun123"));
    }

    private void openTeamBuilding(FragmentActivity main) throws Exception {
        tapCreateTeam(main);
        // The test waits until both the fragment is in place and the first tab's list has rows, so
        // callers can use page(0) straight away.
        waitFor(() -> current() instanceof CreateTeamFragment && page(0) != null);
    }

    private void tapCreateTeam(FragmentActivity main) throws Exception {
        screen = main;
        View home = screen.getWindow().getDecorView();
        // Home loads its matches asynchronously, so the test waits for the row before tapping its
        // button.
        waitFor(() -> row(home, "Mumbai Strikers") != null);
        row(home, "Mumbai Strikers").findViewById(R.id.createTeamButton).performClick();
    }

    private Fragment current() {
        // The fragment in fragmentContainer is whichever screen is in front, whether team
        // building, preview, captain choice or home.
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The players list of a role tab, once that tab is shown and laid out. */
    private RecyclerView page(int tab) {
        // Child 0 of the ViewPager2 is its internal RecyclerView, which holds one view holder per
        // tab page. The page's first child is that tab's players list.
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.<ViewPager2>findViewById(R.id.playerCategoriesViewPager)
                .getChildAt(0)).findViewHolderForAdapterPosition(tab);
        View list = holder == null ? null : ((ViewGroup) holder.itemView).getChildAt(0);
        // Returns null until the tab's page is bound and its list has at least one laid-out row,
        // so waitFor can poll this method.
        return list instanceof RecyclerView && ((RecyclerView) list).getChildCount() > 0 ? (RecyclerView) list : null;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps add on every player, tab by tab, whose credits pass the test; returns how many taps were refused. */
    private int pick(DoublePredicate credits) throws Exception {
        int refused = 0;
        for (int tab = 0; tab < ROLES.length; tab++) {
            ((TabLayout) screen.findViewById(R.id.playerCategoriesTabs)).getTabAt(tab).select();
            // Copies the loop index into an effectively final variable so the lambda can capture
            // it.
            int shown = tab;
            // Selecting a tab moves the pager asynchronously. Waiting on both the page and the
            // current item keeps the test from reading a neighbouring tab.
            waitFor(() -> page(shown) != null && screen.<ViewPager2>findViewById(
                    R.id.playerCategoriesViewPager).getCurrentItem() == shown);
            RecyclerView list = page(tab);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Scrolling gives off-screen rows a view holder, so every player in the tab can be
                // tapped.
                list.scrollToPosition(i);
                int position = i;
                waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(ROLES[tab], ((TextView) row.findViewById(R.id.playerRole)).getText().toString());
                if (credits.test(Double.parseDouble(((TextView) row.findViewById(R.id.playerCredits)).getText().toString()))) {
                    // A tap that leaves this text unchanged counts as refused. This works because
                    // the text changes on every accepted add.
                    String before = text(R.id.selectedPlayersCount);
                    row.findViewById(R.id.addRemoveButton).performClick();
                    // The condition holds at once, so this serves only as a short idle step that
                    // lets the tap's update land before the count is compared.
                    waitFor(() -> true);
                    if (text(R.id.selectedPlayersCount).equals(before)) refused++;
                }
            }
        }
        return refused;
    }

    @Test
    public void addAndRemoveChangeCountCreditsAndIcon() throws Exception {
        openTeamBuilding();
        assertEquals("0/11", text(R.id.selectedPlayersCount));
        RecyclerView wicketKeepers = page(0);
        // The wicketkeeper tab is expected to show four rows.
        assertEquals(4, wicketKeepers.getChildCount());
        View first = wicketKeepers.getChildAt(0);
        double credits = Double.parseDouble(((TextView) first.findViewById(R.id.playerCredits)).getText().toString());

        first.findViewById(R.id.addRemoveButton).performClick();
        waitFor(() -> true);
        assertEquals("1/11", text(R.id.selectedPlayersCount));
        // The budget starts at 200. A first player worth 8.5, for example, leaves "191.5",
        // formatted to one decimal.
        assertEquals(String.format("%.1f", 200 - credits), text(R.id.creditsLeft));
        // The row is looked up again because the list may have rebound its views after the change.
        FloatingActionButton button = page(0).getChildAt(0).findViewById(R.id.addRemoveButton);
        assertEquals(R.drawable.ic_remove, shadowOf(button.getDrawable()).getCreatedFromResId());

        page(0).getChildAt(0).findViewById(R.id.addRemoveButton).performClick();
        waitFor(() -> true);
        assertEquals("0/11", text(R.id.selectedPlayersCount));
        assertEquals("200.0", text(R.id.creditsLeft));
    }

    @Test
    public void playerPastTheCreditsIsRefused() throws Exception {
        openTeamBuilding();
        // Tapping every player worth 20 or more is expected to add nine players that use up
        // exactly 200 credits. The one further tap is then refused for lack of credits.
        assertEquals(1, pick(credits -> credits >= 20));
        assertEquals("9/11", text(R.id.selectedPlayersCount));
        assertEquals("0.0", text(R.id.creditsLeft));
        assertEquals("Cannot add player! Limit reached or insufficient credits.", toast());
    }

    @Test
    public void previewShowsPickedPlayersAndRefusesAnEmptyTeam() throws Exception {
        openTeamBuilding();
        // An empty team is refused with a toast, and the screen does not change.
        screen.findViewById(R.id.previewTeamButton).performClick();
        assertEquals("No players selected to preview!", toast());

        // Players worth 23 or more are expected to be four, with credits totalling 94.0.
        pick(credits -> credits >= 23);
        screen.findViewById(R.id.previewTeamButton).performClick();
        waitFor(() -> current() instanceof TeamPreviewFragment && screen.<RecyclerView>findViewById(
                R.id.selectedPlayersRecyclerView).getChildCount() == 4);
        assertEquals("4/11", text(R.id.selectedPlayersCount));
        assertEquals("94.0", text(R.id.creditsUsed));
        assertTrue(text(R.id.matchInfo).startsWith("Mumbai Strikers vs Chennai Kings • "));
    }

    @Test
    public void twelfthPlayerRefusedThenCaptainsAndEntryAmountJoinTheMatch() throws Exception {
        openTeamBuilding();
        // Players worth 19 or less are more than eleven. Eleven are added and the twelfth is
        // refused by the size limit, which shows as one refusal.
        assertEquals(1, pick(credits -> credits <= 19));
        assertEquals("11/11", text(R.id.selectedPlayersCount));

        screen.findViewById(R.id.continueButton).performClick();
        waitFor(() -> current() instanceof SelectCaptainFragment
                && screen.<RecyclerView>findViewById(R.id.captainSelectionRecyclerView).getChildCount() > 1);
        RecyclerView players = screen.findViewById(R.id.captainSelectionRecyclerView);
        players.getChildAt(0).findViewById(R.id.captainRadio).performClick();
        // Naming the same player captain and vice-captain must be refused when submitted.
        players.getChildAt(0).findViewById(R.id.viceCaptainRadio).performClick();
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("Please select different players for captain and vice-captain!", toast());

        // Lets the refusal's work finish before another player is chosen as vice-captain.
        waitFor(() -> true);
        players.getChildAt(1).findViewById(R.id.viceCaptainRadio).performClick();
        screen.findViewById(R.id.submitButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView amount = popup.findViewById(R.id.amountInput);
        // The amount is prefilled with the entry fee of 50, shown without decimals.
        assertEquals("50", amount.getText().toString());

        amount.setText("40");
        popup.findViewById(R.id.confirmButton).performClick();
        assertEquals("Amount cannot be less than entry fee (₹50.0)", toast());
        // 1001 is above the starting balance of 1000 that freeMatchJoinsFromZero confirms, so it
        // fails the balance check.
        amount.setText("1001");
        popup.findViewById(R.id.confirmButton).performClick();
        assertEquals("Insufficient balance, please add funds", toast());

        // The quick-amount button overwrites the field with 100.
        popup.findViewById(R.id.amount100).performClick();
        assertEquals("100", amount.getText().toString());
        draw(popup);
        View confirm = popup.findViewById(R.id.confirmButton);
        confirm.performClick();
        // The confirm button is disabled as soon as it is tapped and stays disabled while the join
        // request is pending.
        assertFalse("no second join while the first is on its way", confirm.isEnabled());
        waitFor(() -> "Team created and joined successfully!".equals(toast()));
        // After joining, the app is expected to return to team building. The balance goes from
        // 1000 to 900 after spending 100.
        settle();
        assertTrue(current() instanceof CreateTeamFragment);
        assertEquals(900.0, ApiClient.getApiService().getWalletBalance(1).execute().body().getBalance(), 0.001);
    }

    private static void draw(Dialog popup) {
        View content = popup.getWindow().getDecorView();
        // Renders the popup's window onto an off-screen bitmap of the same size.
        content.draw(new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Opens the captain screen for eleven players of a match as Continue does, names the first two captain and vice-captain and submits. */
    private void submitCaptains(int matchId, int firstPlayerId) throws Exception {
        ArrayList<Player> team = new ArrayList<>();
        for (int id = firstPlayerId; id < firstPlayerId + 11; id++) {
            // Builds eleven players with consecutive ids through Gson. Only the id and name are
            // set.
            team.add(new Gson().fromJson("{\"player_id\": " + id + ", \"name\": \"P" + id + "\"}", Player.class));
        }
        // Replaces the container and adds to the back stack, so a later back press returns to the
        // previous screen.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                SelectCaptainFragment.newInstance(team, matchId)).addToBackStack(null).commit();
        waitFor(() -> current() instanceof SelectCaptainFragment
                && screen.<RecyclerView>findViewById(R.id.captainSelectionRecyclerView).getChildCount() > 1);
        RecyclerView players = screen.findViewById(R.id.captainSelectionRecyclerView);
        players.getChildAt(0).findViewById(R.id.captainRadio).performClick();
        players.getChildAt(1).findViewById(R.id.viceCaptainRadio).performClick();
        screen.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void freeMatchJoinsFromZero() throws Exception {
        screen = (FragmentActivity) logIn("arjun", "arjun123");
        // Match 2 with players 123 to 133, a match whose fee is zero.
        submitCaptains(2, 123);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        draw(popup);
        // With no fee the amount starts at "0". Confirming spends nothing, so the balance stays
        // 1000.
        assertEquals("0", ((TextView) popup.findViewById(R.id.amountInput)).getText().toString());
        popup.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> "Team created and joined successfully!".equals(toast()));
        assertEquals(1000.0, ApiClient.getApiService().getWalletBalance(1).execute().body().getBalance(), 0.001);
    }

    @Test
    public void leavingBeforeTheAnswersArriveKeepsTheAppRunning() throws Exception {
        tapCreateTeam((FragmentActivity) logIn("arjun", "arjun123"));
        // Runs the pending transaction so that team building is attached before back is pressed.
        screen.getSupportFragmentManager().executePendingTransactions();
        // Back is pressed before team building's answers arrive. Those answers then land on a
        // fragment that is already gone.
        screen.getOnBackPressedDispatcher().onBackPressed();
        settle();
        submitCaptains(1, 101);
        // Back is pressed while the captain submission is still waiting for the server. The test
        // expects home in front and no join popup ever shown.
        screen.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertTrue(current() instanceof HomeFragment);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void teamBuildingKeepsWorkingAfterTheScreenIsRecreated() throws Exception {
        logIn("arjun", "arjun123");
        // A MainActivity driven by a controller, so the test can call recreate. The earlier
        // login's saved preferences let it open home directly.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openTeamBuilding(main.get());
        page(0).getChildAt(0).findViewById(R.id.addRemoveButton).performClick();
        // Recreation destroys and rebuilds the activity and its fragments. The one selection made
        // before must be restored.
        main.recreate();
        screen = main.get();
        waitFor(() -> page(0) != null);
        // The selection survives recreation, and the tab still lists four players.
        assertEquals("1/11", text(R.id.selectedPlayersCount));
        assertEquals(4, page(0).getChildCount());
        page(0).getChildAt(1).findViewById(R.id.addRemoveButton).performClick();
        waitFor(() -> true);
        assertEquals("2/11", text(R.id.selectedPlayersCount));
        FloatingActionButton second = page(0).getChildAt(1).findViewById(R.id.addRemoveButton);
        // The add still works after recreation and switches that row's icon to the remove
        // drawable.
        assertEquals(R.drawable.ic_remove, shadowOf(second.getDrawable()).getCreatedFromResId());
    }
}
