/*
 * Shows a read-only summary of a picked squad: the player list, how many of eleven are chosen, the
 * total credits spent and a match label. The squad and label come from the argument bundle built
 * by newInstance and are read in onCreate. updateUI then renders them once when the view is
 * created.
 */
package com.renvabex.io.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvabex.io.R;
import com.renvabex.io.adapter.SelectedPlayerAdapter;
import com.renvabex.io.model.Player;

import java.util.ArrayList;
import java.util.List;

public class TeamPreviewFragment extends Fragment {

    private static final String ARG_SELECTED_PLAYERS = "selected_players";
    private static final String ARG_MATCH_INFO = "match_info";

    private TextView creditsUsed, selectedPlayersCount, matchInfo;
    private RecyclerView selectedPlayersRecyclerView;
    private List<Player> selectedPlayers;
    private String matchInfoText;

    public static TeamPreviewFragment newInstance(List<Player> selectedPlayers, String matchInfo) {
        TeamPreviewFragment fragment = new TeamPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_SELECTED_PLAYERS, new ArrayList<>(selectedPlayers));
        args.putString(ARG_MATCH_INFO, matchInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedPlayers = getArguments().getParcelableArrayList(ARG_SELECTED_PLAYERS);
            // Falls back to "Match Info Not Available" when the bundle holds no match_info key.
            matchInfoText = getArguments().getString(ARG_MATCH_INFO, "Match Info Not Available");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_preview, container, false);

        creditsUsed = view.findViewById(R.id.creditsUsed);
        selectedPlayersCount = view.findViewById(R.id.selectedPlayersCount);
        matchInfo = view.findViewById(R.id.matchInfo);
        selectedPlayersRecyclerView = view.findViewById(R.id.selectedPlayersRecyclerView);

        selectedPlayersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SelectedPlayerAdapter adapter = new SelectedPlayerAdapter(selectedPlayers);
        selectedPlayersRecyclerView.setAdapter(adapter);

        updateUI();

        return view;
    }

    /**
     * Called only from onCreateView, so the summary reflects the arguments as they were when the
     * view was built.
     */
    private void updateUI() {
        // Update selected players count
        selectedPlayersCount.setText(selectedPlayers.size() + "/11");

        // Calculate and update credits used
        double usedCredits = 0;
        // Credits are summed across every player and shown with one decimal, e.g. 8.5, 9.0 and 7.5
        // give "25.0"; the count above shows as, e.g., "9/11" for nine players.
        for (Player player : selectedPlayers) {
            usedCredits += player.getCredits();
        }
        creditsUsed.setText(String.format("%.1f", usedCredits));

        // Update match info
        matchInfo.setText(matchInfoText);
    }
}
