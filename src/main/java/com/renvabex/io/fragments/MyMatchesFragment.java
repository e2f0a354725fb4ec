/*
 * Lists the logged-in user's matches: getMyMatches is called with the user_id that LoginActivity
 * stored in UserPrefs, and a reply with a "success" status goes to MyMatchesAdapter. The request
 * starts in onCreateView, and its callback writes to a RecyclerView captured from that call only
 * after checking that the fragment is still added.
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
import com.renvabex.io.adapter.MyMatchesAdapter;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.MyMatchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMatchesFragment extends Fragment {

    private static final String TAG = "MyMatchesFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_matches, container, false);
        RecyclerView myMatchesRecyclerView = view.findViewById(R.id.myMatchesRecyclerView);
        myMatchesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        int userId = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .getInt("user_id", -1);
        ApiClient.getApiService().getMyMatches(userId).enqueue(new Callback<MyMatchResponse>() {
            @Override
            public void onResponse(Call<MyMatchResponse> call, Response<MyMatchResponse> response) {
                // The user may have switched tabs before the reply arrives; returning here avoids
                // touching a detached fragment's context.
                if (!isAdded()) return;
                // Only the status is checked; data is passed to MyMatchesAdapter exactly as
                // received.
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().status)) {
                    myMatchesRecyclerView.setAdapter(new MyMatchesAdapter(response.body().data));
                } else {
                    Log.e(TAG, "Failed to load my matches: HTTP Code=" + response.code());
                    Toast.makeText(getContext(), "Failed to load my matches", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyMatchResponse> call, Throwable t) {
                // A late failure after the fragment has left is ignored for the same reason.
                if (!isAdded()) return;
                Log.e(TAG, "getMyMatches failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
