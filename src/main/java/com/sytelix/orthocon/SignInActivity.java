/*
 * Signs a member in: the continue button copies the email and password into user and raises an
 * alert for empty fields, a malformed email or no active network. Otherwise it starts
 * AsyncLoginUser. The text link switches to sign-up.
 */
package com.sytelix.orthocon;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

/**
 * Sign-in screen. It checks the form as SignupActivity does and logs in through SignupActivity's
 * AsyncLoginUser, which stores the profile and opens HomeAcivity.
 */
public class SignInActivity extends SignupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs first, and the layout set here replaces its content view, so
        // every field is looked up again in the sign-in layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        emailField = findViewById(R.id.email_editText);
        passwordField = findViewById(R.id.password_editText);
        continueButton = findViewById(R.id.continue_button);
        signInText = findViewById(R.id.signup_textview_click);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.setUserEmail(emailField.getText().toString().trim());
                // The password is not trimmed, so spaces typed around it stay part of it.
                user.setUserPassword(passwordField.getText().toString());
                if (user.getUserEmail().length() > 0 && user.getUserPassword().length() > 0) {
                    NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (!user.getUserEmail().matches(emailPattern))
                        notifyAlert("Incorrect email");
                    else if (networkInfo != null && networkInfo.isConnected())
                        new AsyncLoginUser().execute(new String[0]);
                    else
                        notifyAlert("No Internet Connection");
                } else {
                    notifyAlert("Enter required data correctly");
                }
            }
        });

        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means Back from sign-up does not return to this screen.
                startActivity(new Intent(context, SignupActivity.class));
                finish();
            }
        });
    }
}
