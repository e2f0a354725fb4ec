/*
 * Takes a username or mobile number and a password and sends them to the backend's login call. On
 * a "success" status it stores the returned user_id and username in the UserPrefs preferences,
 * opens MainActivity and closes itself. MainActivity reads that same user_id to decide whether to
 * send the user here, so the stored id is what keeps a login. setLoading brackets the request: it
 * shows the progress bar and disables the button until either callback runs, and a link opens
 * SignupActivity on top of this screen.
 */
package com.renvabex.io;

import android.content.Intent;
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
import com.renvabex.io.api.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    private EditText usernameEditText, passwordEditText;
    private Button loginButton;
    private ProgressBar loginProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEditText = findViewById(R.id.usernameEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        loginButton = findViewById(R.id.loginButton);
        loginProgressBar = findViewById(R.id.loginProgressBar);
        TextView signupTextView = findViewById(R.id.signupTextView);

        loginButton.setOnClickListener(v -> login());
        signupTextView.setOnClickListener(v -> startActivity(new Intent(this, SignupActivity.class)));
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected
        // before any request; the password is trimmed too, so leading or trailing spaces are not
        // sent.
        String login = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        if (login.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter username or mobile and password", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabling the button keeps a second tap from sending a second login while this one is
        // pending; both callbacks turn it back on.
        setLoading(true);
        ApiClient.getApiService().login(login, password).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                setLoading(false);
                LoginResponse body = response.body();
                // A non-2xx reply leaves body null, and a 2xx reply with any status other than
                // exactly "success" also falls to the else branch.
                if (response.isSuccessful() && body != null && "success".equals(body.status)) {
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so MainActivity's check in onCreate already sees the new user_id.
                    getSharedPreferences("UserPrefs", MODE_PRIVATE).edit()
                            .putInt("user_id", body.user_id)
                            .putString("username", body.username)
                            .apply();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                } else {
                    Log.e(TAG, "Login failed: HTTP Code=" + response.code());
                    // The server's message is shown whenever a body was parsed; an HTTP error
                    // leaves body null, which gives the fixed text.
                    Toast.makeText(LoginActivity.this, body != null ? body.message : "Login failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network and parse errors end up here, and loading must be cleared on this path
                // too or the button would stay disabled.
                setLoading(false);
                Log.e(TAG, "login failed: " + t.getMessage());
                Toast.makeText(LoginActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLoading(boolean loading) {
        loginProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!loading);
    }
}
