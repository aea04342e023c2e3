/*
 * Collects a new account's name, email, mobile number and password, checks them on the device,
 * then runs three asynchronous server calls in a chain: checkUser on the mobile number, then
 * getAdmin, then either OTPActivity or registerUser. A messaging token fetched at startup and the
 * device's ANDROID_ID are kept in fields and sent with the registration request, together with
 * their concatenation. One ProgressDialog serves the whole chain. It is shown when the form passes
 * validation and dismissed by the step that ends the chain, on success, rejection or failure.
 * Leaving by back press or the login link starts Login and clears the task's activity stack.
 */
package com.garlevel.lguser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.AddMoney;
import com.garlevel.lguser.api.response.Admin;
import com.garlevel.lguser.api.response.Register;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RegistrationActivity extends AppCompatActivity {

    public Button buttonRegister;
    public TextView textViewLogin;
    public EditText editTextName, editTextEmail, editTextMobile, editTextPassword;
    /**
     * Form values captured when the register button is tapped; registerUser is later called with
     * these fields rather than with a fresh read of the inputs.
     */
    public String name, mail, phone, pass;
    public CheckBox checkBox;
    public ProgressDialog progress;
    /**
     * Set only inside the messaging token callback in onCreate, so they stay null until that task
     * has succeeded.
     */
    public String token;
    public String usessid;
    public String utkn;
    public String dev_id;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Back press starts Login and calls finishAffinity, which closes this activity and those
        // below it in the task, so the user cannot return here.
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        onBackPressedDispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                startActivity(new Intent(getApplicationContext(), Login.class));
                finishAffinity();
            }

        });
        buttonRegister = findViewById(R.id.btn_register);
        textViewLogin = findViewById(R.id.tv_redirectLogin);
        checkBox = findViewById(R.id.terms_checkbox);
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");

        editTextName = findViewById(R.id.editText_digit);
        editTextEmail = findViewById(R.id.user_email);
        editTextMobile = findViewById(R.id.mobile_user);
        editTextPassword = findViewById(R.id.user_password);

        // The token request is asynchronous and its result arrives after onCreate returns. On
        // failure the callback exits early and token, utkn, dev_id and usessid are left unset.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        token = task.getResult();
                        utkn = token;
                        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        dev_id = android_id;

                        // The session id is the plain concatenation with the device id first: a
                        // device id abc and a token xyz give abcxyz.
                        usessid = dev_id + utkn;
                    }
                });

        // Validation stops at the first problem, in the order name, mobile, password, then the
        // terms box. Email is never checked, so it may be sent empty.
        buttonRegister.setOnClickListener(view -> {
            name = editTextName.getText().toString();
            mail = editTextEmail.getText().toString();
            phone = editTextMobile.getText().toString();
            pass = editTextPassword.getText().toString();
            if (name.isEmpty()) {
                editTextName.requestFocus();
                editTextName.setError("Enter Name");
            } else if (phone.isEmpty()) {
                editTextMobile.requestFocus();
                editTextMobile.setError("Enter Mobile Number");
            } else if (pass.isEmpty()) {
                editTextPassword.requestFocus();
                editTextPassword.setError("Enter Password");
            } else if (!checkBox.isChecked()) {
                Toast.makeText(RegistrationActivity.this, "Please accept terms and conditions", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog stays up through checkUser and getAdmin; the step that ends the chain
                // dismisses it.
                progress.show();
                checkUser(phone);
            }

        });

        textViewLogin.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finishAffinity();
        });
    }

    /**
     * Second step, reached only when checkUser reports status true. The server's rotp picks the
     * next step: 2 opens OTPActivity with the typed name, password and mobile plus otype 1, 3
     * calls registerUser, and any other value only dismisses the dialog.
     */
    private void getAdmin() {
        progress.show();
        Call<Admin> call = UrlFile.getInstance1().getMyApi1().getAdmin();

        call.enqueue(new Callback<Admin>() {
            @Override
            public void onResponse(Call<Admin> call, Response<Admin> response) {
                Admin admin = response.body();
                // A missing body is passed to onFailure wrapped in an HttpException built from the
                // response, so the dialog closes and that exception's message is shown.
                if (admin == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (admin.getStatus().equals("false")) {
                    progress.dismiss();
                }
                else if (admin.getStatus().equals("true")){
                    final String rotp = admin.getRotp();
                    if (rotp.equals("2")) {
                        Intent intent = new Intent(getApplicationContext(), OTPActivity.class);
                        // These extras are read again from the input views, not from the name,
                        // pass and phone fields captured at tap time.
                        intent.putExtra("nm", editTextName.getText().toString());
                        intent.putExtra("pass", editTextPassword.getText().toString());
                        intent.putExtra("rmob", editTextMobile.getText().toString());
                        intent.putExtra("otype", "1");
                        startActivity(intent);
                    }
                    else if (rotp.equals("3")){
                        // registerUser only enqueues its request, so the dismiss below runs before
                        // the server answers; registerUser dismisses the dialog again when it
                        // finishes.
                        registerUser(name, phone, pass, dev_id, mail, utkn, usessid);
                    }
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Admin> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First step: asks the server about the mobile number. Status true moves on to getAdmin, and
     * status false closes the dialog and shows the server's message.
     */
    private void checkUser(String phone) {
        Call<AddMoney> call = UrlFile.getInstance1().getMyApi1().checkUser(phone);

        call.enqueue(new Callback<AddMoney>() {
            @Override
            public void onResponse(@NonNull Call<AddMoney> call, @NonNull Response<AddMoney> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus().equals("true")) {
                    getAdmin();
                } else if (response.body().getStatus().equals("false")) {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AddMoney> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Last step: sends the captured form values with the device id, token and session id. Status
     * true starts Login and clears the stack so the user can sign in with the new account; status
     * false shows the server's message.
     */
    private void registerUser(String name, String phone, String pass, String dev_id, String email, String tkn, String ssid) {
        Call<Register> call = UrlFile.getInstance1().getMyApi1().registerUser(name, phone, pass, dev_id, email, tkn, ssid);
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus().equals("true")) {
                    progress.dismiss();
                    startActivity(new Intent(getApplicationContext(), Login.class));
                    finishAffinity();
                } else if (response.body().getStatus().equals("false")) {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
