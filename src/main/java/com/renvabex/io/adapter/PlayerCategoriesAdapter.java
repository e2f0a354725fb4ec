/*
 * Backs a ViewPager2 with one PlayerCategoryFragment page per category code. Each page gets the
 * players whose role matches that category, the current selection and the click handler. Item ids
 * come from a block unique to this adapter, so pages restored from an older adapter are built
 * again. updateSelectedPlayers pushes a new selection into every category page that now exists
 * among the host's child fragments.
 */
package com.renvabex.io.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.renvabex.io.fragments.CreateTeamFragment;
import com.renvabex.io.fragments.PlayerCategoryFragment;
import com.renvabex.io.model.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class PlayerCategoriesAdapter extends FragmentStateAdapter {
    private static final String TAG = "PlayerCategoriesAdapter";
    /**
     * Only WK, BAT, AR and BOWL match in matchesCategory; any other code gives an empty page.
     */
    private final String[] categories;
    private List<Player> players;
    private List<Player> selectedPlayers;
    private final Consumer<Player> onPlayerClick;
    private final CreateTeamFragment host;
    private final long firstItemId;

    public PlayerCategoriesAdapter(CreateTeamFragment fragment, String[] categories,
                                   List<Player> players, List<Player> selectedPlayers,
                                   Consumer<Player> onPlayerClick) {
        super(fragment);
        this.host = fragment;
        this.categories = categories;
        // Each adapter's pages get their own ids (a block per millisecond), so pages restored from an
        // earlier adapter after the screen is recreated are dropped and made again by createFragment
        // with this adapter's players and click handler.
        this.firstItemId = System.currentTimeMillis() * categories.length;
        // Copies are taken, so the caller's later changes to its own lists are not seen by
        // createFragment. The selection changes here only through updateSelectedPlayers.
        this.players = players != null ? new ArrayList<>(players) : new ArrayList<>();
        this.selectedPlayers = selectedPlayers != null ? new ArrayList<>(selectedPlayers) : new ArrayList<>();
        // A null handler becomes a no-op, so pages can call it without a check.
        this.onPlayerClick = onPlayerClick != null ? onPlayerClick : player -> {};
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    @Override
    public long getItemId(int position) {
        return firstItemId + position;
    }

    @Override
    public boolean containsItem(long itemId) {
        // True only for ids in this adapter's block. Example: with four categories and firstItemId
        // 4t, ids 4t to 4t+3 are kept, and an id restored from another block is reported as gone.
        return itemId >= firstItemId && itemId < firstItemId + categories.length;
    }

    @Override
    public Fragment createFragment(int position) {
        String category = categories[position];
        Log.d(TAG, "Creating fragment for category: " + category + " at position: " + position);
        // Filtering runs each time a page is created, always over the copied player list.
        List<Player> filteredPlayers = players.stream()
                .filter(player -> matchesCategory(player.getRole(), category))
                .collect(Collectors.toList());
        Log.d(TAG, "Found " + filteredPlayers.size() + " players for category: " + category);
        return PlayerCategoryFragment.newInstance(
                filteredPlayers, selectedPlayers, onPlayerClick);
    }

    public void updateSelectedPlayers(List<Player> updatedSelectedPlayers) {
        // Stored as given, not copied, so pages created after this call receive the new selection.
        this.selectedPlayers = updatedSelectedPlayers;
        // The pages that exist now are the host's child fragments; removed pages are no longer among them.
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PlayerCategoryFragment) {
                ((PlayerCategoryFragment) fragment).updateSelectedPlayers(updatedSelectedPlayers);
                Log.d(TAG, "Updating fragment " + fragment.getTag() + ", selected players size: " + updatedSelectedPlayers.size());
            }
        }
    }

    private boolean matchesCategory(String role, String category) {
        if (role == null) {
            Log.d(TAG, "Role is null for category: " + category);
            return false;
        }
        // Normalize role: remove brackets, trim spaces, and convert to uppercase
        String normalizedRole = role.replaceAll("[\\[\\]]", "").trim().toUpperCase();
        switch (category) {
            case "WK": return normalizedRole.equals("WK") || normalizedRole.contains("WK") || normalizedRole.equals("WICKETKEEPER");
            case "BAT": return normalizedRole.equals("BAT") || normalizedRole.contains("BAT") || normalizedRole.equals("BATSMAN");
            case "AR": return normalizedRole.equals("AR") || normalizedRole.contains("AR") || normalizedRole.equals("ALL-ROUNDER");
            case "BOWL": return normalizedRole.equals("BOWL") || normalizedRole.contains("BOWL") || normalizedRole.equals("BOWLER");
            default: return false;
        }
    }
}
