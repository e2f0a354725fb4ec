/*
 * Lists players in a RecyclerView with name, team, role, selection percentage, points, credits and
 * photo. Each row also has an add/remove button whose icon shows whether the player is in the
 * selection list. A click passes the player to the supplied handler, which is left to change the
 * selection, and then rebinds that one row so the icon is read again from the list.
 */
package com.renvabex.io.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renvabex.io.R;
import com.renvabex.io.model.Player;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.PlayerViewHolder> {
    private static final String TAG = "PlayersAdapter";
    private List<Player> players;
    private List<Player> selectedPlayers;
    private final Consumer<Player> onPlayerClick;

    public PlayersAdapter(List<Player> players, List<Player> selectedPlayers, Consumer<Player> onPlayerClick) {
        // Both lists are kept by reference. When the click handler edits this same selection list,
        // the rebind after a click shows the change.
        this.players = players != null ? players : new ArrayList<>();
        this.selectedPlayers = selectedPlayers != null ? selectedPlayers : new ArrayList<>();
        // A null handler becomes a no-op, so a click still rebinds the row.
        this.onPlayerClick = onPlayerClick != null ? onPlayerClick : player -> {};
    }

    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
        Player player = players.get(position);
        holder.playerName.setText(player.getName());
        holder.playerTeam.setText(player.getTeam());
        holder.playerRole.setText(player.getRole());
        holder.selectionPercentage.setText(player.getSelectionPercentage());
        // Converted to text first, because setText with an int would be read as a resource id.
        holder.playerPoints.setText(String.valueOf(player.getPoints()));
        // One decimal place: 8.5 gives "8.5" and 9 gives "9.0". No locale is passed, so the
        // default locale picks the decimal separator.
        holder.playerCredits.setText(String.format("%.1f", player.getCredits()));

        // A null or empty URL skips Glide and sets the default image directly. Both branches set
        // the image, so a recycled row never keeps an earlier player's photo.
        if (player.getPhotoUrl() != null && !player.getPhotoUrl().isEmpty()) {
            Glide.with(holder.itemView.getContext())
                    .load(player.getPhotoUrl())
                    .placeholder(R.drawable.default_player)
                    .error(R.drawable.default_player)
                    .into(holder.playerImage);
        } else {
            holder.playerImage.setImageResource(R.drawable.default_player);
        }

        // The check uses Player.equals against the selection list. Both icons are set explicitly
        // because rows are recycled.
        if (selectedPlayers.contains(player)) {
            holder.addRemoveButton.setImageResource(R.drawable.ic_remove);
            Log.d(TAG, "Set minus icon for: " + player.getName());
        } else {
            holder.addRemoveButton.setImageResource(R.drawable.ic_add);
            Log.d(TAG, "Set plus icon for: " + player.getName());
        }

        holder.addRemoveButton.setOnClickListener(v -> {
            Log.d(TAG, "Player clicked: " + player.getName());
            onPlayerClick.accept(player);
            // Rebinds only this row, not the whole list, so just this icon is refreshed from the
            // selection.
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    public static class PlayerViewHolder extends RecyclerView.ViewHolder {
        TextView playerName, playerTeam, playerRole, selectionPercentage, playerPoints, playerCredits;
        CircleImageView playerImage;
        FloatingActionButton addRemoveButton;

        PlayerViewHolder(View itemView) {
            super(itemView);
            playerName = itemView.findViewById(R.id.playerName);
            playerTeam = itemView.findViewById(R.id.playerTeam);
            playerRole = itemView.findViewById(R.id.playerRole);
            selectionPercentage = itemView.findViewById(R.id.selectionPercentage);
            playerPoints = itemView.findViewById(R.id.playerPoints);
            playerCredits = itemView.findViewById(R.id.playerCredits);
            playerImage = itemView.findViewById(R.id.playerImage);
            addRemoveButton = itemView.findViewById(R.id.addRemoveButton);
        }
    }
}
