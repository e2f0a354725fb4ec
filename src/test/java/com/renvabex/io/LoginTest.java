/*
 * Drives the log-in and sign-up screens. A correct seeded login reaches MainActivity and stores
 * user id 1 under UserPrefs. A wrong password and an empty password each keep LoginActivity in
 * front with a toast. Sign-up is refused with an unknown referral code and succeeds with a valid
 * one, and the new account can then log in.
 */
package com.renvabex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;

/** J1: start, log in, sign up. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Screens {

    @Test
    public void logInAsSeededUserOpensHomeAndSavesUserId() throws Exception {
        Activity screen = logIn("arjun", "arjun123");
        assertTrue(screen instanceof MainActivity);
        // The default of -1 makes a missing key fail the check instead of matching by chance.
        assertEquals(1, screen.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("user_id", -1));
        waitFor(() -> withText(screen.getWindow().getDecorView(), "Mumbai Strikers") != null);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        // The login field also accepts a mobile number. This wrong password is rejected by the
        // server, which supplies the toast text.
        Activity screen = logIn("9000000001", "nope");
        assertTrue(screen instanceof LoginActivity);
        assertEquals("Incorrect password", toast());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() throws Exception {
        // An empty password is caught on the screen itself, so the toast text comes from the app
        // and not from the server.
        Activity screen = logIn("arjun", "");
        assertTrue(screen instanceof LoginActivity);
        assertEquals("Please enter username or mobile and password", toast());
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() throws Exception {
        Activity login = Phone.launch(MainActivity.class);
        login.findViewById(R.id.signupTextView).performClick();
        // Takes the sign-up screen that the tap opened as the activity in front.
        Activity signup = Phone.follow(login);
        type(signup, R.id.usernameEditText, "ravi");
        type(signup, R.id.mobileEditText, "9000000009");
        type(signup, R.id.passwordEditText, "ravi123");
        // An unknown referral code makes the whole sign-up fail, so the account is not created on
        // this first try.
        type(signup, R.id.referralEditText, "NOPE");
        signup.findViewById(R.id.signupButton).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Invalid referral code", toast());

        type(signup, R.id.referralEditText, "ARJUN1");
        signup.findViewById(R.id.signupButton).performClick();
        // A successful sign-up finishes the sign-up screen, so isFinishing marks the answer's
        // arrival.
        waitFor(signup::isFinishing);
        assertEquals("Account created, please log in", toast());

        Activity screen = logIn("ravi", "ravi123");
        assertTrue(screen instanceof MainActivity);
        // Only the presence of a saved username is checked, not its value.
        assertNotNull(screen.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getString("username", null));
    }
}
