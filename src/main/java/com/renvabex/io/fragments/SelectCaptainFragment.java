/*
 * Lets the user pick a captain and vice-captain from an already chosen squad, then confirm an
 * entry amount and save the team for a match. The squad and match id arrive through the argument
 * bundle built by newInstance and are read once in onCreate. The adapter callbacks store the two
 * picks in fields. The submit button then starts a chain of network calls: wallet balance, then
 * match entry fee, then a confirmation dialog, then the team save. Each step starts only from the
 * previous step's success callback, and the fetched balance and fee are kept in fields that the
 * dialog and its checks read.
 */
package com.renvabex.io.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.slider.Slider;
import com.google.gson.Gson;
import com.renvabex.io.R;
import com.renvabex.io.adapter.CaptainSelectionAdapter;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.ApiService;
import com.renvabex.io.api.MatchEntryFeeResponse;
import com.renvabex.io.api.PlayerResponse;
import com.renvabex.io.api.WalletResponse;
import com.renvabex.io.model.Player;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCaptainFragment extends Fragment {
    private static final String TAG = "SelectCaptainFragment";
    private RecyclerView recyclerView;
    private CaptainSelectionAdapter adapter;
    private Button submitButton;
    /**
     * Squad passed in through the arguments; the adapter shows it and submitTeamWithAmount sends
     * every player's id from it.
     */
    private List<Player> selectedPlayers;
    /**
     * Set by the adapter callbacks and null until a player is picked; both picks must be non-null
     * and differ before any request starts.
     */
    private Player captain;
    private Player viceCaptain;
    private int matchId;
    private ApiService apiService;
    /**
     * Both hold -1 until the wallet and entry-fee responses overwrite them; showConfirmPopup runs
     * only after both have been stored, so the dialog and its checks see fetched values.
     */
    private float entryFee = -1;
    private double walletBalance = -1;

    /**
     * Packs a copy of the squad as a parcelable list and the match id under the keys onCreate
     * reads back, so Player must be Parcelable for putParcelableArrayList to accept it.
     */
    public static SelectCaptainFragment newInstance(List<Player> selectedPlayers, int matchId) {
        SelectCaptainFragment fragment = new SelectCaptainFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("selected_players", new ArrayList<>(selectedPlayers));
        args.putInt("match_id", matchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, selectedPlayers stays null and matchId stays 0; only an error is
        // logged.
        if (getArguments() != null) {
            selectedPlayers = getArguments().getParcelableArrayList("selected_players");
            matchId = getArguments().getInt("match_id");
            Log.d(TAG, "Fragment Initialized - matchId: " + matchId + ", selectedPlayers: " + (selectedPlayers != null ? selectedPlayers.size() : 0));
        } else {
            Log.e(TAG, "No arguments received!");
        }
        apiService = ApiClient.getApiService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "Creating View for SelectCaptainFragment");
        View view = inflater.inflate(R.layout.fragment_select_captain, container, false);

        recyclerView = view.findViewById(R.id.captainSelectionRecyclerView);
        submitButton = view.findViewById(R.id.submitButton);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener only records the picks; the submit handler rejects a null pick or the same
        // player in both roles.
        adapter = new CaptainSelectionAdapter(selectedPlayers, new CaptainSelectionAdapter.OnCaptainSelectionListener() {
            @Override
            public void onCaptainSelected(Player player) {
                captain = player;
                Log.d(TAG, "Captain selected: " + (captain != null ? captain.getPlayerId() : "null"));
            }

            @Override
            public void onViceCaptainSelected(Player player) {
                viceCaptain = player;
                Log.d(TAG, "Vice-Captain selected: " + (viceCaptain != null ? viceCaptain.getPlayerId() : "null"));
            }
        });
        recyclerView.setAdapter(adapter);

        submitButton.setOnClickListener(v -> {
            Log.d(TAG, "Submit button clicked - Captain: " + (captain != null ? captain.getPlayerId() : "null") + ", Vice-Captain: " + (viceCaptain != null ? viceCaptain.getPlayerId() : "null"));
            // Both roles must be filled and, by Player.equals, hold different players; otherwise
            // only a toast is shown and no request is sent.
            if (captain != null && viceCaptain != null && !captain.equals(viceCaptain)) {
                fetchWalletBalanceAndShowPopup();
            } else {
                Toast.makeText(getContext(), "Please select different players for captain and vice-captain!", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    private void fetchWalletBalanceAndShowPopup() {
        // A user_id of -1 is the default when the preference key is absent and is treated as
        // logged out.
        int userId = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("user_id", -1);
        Log.d(TAG, "Fetching wallet balance for userId: " + userId);
        if (userId == -1) {
            Log.w(TAG, "User not logged in");
            Toast.makeText(getContext(), "User is not logged in", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled while the balance request is in flight and re-enabled in either callback,
        // before the entry-fee request is chained.
        submitButton.setEnabled(false);
        apiService.getWalletBalance(userId).enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                // Callbacks can arrive after the fragment has left its activity; returning early
                // keeps getContext and the views from being used then.
                if (!isAdded()) return;
                submitButton.setEnabled(true);
                // A response counts as success only with a 2xx code, a body and a status of
                // "success"; any other case shows a server-error toast and stops the chain.
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    walletBalance = response.body().getBalance();
                    Log.d(TAG, "Wallet balance fetched: ₹" + walletBalance);
                    // The entry-fee request starts only here, so on this path the balance is
                    // stored before the fee is fetched and the dialog is shown.
                    fetchEntryFeeAndShowPopup(userId);
                } else {
                    Log.e(TAG, "Failed to fetch wallet balance - HTTP Code: " + response.code());
                    Toast.makeText(getContext(), "Failed to fetch wallet balance: Server error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                if (!isAdded()) return;
                submitButton.setEnabled(true);
                Log.e(TAG, "Wallet API call failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error fetching wallet balance: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchEntryFeeAndShowPopup(int userId) {
        Log.d(TAG, "Fetching entry fee for matchId: " + matchId);
        apiService.getMatchDetails(matchId).enqueue(new Callback<MatchEntryFeeResponse>() {
            @Override
            public void onResponse(Call<MatchEntryFeeResponse> call, Response<MatchEntryFeeResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    // Stored before showConfirmPopup, which reads both fields rather than taking
                    // them as parameters.
                    entryFee = response.body().getEntryFee();
                    Log.d(TAG, "Entry fee fetched: ₹" + entryFee);
                    showConfirmPopup(userId);
                } else {
                    Log.e(TAG, "Failed to fetch entry fee - HTTP Code: " + response.code());
                    Toast.makeText(getContext(), "Failed to fetch entry fee: Server error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MatchEntryFeeResponse> call, Throwable t) {
                if (!isAdded()) return;
                Log.e(TAG, "Match details API call failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error fetching entry fee: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showConfirmPopup(int userId) {
        Log.d(TAG, "Showing confirm popup - Wallet Balance: ₹" + walletBalance + ", Entry Fee: ₹" + entryFee);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View popupView = inflater.inflate(R.layout.popup_confirm_choice, null);

        TextView popupTitle = popupView.findViewById(R.id.popupTitle);
        EditText amountInput = popupView.findViewById(R.id.amountInput);
        Slider amountSlider = popupView.findViewById(R.id.amountSlider);
        TextView balanceInfo = popupView.findViewById(R.id.balanceInfo);
        Button confirmButton = popupView.findViewById(R.id.confirmButton);

        popupTitle.setText("Confirm Your Entry");
        balanceInfo.setText(String.format("Available Balance: ₹%.2f | Entry Fee: ₹%.2f", walletBalance, entryFee));
        // The amount box starts at the fee rounded up to a whole number, e.g. a fee of 49.5 gives
        // "50".
        amountInput.setText(String.valueOf((int) Math.ceil(entryFee)));

        // Configure slider range (entry fee up to ten times it, or up to the largest chip for a free
        // match); it slides without steps, so a chip's amount inside the range is a value the slider can hold
        float valueFrom = entryFee;
        // For example, a fee of 50 gives a range of 50 to 500, and a fee of 0 gives 0 to 2000.
        float valueTo = entryFee > 0 ? entryFee * 10 : 2000f;
        amountSlider.setValueFrom(valueFrom);
        amountSlider.setValueTo(valueTo);
        amountSlider.setStepSize(0);
        // Starting at valueFrom keeps the initial value inside the range the slider accepts.
        amountSlider.setValue(valueFrom);
        Log.d(TAG, "Slider Config - valueFrom: " + valueFrom + ", valueTo: " + valueTo + ", stepSize: " + amountSlider.getStepSize());

        Chip amount100 = popupView.findViewById(R.id.amount100);
        Chip amount500 = popupView.findViewById(R.id.amount500);
        Chip amount1000 = popupView.findViewById(R.id.amount1000);
        Chip amount2000 = popupView.findViewById(R.id.amount2000);

        // Each chip applies its amount only when it lies inside the slider range: with a fee of 50
        // (range 50 to 500) the 100 and 500 chips apply, while 1000 and 2000 are only logged.
        amount100.setOnClickListener(v -> setAmountIfValid(100f, amountInput, amountSlider, valueFrom, valueTo));
        amount500.setOnClickListener(v -> setAmountIfValid(500f, amountInput, amountSlider, valueFrom, valueTo));
        amount1000.setOnClickListener(v -> setAmountIfValid(1000f, amountInput, amountSlider, valueFrom, valueTo));
        amount2000.setOnClickListener(v -> setAmountIfValid(2000f, amountInput, amountSlider, valueFrom, valueTo));

        // Fires for user drags and for programmatic setValue calls alike, since fromUser is not
        // checked, so a chip press also rewrites the box with the same whole number.
        amountSlider.addOnChangeListener((slider, value, fromUser) -> {
            amountInput.setText(String.valueOf((int) Math.ceil(value)));
            Log.d(TAG, "Slider value changed to: " + value);
        });

        // The dialog is created before the confirm listener so the listener can hand it to
        // submitTeamWithAmount, which dismisses it or re-enables its button.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(popupView)
                .create();

        confirmButton.setOnClickListener(v -> {
            String amountStr = amountInput.getText().toString();
            Log.d(TAG, "Confirm button clicked - Amount Input: " + amountStr);
            if (amountStr.isEmpty()) {
                Log.w(TAG, "Amount field is empty");
                Toast.makeText(getContext(), "Please enter an amount", Toast.LENGTH_SHORT).show();
                return;
            }

            double amount = Double.parseDouble(amountStr);
            // The typed amount must lie between the entry fee and the wallet balance, inclusive;
            // e.g. with a fee of 50 and a balance of 300, both 40 and 400 are rejected while 50 to
            // 300 passes.
            if (amount < entryFee) {
                Log.w(TAG, "Amount (" + amount + ") is less than entry fee (" + entryFee + ")");
                Toast.makeText(getContext(), "Amount cannot be less than entry fee (₹" + entryFee + ")", Toast.LENGTH_SHORT).show();
                return;
            }
            if (amount > walletBalance) {
                Log.w(TAG, "Amount (" + amount + ") exceeds wallet balance (" + walletBalance + ")");
                Toast.makeText(getContext(), "Insufficient balance, please add funds", Toast.LENGTH_LONG).show();
                return;
            }

            // Disabled to stop a second submit while the save is pending; the save callbacks
            // re-enable it on failure.
            confirmButton.setEnabled(false);
            submitTeamWithAmount(userId, amount, dialog);
        });

        dialog.show();
    }

    /**
     * Both bounds are inclusive, so a chip equal to the fee or to ten times the fee still applies;
     * the text is the chip value cast to int, e.g. 500f becomes "500".
     */
    private void setAmountIfValid(float value, EditText amountInput, Slider amountSlider, float valueFrom, float valueTo) {
        if (value >= valueFrom && value <= valueTo) {
            amountInput.setText(String.valueOf((int) value));
            amountSlider.setValue(value);
            Log.d(TAG, "Chip clicked - Set amount to: " + value);
        } else {
            Log.w(TAG, "Invalid chip amount: " + value + " (Range: " + valueFrom + " - " + valueTo + ")");
        }
    }

    private void submitTeamWithAmount(int userId, double amount, AlertDialog dialog) {
        // Player ids are joined into one comma-separated string in the squad's list order, e.g.
        // ids 12, 7 and 30 become "12,7,30".
        List<Integer> playerIds = new ArrayList<>();
        for (Player player : selectedPlayers) {
            playerIds.add(player.getPlayerId());
        }
        String playerIdsString = TextUtils.join(",", playerIds);

        Log.d(TAG, "Submitting team - userId: " + userId + ", matchId: " + matchId + ", playerIds: " + playerIdsString +
                ", captainId: " + captain.getPlayerId() + ", viceCaptainId: " + viceCaptain.getPlayerId() +
                ", amount: ₹" + amount);
        apiService.saveTeamWithAmount(userId, matchId, playerIdsString, captain.getPlayerId(), viceCaptain.getPlayerId(), amount).enqueue(new Callback<PlayerResponse>() {
            @Override
            public void onResponse(Call<PlayerResponse> call, Response<PlayerResponse> response) {
                if (!isAdded()) return;
                String rawJson;
                // The raw payload is logged for diagnosis: the error body when the server sent
                // one, otherwise the parsed body serialized back to JSON; reading the error body
                // can throw IOException, hence the try.
                try {
                    if (response.errorBody() != null) {
                        rawJson = response.errorBody().string();
                    } else {
                        rawJson = new Gson().toJson(response.body());
                    }
                    Log.e(TAG, "API Response: " + rawJson);
                } catch (IOException e) {
                    Log.e(TAG, "Error reading API response", e);
                }

                // On success the balance is refreshed, the dialog is closed and this fragment is
                // popped from the back stack, returning to the previous screen.
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    Log.d(TAG, "Team submitted successfully");
                    Toast.makeText(getContext(), "Team created and joined successfully!", Toast.LENGTH_SHORT).show();
                    fetchWalletBalance();
                    dialog.dismiss();
                    requireActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Log.e(TAG, "Failed to submit team - HTTP Code: " + response.code() + ", Response: " + response.body());
                    Toast.makeText(getContext(), "Failed to create team: Server error", Toast.LENGTH_LONG).show();
                    // The confirm button is found through the dialog because this method receives
                    // only the dialog, not the button.
                    dialog.findViewById(R.id.confirmButton).setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<PlayerResponse> call, Throwable t) {
                if (!isAdded()) return;
                Log.e(TAG, "Team submission API call failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error creating team: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.findViewById(R.id.confirmButton).setEnabled(true);
            }
        });
    }

    /**
     * Re-reads the user id and stores the new balance in walletBalance; it shows nothing, and
     * failures are only logged.
     */
    private void fetchWalletBalance() {
        int userId = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("user_id", -1);
        if (userId == -1) return;

        apiService.getWalletBalance(userId).enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    walletBalance = response.body().getBalance();
                    Log.d(TAG, "Wallet balance refreshed: ₹" + walletBalance);
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                Log.e(TAG, "Failed to refresh wallet balance: " + t.getMessage());
            }
        });
    }
}
