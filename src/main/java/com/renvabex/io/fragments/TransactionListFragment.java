/*
 * Loads one kind of wallet transaction for the logged-in user. The type comes from the fragment's
 * arguments and the user id from UserPrefs, and both go to getTransactionHistory. A success reply
 * either shows the empty-state text or fills the list through the private TransactionAdapter,
 * which binds each Transaction's type, mode, amount, date and status to one row. The request and
 * its callback live inside onCreateView and capture its views, and the callback returns early once
 * the fragment is no longer added.
 */
package com.renvabex.io.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvabex.io.R;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.Transaction;
import com.renvabex.io.api.TransactionHistoryResponse;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One wallet tab: the user's transactions of the type given in the "type" argument.
 */
public class TransactionListFragment extends Fragment {

    private static final String TAG = "TransactionListFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        RecyclerView transactionRecyclerView = view.findViewById(R.id.transactionRecyclerView);
        TextView emptyStateView = view.findViewById(R.id.emptyStateView);
        transactionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // requireArguments throws if the fragment was created without arguments; getString returns
        // null when "type" is absent, and that null is sent as is.
        String type = requireArguments().getString("type");
        int userId = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .getInt("user_id", -1);
        ApiClient.getApiService().getTransactionHistory(userId, type).enqueue(new Callback<TransactionHistoryResponse>() {
            @Override
            public void onResponse(Call<TransactionHistoryResponse> call, Response<TransactionHistoryResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().status)) {
                    List<Transaction> transactions = response.body().data;
                    // A null list and an empty list are treated alike: both show the empty-state
                    // view and leave the list with no adapter.
                    boolean empty = transactions == null || transactions.isEmpty();
                    emptyStateView.setVisibility(empty ? View.VISIBLE : View.GONE);
                    if (!empty) {
                        transactionRecyclerView.setAdapter(new TransactionAdapter(transactions));
                    }
                } else {
                    // type is included so the log shows which wallet tab failed; a null type
                    // prints as "null".
                    Log.e(TAG, "Failed to load " + type + " history: HTTP Code=" + response.code());
                    Toast.makeText(getContext(), "Failed to load transactions", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TransactionHistoryResponse> call, Throwable t) {
                if (!isAdded()) return;
                Log.e(TAG, "getTransactionHistory failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * Being static, the adapter holds no reference to the fragment; it keeps the list it is given
     * without copying and reads it on every bind.
     */
    private static class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
        private final List<Transaction> transactions;

        TransactionAdapter(List<Transaction> transactions) {
            this.transactions = transactions;
        }

        @NonNull
        @Override
        public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
            return new TransactionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
            Transaction transaction = transactions.get(position);
            // mode is optional: type "deposit" with mode "card" gives "deposit • card", and
            // without a mode the title is just "deposit".
            holder.transactionTitle.setText(transaction.mode != null ? transaction.type + " • " + transaction.mode : transaction.type);
            // This formats two decimals in the device locale, so 1250.5 shows as "₹1250.50", or
            // "₹1250,50" where the decimal separator is a comma.
            holder.transactionAmount.setText(String.format(Locale.getDefault(), "₹%.2f", transaction.amount));
            // Both values are joined as they arrive, so a null date or status prints as "null".
            holder.transactionDate.setText(transaction.transaction_date + " • " + transaction.status);
        }

        @Override
        public int getItemCount() {
            // The list is never null here, because the adapter is created only after the empty
            // check above.
            return transactions.size();
        }

        /**
         * The holder looks up the three row views once, so binding only sets text.
         */
        static class TransactionViewHolder extends RecyclerView.ViewHolder {
            TextView transactionTitle, transactionAmount, transactionDate;

            TransactionViewHolder(View itemView) {
                super(itemView);
                transactionTitle = itemView.findViewById(R.id.transactionTitle);
                transactionAmount = itemView.findViewById(R.id.transactionAmount);
                transactionDate = itemView.findViewById(R.id.transactionDate);
            }
        }
    }
}
