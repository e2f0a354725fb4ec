/*
 * Loads the logged-in user's trading history with the user_id stored in UserPrefs and shows it
 * through TradingHistoryAdapter when the reply's status is "success". The list view is captured by
 * the callback from onCreateView. The isAdded guard drops replies that arrive after another tab
 * has replaced this fragment.
 */
package com.renvabex.io.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvabex.io.R;
import com.renvabex.io.adapter.TradingHistoryAdapter;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.TradingHistoryResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradingHistoryFragment extends Fragment {

    private static final String TAG = "TradingHistoryFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trading_history, container, false);
        RecyclerView tradingHistoryRecyclerView = view.findViewById(R.id.tradingHistoryRecyclerView);
        tradingHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The value is -1 when no login is stored; MainActivity redirects to login before it hosts
        // this screen in that case.
        int userId = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .getInt("user_id", -1);
        ApiClient.getApiService().getTradingHistory(userId).enqueue(new Callback<TradingHistoryResponse>() {
            @Override
            public void onResponse(Call<TradingHistoryResponse> call, Response<TradingHistoryResponse> response) {
                if (!isAdded()) return;
                // Only the status is checked; getData() is handed to the adapter as received.
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    // A new fragment is built on every visit to this tab, so this adapter is
                    // created once per view.
                    tradingHistoryRecyclerView.setAdapter(new TradingHistoryAdapter(response.body().getData()));
                } else {
                    Log.e(TAG, "Failed to load trading history: HTTP Code=" + response.code());
                    Toast.makeText(getContext(), "Failed to load trading history", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TradingHistoryResponse> call, Throwable t) {
                // Failures that arrive after the user has left the tab are ignored, since the
                // fragment no longer has a context for the toast.
                if (!isAdded()) return;
                Log.e(TAG, "getTradingHistory failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
