/*
 * A login screen whose flipper has two pages: a landing page (child 0) with registration, and the
 * login form (child 1). attemptLogin checks the form, passes the password through Utility.conv256,
 * and starts UserLoginTask, which posts JSON with the password, domain and device id to the agent
 * login endpoint. onPostExecute sends an authenticated response to loginSuccess. That method saves
 * the response in preferences, then shows an OTP dialog, the railway dongle choice, or goes
 * straight to MenuActivity. The dialog callbacks read the saved response back, so it must be
 * stored before either dialog opens.
 */
package com.prilanor.rocketagentapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.utils.HTTPUtil;
import com.prilanor.rocketagentapp.utils.Util;
import com.prilanor.rocketagentapp.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via user name/password.
 */
public class LoginActivity extends AppCompatActivity implements InputFragment.NoticeDialogListener,
        ChoiceFragment.ChoiceDialogListener {

    // UI references.
    private EditText mUserNameView;
    private EditText mPasswordView;
    private View mLoginFormView;

    // Registration
    private TextInputLayout input_fname, input_lname, input_mobile, input_email, input_agency, input_pan;
    private ViewFlipper flipper;

    /**
     * Non-null while a login request is running. attemptLogin returns early while it is set, and
     * onPostExecute and onCancelled clear it.
     */
    private UserLoginTask mAuthTask = null;
    private RocketLoader pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar ab = getSupportActionBar();
        if(ab != null)
            ab.hide();

        // Set up the login form.
        mUserNameView = findViewById(R.id.user_name);

        mPasswordView = findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Logs in when the IME action id is R.id.login, or IME_NULL, which the Enter key
                // on a hardware keyboard sends.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mLoginFormView = findViewById(R.id.email_login_form);
        flipper = findViewById(R.id.flipper_login);
        // Starts on the landing page. The button_goto_login button flips to the login form.
        flipper.setDisplayedChild(0);
        setupUI();
                     
        TextView forgot_text = findViewById(R.id.support_forgot);
        Linkify.addLinks(forgot_text, Linkify.WEB_URLS);
        forgot_text.setText(Html.fromHtml(getString(R.string.support_forgot_password)));
        // LinkMovementMethod makes the links in the HTML support text respond to taps.
        forgot_text.setMovementMethod(LinkMovementMethod.getInstance());

        TextView help = findViewById(R.id.text_help);
        Linkify.addLinks(help, Linkify.EMAIL_ADDRESSES);
        help.setText(Html.fromHtml(getString(R.string.support_email)));
        help.setMovementMethod(LinkMovementMethod.getInstance());

        // Keeps the soft keyboard hidden when the screen opens, so it does not cover the landing
        // page.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setupUI() {
        findViewById(R.id.button_reg_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchReg();
            }
        });

        findViewById(R.id.button_goto_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipper.setDisplayedChild(1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the login form is showing, Back returns to the landing page instead of closing the
        // activity.
        if(flipper != null && 1 == flipper.getDisplayedChild()){
            flipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid user name or password, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Ignores repeated taps while a request is running, so only one login task runs at a time.
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        mUserNameView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String user_name = mUserNameView.getText().toString();
        String password = mPasswordView.getText().toString();

        // Both checks always run, so both fields can show an error together. The user name is
        // checked last, so focus goes to it when both fail. For example, if both fields are empty,
        // the password gets the invalid error, the user name gets the required error, and focus
        // moves to the user name.
        boolean cancel = false;
        View focusView = null;
        
        // Check for a valid password.
        if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid user name.
        if (TextUtils.isEmpty(user_name)) {
            mUserNameView.setError(getString(R.string.error_field_required));
            focusView = mUserNameView;
            cancel = true;
        } else if (!isUserNameValid(user_name)) {
            mUserNameView.setError(getString(R.string.error_invalid_username));
            focusView = mUserNameView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Hide keyboard
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);

            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            // The task receives the result of Utility.conv256(password), and that value, not the
            // typed text, is placed in the request.
            mAuthTask = new UserLoginTask(user_name, Utility.conv256(password));
            mAuthTask.execute((Void) null);
        }
    }

    private boolean isUserNameValid(String user) {
        return !"".equals(user);
    }

    private boolean isPasswordValid(String password) {
        return (password.length() > 4);
    }

    /**
     * Shows or hides the progress loader.
     */
    private void showProgress(final boolean show) {
        // Cancels any existing loader before showing a new one, so repeated calls never leave two
        // loaders.
        if(pd != null){
            pd.cancel();
            pd = null;
        }

        if(show){
            pd = RocketLoader.show(LoginActivity.this);
        }
    }

    /**
     * Saves the response under "prefs.login.response" first, so onDialogPositiveClick can read it
     * back after the OTP step.
     */
    private void loginSuccess(LoginResponse response) {
        Util.getInstance(getApplicationContext()).putGsonObject("prefs.login.response", response,
                new TypeToken<LoginResponse>(){});

        // Check if OTP is verified
        if(response.isOtp_verified()){
            // Agent is verified
            try {
                // A dongle status of "nil", in any letter case, asks the agent whether to go to
                // railways. Any exception here, such as a missing agent, falls back to the
                // recharge menu.
                if("nil".equalsIgnoreCase(response.getAgent().getRailway_dongle_status())){
                    Bundle args = new Bundle();
                    args.putString("arg_choice_title", getString(R.string.title_irctc_dongle_dialog));
                    args.putString("arg_choice_btn_yes", getString(R.string.button_proceed));
                    args.putString("arg_choice_btn_no", getString(R.string.button_cancel));
                    ChoiceFragment frag = new ChoiceFragment();
                    frag.setArguments(args);
                    frag.show(getSupportFragmentManager(), "DONGLE_CHOICE_DIALOG");
                } else
                    launchMenuActivity(R.id.nav_recharge);
            } catch(Exception e){
                launchMenuActivity(R.id.nav_recharge);
            }
        } else {

            new InputFragment().show(getSupportFragmentManager(), "LOGIN_OTP_DIALOG");
        }

    }

    /**
     * Passes the chosen navigation id to MenuActivity as "DEFAULT_MENU". It then finishes this
     * activity, so Back from the menu does not return to login.
     */
    private void launchMenuActivity(int default_nav) {
        Intent in = new Intent(this, MenuActivity.class);
        in.putExtra("DEFAULT_MENU", default_nav);
        startActivity(in);
        finish();
    }

    /**
     * Called when the OTP dialog confirms. It reads the saved response, marks it verified and runs
     * loginSuccess again, which saves the updated copy and continues to the dongle check. If the
     * response cannot be read, a verification-failed toast is shown instead.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        LoginResponse resp = null;
        try {
            dialog.dismiss();
            resp = (LoginResponse) Util.getInstance(getApplicationContext()).pickGsonObject("prefs.login.response",
                    new TypeToken<LoginResponse>(){});
        } catch(Exception e) {}
        if(resp != null) {
            // Set OTP verification status to True.
            resp.setOtp_verified(true);
            loginSuccess(resp);
        } else {
            Toast.makeText(this, getString(R.string.message_agent_verification_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public void gotoOfflineRecharge(View v){

        // Until the app has been initialised, a terms dialog is shown first. Its yes button calls
        // initApp and then opens offline recharge, so later calls skip the dialog.
        if(!Util.getInstance(getApplicationContext()).appInit()) {
            final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_DialogStyle_BG).create();
            dialog.setTitle(R.string.please_note);
            dialog.setMessage(null);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            View vg = getLayoutInflater().inflate(R.layout.content_tnc, null);
            vg.findViewById(R.id.btn_tnc_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.getInstance(getApplicationContext()).initApp();
                    dialog.dismiss();
                    startActivity(new Intent(LoginActivity.this, OfflineRechargeActivity.class));
                }
            });
            vg.findViewById(R.id.btn_tnc_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.setView(vg);
            dialog.show();
        } else {
            startActivity(new Intent(this, OfflineRechargeActivity.class));
        }
    }

    /**
     * arg 1 opens the railways menu. Any other value, including the cancel choice, opens recharge.
     */
    @Override
    public void onDialogButtonClick(DialogFragment dialog, int arg) {
        // 1: proceed to railways, anything else: recharge
        switch (arg) {
            case 1:
                launchMenuActivity(R.id.nav_railways);
                break;
            default:
                launchMenuActivity(R.id.nav_recharge);
                break;
        }
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Object> {

        /**
         * Holds the user name and the converted password for one request. A new task is built for
         * each attempt, because an AsyncTask can only be executed once.
         */
        private final String mUserName;
        private final String mPassword;

        UserLoginTask(String userName, String password) {
            mUserName = userName;
            mPassword = password;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // The user name is URI-encoded before it replaces the placeholder, so a name such as
            // "a b" becomes "a%20b" and cannot change the path.
            String url = "https://api.agentapp.example/internal/v1/agent/{user_name}/knock?"
                    .replace("{user_name}", Uri.encode(mUserName));
            JSONObject requestObj = null;
            // A JSONException is swallowed, and the request is still sent with whatever fields
            // were already added.
            try {
                requestObj = new JSONObject();
                requestObj.put("password", mPassword);
                requestObj.put("domain", "www.agentapp.example");
                requestObj.put("device_id", Utility.randomID(getApplicationContext()));
            } catch(JSONException e){}

            // The result is returned as a plain Object. onPostExecute checks whether it is a
            // LoginResponse before using it.
            return HTTPUtil.fetchAndSerializeToList(url, requestObj, new TypeToken<LoginResponse>(){});
        }

        @Override
        protected void onPostExecute(final Object status) {
            // The guard is cleared before the result is handled, so a failed attempt leaves the
            // form ready for another try.
            mAuthTask = null;
            showProgress(false);

            // Only an authenticated LoginResponse counts as success. Anything else is turned into
            // text by Utility.messageOf and shown as an error on the password field.
            if (status instanceof LoginResponse && ((LoginResponse)status).isAuthenticated()) {
                loginSuccess((LoginResponse) status);
            } else {
                mPasswordView.setError(Utility.messageOf(status));
                mPasswordView.requestFocus();
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            showProgress(false);
        }
    }

    /**
     * Opens the registration web page in a Custom Tab, with the toolbar in the accent colour.
     */
    private void launchReg() {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.setToolbarColor(getResources().getColor(R.color.colorAccent)).build();
        customTabsIntent.launchUrl(this, Uri.parse("https://agentapp.example/register"));
    }
}
