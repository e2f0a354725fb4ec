/*
 * A dialog that confirms one trade. newInstance packs the question, the chosen option, the
 * displayed price and the user id into arguments, and onCreateView shows the question and "choice
 * @ price". The confirm button parses the typed amount and sends the user, question, choice and
 * amount to placeBet; the price is only displayed, never sent. The button stays disabled while a
 * request is pending and either callback turns it back on. The dialog dismisses itself only on a
 * "success" status.
 */
package com.renvabex.io.fragments;

import android.os.Bundle;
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
import androidx.fragment.app.DialogFragment;

import com.renvabex.io.R;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.BetResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradingPopupFragment extends DialogFragment {

    private static final String TAG = "TradingPopupFragment";

    /**
     * Create the dialog through this method; the values go into the arguments Bundle so they
     * survive recreation, and onCreateView reads them back with requireArguments.
     */
    public static TradingPopupFragment newInstance(String question, String choice, String price, int userId) {
        TradingPopupFragment fragment = new TradingPopupFragment();
        Bundle args = new Bundle();
        args.putString("question", question);
        args.putString("choice", choice);
        args.putString("price", price);
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trading_popup, container, false);
        TextView popupQuestion = view.findViewById(R.id.popupQuestion);
        TextView popupChoice = view.findViewById(R.id.popupChoice);
        EditText amountInput = view.findViewById(R.id.amountInput);
        Button confirmButton = view.findViewById(R.id.confirmButton);

        Bundle args = requireArguments();
        String question = args.getString("question");
        String choice = args.getString("choice");
        // getInt returns 0 if user_id is missing from the arguments.
        int userId = args.getInt("user_id");
        popupQuestion.setText(question);
        // For example, choice "Yes" with price "1.5" shows "Yes @ 1.5".
        popupChoice.setText(choice + " @ " + args.getString("price"));

        confirmButton.setOnClickListener(v -> {
            float amount;
            try {
                // Empty or non-numeric text throws NumberFormatException, which becomes 0 so the
                // single check below rejects it; "25" gives 25.0 and passes, while "0" and "-3"
                // are rejected.
                amount = Float.parseFloat(amountInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                Toast.makeText(getContext(), "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                return;
            }
            // The button is disabled before sending so that repeated taps cannot place the same
            // bet twice while the first is pending.
            confirmButton.setEnabled(false);
            ApiClient.getApiService().placeBet(userId, question, choice, amount).enqueue(new Callback<BetResponse>() {
                @Override
                public void onResponse(Call<BetResponse> call, Response<BetResponse> response) {
                    // If the dialog was dismissed while waiting, the reply is dropped along with
                    // its button.
                    if (!isAdded()) return;
                    confirmButton.setEnabled(true);
                    if (response.isSuccessful() && response.body() != null) {
                        // A parsed body always shows the server's message, whatever its status.
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if ("success".equals(response.body().getStatus())) {
                            // Only "success" closes the dialog; any other status leaves it open
                            // with the button enabled for another try.
                            dismiss();
                        }
                    } else {
                        Log.e(TAG, "Failed to place bet: HTTP Code=" + response.code());
                        Toast.makeText(getContext(), "Failed to place bet", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BetResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    confirmButton.setEnabled(true);
                    Log.e(TAG, "placeBet failed: " + t.getMessage());
                    Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
        return view;
    }
}
