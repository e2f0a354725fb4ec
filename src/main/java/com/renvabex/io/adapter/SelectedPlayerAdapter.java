/*
 * Shows a read-only list of chosen players in a RecyclerView, reusing the generic player row
 * layout. onCreateViewHolder inflates a row, and PlayerViewHolder looks up its views once.
 * onBindViewHolder then fills those cached views from the Player at each position, loads the photo
 * through Glide, and hides the add/remove button so rows cannot be changed from here. The adapter
 * reads the caller's list directly, so the row count and contents follow that list.
 */
package com.renvabex.io.adapter;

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

import java.util.List;

public class SelectedPlayerAdapter extends RecyclerView.Adapter<SelectedPlayerAdapter.PlayerViewHolder> {

    /**
     * The caller's list, held by reference. It must be non-null, because getItemCount calls size()
     * on it with no check.
     */
    private List<Player> selectedPlayers;

    public SelectedPlayerAdapter(List<Player> selectedPlayers) {
        this.selectedPlayers = selectedPlayers;
    }

    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
        Player player = selectedPlayers.get(position);
        holder.playerName.setText(player.getName());
        holder.playerTeam.setText(player.getTeam());
        holder.playerRole.setText(player.getRole());
        holder.selectionPercentage.setText(player.getSelectionPercentage());
        holder.playerPoints.setText(String.valueOf(player.getPoints()));
        // One decimal place in the default locale, e.g. 8.5 shows as "8.5" and 9 as "9.0".
        holder.playerCredits.setText(String.format("%.1f", player.getCredits()));

        // Load player photo
        if (player.getPhotoUrl() != null && !player.getPhotoUrl().isEmpty()) {
            Glide.with(holder.itemView.getContext())
                    .load(player.getPhotoUrl())
                    .placeholder(R.drawable.default_player)
                    .error(R.drawable.default_player)
                    .into(holder.playerImage);
        } else {
            holder.playerImage.setImageResource(R.drawable.default_player);
        }

        holder.addRemoveButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return selectedPlayers.size();
    }

    public static class PlayerViewHolder extends RecyclerView.ViewHolder {
        TextView playerName, playerTeam, playerRole, selectionPercentage, playerPoints, playerCredits;
        CircleImageView playerImage;
        FloatingActionButton addRemoveButton;

        public PlayerViewHolder(@NonNull View itemView) {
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
