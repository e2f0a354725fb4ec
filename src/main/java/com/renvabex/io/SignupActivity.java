/*
 * Registers a new account. It reads a username, mobile number, password and an optional referral
 * code and sends them to the backend's signUp call. On a "success" status it closes itself, which
 * reveals the LoginActivity that opened it. Nothing is stored here, so the user still logs in
 * afterwards. setLoading disables the button and shows the progress bar while the request runs.
 */
package com.renvabex.io;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.SignUpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends AppCompatActivity {

    private static final String TAG = "SignupActivity";
    private EditText usernameEditText, mobileEditText, passwordEditText, referralEditText;
    private Button signupButton;
    private ProgressBar signupProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        usernameEditText = findViewById(R.id.usernameEditText);
        mobileEditText = findViewById(R.id.mobileEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        referralEditText = findViewById(R.id.referralEditText);
        signupButton = findViewById(R.id.signupButton);
        signupProgressBar = findViewById(R.id.signupProgressBar);
        TextView loginTextView = findViewById(R.id.loginTextView);

        signupButton.setOnClickListener(v -> signUp());
        // finish, rather than starting LoginActivity again, returns to the login screen already
        // underneath instead of stacking a new one.
        loginTextView.setOnClickListener(v -> finish());
    }

    private void signUp() {
        String username = usernameEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // The referral code is sent even when blank; only the other three fields are required.
        String referralCode = referralEditText.getText().toString().trim();
        if (username.isEmpty() || mobile.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please fill username, mobile and password", Toast.LENGTH_SHORT).show();
            return;
        }

        setLoading(true);
        ApiClient.getApiService().signUp(username, mobile, password, referralCode).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                setLoading(false);
                SignUpResponse body = response.body();
                // The toast comes before the status check, so the server's message shows on
                // success and on failure alike; a null body shows the fixed text.
                Toast.makeText(SignupActivity.this, body != null ? body.message : "Sign up failed", Toast.LENGTH_SHORT).show();
                if (response.isSuccessful() && body != null && "success".equals(body.status)) {
                    finish();
                } else {
                    // This branch also covers a 2xx reply whose status is not "success", so the
                    // logged code can be 200.
                    Log.e(TAG, "Sign up failed: HTTP Code=" + response.code());
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // Loading is cleared on this path too, otherwise the button would stay disabled.
                setLoading(false);
                Log.e(TAG, "signUp failed: " + t.getMessage());
                Toast.makeText(SignupActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLoading(boolean loading) {
        signupProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        signupButton.setEnabled(!loading);
    }
}
