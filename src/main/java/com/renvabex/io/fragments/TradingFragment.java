/*
 * Loads trading questions from the server and lists them, passing the current user id to the list
 * adapter. The id is read from shared preferences when the view is created. A missing id only
 * shows a toast; the questions are still requested and -1 is passed on. The request runs
 * asynchronously, and the adapter and layout manager are attached only from its success callback,
 * so the list stays empty on any failure.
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
import com.renvabex.io.adapter.TradingQuestionsAdapter;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.ApiService;
import com.renvabex.io.api.TradingQuestionResponse;
import com.renvabex.io.model.TradingQuestion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradingFragment extends Fragment {

    private static final String TAG = "TradingFragment";
    private RecyclerView tradingQuestionsRecyclerView;
    private ApiService apiService;
    /**
     * Read in onCreateView and -1 when the user_id preference is absent.
     */
    private int userId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trading, container, false);
        tradingQuestionsRecyclerView = view.findViewById(R.id.tradingQuestionsRecyclerView);

        // Initialize ApiService
        apiService = ApiClient.getApiService();

        // Get user_id from SharedPreferences
        userId = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .getInt("user_id", -1);
        // A missing user does not stop loading, and the adapter later receives -1 as the user id.
        if (userId == -1) {
            Log.e(TAG, "User ID not found in SharedPreferences");
            Toast.makeText(getContext(), "User not logged in", Toast.LENGTH_SHORT).show();
        }

        setupTradingQuestionsRecyclerView();

        return view;
    }

    private void setupTradingQuestionsRecyclerView() {
        // The layout manager and adapter are set only inside the success path, so until then, and
        // after any failure, the RecyclerView has neither.
        apiService.getTradingQuestions().enqueue(new Callback<TradingQuestionResponse>() {
            @Override
            public void onResponse(Call<TradingQuestionResponse> call, Response<TradingQuestionResponse> response) {
                // Skips the callback once the fragment has left its activity, so getContext and
                // the view are not used afterwards.
                if (!isAdded()) return;
                Log.d(TAG, "Response Code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    TradingQuestionResponse tradingResponse = response.body();
                    Log.d(TAG, "Response Status: " + tradingResponse.status);
                    Log.d(TAG, "Response Message: " + tradingResponse.message);

                    // Needs both the status "success" and a non-null data list; an HTTP success
                    // without them shows the no-questions toast instead.
                    if ("success".equals(tradingResponse.status) && tradingResponse.data != null) {
                        Log.d(TAG, "Questions loaded: " + tradingResponse.data.size());
                        // Each question is logged with its yes and no prices before the list is
                        // displayed.
                        for (TradingQuestion question : tradingResponse.data) {
                            Log.d(TAG, "Question: " + question.getQuestion() + ", YesPrice: " + question.getYesPrice() + ", NoPrice: " + question.getNoPrice());
                        }
                        TradingQuestionsAdapter adapter = new TradingQuestionsAdapter(tradingResponse.data, userId);
                        tradingQuestionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        tradingQuestionsRecyclerView.setAdapter(adapter);
                    } else {
                        Log.e(TAG, "No questions found or status not success");
                        Toast.makeText(getContext(), "No trading questions available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errorBody;
                    // Reading the error body can throw IOException, so it is wrapped; the failure
                    // toast is shown whether or not the body could be read.
                    try {
                        errorBody = response.errorBody() != null ? response.errorBody().string() : "No error body";
                        Log.e(TAG, "Failed to load questions: " + errorBody);
                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing error body: " + e.getMessage());
                    }
                    Toast.makeText(getContext(), "Failed to load trading questions", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TradingQuestionResponse> call, Throwable t) {
                if (!isAdded()) return;
                // Network or conversion failures land here, and the exception message is shown to
                // the user in the toast.
                Log.e(TAG, "Network Failure: " + t.getMessage());
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
