/*
 * Shows one match's standings for the logged-in user. The match id comes from the fragment
 * arguments and the user id from the UserPrefs preferences; both go to getMatchPositions. On a
 * "success" status it fills the title, the user's rank and a team-history list through
 * TeamHistoryAdapter. The views are local to onCreateView and captured by the callback, and the
 * callback is guarded by isAdded so that a reply arriving after the fragment has left is dropped.
 */
package com.renvabex.io.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvabex.io.R;
import com.renvabex.io.adapter.TeamHistoryAdapter;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.MatchPositionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatchPositionsFragment extends Fragment {

    private static final String TAG = "MatchPositionsFragment";

    /**
     * Create this fragment through newInstance: onCreateView reads match_id with requireArguments,
     * which throws if no arguments were set.
     */
    public static MatchPositionsFragment newInstance(int matchId) {
        MatchPositionsFragment fragment = new MatchPositionsFragment();
        Bundle args = new Bundle();
        // Arguments kept in a Bundle survive the fragment being recreated by the system, unlike a
        // constructor parameter or a field.
        args.putInt("match_id", matchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_positions, container, false);
        TextView matchTitleText = view.findViewById(R.id.matchTitleText);
        TextView currentRankText = view.findViewById(R.id.currentRankText);
        RecyclerView teamHistoryRecyclerView = view.findViewById(R.id.teamHistoryRecyclerView);
        teamHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        int matchId = requireArguments().getInt("match_id");
        // -1 is the preference default when no login was stored; it is sent as is, with no check
        // here.
        int userId = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .getInt("user_id", -1);
        ApiClient.getApiService().getMatchPositions(userId, matchId).enqueue(new Callback<MatchPositionResponse>() {
            @Override
            public void onResponse(Call<MatchPositionResponse> call, Response<MatchPositionResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    MatchPositionResponse positions = response.body();
                    matchTitleText.setText(positions.getMatchTitle());
                    // A rank of 3, for example, shows as "Your rank: #3".
                    currentRankText.setText("Your rank: #" + positions.getCurrentRank());
                    teamHistoryRecyclerView.setAdapter(new TeamHistoryAdapter(positions.getTeamHistory()));
                } else {
                    Log.e(TAG, "Failed to load positions: HTTP Code=" + response.code());
                    // A non-success reply that still has a body shows the server's message; only
                    // an HTTP error with no parsed body shows the fixed text.
                    Toast.makeText(getContext(), response.body() != null ? response.body().getMessage() : "Failed to load positions", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MatchPositionResponse> call, Throwable t) {
                if (!isAdded()) return;
                Log.e(TAG, "getMatchPositions failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
