/*
 * Shows the match list, one card per match, each with a status area. An upcoming match with a
 * parsable start time gets a countdown timer kept on its view holder, a past start time reads
 * "Live", and anything else reads "TBD" or "N/A". A row's timer is cancelled whenever the row is
 * rebound or recycled, so a row runs at most one countdown. The create-team button opens
 * CreateTeamFragment in the activity's fragmentContainer, passing the match id, both teams, the
 * date and the entry fee as arguments.
 */
package com.renvabex.io.adapter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvabex.io.R;
import com.renvabex.io.fragments.CreateTeamFragment;
import com.renvabex.io.model.Match;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.MatchViewHolder> {

    private List<Match> matches;
    /**
     * Pattern of the match_time strings parsed below. It also formats the current time for the
     * "Today" check, where only the first ten characters, the yyyy-MM-dd part, are compared.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public MatchesAdapter(List<Match> matches) {
        this.matches = matches;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_match, parent, false);
        return new MatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        Match match = matches.get(position);

        holder.leagueName.setText(match.getSport() != null ? match.getSport() : "Unknown Sport");

        String matchTime = "N/A";
        if (match.getMatchTime() != null) {
            // Extract time (HH:mm) from the "yyyy-MM-dd HH:mm:ss" timestamp; "Today" only for today's date
            matchTime = match.getMatchTime().substring(11, 16);
            String day = match.getMatchTime().substring(0, 10);
            // If today's formatted date equals the match's first ten characters the text becomes
            // "Today, 19:30"; otherwise it is the date part, then ", 19:30".
            holder.matchTime.setText((day.equals(dateFormat.format(new Date()).substring(0, 10)) ? "Today" : day) + ", " + matchTime);
        } else {
            // Fallback to date if match_time is null
            holder.matchTime.setText(match.getDate());
        }

        holder.teamAName.setText(match.getTeam1() != null ? match.getTeam1() : "Team A");
        holder.teamBName.setText(match.getTeam2() != null ? match.getTeam2() : "Team B");

        Glide.with(holder.itemView.getContext())
                .load(match.getTeam1Icon())
                .placeholder(R.drawable.ic_team_default)
                .into(holder.teamAIcon);

        Glide.with(holder.itemView.getContext())
                .load(match.getTeam2Icon())
                .placeholder(R.drawable.ic_team_default)
                .into(holder.teamBIcon);

        holder.matchVenue.setText(match.getVenue() != null ? match.getVenue() : "Venue TBD");
        // A prize pool of zero or less shows "Prize TBD".
        holder.prizePool.setText(match.getPrizePool() > 0 ? "₹" + match.getPrizePool() : "Prize TBD");
        // Only a null fee shows "Free"; a fee of zero still shows "₹0".
        holder.entryFeeAmount.setText(match.getEntryFee() != null ? "₹" + match.getEntryFee() : "Free");
        holder.bonusApplicable.setText("25% Bonus Applicable"); // Mock data
        // The mega indicator needs a pool strictly above 1000, so a pool of exactly 1000 hides it.
        holder.megaContestIndicator.setVisibility(match.getPrizePool() > 1000 ? View.VISIBLE : View.GONE);
        holder.contestCountIndicator.setText("100+ Contests"); // Mock data
        holder.teamsCreatedIndicator.setText("1.2M Teams"); // Mock data

        // Match status with separate timer icon and countdown; a rebound row stops its earlier countdown
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
        // The status must equal "upcoming" exactly, case included. Any other status, or a null
        // match time, takes the grey "TBD" branch.
        if ("upcoming".equals(match.getStatus()) && match.getMatchTime() != null) {
            try {
                Date matchDate = dateFormat.parse(match.getMatchTime());
                long currentTime = System.currentTimeMillis();
                // Milliseconds until the start. The parse uses the device's default time zone, as
                // SimpleDateFormat does unless told otherwise.
                long timeLeft = matchDate.getTime() - currentTime;

                if (timeLeft > 0) {
                    holder.matchStatusContainer.setBackgroundResource(R.color.orange_100);
                    holder.timerIcon.setVisibility(View.VISIBLE);
                    // Ticks once a second until timeLeft runs out. The timer is stored on the
                    // holder so a later bind or recycle of this row can cancel it.
                    holder.countDownTimer = new CountDownTimer(timeLeft, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: millisUntilFinished = 5,025,000 gives hours 1, remainder
                            // 1,425,000, minutes 23, remainder 45,000, seconds 45, shown as
                            // "01:23:45". Hours are not capped at 24, so two days reads
                            // "48:00:00".
                            long hours = millisUntilFinished / (60 * 60 * 1000);
                            long minutes = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);
                            long seconds = ((millisUntilFinished % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
                            holder.matchStatus.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds));
                        }

                        @Override
                        public void onFinish() {
                            // On reaching the start time the row switches to the same "Live"
                            // styling as a match whose start has already passed.
                            holder.matchStatus.setText("Live");
                            holder.matchStatusContainer.setBackgroundResource(android.R.color.holo_red_light);
                            holder.timerIcon.setVisibility(View.GONE);
                        }
                    }.start();
                } else {
                    // The start time is now or already past, including timeLeft of exactly 0, so
                    // no timer is started.
                    holder.matchStatusContainer.setBackgroundResource(android.R.color.holo_red_light);
                    holder.matchStatus.setText("Live");
                    holder.timerIcon.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                // The match time can't be parsed with the pattern, so no countdown is started.
                holder.matchStatus.setText("N/A");
                holder.timerIcon.setVisibility(View.GONE);
            }
        } else {
            holder.matchStatusContainer.setBackgroundResource(android.R.color.darker_gray);
            holder.matchStatus.setText("TBD");
            holder.timerIcon.setVisibility(View.GONE);
        }

        // Navigate to CreateTeamFragment on button click
        holder.createTeamButton.setOnClickListener(v -> {
            Log.d("MatchesAdapter", "Create Team button clicked for match: " + match.getMatchId());
            Toast.makeText(holder.itemView.getContext(), "Opening Create Team for " + match.getTeam1() + " vs " + match.getTeam2(), Toast.LENGTH_SHORT).show();
            CreateTeamFragment fragment = new CreateTeamFragment();
            Bundle args = new Bundle();
            // The fragment reads these keys; "time" carries the match's date value, not
            // match_time.
            args.putInt("match_id", match.getMatchId());
            args.putString("team1", match.getTeam1());
            args.putString("team2", match.getTeam2());
            args.putString("time", match.getDate());
            // A missing entry fee is shown as "Free"
            args.putFloat("entry_fee", match.getEntryFee() != null ? match.getEntryFee() : 0);
            fragment.setArguments(args);
            try {
                // The cast needs the row's context to be a FragmentActivity. Any exception thrown
                // here, such as a failed cast, is caught below and shown as a toast rather than
                // ending the app.
                FragmentManager fragmentManager = ((FragmentActivity) holder.itemView.getContext()).getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment)
                        .addToBackStack(null)
                        .commit();
            } catch (Exception e) {
                Log.e("MatchesAdapter", "Error opening fragment: " + e.getMessage());
                Toast.makeText(holder.itemView.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onViewRecycled(MatchViewHolder holder) {
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    static class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView leagueName, matchTime, matchStatus, teamAName, teamBName, matchVenue, prizePool,
                entryFeeAmount, bonusApplicable, megaContestIndicator, contestCountIndicator, teamsCreatedIndicator;
        ImageView teamAIcon, teamBIcon, timerIcon;
        Button createTeamButton;
        LinearLayout matchStatusContainer;
        /**
         * Null until the first upcoming bind. Afterwards it keeps the last timer even once
         * cancelled, and each bind cancels it before any replacement is made.
         */
        CountDownTimer countDownTimer;

        MatchViewHolder(View itemView) {
            super(itemView);
            leagueName = itemView.findViewById(R.id.leagueName);
            matchTime = itemView.findViewById(R.id.matchTime);
            matchStatus = itemView.findViewById(R.id.matchStatus);
            teamAName = itemView.findViewById(R.id.teamAName);
            teamBName = itemView.findViewById(R.id.teamBName);
            matchVenue = itemView.findViewById(R.id.matchVenue);
            prizePool = itemView.findViewById(R.id.prizePool);
            entryFeeAmount = itemView.findViewById(R.id.entryFeeAmount);
            bonusApplicable = itemView.findViewById(R.id.bonusApplicable);
            megaContestIndicator = itemView.findViewById(R.id.megaContestIndicator);
            contestCountIndicator = itemView.findViewById(R.id.contestCountIndicator);
            teamsCreatedIndicator = itemView.findViewById(R.id.teamsCreatedIndicator);
            teamAIcon = itemView.findViewById(R.id.teamAIcon);
            teamBIcon = itemView.findViewById(R.id.teamBIcon);
            timerIcon = itemView.findViewById(R.id.timerIcon);
            createTeamButton = itemView.findViewById(R.id.createTeamButton);
            matchStatusContainer = itemView.findViewById(R.id.matchStatusContainer);
        }
    }
}
