/*
 * Edits the signed-in user's profile passed as the "object" extra: onCreate shows eight of its
 * values, and the save button copies the fields back into that User, stops on an empty speciality
 * and posts all eight with the user's id. AsyncUpdateProfile stores the profile on the device
 * through SplashActivity.setRegister and closes the screen only when the answer's success is 1.
 */
package com.sytelix.orthocon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits the signed-in user's profile (extra "object"), saves it to the server and stores it
 * with SplashActivity.setRegister. A speciality is required.
 */
public class EditProfileActivity extends AppCompatActivity {
    Context context;
    User user;
    EditText nameField, specialityField, genderField, addressField, phoneField, introField, cnicField, pmdcField;

    /** "-1" is the stored placeholder for a field never filled in. */
    private EditText show(int id, String value) {
        EditText field = findViewById(id);
        // Both "-1" and "*" show as an empty field, so saving without touching it sends an empty
        // string in its place.
        field.setText("-1".equals(value) || "*".equals(value) ? "" : value);
        return field;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        context = this;
        // The caller must put the User under "object"; a missing extra leaves user null and the
        // first getter below throws.
        user = (User) getIntent().getSerializableExtra("object");
        nameField = show(R.id.name_editText, user.getUserName());
        specialityField = show(R.id.speciality_editText, user.getSpeciality());
        genderField = show(R.id.gender_editText, user.getGender());
        addressField = show(R.id.address_editText, user.getAddress());
        phoneField = show(R.id.phone_edittext, user.getPhone());
        introField = show(R.id.intro_editText, user.getIntro());
        cnicField = show(R.id.cnic_editText, user.getCnin());
        pmdcField = show(R.id.pmdc_editText, user.getPmdc());

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are copied before the speciality check, so a refused save still
                // changes user, though nothing is sent or stored.
                user.setUserName(nameField.getText().toString().trim());
                user.setSpeciality(specialityField.getText().toString().trim());
                user.setGender(genderField.getText().toString().trim());
                user.setAddress(addressField.getText().toString().trim());
                user.setPhone(phoneField.getText().toString().trim());
                user.setIntro(introField.getText().toString().trim());
                user.setCnin(cnicField.getText().toString().trim());
                user.setPmdc(pmdcField.getText().toString().trim());
                if (user.getSpeciality().length() == 0) {
                    Toast.makeText(context, "Enter your speciality", Toast.LENGTH_LONG).show();
                    return;
                }
                // form URL-encodes every name and value, so spaces and symbols reach the server
                // intact: "Ann Lee" is sent as Ann+Lee.
                new AsyncUpdateProfile().execute(User.update_profile_url, ServerRequest.form(
                        "id", "" + user.getUserId(), "name", user.getUserName(), "speciality", user.getSpeciality(),
                        "gender", user.getGender(), "address", user.getAddress(), "phone", user.getPhone(),
                        "intro", user.getIntro(), "cnic", user.getCnin(), "pmdc", user.getPmdc()));
            }
        });
    }

    class AsyncUpdateProfile extends ServerRequest {
        @Override
        protected void onPostExecute(String result) {
            // success gives -1 for a null or unreadable answer, so a failed request lands here as
            // well as a refusal.
            if (success(result) != 1) {
                Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // The "1" passed here is what the "register" preference holds afterwards; every other
            // value comes from the edited user.
            new SplashActivity().setRegister(user.getUserEmail(), user.getUserId(), user.getUserType(),
                    user.getUserName(), user.getPic(), user.getGender(), user.getSpeciality(), user.getAddress(),
                    user.getPhone(), user.getIntro(), "1", user.getActive(), user.getCnin(), user.getPmdc(), context);
            Toast.makeText(context, "Profile saved", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
