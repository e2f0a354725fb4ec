/*
 * Shows the user's wallet screen: two balances fetched from the server, an amount field with
 * quick-pick cards, two tabs of transaction history, and the deposit and withdraw flows. The user
 * id, name and mobile come from the "UserPrefs" preferences, and every network step runs
 * asynchronously through the Retrofit service; its callbacks hide the progress bar, re-enable the
 * two action buttons and take the shown balances from the server's reply. A deposit first fetches
 * payment options and lets the user pick an enabled one. It then either hands off to a UPI app,
 * crediting the wallet only when that app reports success for the same reference, or opens a web
 * checkout in a Custom Tab. A withdraw collects a mobile and UPI id in a dialog, checks the amount
 * against a minimum and the withdrawable balance, then posts it, while the pending UPI amount and
 * reference survive recreation through the saved-instance bundle.
 */
package com.renvabex.io.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;
import com.renvabex.io.R;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.ApiService;
import com.renvabex.io.api.PaymentOption;
import com.renvabex.io.api.PaymentOptionsResponse;
import com.renvabex.io.api.UserResponse;
import com.renvabex.io.api.WalletResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the last server-reported balances in two fields that start at zero, so until the first
 * balance fetch succeeds the withdraw dialog rejects every amount of 200 or more as exceeding the
 * balance.
 */
public class WalletFragment extends Fragment {
    private static final String TAG = "WalletFragment";
    private TextView currentBalance, withdrawBalance, emptyTransactionsText;
    private TextInputEditText transactionAmount;
    private Button depositButton, withdrawButton;
    private ViewPager2 transactionViewPager;
    private TabLayout transactionTypeTabs;
    private CardView amount100, amount200, amount500, amount1000, amount2000;
    private ProgressBar walletProgressBar;
    private double balance = 0.0;
    private double withdrawBalanceValue = 0.0;
    /**
     * Amount put into the last UPI link; the deposit credits this value rather than the text
     * field, so it is set before the UPI app is launched.
     */
    private double upiAmount;
    /**
     * Reference sent as tr in the UPI link; it stays null until a UPI payment is started, and
     * while it is null every UPI result counts as failed.
     */
    private String upiTxnRef;
    private ApiService apiService;
    private SharedPreferences sharedPreferences;

    /**
     * Binds every view, restores pending UPI state, sets up the tabs, starts the balance fetch and
     * wires the buttons; restoring here lets a recreated fragment still match a UPI reply to the
     * reference it sent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        currentBalance = view.findViewById(R.id.currentBalance);
        withdrawBalance = view.findViewById(R.id.withdrawBalance);
        transactionAmount = view.findViewById(R.id.transactionAmount);
        depositButton = view.findViewById(R.id.depositButton);
        withdrawButton = view.findViewById(R.id.withdrawButton);
        transactionViewPager = view.findViewById(R.id.transactionViewPager);
        transactionTypeTabs = view.findViewById(R.id.transactionTypeTabs);
        emptyTransactionsText = view.findViewById(R.id.emptyTransactionsText);
        amount100 = view.findViewById(R.id.amount100);
        amount200 = view.findViewById(R.id.amount200);
        amount500 = view.findViewById(R.id.amount500);
        amount1000 = view.findViewById(R.id.amount1000);
        amount2000 = view.findViewById(R.id.amount2000);
        walletProgressBar = view.findViewById(R.id.walletProgressBar);
        // On first creation there is no bundle, so the two fields keep their defaults of 0.0 and
        // null.
        if (savedInstanceState != null) {
            upiAmount = savedInstanceState.getDouble("upi_amount");
            upiTxnRef = savedInstanceState.getString("upi_txn_ref");
        }
        apiService = ApiClient.getApiService();
        sharedPreferences = requireActivity().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);

        setupTransactionTabs();
        loadUserData();
        setupQuickAmountSelection();

        depositButton.setOnClickListener(v -> handleDeposit());
        withdrawButton.setOnClickListener(v -> showWithdrawDialog());

        // Load user details if not already in SharedPreferences
        if (!sharedPreferences.contains("mobile") || !sharedPreferences.contains("username")) {
            loadUserDetails();
        }

        return view;
    }

    /**
     * Writes under the same two keys that onCreateView reads back; renaming only one side would
     * lose a payment in flight on rotation or process death.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("upi_amount", upiAmount);
        outState.putString("upi_txn_ref", upiTxnRef);
    }

    /**
     * The tab labels here and the "type" argument in TransactionPagerAdapter.createFragment both
     * map position 0 to Deposit and 1 to Withdraw, so the two must change together.
     */
    private void setupTransactionTabs() {
        transactionViewPager.setAdapter(new TransactionPagerAdapter(this));
        new TabLayoutMediator(transactionTypeTabs, transactionViewPager,
                (tab, position) -> tab.setText(position == 0 ? "Deposit" : "Withdraw")).attach();
    }

    /**
     * Fetches both balances for the stored user id and redraws them; -1 is the no-login sentinel,
     * and then no request is made. It also runs after each successful deposit or withdraw, so the
     * screen is updated from the operation's reply and then again from this fetch.
     */
    private void loadUserData() {
        int userId = sharedPreferences.getInt("user_id", -1);
        if (userId == -1) {
            Log.e(TAG, "User not logged in, user_id not found in SharedPreferences");
            toast("User not logged in");
            return;
        }

        walletProgressBar.setVisibility(View.VISIBLE);
        apiService.getWalletBalance(userId).enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                walletProgressBar.setVisibility(View.GONE);
                // A reply counts only when it is HTTP 2xx, has a body and its status is exactly
                // "success"; a 200 carrying any other status takes the error path.
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    balance = response.body().getBalance();
                    withdrawBalanceValue = response.body().getWithdrawBalance();
                    updateBalanceDisplay();
                    Log.d(TAG, "Balances loaded: Current=₹" + balance + ", Withdraw=₹" + withdrawBalanceValue);
                } else {
                    logError("Failed to load balances", response);
                    toast("Failed to load balances");
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                walletProgressBar.setVisibility(View.GONE);
                Log.e(TAG, "getWalletBalance failed: " + t.getMessage(), t);
                toast("Error: " + t.getMessage());
            }
        });
    }

    /**
     * Caches username and mobile for the payment links without returning anything, so code that
     * needs them reads the preferences again later, as the payment option click does.
     */
    private void loadUserDetails() {
        int userId = sharedPreferences.getInt("user_id", -1);
        if (userId == -1) {
            Log.e(TAG, "User ID not found in SharedPreferences");
            return;
        }

        apiService.getUserDetails(userId).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    UserResponse userResponse = response.body();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("username", userResponse.username);
                    // A null mobile is stored as an empty string, which the option click treats as
                    // missing and answers by fetching the details again.
                    editor.putString("mobile", userResponse.mobile != null ? userResponse.mobile : "");
                    // apply updates the in-memory preferences at once, so a later getString in the
                    // option click sees the values even before the disk write finishes.
                    editor.apply();
                    Log.d(TAG, "User details saved: username=" + userResponse.username + ", mobile=" + userResponse.mobile);
                } else {
                    logError("Failed to fetch user details", response);
                    toast("Failed to load user details");
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Log.e(TAG, "getUserDetails failed: " + t.getMessage(), t);
                toast("Error fetching user details: " + t.getMessage());
            }
        });
    }

    /**
     * Each card only fills the shared amount field; all checks happen later, when deposit or
     * withdraw reads that field.
     */
    private void setupQuickAmountSelection() {
        amount100.setOnClickListener(v -> transactionAmount.setText("100"));
        amount200.setOnClickListener(v -> transactionAmount.setText("200"));
        amount500.setOnClickListener(v -> transactionAmount.setText("500"));
        amount1000.setOnClickListener(v -> transactionAmount.setText("1000"));
        amount2000.setOnClickListener(v -> transactionAmount.setText("2000"));
    }

    /**
     * Checks the field, then disables both buttons while payment options load so that a second tap
     * cannot start a parallel request. For example, "abc" fails to parse, "0" or "-5" is rejected,
     * and "250" passes and is carried into the dialog as 250.0.
     */
    private void handleDeposit() {
        int userId = sharedPreferences.getInt("user_id", -1);
        if (userId == -1) {
            toast("User not logged in");
            return;
        }

        String amountStr = transactionAmount.getText().toString().trim();
        if (amountStr.isEmpty()) {
            toast("Please enter an amount");
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
            toast("Please enter a valid amount");
            return;
        }

        if (amount <= 0) {
            toast("Amount must be greater than 0");
            return;
        }

        walletProgressBar.setVisibility(View.VISIBLE);
        depositButton.setEnabled(false);
        withdrawButton.setEnabled(false);

        apiService.getPaymentOptions().enqueue(new Callback<PaymentOptionsResponse>() {
            @Override
            public void onResponse(Call<PaymentOptionsResponse> call, Response<PaymentOptionsResponse> response) {
                // If the fragment was detached while the request ran, it returns before touching
                // any view.
                if (!isAdded()) return;
                walletProgressBar.setVisibility(View.GONE);
                depositButton.setEnabled(true);
                withdrawButton.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    List<PaymentOption> options = response.body().getData();
                    // userId and amount are the values captured when deposit was tapped, so
                    // editing the field afterwards does not change what is paid.
                    showPaymentOptionsDialog(userId, amount, options);
                } else {
                    logError("Failed to load payment options", response);
                    toast("Failed to load payment options");
                }
            }

            @Override
            public void onFailure(Call<PaymentOptionsResponse> call, Throwable t) {
                walletProgressBar.setVisibility(View.GONE);
                depositButton.setEnabled(true);
                withdrawButton.setEnabled(true);
                Log.e(TAG, "getPaymentOptions failed: " + t.getMessage(), t);
                toast("Error: " + t.getMessage());
            }
        });
    }

    /**
     * Keeps only the enabled options; if none remain it shows a toast and no dialog. A tap needs
     * the cached name and mobile, and if either is blank it starts loadUserDetails and waits for
     * another tap rather than for the result.
     */
    private void showPaymentOptionsDialog(int userId, double amount, List<PaymentOption> options) {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_payment_options, null);
        RecyclerView optionsRecyclerView = dialogView.findViewById(R.id.paymentOptionsRecyclerView);
        TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Select Payment Method");

        List<PaymentOption> enabledOptions = new ArrayList<>();
        for (PaymentOption option : options) {
            if (option.enabled) {
                enabledOptions.add(option);
            }
        }

        if (enabledOptions.isEmpty()) {
            toast("No payment options available");
            return;
        }

        PaymentOptionsAdapter adapter = new PaymentOptionsAdapter(enabledOptions, selectedOption -> {
            String mobile = sharedPreferences.getString("mobile", "");
            String userName = sharedPreferences.getString("username", "");
            if (mobile.isEmpty() || userName.isEmpty()) {
                toast("User details not available");
                loadUserDetails();
                return;
            }
            // Method names are matched exactly and with case; an enabled option whose method
            // matches none of these three does nothing when tapped.
            if ("UPI".equals(selectedOption.method)) {
                startUPIPayment(userId, amount, selectedOption);
            } else if ("PhonePe".equals(selectedOption.method) || "Razorpay".equals(selectedOption.method)) {
                if (selectedOption.url == null || selectedOption.url.isEmpty()) {
                    toast("Payment URL not available for " + selectedOption.method);
                    return;
                }
                // Every value reaches the web page as text, and String.valueOf on a double sends
                // an amount of 250 as "250.0".
                openCustomTab(String.valueOf(userId), mobile, String.valueOf(amount), userName, selectedOption.url);
            }
        });

        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        optionsRecyclerView.setAdapter(adapter);

        // The dialog has only a Cancel button, and choosing an option does not dismiss it, so it
        // stays open behind the UPI app or the Custom Tab.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
    }

    private void startUPIPayment(int userId, double amount, PaymentOption option) {
        String merchantName = option.name;
        String merchantUpi = option.upiId;
        String merchantCode = option.code;
        String transactionNote = "Deposit to Wallet";
        String currency = "INR";

        // A missing field stops the method here, before the pending amount and reference are
        // overwritten.
        if (merchantName == null || merchantUpi == null || merchantCode == null) {
            toast("Invalid UPI details");
            return;
        }

        upiAmount = amount;
        // Unique per user and millisecond; for example, user 42 at time 123456 gives
        // "Deposit_42_123456".
        upiTxnRef = "Deposit_" + userId + "_" + System.currentTimeMillis();
        // appendQueryParameter percent-encodes each value, so the spaces in the note or a merchant
        // name are encoded in the link; an amount of 250.0 appears as am=250.0.
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", merchantUpi)
                .appendQueryParameter("pn", merchantName)
                .appendQueryParameter("mc", merchantCode)
                .appendQueryParameter("tr", upiTxnRef)
                .appendQueryParameter("tn", transactionNote)
                .appendQueryParameter("am", String.valueOf(amount))
                .appendQueryParameter("cu", currency)
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Pinning a package sends the link to one app only; if that app is absent,
        // startActivityForResult throws and the catch reports that no UPI app was found.
        intent.setPackage("in.org.npci.upiapp");
        try {
            startActivityForResult(intent, 1); // Request code for UPI payment
        } catch (Exception e) {
            toast("No UPI app found");
            Log.e(TAG, "UPI payment failed: " + e.getMessage(), e);
        }
    }

    /**
     * Appends four encoded query parameters to the option's URL, always starting with "?", so the
     * base URL is expected to carry no query of its own. No result comes back from the tab, so
     * this path never calls handleTransaction and the balances refresh only on a later fetch.
     */
    private void openCustomTab(String userId, String phone, String amount, String userName, String url) {
        String paymentUrl = url + "?userid=" + Uri.encode(userId) + "&phone=" + Uri.encode(phone)
                + "&by_amount=" + Uri.encode(amount) + "&name=" + Uri.encode(userName);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(requireContext(), R.color.blue));
        builder.addDefaultShareMenuItem();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(requireContext(), Uri.parse(paymentUrl));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) { // UPI payment
            // The UPI app answers "key=value&..."; only its SUCCESS for the reference sent counts as paid
            Uri upiResponse = Uri.parse("upi://pay?" + (data != null ? data.getStringExtra("response") : ""));
            // Status is compared without case, but the parameter names are matched with case and
            // txnRef must equal the stored reference exactly, so a reply that spells a key
            // differently counts as failed.
            if (resultCode == Activity.RESULT_OK && "SUCCESS".equalsIgnoreCase(upiResponse.getQueryParameter("Status"))
                    && upiTxnRef != null && upiTxnRef.equals(upiResponse.getQueryParameter("txnRef"))) {
                handleTransaction("Deposit");
            } else {
                toast("Payment cancelled or failed");
            }
        }
    }

    /**
     * Reads the mobile and UPI id from the dialog but the amount from the fragment's field; the
     * dialog closes only after every check passes and the request has been queued.
     */
    private void showWithdrawDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_withdraw, null);
        builder.setView(dialogView);

        TextInputEditText mobileInput = dialogView.findViewById(R.id.withdrawMobile);
        TextInputEditText upiInput = dialogView.findViewById(R.id.withdrawUpiId);
        Button cancelButton = dialogView.findViewById(R.id.cancelButton);
        Button submitButton = dialogView.findViewById(R.id.submitButton);

        AlertDialog dialog = builder.create();

        cancelButton.setOnClickListener(v -> dialog.dismiss());
        submitButton.setOnClickListener(v -> {
            String mobile = mobileInput.getText().toString().trim();
            String upiId = upiInput.getText().toString().trim();
            String amountStr = transactionAmount.getText().toString().trim();
            if (mobile.isEmpty() || upiId.isEmpty() || amountStr.isEmpty()) {
                toast("Please fill all fields");
                return;
            }
            double amount;
            try {
                amount = Double.parseDouble(amountStr);
            } catch (NumberFormatException e) {
                toast("Please enter a valid amount");
                return;
            }
            // Limits apply in order: first a minimum of 200, then the last fetched withdrawable
            // balance. With 500.00 withdrawable, 150 fails the minimum, 600 fails the balance and
            // 300 goes through.
            if (amount < 200) {
                toast("Minimum withdraw amount is ₹200");
                return;
            }
            if (amount > withdrawBalanceValue) {
                toast("Insufficient withdraw balance");
                return;
            }
            processWithdraw(amount, mobile, upiId);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Posts the withdraw for the stored user and, on success, takes both new balances from the
     * reply, clears the amount field and fetches the balances again.
     */
    private void processWithdraw(double amount, String mobile, String upiId) {
        int userId = sharedPreferences.getInt("user_id", -1);
        if (userId == -1) {
            toast("User not logged in");
            Log.e(TAG, "User not logged in: user_id not found in SharedPreferences");
            return;
        }

        walletProgressBar.setVisibility(View.VISIBLE);
        depositButton.setEnabled(false);
        withdrawButton.setEnabled(false);
        Call<WalletResponse> call = apiService.withdrawAmount(userId, amount, mobile, upiId);
        call.enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                walletProgressBar.setVisibility(View.GONE);
                depositButton.setEnabled(true);
                withdrawButton.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    balance = response.body().getBalance();
                    withdrawBalanceValue = response.body().getWithdrawBalance();
                    updateBalanceDisplay();
                    transactionAmount.setText("");
                    toast("Withdraw of ₹" + amount + " successful");
                    loadUserData();
                } else {
                    logError("Failed to process withdraw", response);
                    toast("Withdraw failed");
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                walletProgressBar.setVisibility(View.GONE);
                depositButton.setEnabled(true);
                withdrawButton.setEnabled(true);
                Log.e(TAG, "Withdraw failed: " + t.getMessage(), t);
                toast("Error: " + t.getMessage());
            }
        });
    }

    /**
     * Called from onActivityResult with "Deposit" once a UPI payment is confirmed; it checks the
     * amount again and posts the credit. For a deposit the amount is upiAmount turned into text,
     * so 250.0 becomes "250.0" and parses back to the same value.
     */
    private void handleTransaction(String type) {
        int userId = sharedPreferences.getInt("user_id", -1);
        if (userId == -1) {
            toast("User not logged in");
            return;
        }

        // A deposit credits the amount sent to the UPI app, not what the field shows now
        String amountStr = "Deposit".equals(type) ? String.valueOf(upiAmount) : transactionAmount.getText().toString().trim();
        if (amountStr.isEmpty()) {
            toast("Please enter an amount");
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
            toast("Please enter a valid amount");
            return;
        }

        if (amount <= 0) {
            toast("Amount must be greater than 0");
            return;
        }

        // The "Withdraw" type hands off to the dialog, which runs its own checks and request.
        if ("Withdraw".equals(type)) {
            showWithdrawDialog();
            return;
        }

        walletProgressBar.setVisibility(View.VISIBLE);
        depositButton.setEnabled(false);
        withdrawButton.setEnabled(false);
        // Both buttons stay disabled until this call answers, so the credit cannot be posted twice
        // from this screen.
        Call<WalletResponse> call = apiService.depositAmount(userId, amount);
        call.enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                walletProgressBar.setVisibility(View.GONE);
                depositButton.setEnabled(true);
                withdrawButton.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())) {
                    balance = response.body().getBalance();
                    withdrawBalanceValue = response.body().getWithdrawBalance();
                    updateBalanceDisplay();
                    transactionAmount.setText("");
                    toast("Deposit of ₹" + amount + " successful");
                    loadUserData();
                } else {
                    logError("Failed to process deposit", response);
                    toast("Deposit failed");
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                walletProgressBar.setVisibility(View.GONE);
                depositButton.setEnabled(true);
                withdrawButton.setEnabled(true);
                Log.e(TAG, "Deposit failed: " + t.getMessage(), t);
                toast("Error: " + t.getMessage());
            }
        });
    }

    /**
     * Formats both balances with two decimals in the device locale; 1234.5 becomes ₹1234.50 in
     * English, while some locales use a comma as the decimal mark.
     */
    private void updateBalanceDisplay() {
        currentBalance.setText(String.format(Locale.getDefault(), "₹%.2f", balance));
        withdrawBalance.setText(String.format(Locale.getDefault(), "₹%.2f", withdrawBalanceValue));
    }

    /**
     * Does nothing once the fragment has no context, so a network callback that arrives late can
     * still call it without a crash.
     */
    private void toast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * errorBody().string() reads the body stream, so it can be read only once; any failure while
     * reading is logged instead of thrown.
     */
    private void logError(String message, Response<?> response) {
        try {
            String errorBody = response.errorBody() != null ? response.errorBody().string() : "No error body";
            Log.e(TAG, message + ": HTTP Code=" + response.code() + ", Error Body=" + errorBody);
        } catch (Exception e) {
            Log.e(TAG, "Error parsing error body: " + e.getMessage());
        }
    }

    /**
     * Gives each page a new TransactionListFragment whose "type" argument tells it which list to
     * show; getItemCount sets the page count at two.
     */
    private static class TransactionPagerAdapter extends FragmentStateAdapter {
        public TransactionPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            TransactionListFragment fragment = new TransactionListFragment();
            Bundle args = new Bundle();
            args.putString("type", position == 0 ? "Deposit" : "Withdraw");
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * Shows each option's method text in a row and passes the tapped option to the listener given
     * by showPaymentOptionsDialog.
     */
    private static class PaymentOptionsAdapter extends RecyclerView.Adapter<PaymentOptionsAdapter.OptionViewHolder> {
        private List<PaymentOption> options;
        private OnOptionClickListener listener;

        public PaymentOptionsAdapter(List<PaymentOption> options, OnOptionClickListener listener) {
            this.options = options;
            this.listener = listener;
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_option, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            PaymentOption option = options.get(position);
            holder.optionName.setText(option.method);
            // The lambda captures the option bound at this position, and each bind sets a new
            // listener, so a recycled row reports its current option.
            holder.itemView.setOnClickListener(v -> listener.onOptionClick(option));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        static class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView optionName;

            OptionViewHolder(View itemView) {
                super(itemView);
                optionName = itemView.findViewById(R.id.optionName);
            }
        }
    }

    /**
     * Carries a tapped row's option back to the selection logic in showPaymentOptionsDialog.
     */
    private interface OnOptionClickListener {
        void onOptionClick(PaymentOption option);
    }
}
