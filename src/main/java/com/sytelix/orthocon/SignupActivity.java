/*
 * Collects sign-up details, checks them on the UI thread and, when a network is up, posts them to
 * a registration endpoint in AsyncInsertUser. A success reply chains straight into AsyncLoginUser,
 * which posts the email and password still held in the shared user field. On a matching record it
 * stores the returned profile through SplashActivity.setRegister and opens HomeAcivity. Both tasks
 * share the activity's progressDialog, user and responseLine fields: the insert reply dismisses
 * the dialog, and the login task shows it again. onSMSLoginFlow starts a phone-verification screen
 * whose result comes back through onActivityResult, where it can also start the insert task.
 */
package com.sytelix.orthocon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    EditText nameField, emailField, passwordField,confirmPasswordField,phoneField;
    TextView signInText;
    Button continueButton;
    Context context;
    /**
     * Written by whichever request task is reading a reply; it holds the last line read and is
     * null once a read loop ends.
     */
    String  responseLine;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    ProgressDialog progressDialog;
/**
 * Filled from the form on each Continue tap and read by both request tasks in the background, so
 * its values must be set before a task is executed.
 */
User user;
/**
 * Shows a modal message with a single OK button that only closes the dialog; every validation and
 * server outcome below reports through it.
 */
void notifyAlert(String message)
{
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignupActivity.this);
        alertDialog.setMessage(message);
                alertDialog.setPositiveButton("OK" ,new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog, int id){
        }
        }).show();
        }
/**
 * Clears only the name, email and password views; phone and confirm-password keep their text. The
 * user field keeps its values, so the follow-up login can still use them.
 */
private void resetfields(){
                nameField.setText("");
                emailField.setText("");
                passwordField.setText("");
    }
@Override
protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code passed by onSMSLoginFlow, so only the phone-verification result
        // is handled here.
        if (requestCode == 101) {
        AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
        String toastMessage;
        // An error or a cancel stops here and starts no request.
        if (loginResult.getError() != null) {
        toastMessage = (loginResult.getError().getErrorType().getMessage());

        } else if (loginResult.wasCancelled()) {
        } else {
        if (loginResult.getAccessToken() != null) {
        toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
        }
        else {
                // When the result holds no access token, the email already in user is toasted and
                // the registration request starts with the values already in user.
                Toast.makeText(context,"" +
        user.getUserEmail() , Toast.LENGTH_SHORT).show();

        new AsyncInsertUser().execute(new String[0]);
        }

        }
        }
        }



@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        continueButton = findViewById(R.id.continue_button);
        nameField = findViewById(R.id.name_editText);
        emailField = findViewById(R.id.email_editText);
        passwordField = findViewById(R.id.password_editText);
        phoneField = findViewById(R.id.phone_edittext);
        confirmPasswordField = findViewById(R.id.confirm_password_editText);
        signInText = findViewById(R.id.singin_textview_click);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.GONE);
        // The activity itself is kept in this field so that the listeners and tasks in inner
        // classes can build dialogs and intents from it.
        context = SignupActivity.this;
        user = new User();
        // One non-cancellable dialog is shared by both tasks: each onPreExecute shows it only if
        // it is not already showing, and each result handler dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        continueButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
                // The password is not trimmed, unlike name, email and phone, so leading or
                // trailing spaces are part of it and must match the confirm field exactly.
                user.setUserName(nameField.getText().toString().trim());
                user.setUserEmail(emailField.getText().toString().trim());
                user.setUserPassword(passwordField.getText().toString());
                // The type is fixed at 1 here, so the getUserType()!=0 test below always passes;
                // the request body also sends type as the literal "1".
                user.setUserType(1);
                user.setPhone(phoneField.getText().toString().trim());
                user.setPic("");
                // Checks run in this order: required fields non-empty, email format, password
                // equal to the confirm text, then connectivity. The first failure shows its alert
                // and nothing is sent.
                if(user.getUserName().length()>0 &&
        user.getUserEmail().length()>0 &&
        user.getUserPassword().length()>0 && user.getUserType()!=0
                        && user.getPhone().length()!=0){
        if(!user.getUserEmail().matches(emailPattern))
        {
        notifyAlert("Incorrect email");
        }
        else if(user.getUserPassword().equals(confirmPasswordField.getText().toString())){
        // getActiveNetworkInfo returns null when no network is active, hence the null test before
        // isConnected.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
                    // An empty argument array is passed because requestInsert reads everything
                    // from user rather than from its arguments.
                    new AsyncInsertUser().execute(new String[0]);
                    return;
        }
        else
        {
        notifyAlert("No Internet Connection");
        }
        }
        else{
        notifyAlert("Password doesn't match");
        }
        }
        else{
        notifyAlert("Enter required data correctly");
        }
        }
        });

        signInText.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v)
        {
        // finish removes this screen, so Back from the sign-in screen does not return here.
        Intent intent = new Intent(context,SignInActivity.class);
                startActivity(intent);
                finish();
        }
        });

        // Setting up show password button
        passwordField.setOnTouchListener(new View.OnTouchListener() {
@Override
public boolean onTouch(View v, MotionEvent event) {
// Index 2 of getCompoundDrawables is the right-hand drawable (the order is left, top, right,
// bottom), which serves as the show-password icon.
final int DRAWABLE_RIGHT = 2;

        // Only the finger-up event toggles, so one tap flips visibility once rather than on both
        // down and up.
        if(event.getAction() == MotionEvent.ACTION_UP) {
        // A tap counts as on the icon when its x lies within the icon's width of the field's right
        // edge. For example, with right=1000 and an icon 64 wide, any x of 936 or more toggles.
        if(event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
        // Toggle password visibility
        if(passwordField.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
        // Masking again needs TYPE_CLASS_TEXT combined with the password variation. The visible
        // branch sets the variation alone, which is the exact value the equality test above
        // compares against.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passwordField.setSelection(passwordField.getText().length());
        // Returning true consumes the icon tap so the field does not handle it as well; every
        // other touch returns false and behaves normally.
        return true;
        }
        }
        return false;
        }
        });

        // The same icon-tap toggle as the password field, applied to the confirm field on its own.
        confirmPasswordField.setOnTouchListener(new View.OnTouchListener() {
@Override
public boolean onTouch(View v, MotionEvent event) {
final int DRAWABLE_RIGHT = 2;

        if(event.getAction() == MotionEvent.ACTION_UP) {
        if(event.getRawX() >= (confirmPasswordField.getRight() - confirmPasswordField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
        // Toggle password visibility
        if(confirmPasswordField.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
        confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
        confirmPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        confirmPasswordField.setSelection(confirmPasswordField.getText().length());
        return true;
        }
        }
        return false;
        }
        });

        }
    /**
     * Launches the phone-number verification screen with an authorization-code response type; the
     * outcome arrives in onActivityResult under request code 101.
     */
    public void onSMSLoginFlow() {

        final Intent intent = new Intent(SignupActivity.this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.CODE);

        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, 101);
    }


    /**
     * The registration request shows the dialog, posts the form on a background thread, and back
     * on the UI thread either chains the login task or reports the outcome in an alert.
     */
    class AsyncInsertUser extends AsyncTask {
/**
 * Set in onPreExecute and cleared on cancel; while it is false, requestInsert sends nothing and
 * returns null.
 */
boolean running;
public AsyncInsertUser()
{
        }
@Override
protected void onPreExecute() {
        running = true;
        if(!progressDialog.isShowing()){
        progressDialog.show();
        }
        // A missing or "*" picture becomes empty, although the request body sends an empty pic_url
        // either way.
        if(user.getPic() == null || user.getPic().equals("*"))
        user.setPic("");
        }

@Override
protected String doInBackground(Object[] params) {
        return requestInsert((String[])params);
        }

/**
 * Returns the trimmed reply body, or null when opening, writing or reading throws an IOException.
 */
protected String requestInsert(String...args) {
        HttpURLConnection httpURLConnection = null;
        String result = null;
        if(running) {
        try {
        httpURLConnection = (HttpURLConnection) new URL("https://api.example/insert_user.php").openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        OutputStream outputStream = httpURLConnection.getOutputStream();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

        // Builds a form-encoded body: each key and value is URL-encoded as UTF-8 and joined with
        // '=' and '&'. For example, the name "Ann Lee" becomes name=Ann+Lee.
        String data = URLEncoder.encode("name", "UTF-8") + "=" +
        URLEncoder.encode(user.getUserName().toString(), "UTF-8")+'&'+
        URLEncoder.encode("email", "UTF-8") + "=" +
        URLEncoder.encode(user.getUserEmail().toString(), "UTF-8")+'&'+
        URLEncoder.encode("password", "UTF-8") + "=" +
        URLEncoder.encode(user.getUserPassword().toString(), "UTF-8")+'&'+
        URLEncoder.encode("type", "UTF-8") + "=" +
        URLEncoder.encode("1", "UTF-8")+'&'+
        URLEncoder.encode("contact", "UTF-8") + "=" +
        URLEncoder.encode(user.getPhone().toString(), "UTF-8")+'&'+
        URLEncoder.encode("pic_url", "UTF-8") + "=" +
        URLEncoder.encode("", "UTF-8");
        // Closing the writer completes the request body before getInputStream sends the request
        // and waits for the reply.
        bufferedWriter.write(data);
        bufferedWriter.flush();
        bufferedWriter.close();
        outputStream.close();
        InputStream inputStream = httpURLConnection.getInputStream();
        // The reply is decoded as ISO-8859-1, while the request body was written as UTF-8.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso_8859_1"));
        StringBuilder stringBuilder = new StringBuilder();
        while ((responseLine = bufferedReader.readLine()) != null) {
        // Publishes one progress value per line; handleProgress does nothing with it.
        publishProgress(new Integer[]{1});
                stringBuilder.append(responseLine + "\n");
        }
        bufferedReader.close();
        inputStream.close();
        httpURLConnection.disconnect();
        // Every line had a newline appended, so trim drops the trailing one and any surrounding
        // whitespace before the JSON parse.
        result = stringBuilder.toString().trim();


        } catch (MalformedURLException e) {
        e.printStackTrace();
        } catch (IOException e) {
        e.printStackTrace();
        } finally {
        // Also releases the connection and its streams when the request failed.
        if (httpURLConnection != null) httpURLConnection.disconnect();
        }
        }
        return result;
        }

@Override
protected void onProgressUpdate(Object[] values) {
        handleProgress((Integer[]) values);
        }

protected void handleProgress(Integer...progress)
{

        }

@Override
protected void onPostExecute(Object o) {

        // A null result means the request failed, which is reported below as a network problem.
        showInsertResult((String)o);
        }

protected void showInsertResult(String result)
{
        if(progressDialog.isShowing())
        progressDialog.dismiss();
        if(result != null) {

        // Stays -1 when the body is not JSON or has no int "success" key, and that case falls
        // through to the generic alert.
        int success = -1;
        try {
        JSONObject jsonObject = new JSONObject(result);
                success = jsonObject.getInt("success");
        } catch (JSONException e) {
        e.printStackTrace();
        }
        // A reply of 1 means the registration was accepted, so the task logs in with the same
        // credentials; 2 means the email is taken; any other value is a generic failure.
        if (success == 1) {
        resetfields();
        new AsyncLoginUser().execute(new String[0]);


        }else if (success == 2) {
        notifyAlert("This Email Already Registered");

        }

        else {
        notifyAlert("Something went wrong .. please try again");

        }
        }
        else
        notifyAlert("Network problem");
        }

/**
 * Clears running so that a request not yet started returns null, then runs the base no-argument
 * cancel hook.
 */
protected void resetOnCancel(String reason)
{
        running = false;
        super.onCancelled();
        }

@Override
protected void onCancelled(Object o) {
        resetOnCancel((String) o);
        }

        }

/**
 * The login request after a successful sign-up posts email and password; a single matching record
 * leads to a stored profile and the home screen.
 */
class AsyncLoginUser extends AsyncTask {
    boolean running;
    public AsyncLoginUser()
    {
    }
    @Override
    protected void onPreExecute() {
        running = true;
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Object[] params) {
        return requestLogin((String[])params);
    }

    /**
     * Follows the same request pattern as requestInsert, with only email and password in the body,
     * and returns null on any IOException.
     */
    protected String requestLogin(String...args) {
        HttpURLConnection httpURLConnection = null;
        String result = null;
        if(running) {
            try {
                httpURLConnection = (HttpURLConnection) new URL("https://api.example/user_login.php").openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                String data = URLEncoder.encode("email", "UTF-8")+"="+
                        URLEncoder.encode(user.getUserEmail().toString(), "UTF-8")+'&'+
                        URLEncoder.encode("password", "UTF-8")+"="+
                        URLEncoder.encode(user.getUserPassword().toString(), "UTF-8");
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso_8859_1"));
                StringBuilder stringBuilder = new StringBuilder();
                while ((responseLine = bufferedReader.readLine()) != null) {
                    publishProgress(new Integer[]{1});
                    stringBuilder.append(responseLine+"\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                result = stringBuilder.toString().trim();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also releases the connection and its streams when the request failed.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        handleProgress((Integer[]) values);
    }

    @Override
    protected void onPostExecute(Object o) {

        showLoginResult((String)o);
    }

    protected void showLoginResult(String result)
    {
        // The dialog is dismissed before any outcome. A JSONException shows the generic error.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        if(result != null)
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("server_response");
                // Exactly one element counts as a login; an empty or multi-element array shows
                // "Invalid Login".
                if(jsonArray.length() == 1){

                    JSONObject jsonObjectRes = jsonArray.getJSONObject(0);
                    // This local User shadows the field, so the form values in the field stay as
                    // they were.
                    User user = new User();
                    user.setUserId(jsonObjectRes.getInt("id"));
                    user.setUserName(jsonObjectRes.getString("name"));
                    user.setUserEmail(jsonObjectRes.getString("email"));
                    user.setUserPassword(jsonObjectRes.getString("password"));
                    user.setUserType(jsonObjectRes.getInt("type"));
                    user.setAddress(jsonObjectRes.getString("city"));
                    user.setPhone(jsonObjectRes.getString("contact"));
                    user.setPic(jsonObjectRes.getString("pic"));
                    // Any missing key makes getString or getInt throw a JSONException, which ends
                    // in the generic alert instead of a login.
                    user.setActive(jsonObjectRes.getInt("active"));

                    // The activity is created only to call setRegister, which takes the shared
                    // preferences from the passed context.
                    SplashActivity splash = new SplashActivity();
                    // regFlag is stored as "1" only when this user has a non-empty speciality, and
                    // as "0" otherwise.
                    String regFlag = "0";
                    if( user.getSpeciality() != null && !user.getSpeciality().equals(""))
                        regFlag = "1";
                    Intent intent = new Intent(context,HomeAcivity.class);
                    splash.setRegister(  user.getUserEmail(),user.getUserId(), user.getUserType(), user.getUserName(), user.getPic(),
                            user.getGender(), user.getSpeciality(), user.getAddress(),
                            user.getPhone(),user.getIntro(), regFlag ,user.getActive(),
                            user.getCnin().toString(),user.getPmdc().toString(),context);

                    // CLEAR_TOP clears any activities above an existing home instance, and finish
                    // below removes this screen as well.
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("registered",1);
                    intent.putExtra("type",user.getUserType());
                    intent.putExtra("object",user);
                    startActivity(intent);
                    finish();


                }
                else
                {
                    notifyAlert("Invalid Login");
                }



            } catch (JSONException e)
            {
                e.printStackTrace();
                notifyAlert("Something went wrong. Please try again");
            }
        }
        else
            notifyAlert("Something went wrong. Please try again");

    }
    protected void handleProgress(Integer...progress)
    {

    }
    protected void resetOnCancel(String reason)
    {
        running = false;
        super.onCancelled();
    }

    @Override
    protected void onCancelled(Object o) {
        resetOnCancel((String) o);
    }

}
}
