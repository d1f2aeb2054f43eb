/*
 * Login screen with four entry points: email sign-in, a sign-up form, Facebook and Google. Sign-in
 * and sign-up first ask the static custom listener whether to proceed, then hand the data to
 * Login. The social buttons get an account JSON from AccountService, copy it into a Facebook or
 * Google user and pass that to Login. finishLogin stores the session and returns the user to the
 * caller with a result code for each login kind.
 */
package com.lorrovo.tones.smartloginlibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Register;
import com.lorrovo.tones.model.User;
import com.lorrovo.tones.smartloginlibrary.manager.UserSessionManager;
import com.lorrovo.tones.smartloginlibrary.users.SmartFacebookUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartGoogleUser;
import com.lorrovo.tones.smartloginlibrary.users.SmartUser;
import com.lorrovo.tones.util.Constant;

import org.json.JSONObject;

import signin.AccountService;

public class SmartLoginActivity extends Activity implements View.OnClickListener {

    /**
     * Static because an Intent can't carry it; it is read on each sign-in or sign-up click, so it
     * must be set before then.
     */
    static SmartCustomLoginListener customLoginListener;

    /**
     * Only the Google path shows this dialog, and this class dismisses it only when that sign-in
     * is cancelled.
     */
    ProgressDialog progress;
    Login login;

    EditText usernameEditText;
    EditText passwordEditText;
    EditText signupName;
    EditText signupEmail;
    EditText signupPassword;
    RadioGroup signupGender;
    DatePicker signupBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_login);
        // One Login is created per screen and shared by every button.
        login = new Login(this);

        usernameEditText = (EditText) findViewById(R.id.login_username);
        passwordEditText = (EditText) findViewById(R.id.login_password);
        signupName = (EditText) findViewById(R.id.signup_name);
        signupEmail = (EditText) findViewById(R.id.signup_email);
        signupPassword = (EditText) findViewById(R.id.signup_password);
        signupGender = (RadioGroup) findViewById(R.id.signup_gender);
        signupBirthday = (DatePicker) findViewById(R.id.signup_birthday);

        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.signup_button).setOnClickListener(this);
        findViewById(R.id.facebook_login_button).setOnClickListener(this);
        findViewById(R.id.google_login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                signin();
                break;
            case R.id.signup_button:
                signup();
                break;
            case R.id.facebook_login_button:
                facebookLogin();
                break;
            case R.id.google_login_button:
                googleLogin();
                break;
        }
    }

    private void signin() {
        // The single field is used as both username and email, so the listener can check either
        // one.
        String name = usernameEditText.getText().toString();
        SmartUser smartUser = new SmartUser();
        smartUser.setUsername(name);
        smartUser.setEmail(name);
        // When the listener returns false, nothing is sent and this screen shows no message.
        if (customLoginListener.customSignin(smartUser)) {
            login.login(new User(name, passwordEditText.getText().toString()), this, smartUser);
        }
    }

    private void signup() {
        SmartUser smartUser = new SmartUser();
        smartUser.setUsername(signupName.getText().toString());
        smartUser.setEmail(signupEmail.getText().toString());
        if (customLoginListener.customSignup(smartUser)) {
            Register register = new Register();
            register.setFname(smartUser.getUsername());
            register.setEmail(smartUser.getEmail());
            register.setPass(signupPassword.getText().toString());
            // Sex is 1 only when the female button is checked and 0 otherwise, including when
            // neither button is checked (id -1).
            register.setSex(signupGender.getCheckedRadioButtonId() == R.id.signup_female ? 1 : 0);
            register.setN3(signupBirthday.getDayOfMonth());
            // DatePicker months run from 0 to 11, so one is added; for example, March 5 is picked
            // as month 2 and stored as n3=5, n3a=3, n3b=year.
            register.setN3a(signupBirthday.getMonth() + 1);
            register.setN3b(signupBirthday.getYear());
            login.register(register, Constant.currentService, this, smartUser);
        }
    }

    private void facebookLogin() {
        // A null account stops the Facebook path with only a cancellation toast.
        JSONObject account = AccountService.signIn(AccountService.FACEBOOK);
        if (account == null) {
            Toast.makeText(this, R.string.login_cancelled, Toast.LENGTH_SHORT).show();
            return;
        }
        SmartFacebookUser facebookUser = new SmartFacebookUser();
        fillUser(facebookUser, account);
        // First and last name joined by a space; when both are missing, optString gives empty
        // strings and the name is a single space.
        facebookUser.setProfileName(facebookUser.getFirstName() + " " + facebookUser.getLastName());
        login.loginWithFace(facebookUser, this);
    }

    private void googleLogin() {
        // Shown before the blocking sign-in call; on success it is not dismissed here.
        progress = ProgressDialog.show(this, "", getString(R.string.signing_in), true);
        JSONObject account = AccountService.signIn(AccountService.GOOGLE);
        if (account == null) {
            progress.dismiss();
            Toast.makeText(this, R.string.login_cancelled, Toast.LENGTH_SHORT).show();
            return;
        }
        SmartGoogleUser googleUser = new SmartGoogleUser();
        fillUser(googleUser, account);
        googleUser.setDisplayName(googleUser.getFirstName() + " " + googleUser.getLastName());
        // Genderg is 1 only for the exact string "female"; any other or missing gender gives 0.
        googleUser.setGenderg("female".equals(googleUser.getGender()) ? 1 : 0);
        googleUser.setImage(account.optString("image"));
        login.loginWithGoogle(googleUser, this);
    }

    private void fillUser(SmartUser smartUser, JSONObject account) {
        smartUser.setUserId(account.optString("id"));
        smartUser.setFirstName(account.optString("first_name"));
        smartUser.setLastName(account.optString("last_name"));
        smartUser.setEmail(account.optString("email"));
        smartUser.setGender(account.optString("gender"));
        // With null as the fallback, a missing birthday stays null, while the other fields fall
        // back to an empty string.
        smartUser.setBirthday(account.optString("birthday", null));
    }

    /**
     * Called by Login once the catalog accepted the user: keeps the session and hands the user back
     * with result 1 Facebook, 2 Google or 3 custom login.
     */
    void finishLogin(SmartUser smartUser) {
        UserSessionManager.setUserSession(this, smartUser);
        // Custom login is the default; the instanceof checks pick Facebook or Google from the
        // user's class.
        int resultCode = SmartLoginConfig.CUSTOM_LOGIN_REQUEST;
        if (smartUser instanceof SmartFacebookUser) {
            resultCode = SmartLoginConfig.FACEBOOK_LOGIN_REQUEST;
        } else if (smartUser instanceof SmartGoogleUser) {
            resultCode = SmartLoginConfig.GOOGLE_LOGIN_REQUEST;
        }
        Intent intent = new Intent();
        // The user goes into the result Intent as an extra, so its class must be storable in one.
        intent.putExtra(SmartLoginConfig.USER, smartUser);
        setResult(resultCode, intent);
        finish();
    }
}
