/*
 * Declares the app's server calls as a Retrofit interface. Each method returns an unexecuted Call
 * that the caller runs with execute or enqueue, and its relative path is resolved against the base
 * URL of the Retrofit instance that builds it. GET methods send their arguments as query
 * parameters, while @FormUrlEncoded POST methods send them as form fields in the request body.
 * Each call names the response class its JSON body is decoded into, and several calls share one
 * type, such as MatchResponse and WalletResponse.
 */
package com.renvabex.io.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    // Signup request
    @FormUrlEncoded
    @POST("signup.php")
    Call<SignUpResponse> signUp(
            @Field("username") String username,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("referral_code") String referralCode
    );

    // Login request
    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> login(
            @Field("username_or_mobile") String login,
            @Field("password") String password
    );

    // Match API
    @GET("get_upcoming_matches.php")
    Call<MatchResponse> getUpcomingMatches();

    /**
     * Takes the user id, unlike the upcoming-matches call, yet decodes into the same
     * MatchResponse.
     */
    @GET("Matches.php")
    Call<MatchResponse> getMatches(@Query("user_id") int userId);

    // Tournament API
    @GET("get_tournaments.php")
    Call<TournamentResponse> getTournaments();

    // Wallet APIs
    @GET("get_wallet_balance.php")
    Call<WalletResponse> getWalletBalance(@Query("user_id") int userId);

    /**
     * Withdrawal posts the amount plus the mobile number and UPI id as form fields; the reply
     * shares WalletResponse with the balance and deposit calls.
     */
    @FormUrlEncoded
    @POST("withdraw.php")
    Call<WalletResponse> withdrawAmount(
            @Field("user_id") int userId,
            @Field("amount") double amount,
            @Field("mobile") String mobile,
            @Field("upi_id") String upiId
    );

    @FormUrlEncoded
    @POST("deposit_amount.php")
    Call<WalletResponse> depositAmount(
            @Field("user_id") int userId,
            @Field("amount") double amount
    );

    // Update APIs
    @GET("check_update.php")
    Call<UpdateResponse> checkUpdate();

    // My Matches APIs
    @GET("get_my_matches.php")
    Call<MyMatchResponse> getMyMatches(@Query("user_id") int userId);

    @GET("get_finished_matches.php")
    Call<MatchResponse> getFinishedMatches(@Query("user_id") int userId);

    // Trading APIs
    @GET("get_trading_questions.php")
    Call<TradingQuestionResponse> getTradingQuestions();

    /**
     * History lookup sends user_id as a form field in a POST body rather than as a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("get_trading_history.php")
    Call<TradingHistoryResponse> getTradingHistory(@Field("user_id") int userId);

    /**
     * Retrofit turns each field into text, so a float amount of 10.5f is sent as amount=10.5.
     */
    @FormUrlEncoded
    @POST("place_bet.php")
    Call<BetResponse> placeBet(
            @Field("user_id") int userId,
            @Field("question") String question,
            @Field("choice") String choice,
            @Field("amount") float amount
    );

    // Player / Match APIs
    @GET("get_match_players.php")
    Call<PlayerResponse> getMatchPlayers(
            @Query("user_id") int userId,
            @Query("match_id") int matchId
    );

    /**
     * Path and reply type point at the match's entry fee, keyed only by match_id.
     */
    @GET("get_match_entryfee.php")
    Call<MatchEntryFeeResponse> getMatchDetails(@Query("match_id") int matchId);

    @GET("get_user_details.php")
    Call<UserResponse> getUserDetails(@Query("user_id") int userId);

    // Save Team API
    @FormUrlEncoded
    @POST("submit_team.php")
    Call<PlayerResponse> saveTeamWithAmount(
            @Field("user_id") int userId,
            @Field("match_id") int matchId,
            @Field("player_ids") String playerIds,
            @Field("captain") int captainId,
            @Field("vice_captain") int viceCaptainId,
            @Field("amount") double amount
    );


    @GET("get_referral_stats.php")
    Call<ReferralStatsResponse> getReferralStats(@Query("user_id") int userId);


    @GET("get_transactions.php")
    Call<TransactionResponse> getTransactions(@Query("user_id") int userId);

    @GET("get_banners.php")
    Call<BannerResponse> getBanners();

    /**
     * A null transactionType leaves the type parameter out of the URL entirely.
     */
    @GET("get_transaction_history.php")
    Call<TransactionHistoryResponse> getTransactionHistory(
            @Query("user_id") int userId,
            @Query("type") String transactionType // Accept transaction type
    );

    /**
     * Positions are requested by POST with both ids as form fields.
     */
    @FormUrlEncoded
    @POST("get_match_positions.php")
    Call<MatchPositionResponse> getMatchPositions(
            @Field("user_id") int userId,
            @Field("match_id") int matchId
    );

    @GET("get_payment_options.php")
    Call<PaymentOptionsResponse> getPaymentOptions();



}
