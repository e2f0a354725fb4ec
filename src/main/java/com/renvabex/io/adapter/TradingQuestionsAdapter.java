/*
 * Lists yes/no trading questions and opens an order popup when a side is chosen. onBindViewHolder
 * shows each question with its yes and no prices, falling back to "N/A" for null values, and
 * attaches click listeners to the two option areas. A tap builds a TradingPopupFragment from the
 * question text, the chosen side, the displayed price string and the userId given at construction.
 * It then shows the popup through the host activity's support fragment manager. Each bind also
 * writes a debug log line.
 */
package com.renvabex.io.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvabex.io.R;
import com.renvabex.io.fragments.TradingPopupFragment;
import com.renvabex.io.model.TradingQuestion;

import java.util.List;

public class TradingQuestionsAdapter extends RecyclerView.Adapter<TradingQuestionsAdapter.QuestionViewHolder> {
    private static final String TAG = "TradingQuestionsAdapter";
    private List<TradingQuestion> questions;
    /**
     * A single user id, passed unchanged to every popup this adapter opens.
     */
    private int userId;

    public TradingQuestionsAdapter(List<TradingQuestion> questions, int userId) {
        this.questions = questions;
        this.userId = userId;
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trading_question, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        TradingQuestion question = questions.get(position);
        Log.d(TAG, "Position: " + position + ", Question: " + question.getQuestion() +
                ", YesPrice: " + question.getYesPrice() + ", NoPrice: " + question.getNoPrice());

        holder.questionText.setText(question.getQuestion() != null ? question.getQuestion() : "N/A");
        // Prices get a rupee prefix, e.g. a yes price of 5 shows as "₹5". A null price shows "N/A"
        // with no prefix.
        holder.yesPrice.setText(question.getYesPrice() != null ? "₹" + question.getYesPrice() : "N/A");
        holder.noPrice.setText(question.getNoPrice() != null ? "₹" + question.getNoPrice() : "N/A");

        // Listeners are set on every bind, replacing those left on a recycled holder, so each tap
        // uses the question now at this row.
        holder.yesOption.setOnClickListener(v -> {
            // The popup receives the same display string as the row, rupee sign included. The
            // question text is passed raw and may be null.
            String yesPrice = question.getYesPrice() != null ? "₹" + question.getYesPrice() : "N/A";
            Log.d(TAG, "Yes clicked, Price: " + yesPrice);
            TradingPopupFragment popupFragment = TradingPopupFragment.newInstance(
                    question.getQuestion(),
                    "YES",
                    yesPrice,
                    userId
            );
            // The row's Context must be a FragmentActivity, or this cast throws
            // ClassCastException.
            popupFragment.show(((FragmentActivity) holder.itemView.getContext())
                            .getSupportFragmentManager(),
                    "TradingPopup");
        });

        holder.noOption.setOnClickListener(v -> {
            String noPrice = question.getNoPrice() != null ? "₹" + question.getNoPrice() : "N/A";
            Log.d(TAG, "No clicked, Price: " + noPrice);
            TradingPopupFragment popupFragment = TradingPopupFragment.newInstance(
                    question.getQuestion(),
                    "NO",
                    noPrice,
                    userId
            );
            popupFragment.show(((FragmentActivity) holder.itemView.getContext())
                            .getSupportFragmentManager(),
                    "TradingPopup");
        });

        holder.readMoreText.setOnClickListener(v -> {});

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return questions != null ? questions.size() : 0;
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView readMoreText;
        TextView yesPrice;
        TextView noPrice;
        LinearLayout yesOption;
        LinearLayout noOption;

        QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.questionText);
            readMoreText = itemView.findViewById(R.id.readMoreText);
            yesPrice = itemView.findViewById(R.id.yesPrice);
            noPrice = itemView.findViewById(R.id.noPrice);
            yesOption = itemView.findViewById(R.id.yesOption);
            noOption = itemView.findViewById(R.id.noOption);
        }
    }
}
