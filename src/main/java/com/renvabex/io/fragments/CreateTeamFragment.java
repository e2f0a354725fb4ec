/*
 * Lets the user pick up to eleven players for one match within a 200-credit budget. onCreateView
 * reads the match from its arguments and calls loadPlayers, which fetches the players and, on
 * success, has setupPlayerCategories build WK, BAT, AR and BOWL pages. The adapter's tap callback
 * toggles the shared selectedPlayers list and totalCredits, and both survive recreation through
 * the saved state. Preview needs at least one pick, while the captain step needs exactly 11.
 */
package com.renvabex.io.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renvabex.io.R;
import com.renvabex.io.adapter.PlayerCategoriesAdapter;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.ApiService;
import com.renvabex.io.api.PlayerResponse;
import com.renvabex.io.model.Player;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateTeamFragment extends Fragment {

    private static final String TAG = "CreateTeamFragment";

    private TextView matchTitle, matchTime, creditsLeft, selectedPlayersCount;
    private TabLayout playerCategoriesTabs;
    private ViewPager2 playerCategoriesViewPager;
    private Button previewTeamButton, continueButton;
    private PlayerCategoriesAdapter adapter;
    private ProgressBar loadingProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from the match_id argument; it stays 0 when no arguments arrive, and that value is still
     * sent when players are fetched.
     */
    private int matchId;
    private float entryFee;

    private ApiService apiService;
    private SharedPreferences sharedPreferences;

    /**
     * All players of the match; cleared and refilled in place on each successful load.
     */
    private List<Player> players = new ArrayList<>();
    /**
     * Picks so far, capped at 11 by the click handler and passed to the adapter and to the preview
     * and captain screens.
     */
    private List<Player> selectedPlayers = new ArrayList<>();
    /**
     * Free credits out of 200: picks subtract a player's credits and removals add them back, so
     * players worth 9.5 and 8.0 leave 182.5.
     */
    private double totalCredits = 200.0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the picks and remaining credits written by onSaveInstanceState under the same
        // keys; on a first start both keep their initial values.
        if (savedInstanceState != null) {
            selectedPlayers = savedInstanceState.getParcelableArrayList("selected_players");
            totalCredits = savedInstanceState.getDouble("total_credits", 200.0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_team, container, false);

        // Bind Views
        matchTitle = view.findViewById(R.id.matchTitle);
        matchTime = view.findViewById(R.id.matchTime);
        creditsLeft = view.findViewById(R.id.creditsLeft);
        selectedPlayersCount = view.findViewById(R.id.selectedPlayersCount);
        playerCategoriesTabs = view.findViewById(R.id.playerCategoriesTabs);
        playerCategoriesViewPager = view.findViewById(R.id.playerCategoriesViewPager);
        previewTeamButton = view.findViewById(R.id.previewTeamButton);
        continueButton = view.findViewById(R.id.continueButton);
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        apiService = ApiClient.getApiService();
        sharedPreferences = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);

        // Receive Bundle Arguments
        Bundle args = getArguments();
        // Without arguments the match id stays 0 and the title, time and entry fee are left unset.
        if (args != null) {
            matchId = args.getInt("match_id");
            // A missing team key is concatenated as the text null, e.g. null vs B.
            matchTitle.setText(args.getString("team1") + " vs " + args.getString("team2"));
            matchTime.setText(args.getString("time"));
            entryFee = args.getFloat("entry_fee");
        } else {
            Log.e(TAG, "No arguments received in CreateTeamFragment");
        }

        // Set Listeners
        swipeRefreshLayout.setOnRefreshListener(this::loadPlayers);
        previewTeamButton.setOnClickListener(v -> previewTeam());
        continueButton.setOnClickListener(v -> goToSelectCaptain());

        // Load player data
        loadPlayers();
        // Shows the restored or initial count and credits right away, since the player load above
        // finishes later.
        updateSelectionUI();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because the Bundle method takes that type, which also requires
        // Player to be Parcelable.
        outState.putParcelableArrayList("selected_players", new ArrayList<>(selectedPlayers));
        outState.putDouble("total_credits", totalCredits);
    }

    private void setupPlayerCategories() {
        String[] categories = {"WK", "BAT", "AR", "BOWL"};

        adapter = new PlayerCategoriesAdapter(
                this,
                categories,
                players,
                selectedPlayers,
                player -> {
                    // A tap on a picked player removes it and refunds its credits; contains and
                    // remove match by Player's equals.
                    if (selectedPlayers.contains(player)) {
                        selectedPlayers.remove(player);
                        totalCredits += player.getCredits();
                        Log.d(TAG, "Player removed: " + player.getName() + ", Credits left: " + totalCredits);
                    } else {
                        // Adds only below 11 picks and when the free credits cover the cost: with
                        // 5.0 left, a 5.0 player fits but a 5.5 one does not.
                        if (selectedPlayers.size() < 11 && totalCredits >= player.getCredits()) {
                            selectedPlayers.add(player);
                            totalCredits -= player.getCredits();
                            Log.d(TAG, "Player added: " + player.getName() + ", Credits left: " + totalCredits);
                        } else {
                            Toast.makeText(getContext(), "Cannot add player! Limit reached or insufficient credits.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Counters first, then the adapter gets the new selection so every category
                    // page reflects it.
                    updateSelectionUI();
                    adapter.updateSelectedPlayers(selectedPlayers);
                }
        );

        playerCategoriesViewPager.setAdapter(adapter);

        new TabLayoutMediator(playerCategoriesTabs, playerCategoriesViewPager,
                (tab, position) -> tab.setText(categories[position])
        ).attach();

        playerCategoriesViewPager.setCurrentItem(0);
    }

    private void loadPlayers() {
        int userId = sharedPreferences.getInt("user_id", -1);
        // -1 is the fallback when no user_id is stored; both spinners are stopped so a
        // pull-to-refresh does not keep spinning.
        if (userId == -1) {
            Toast.makeText(getContext(), "User not logged in", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "User not logged in, user_id not found in SharedPreferences");
            swipeRefreshLayout.setRefreshing(false);
            loadingProgressBar.setVisibility(View.GONE);
            return;
        }

        Log.d(TAG, "Fetching players for user_id: " + userId + ", match_id: " + matchId);
        loadingProgressBar.setVisibility(View.VISIBLE);

        apiService.getMatchPlayers(userId, matchId).enqueue(new Callback<PlayerResponse>() {
            @Override
            public void onResponse(Call<PlayerResponse> call, Response<PlayerResponse> response) {
                // Results arriving after the fragment is detached are dropped, since getContext
                // would then be null for the toasts.
                if (!isAdded()) return;
                loadingProgressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                // Success needs a 2xx code, a body and a status equal to success; a 200 reply with
                // another status takes the error branch, which logs only the HTTP code.
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().status)) {
                    players.clear();
                    players.addAll(response.body().data);
                    Log.d(TAG, "Players loaded: " + players.size());
                    // A new adapter is built on every successful load, including pull-to-refresh,
                    // while the picks and free credits carry over.
                    setupPlayerCategories();
                    playerCategoriesViewPager.setCurrentItem(0);
                } else {
                    Log.e(TAG, "Failed to load players: HTTP Code=" + response.code());
                    Toast.makeText(getContext(), "Failed to load players", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PlayerResponse> call, Throwable t) {
                if (!isAdded()) return;
                loadingProgressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "API call failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error loading players: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateSelectionUI() {
        // Shows the count as n/11 and the credits to one decimal, e.g. 182.5, formatted in the
        // default locale.
        selectedPlayersCount.setText(selectedPlayers.size() + "/11");
        creditsLeft.setText(String.format("%.1f", totalCredits));
    }

    private void previewTeam() {
        // Preview accepts any non-empty selection, unlike the captain step, which needs exactly
        // 11.
        if (selectedPlayers.isEmpty()) {
            Toast.makeText(getContext(), "No players selected to preview!", Toast.LENGTH_SHORT).show();
            return;
        }

        String matchInfo = matchTitle.getText().toString() + " • " + matchTime.getText().toString();
        TeamPreviewFragment previewFragment = TeamPreviewFragment.newInstance(selectedPlayers, matchInfo);

        // Replacing with a back-stack entry destroys only this view; on return onCreateView runs
        // again and reloads the players, while the picks and credits kept in fields remain.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, previewFragment)
                .addToBackStack(null)
                .commit();
    }

    private void goToSelectCaptain() {
        // Free credits play no part here; only a count of exactly 11 is checked.
        if (selectedPlayers.size() != 11) {
            Toast.makeText(getContext(), "Please select exactly 11 players!", Toast.LENGTH_SHORT).show();
            return;
        }

        SelectCaptainFragment selectCaptainFragment = SelectCaptainFragment.newInstance(selectedPlayers, matchId);
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, selectCaptainFragment)
                .addToBackStack(null)
                .commit();
    }
}
