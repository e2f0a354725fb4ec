/*
 * Lists past trades in a RecyclerView, one row per BetHistory. HistoryViewHolder looks up the four
 * text views once per row. onBindViewHolder fills them with the question, the labelled choice, the
 * formatted amount and the trade time.
 */
package com.renvabex.io.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvabex.io.R;
import com.renvabex.io.model.BetHistory;

import java.util.List;

public class TradingHistoryAdapter extends RecyclerView.Adapter<TradingHistoryAdapter.HistoryViewHolder> {
    private List<BetHistory> historyList;

    public TradingHistoryAdapter(List<BetHistory> historyList) {
        this.historyList = historyList;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trading_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        BetHistory history = historyList.get(position);
        holder.questionText.setText(history.getQuestion());
        holder.choiceText.setText("Choice: " + history.getChoice());
        // Two decimals with a rupee sign, e.g. 50.5 shows as "₹50.50". The amount must be a type
        // that %f accepts, since String.format throws otherwise, and the decimal separator follows
        // the default locale.
        holder.amountText.setText("₹" + String.format("%.2f", history.getAmount()));
        // The trade time is shown exactly as the model returns it, with no formatting.
        holder.timeText.setText(history.getBetTime());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, which keeps onBindViewHolder from reading it.
        return historyList != null ? historyList.size() : 0;
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView choiceText;
        TextView amountText;
        TextView timeText;

        HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.questionText);
            choiceText = itemView.findViewById(R.id.choiceText);
            amountText = itemView.findViewById(R.id.amountText);
            timeText = itemView.findViewById(R.id.timeText);
        }
    }
}
