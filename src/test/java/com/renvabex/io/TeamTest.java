package com.renvabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.fragments.CreateTeamFragment;
import com.renvabex.io.fragments.SelectCaptainFragment;
import com.renvabex.io.fragments.TeamPreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.DoublePredicate;

/** J3 team building, J4 preview and J5 captain, vice-captain and joining, from the home screen's "Create Team". */
@RunWith(RobolectricTestRunner.class)
public class TeamTest extends Screens {

    private static final String[] ROLES = {"WK", "BAT", "AR", "BOWL"};
    private FragmentActivity screen;

    private CreateTeamFragment openTeamBuilding() throws Exception {
        screen = (FragmentActivity) logIn("arjun", "arjun123");
        View home = screen.getWindow().getDecorView();
        waitFor(() -> row(home, "Mumbai Strikers") != null);
        row(home, "Mumbai Strikers").findViewById(R.id.createTeamButton).performClick();
        waitFor(() -> current() instanceof CreateTeamFragment && page((CreateTeamFragment) current(), 0) != null);
        return (CreateTeamFragment) current();
    }

    private Fragment current() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The players list of a role tab, once that tab is shown and laid out. */
    private static RecyclerView page(CreateTeamFragment team, int tab) {
        Fragment page = team.getChildFragmentManager().findFragmentByTag("f" + tab);
        RecyclerView list = page == null ? null : (RecyclerView) page.getView();
        return list != null && list.getChildCount() > 0 ? list : null;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps add on every player, tab by tab, whose credits pass the test; returns how many taps were refused. */
    private int pick(CreateTeamFragment team, DoublePredicate credits) throws Exception {
        int refused = 0;
        for (int tab = 0; tab < ROLES.length; tab++) {
            ((TabLayout) screen.findViewById(R.id.playerCategoriesTabs)).getTabAt(tab).select();
            int shown = tab;
            waitFor(() -> page(team, shown) != null && screen.<ViewPager2>findViewById(
                    R.id.playerCategoriesViewPager).getCurrentItem() == shown);
            RecyclerView list = page(team, tab);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                int position = i;
                waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(ROLES[tab], ((TextView) row.findViewById(R.id.playerRole)).getText().toString());
                if (credits.test(Double.parseDouble(((TextView) row.findViewById(R.id.playerCredits)).getText().toString()))) {
                    String before = text(R.id.selectedPlayersCount);
                    row.findViewById(R.id.addRemoveButton).performClick();
                    waitFor(() -> true);
                    if (text(R.id.selectedPlayersCount).equals(before)) refused++;
                }
            }
        }
        return refused;
    }

    @Test
    public void addAndRemoveChangeCountCreditsAndIcon() throws Exception {
        CreateTeamFragment team = openTeamBuilding();
        assertEquals("0/11", text(R.id.selectedPlayersCount));
        RecyclerView wicketKeepers = page(team, 0);
        assertEquals(4, wicketKeepers.getChildCount());
        View first = wicketKeepers.getChildAt(0);
        double credits = Double.parseDouble(((TextView) first.findViewById(R.id.playerCredits)).getText().toString());

        first.findViewById(R.id.addRemoveButton).performClick();
        waitFor(() -> true);
        assertEquals("1/11", text(R.id.selectedPlayersCount));
        assertEquals(String.format("%.1f", 200 - credits), text(R.id.creditsLeft));
        FloatingActionButton button = page(team, 0).getChildAt(0).findViewById(R.id.addRemoveButton);
        assertEquals(R.drawable.ic_remove, shadowOf(button.getDrawable()).getCreatedFromResId());

        page(team, 0).getChildAt(0).findViewById(R.id.addRemoveButton).performClick();
        waitFor(() -> true);
        assertEquals("0/11", text(R.id.selectedPlayersCount));
        assertEquals("200.0", text(R.id.creditsLeft));
    }

    @Test
    public void playerPastTheCreditsIsRefused() throws Exception {
        CreateTeamFragment team = openTeamBuilding();
        assertEquals(1, pick(team, credits -> credits >= 20));
        assertEquals("9/11", text(R.id.selectedPlayersCount));
        assertEquals("0.0", text(R.id.creditsLeft));
        assertEquals("Cannot add player! Limit reached or insufficient credits.", toast());
    }

    @Test
    public void previewShowsPickedPlayersAndRefusesAnEmptyTeam() throws Exception {
        CreateTeamFragment team = openTeamBuilding();
        screen.findViewById(R.id.previewTeamButton).performClick();
        assertEquals("No players selected to preview!", toast());

        pick(team, credits -> credits >= 23);
        screen.findViewById(R.id.previewTeamButton).performClick();
        waitFor(() -> current() instanceof TeamPreviewFragment && screen.<RecyclerView>findViewById(
                R.id.selectedPlayersRecyclerView).getChildCount() == 4);
        assertEquals("4/11", text(R.id.selectedPlayersCount));
        assertEquals("94.0", text(R.id.creditsUsed));
        assertTrue(text(R.id.matchInfo).startsWith("Mumbai Strikers vs Chennai Kings • "));
    }

    @Test
    public void twelfthPlayerRefusedThenCaptainsAndEntryAmountJoinTheMatch() throws Exception {
        CreateTeamFragment team = openTeamBuilding();
        assertEquals(1, pick(team, credits -> credits <= 19));
        assertEquals("11/11", text(R.id.selectedPlayersCount));

        screen.findViewById(R.id.continueButton).performClick();
        waitFor(() -> current() instanceof SelectCaptainFragment
                && screen.<RecyclerView>findViewById(R.id.captainSelectionRecyclerView).getChildCount() > 1);
        RecyclerView players = screen.findViewById(R.id.captainSelectionRecyclerView);
        players.getChildAt(0).findViewById(R.id.captainRadio).performClick();
        players.getChildAt(0).findViewById(R.id.viceCaptainRadio).performClick();
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("Please select different players for captain and vice-captain!", toast());

        waitFor(() -> true);
        players.getChildAt(1).findViewById(R.id.viceCaptainRadio).performClick();
        screen.findViewById(R.id.submitButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView amount = popup.findViewById(R.id.amountInput);
        assertEquals("50", amount.getText().toString());

        amount.setText("40");
        popup.findViewById(R.id.confirmButton).performClick();
        assertEquals("Amount cannot be less than entry fee (₹50.0)", toast());
        amount.setText("1001");
        popup.findViewById(R.id.confirmButton).performClick();
        assertEquals("Insufficient balance, please add funds", toast());

        popup.findViewById(R.id.amount100).performClick();
        assertEquals("100", amount.getText().toString());
        View content = popup.getWindow().getDecorView();
        content.draw(new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888)));
        popup.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> "Team created and joined successfully!".equals(toast()));
        assertTrue(current() instanceof CreateTeamFragment);
        assertEquals(900.0, ApiClient.getApiService().getWalletBalance(1).execute().body().getBalance(), 0.001);
    }
}
