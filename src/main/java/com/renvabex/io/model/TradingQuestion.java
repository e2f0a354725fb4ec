/*
 * Holds one yes/no trading question with its id and its yes and no prices. Gson's SerializedName
 * annotations map these fields from snake_case JSON keys. The id and both prices are kept as
 * strings, so callers must parse the prices before doing arithmetic with them.
 */
package com.renvabex.io.model;

import com.google.gson.annotations.SerializedName;

public class TradingQuestion {
    @SerializedName("question_id")
    private String questionId;

    @SerializedName("question")
    private String question;

    @SerializedName("yes_price")
    private String yesPrice;

    @SerializedName("no_price")
    private String noPrice;

    public TradingQuestion(String questionId, String question, String yesPrice, String noPrice) {
        this.questionId = questionId;
        this.question = question;
        this.yesPrice = yesPrice;
        this.noPrice = noPrice;
    }

    public String getQuestionId() { return questionId; }
    public String getQuestion() { return question; }
    public String getYesPrice() { return yesPrice; }
    public String getNoPrice() { return noPrice; }
}
