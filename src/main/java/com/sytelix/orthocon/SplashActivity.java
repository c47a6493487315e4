/*
 * Keeps the signed-in user's profile as string values in the default shared preferences and, on
 * launch, routes to sign-in or home after a two-second delay. Every value is stored as a string,
 * including id, type and active, so readers parse those back with Integer.parseInt. Both onCreate
 * and getLogedInID fall back to the email "logout", which setLogOut also writes, so a cleared or
 * never-written store routes to sign-in. setLogIn and setRegister skip null or empty strings,
 * leaving earlier values in place, but they always overwrite id and type.
 */
package com.sytelix.orthocon;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    Context context;
    private IntentFilter mIntentFilter;
    User user;
    SharedPreferences prefs;
    String registerFlag;
    /**
     * Rebuilds a User from the stored strings, using "-1", "*" or "0" defaults for absent keys, so
     * an empty store yields id -1 and email "logout".
     */
    public User getLogedInID(Context context)
    {
        SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(context);
        User user=new User();

        int iD = Integer.parseInt(shPrf.getString("id","-1"));
        int type = Integer.parseInt(shPrf.getString("type","-1"));
        String email = shPrf.getString("email","logout");
        String name = shPrf.getString("name","*");
        String pic = shPrf.getString("pic","*");
        user.setUserId(iD);
        user.setUserType(type);
        user.setUserEmail(email);
        user.setUserName(name);
        user.setPic(pic);
        user.setActive(0);
        user.setGender(shPrf.getString("gender","-1"));
        user.setSpeciality(shPrf.getString("specialty","-1"));
        user.setAddress(shPrf.getString("address","-1"));
        user.setPhone(shPrf.getString("phone","-1"));
        user.setIntro(shPrf.getString("intro","-1"));
        user.setCnin(shPrf.getString("cnic","-1"));
        user.setPmdc(shPrf.getString("pmdc","-1"));
        // This stored value replaces the 0 set a few lines earlier.
        user.setActive(Integer.parseInt(shPrf.getString("active","0")));

        return user;
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = SplashActivity.this ;

        user = new User();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Email drives the routing below: the stored "logout" value or the default both send the
        // user to sign-in.
        user.setUserEmail(prefs.getString("email","logout"));
        user.setUserName(prefs.getString("name","*"));
        user.setPic(prefs.getString("pic","*"));
        user.setUserId(Integer.parseInt(prefs.getString("id","-1")));
        user.setGender(prefs.getString("gender","-1"));
        user.setSpeciality(prefs.getString("specialty","-1"));
        user.setAddress(prefs.getString("address","-1"));
        user.setCnin(prefs.getString("cnic","-1"));
        user.setPmdc(prefs.getString("pmdc","-1"));
        user.setPhone(prefs.getString("phone","-1"));
        user.setIntro(prefs.getString("intro","-1"));
        // Defaults to "-1" when absent, whereas setLogOut writes "0".
        registerFlag = prefs.getString("register","-1");
        user.setActive(Integer.parseInt(prefs.getString("active","0")));
        user.setRating(prefs.getString("rating","0"));
        user.setUserType(Integer.parseInt(prefs.getString("type","-1")));
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("");
        //Creating new thread for my splash screen
        Thread background = new Thread() {
            // Runs off the UI thread so the splash layout stays visible during the delay;
            // startActivity and finish are then called from this thread.
            public void run() {

                try
                {
                    // Thread will sleep for 2 seconds
                    sleep(2 * 1000);
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // A user who pressed Back during the delay has left: nothing is opened.
                    if (!isFinishing()) {
                        if (user.getUserEmail().equals("logout"))
                        {
                            Intent i = new Intent(context, SignInActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else
                        {
                            Intent i = new Intent(context, HomeAcivity.class);
                            // Passes the type and the whole loaded user to the home screen.
                            i.putExtra("type",user.getUserType());
                            i.putExtra("object",user);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }
        };

        // start thread
        background.start();
    }

    /**
     * Writes only the basic identity keys. A null or empty string keeps the previous value, id and
     * type are always written as text, and apply saves asynchronously.
     */
    public void setLogIn(String email, int iD, int type, String name,String pic, Context context)
    {
        SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shPrf.edit();
        if(email != null && !email.equals(""))
            editor.putString("email",email);
        if(name != null && !name.equals(""))
            editor.putString("name",name);
        if(pic != null && !pic.equals(""))
            editor.putString("pic",pic);
        editor.putString("id",""+iD);
        editor.putString("type",""+type);
        editor.apply();
    }
    /**
     * Resets every profile key to the sentinel strings that the readers use as defaults, with
     * register and active set to "0".
     */
    public void setLogOut(Context context)
    {

        SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shPrf.edit();
        editor.putString("email","logout");
        editor.putString("name","*");
        editor.putString("pic","*");
        editor.putString("id","-1");
        editor.putString("type","-1");
        editor.putString("gender","-1");
        editor.putString("specialty","-1");
        editor.putString("address","-1");
        editor.putString("phone","-1");
        editor.putString("pmdc","-1");
        editor.putString("cnic","-1");
        editor.putString("intro","-1");
        editor.putString("register","0");
        editor.putString("active","0");
        editor.apply();
    }
    /**
     * Stores the full profile from a login reply. Each string is skipped when null or empty, cnain
     * is saved under the "cnic" key, and id, type and active are always written as decimal text.
     */
    public void setRegister(String email, int iD, int type, String name,String pic,
                            String gender, String specialty, String address, String phone,
                            String intro, String register, int active, String cnain, String pmdc, Context context)
    {
        SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shPrf.edit();
        if(email != null && !email.equals(""))
            editor.putString("email",email);
        if(name != null && !name.equals(""))
            editor.putString("name",name);
        if(pic != null && !pic.equals(""))
            editor.putString("pic",pic);
        editor.putString("id",""+iD);
        editor.putString("type",""+type);
        if(gender != null && !gender.equals(""))
            editor.putString("gender",gender);
        if(specialty != null && !specialty.equals(""))
            editor.putString("specialty",specialty);
        if(address != null && !address.equals(""))
            editor.putString("address",address);
        if(phone != null && !phone.equals(""))
            editor.putString("phone",phone);
        if(intro != null && !intro.equals(""))
            editor.putString("intro",intro);
        if(cnain != null && !cnain.equals(""))
            editor.putString("cnic",cnain);
        if(pmdc != null && !pmdc.equals(""))
            editor.putString("pmdc",pmdc);
        if(register != null && !register.equals(""))
            editor.putString("register",register);
        // active is an int, so it is always written; for example, 1 is stored as "1".
        editor.putString("active",""+active);
        editor.apply();
    }

}
