/*
 * Lists players in a RecyclerView, with two radio buttons on each row: one picks the captain and
 * one picks the vice-captain. The adapter holds both current choices itself. A click stores the
 * row's player, reports it to the listener, then redraws every row so each radio shows whether its
 * row holds that choice. The two choices are stored separately, so picking a captain never changes
 * the vice-captain, and the reverse.
 */
package com.renvabex.io.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvabex.io.R;
import com.renvabex.io.model.Player;

import java.util.List;

public class CaptainSelectionAdapter extends RecyclerView.Adapter<CaptainSelectionAdapter.ViewHolder> {

    /**
     * Held as given, not copied, so the caller's later edits to this list appear on the next
     * redraw.
     */
    private List<Player> players;
    private OnCaptainSelectionListener listener;
    /**
     * Null until the first click. Rows compare against these by reference, so only the very object
     * chosen gets a checked radio, not an equal copy of it.
     */
    private Player selectedCaptain;
    private Player selectedViceCaptain;

    public interface OnCaptainSelectionListener {
        void onCaptainSelected(Player player);
        void onViceCaptainSelected(Player player);
    }

    public CaptainSelectionAdapter(List<Player> players, OnCaptainSelectionListener listener) {
        this.players = players;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_captain_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Player player = players.get(position);
        holder.playerName.setText(player.getName());
        holder.playerRole.setText(player.getRole());
        Glide.with(holder.itemView.getContext()).load(player.getPhotoUrl()).into(holder.playerPhoto);

        // A recycled row may still be checked for an earlier player, so both radios are set on
        // every bind.
        holder.captainRadio.setChecked(player == selectedCaptain);
        holder.viceCaptainRadio.setChecked(player == selectedViceCaptain);

        holder.captainRadio.setOnClickListener(v -> {
            selectedCaptain = player;
            listener.onCaptainSelected(player);
            // A full redraw is used because the row that held the previous choice must be
            // unchecked too, and its position is not tracked.
            notifyDataSetChanged();
        });
        holder.viceCaptainRadio.setOnClickListener(v -> {
            selectedViceCaptain = player;
            listener.onViceCaptainSelected(player);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView playerPhoto;
        TextView playerName, playerRole;
        RadioButton captainRadio, viceCaptainRadio;

        public ViewHolder(View itemView) {
            super(itemView);
            playerPhoto = itemView.findViewById(R.id.playerPhoto);
            playerName = itemView.findViewById(R.id.playerName);
            playerRole = itemView.findViewById(R.id.playerRole);
            captainRadio = itemView.findViewById(R.id.captainRadio);
            viceCaptainRadio = itemView.findViewById(R.id.viceCaptainRadio);
        }
    }
}
