/*
 * Reply listing trading questions, with status and message as public fields.
 */
package com.renvabex.io.api;

import com.renvabex.io.model.TradingQuestion;

import java.util.List;

public class TradingQuestionResponse {
    public String status;
    public String message;
    public List<TradingQuestion> data;
}
