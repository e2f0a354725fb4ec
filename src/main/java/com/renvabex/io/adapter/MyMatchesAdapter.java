/*
 * Shows the user's matches, one card each. Every text falls back to "N/A" when null, and both team
 * icons fall back to the app logo. The lower-cased status picks the status text colour and decides
 * which of the two scores and the result line are visible. The details button replaces the
 * activity's fragmentContainer with a MatchPositionsFragment for the row's match id and adds that
 * change to the back stack.
 */
package com.renvabex.io.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.renvabex.io.R;
import com.renvabex.io.fragments.MatchPositionsFragment;
import com.renvabex.io.model.MyMatch;

import java.util.List;

public class MyMatchesAdapter extends RecyclerView.Adapter<MyMatchesAdapter.MatchViewHolder> {

    private List<MyMatch> matches;

    public MyMatchesAdapter(List<MyMatch> matches) {
        this.matches = matches;
    }

    @NonNull
    @Override
    public MatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_match, parent, false);
        return new MatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MatchViewHolder holder, int position) {
        MyMatch match = matches.get(position);

        // Each of these nine texts is set on every bind, so a recycled card never keeps an earlier
        // match's value.
        holder.matchTitle.setText(match.getTitle() != null ? match.getTitle() : "N/A");
        holder.teamAName.setText(match.getTeamAName() != null ? match.getTeamAName() : "N/A");
        holder.teamBName.setText(match.getTeamBName() != null ? match.getTeamBName() : "N/A");
        holder.matchTime.setText(match.getMatchTime() != null ? match.getMatchTime() : "N/A");
        holder.matchVenue.setText(match.getVenue() != null ? match.getVenue() : "N/A");
        holder.matchStatus.setText(match.getStatus() != null ? match.getStatus() : "N/A");
        holder.teamAScore.setText(match.getTeamAScore() != null ? match.getTeamAScore() : "N/A");
        holder.teamBScore.setText(match.getTeamBScore() != null ? match.getTeamBScore() : "N/A");
        holder.matchResult.setText(match.getResult() != null ? match.getResult() : "N/A");

        // The logo is shown while the icon loads and again if loading fails.
        Glide.with(holder.itemView.getContext())
                .load(match.getTeamAIconUrl())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.teamAIcon);

        Glide.with(holder.itemView.getContext())
                .load(match.getTeamBIconUrl())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.teamBIcon);

        // Dynamic status and score styling
        switch (match.getStatus() != null ? match.getStatus().toLowerCase() : "") {
            // Both scores and the result are shown.
            case "completed":
                holder.matchStatus.setTextColor(0xFF757575);
                holder.teamAScore.setVisibility(View.VISIBLE);
                holder.teamBScore.setVisibility(View.VISIBLE);
                holder.matchResult.setVisibility(View.VISIBLE);
                break;
            // Scores are shown but the result is hidden.
            case "live":
                holder.matchStatus.setTextColor(0xFFFF6D00);
                holder.teamAScore.setVisibility(View.VISIBLE);
                holder.teamBScore.setVisibility(View.VISIBLE);
                holder.matchResult.setVisibility(View.GONE);
                break;
            // No score or result is shown yet.
            case "upcoming":
                holder.matchStatus.setTextColor(0xFF2E7D32);
                holder.teamAScore.setVisibility(View.GONE);
                holder.teamBScore.setVisibility(View.GONE);
                holder.matchResult.setVisibility(View.GONE);
                break;
            default:
                // Uses the same text colour as completed, but hides the scores and the result.
                holder.matchStatus.setTextColor(0xFF757575);
                holder.teamAScore.setVisibility(View.GONE);
                holder.teamBScore.setVisibility(View.GONE);
                holder.matchResult.setVisibility(View.GONE);
                break;
        }

        holder.btnDetails.setOnClickListener(v -> {
            // The row's context must be a FragmentActivity, since this cast has no fallback.
            FragmentActivity activity = (FragmentActivity) holder.itemView.getContext();
            MatchPositionsFragment fragment = MatchPositionsFragment.newInstance(match.getMatchId());
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment)
                    .addToBackStack(null)
                    .commit();
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with a null list.
        return matches != null ? matches.size() : 0;
    }

    static class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView matchTitle, teamAName, teamBName, matchTime, matchVenue, matchStatus;
        TextView teamAScore, teamBScore, matchResult;
        ImageView teamAIcon, teamBIcon;
        MaterialButton btnDetails;

        MatchViewHolder(View itemView) {
            super(itemView);
            matchTitle = itemView.findViewById(R.id.matchTitle);
            teamAName = itemView.findViewById(R.id.teamAName);
            teamBName = itemView.findViewById(R.id.teamBName);
            matchTime = itemView.findViewById(R.id.matchTime);
            matchVenue = itemView.findViewById(R.id.matchVenue);
            matchStatus = itemView.findViewById(R.id.matchStatus);
            teamAScore = itemView.findViewById(R.id.teamAScore);
            teamBScore = itemView.findViewById(R.id.teamBScore);
            matchResult = itemView.findViewById(R.id.matchResult);
            teamAIcon = itemView.findViewById(R.id.teamAIcon);
            teamBIcon = itemView.findViewById(R.id.teamBIcon);
            btnDetails = itemView.findViewById(R.id.btnDetails);
        }
    }
}
