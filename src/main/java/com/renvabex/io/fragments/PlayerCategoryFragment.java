/*
 * Shows a list of players with a selection marker, fed by data handed in through newInstance
 * rather than by arguments or a network call. The host passes the players, the current selection
 * and a click callback. Later it pushes new selections through updateSelectedPlayers, which copies
 * them into this fragment's list and redraws the rows.
 */
package com.renvabex.io.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvabex.io.R;
import com.renvabex.io.adapter.PlayersAdapter;
import com.renvabex.io.model.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * One tab of team building: the players of one role. The selection is its own list, handed to
 * PlayersAdapter by reference, so updateSelectedPlayers refreshes every row's add/remove icon.
 */
public class PlayerCategoryFragment extends Fragment {

    private static final String TAG = "PlayerCategoryFragment";
    /**
     * Kept by reference from newInstance; it starts as an empty list so that onCreateView never
     * sees null.
     */
    private List<Player> players = new ArrayList<>();
    /**
     * final and only ever cleared and refilled, so the list object the adapter received stays the
     * current one.
     */
    private final List<Player> selectedPlayers = new ArrayList<>();
    private Consumer<Player> onPlayerClick;
    private PlayersAdapter adapter;

    public static PlayerCategoryFragment newInstance(List<Player> players, List<Player> selectedPlayers,
                                                     Consumer<Player> onPlayerClick) {
        PlayerCategoryFragment fragment = new PlayerCategoryFragment();
        // These values live only in fields, not in arguments, so a fragment the system recreates
        // starts with an empty player list and a null callback.
        fragment.players = players;
        fragment.selectedPlayers.addAll(selectedPlayers);
        fragment.onPlayerClick = onPlayerClick;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_category, container, false);
        RecyclerView playersRecyclerView = view.findViewById(R.id.playersRecyclerView);
        playersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlayersAdapter(players, selectedPlayers, onPlayerClick);
        playersRecyclerView.setAdapter(adapter);
        Log.d(TAG, "Showing " + players.size() + " players");
        return view;
    }

    /**
     * This may be called before the view exists: the copy still happens while adapter is null, and
     * onCreateView later builds the adapter from the updated list.
     */
    public void updateSelectedPlayers(List<Player> updatedSelectedPlayers) {
        selectedPlayers.clear();
        selectedPlayers.addAll(updatedSelectedPlayers);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
