/*
 * Verifies a one-time code for a phone number, then registers a new user or registers the device,
 * and returns to Login on success. The launching intent drives everything: "rmob" supplies the
 * phone, and "otype" picks the route. For "1" and "2", a code is requested at start and sent with
 * that route's register call. For any other value, the code goes first to dcreateKey through
 * verifyKey. A push-messaging token fetched in onCreate fills the shared device fields that the
 * register calls send, and each Retrofit call dismisses the shared progress dialog and reports a
 * "false" status or a failure as a toast.
 */
package com.garlevel.lguser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.AddMoney;
import com.garlevel.lguser.api.response.Register;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OTPActivity extends AppCompatActivity {

    public EditText editTextOTP;
    public Button buttonVerify;
    public String phone;
    public ProgressDialog progress;
    /**
     * token and utkn hold the same push token, dev_id holds the device's Android ID, and usessid
     * holds the two joined; all four stay null until the token task in onCreate succeeds.
     */
    public String token,dev_id,usessid,utkn;
    @Override
    @SuppressLint("HardwareIds")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpactivity);

        // Back always leads to Login, and finishAffinity closes this activity along with those
        // below it in the task, so the code screen cannot be reached again by going back.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                startActivity(new Intent(getApplicationContext(),
                        Login.class));
                finishAffinity();
            }
        });

        phone = getIntent().getStringExtra("rmob");
        // Only the registration routes "1" and "2" ask the server to send a code from this screen;
        // for any other otype no code is requested here.
        if (getIntent().getStringExtra("otype").equals("1") || getIntent().getStringExtra("otype").equals("2")) {
            sendOTP(phone);
        }

        // The dialog is built after sendOTP is queued; sendOTP's response dismisses it, which
        // relies on Retrofit delivering that callback on the main thread after onCreate has
        // returned.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");

        // Token retrieval is asynchronous and only a successful task fills the fields. Example:
        // Android ID "a1" and token "t9" give usessid "a1t9".
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    token = task.getResult();
                    utkn = token;
                    dev_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    usessid = dev_id+utkn;
                }
            }
        });

        editTextOTP = findViewById(R.id.otp_text);
        buttonVerify = findViewById(R.id.verify);

        buttonVerify.setOnClickListener(v -> {
            progress.show();
            // The dialog is shown before this check, so an empty code dismisses it again and
            // leaves only the field's error hint.
            if (editTextOTP.getText().toString().isEmpty()){
                editTextOTP.requestFocus();
                editTextOTP.setError("Enter OTP");
                progress.dismiss();
            } else {
                // "1" sends the code with the new-user registration, "2" sends it with
                // registerOED, and any other otype checks it alone through verifyKey.
                if (getIntent().getStringExtra("otype").equals("1")) {
                    registerUser(getIntent().getStringExtra("nm"),phone,getIntent().getStringExtra("pass"),dev_id,"",utkn,usessid);
                } else if (getIntent().getStringExtra("otype").equals("2")) {
                    Call<Register> call = UrlFile.getInstance1().getMyApi1().registerOED(dev_id,usessid,utkn,phone,editTextOTP.getText().toString());
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            Register user = (Register) response.body();
                            // Retrofit gives a null body for non-2xx responses, so those go to
                            // onFailure.
                            if (user == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // Status is compared as text, so any value other than "true" or
                            // "false" leaves the dialog showing with no message.
                            if (user.getStatus().equals("true")) {
                                progress.dismiss();
                                startActivity(new Intent(getApplicationContext(),
                                        Login.class));
                                finishAffinity();
                            } else if (user.getStatus().equals("false")) {
                                progress.dismiss();
                                Toast.makeText(getApplicationContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            progress.dismiss();
                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    verifyKey(phone,editTextOTP.getText().toString());
                }
            }
        });
    }

    /**
     * Asks the server to send a code to strMob, and shows the server's message as a toast whether
     * the status is "true" or "false".
     */
    private void sendOTP(final String strMob) {

        Call<AddMoney> call = UrlFile.getInstance1().getMyApi1().tempOTP(strMob);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                AddMoney user = (AddMoney) response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (user.getStatus().equals("false")) {
                    Toast.makeText(getApplicationContext(),user.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (user.getStatus().equals("true")) {
                    Toast.makeText(getApplicationContext(),user.getMessage(), Toast.LENGTH_SHORT).show();
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the typed code passo for phone with dcreateKey. Only a "true" status moves on to the
     * register call that matches otype: registerDevice for "0" or "2", or registerUser for "1".
     */
    private void verifyKey(final String phone,final String passo) {
        progress.show();
        Call<AddMoney> call = UrlFile.getInstance1().getMyApi1().dcreateKey(phone,passo);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                AddMoney user = (AddMoney) response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (user.getStatus().equals("true")) {
                    progress.dismiss();
                    if (getIntent().getStringExtra("otype").equals("0") || getIntent().getStringExtra("otype").equals("2")) {
                        registerDevice(dev_id,usessid,utkn,phone);
                    } else if (getIntent().getStringExtra("otype").equals("1")){
                        registerUser(getIntent().getStringExtra("nm"),phone,getIntent().getStringExtra("pass"),dev_id,"",utkn,usessid);
                    }

                } else if (user.getStatus().equals("false")) {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(),user.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers this device for an existing phone number using the device ID, session id and
     * token, then opens Login and clears the task on a "true" status.
     */
    public final void registerDevice(String devId, String usessid,String utkn, String phone) {
        progress.show();
        Call<Register> call = UrlFile.getInstance1().getMyApi1().registerED(devId,usessid,utkn,phone);

        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call call, Response response) {
                Register user = (Register) response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (user.getStatus().equals("true")) {
                    progress.dismiss();
                    startActivity(new Intent(getApplicationContext(),
                            Login.class));
                    finishAffinity();
                } else if (user.getStatus().equals("false")) {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(),user.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The code is read from the field when the call is built, so the value sent is whatever is
     * typed at that moment; both callers pass email as an empty string.
     */
    public final void registerUser(final String name, final String phone, final String pass,final String dev_id, final String email,final String utkn, final String usessid) {
        Call<Register> call = UrlFile.getInstance1().getMyApi1().registerNewUser(name,phone,pass,dev_id,email,utkn,usessid,editTextOTP.getText().toString());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Register user = (Register) response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.d("register",user.toString());

                if (user.getStatus().equals("true")) {
                    progress.dismiss();
                    startActivity(new Intent(getApplicationContext(),
                            Login.class));
                    finishAffinity();
                } else if (user.getStatus().equals("false")) {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(),user.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
