/*
 * Lists a user's past teams in a RecyclerView, one row per TeamHistory entry. Each row caches its
 * three text views in TeamViewHolder when it is created. onBindViewHolder then writes the team's
 * name, creation time and points into them with fixed labels.
 */
package com.renvabex.io.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvabex.io.R;
import com.renvabex.io.model.TeamHistory;

import java.util.List;

public class TeamHistoryAdapter extends RecyclerView.Adapter<TeamHistoryAdapter.TeamViewHolder> {
    private List<TeamHistory> teamHistoryList;

    public TeamHistoryAdapter(List<TeamHistory> teamHistoryList) {
        this.teamHistoryList = teamHistoryList;
    }

    @NonNull
    @Override
    public TeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_team_history, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamViewHolder holder, int position) {
        // Values are joined into labelled strings, e.g. a name of "Alpha" shows as "Team: Alpha".
        // A null value would show as the word "null".
        TeamHistory team = teamHistoryList.get(position);
        holder.teamNameText.setText("Team: " + team.getTeamName());
        holder.creationTimeText.setText("Created: " + team.getCreationTime());
        holder.pointsText.setText("Points: " + team.getPoints());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and its get() never
        // runs on null.
        return teamHistoryList != null ? teamHistoryList.size() : 0;
    }

    static class TeamViewHolder extends RecyclerView.ViewHolder {
        TextView teamNameText;
        TextView creationTimeText;
        TextView pointsText;

        TeamViewHolder(@NonNull View itemView) {
            super(itemView);
            teamNameText = itemView.findViewById(R.id.teamNameText);
            creationTimeText = itemView.findViewById(R.id.creationTimeText);
            pointsText = itemView.findViewById(R.id.pointsText);
        }
    }
}
