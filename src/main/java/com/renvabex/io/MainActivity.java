/*
 * Gates the app on a stored login, then swaps five bottom-navigation screens into one container
 * and builds a new fragment on every selection.
 */
package com.renvabex.io;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvabex.io.fragments.HomeFragment;
import com.renvabex.io.fragments.MyMatchesFragment;
import com.renvabex.io.fragments.TradingFragment;
import com.renvabex.io.fragments.TradingHistoryFragment;
import com.renvabex.io.fragments.WalletFragment;

/**
 * The launcher: sends a user who has not logged in to LoginActivity, else hosts the screens in
 * fragmentContainer and switches them from the bottom navigation.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default when no user_id has been saved, and LoginActivity writes the id only
        // on success, so -1 means no login. The early return skips setContentView, so no views are
        // built on this path.
        if (getSharedPreferences("UserPrefs", MODE_PRIVATE).getInt("user_id", -1) == -1) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(item -> {
            showFragment(fragmentFor(item.getItemId()));
            return true;
        });
        // After a configuration change the fragment manager restores the fragment that was shown;
        // adding HomeFragment again would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    /**
     * Any id that matches none of these, including the home item, falls through to HomeFragment.
     */
    private Fragment fragmentFor(int itemId) {
        if (itemId == R.id.nav_my_matches) return new MyMatchesFragment();
        if (itemId == R.id.nav_trading) return new TradingFragment();
        if (itemId == R.id.nav_betting_history) return new TradingHistoryFragment();
        if (itemId == R.id.nav_wallet) return new WalletFragment();
        return new HomeFragment();
    }

    private void showFragment(Fragment fragment) {
        // replace drops the previous fragment, and each new one starts its own request in
        // onCreateView, so every tab switch reloads that screen's data.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }
}
