/*
 * Starts a password reset by checking the entered number with the server and then letting the
 * admin settings choose how the key reaches the user. checkUser runs first: a "false" status
 * continues to getAdmin, while "true" only shows the server's message. Depending on votp, getAdmin
 * either has the server create a key through sendOTP, or opens ConfPasswordActivity at once along
 * with a web link addressed to the admin's number. In both routes the typed number goes to
 * ConfPasswordActivity in the "rmob" extra, read from the field when each response arrives. Back
 * dismisses the progress dialog, opens Login and clears the task.
 */
package com.garlevel.lguser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.AddMoney;
import com.garlevel.lguser.api.response.Admin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    public EditText editTextNumber;
    public Button buttonOTP;
    public String phone;
    public ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Registered before progress is created. Back presses are delivered only after onCreate
        // returns, by which time progress is set.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                progress.dismiss();
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finishAffinity();
            }
        });


        buttonOTP=findViewById(R.id.forgot_otp);
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);
        editTextNumber=findViewById(R.id.getnumber);

        // Only emptiness is checked here, and the format is left to the server. The dialog is
        // shown before checkUser and is dismissed by the callback that ends the chain.
        buttonOTP.setOnClickListener(v -> {
            phone = editTextNumber.getText().toString();
            if (phone.isEmpty() ) {
                editTextNumber.requestFocus();
                editTextNumber.setError("Enter mobile number");
            } else {
                progress.show();
                checkUser(phone);
            }
        });
    }

    public final void getAdmin(){
        // The dialog is normally already showing from the button, and showing it again has no
        // extra effect.
        progress.show();
        Call<Admin> call = UrlFile.getInstance1().getMyApi1().getAdmin();
        call.enqueue(new Callback(){
            @Override
            public void onResponse(Call call, Response response) {
                Admin admin = (Admin) response.body();
                if (admin == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (admin.getStatus().equals("false")) {
                    progress.dismiss();
                } else if (admin.getStatus().equals("true")) {

                    // A votp of "0" asks the server for a key. A votp of "1" sends the user
                    // straight to the key screen and opens a prefilled message to the admin.
                    if (admin.getVotp().equals("0")) {
                        sendOTP(editTextNumber.getText().toString());
                    } else if (admin.getVotp().equals("1")) {
                        Intent intent = new Intent(getApplicationContext(), ConfPasswordActivity.class);
                        intent.putExtra("rmob", editTextNumber.getText().toString());
                        startActivity(intent);

                        // The admin's number forms the path, and the typed phone is appended to
                        // text that is already encoded with %20 for spaces. The phone itself is
                        // appended without encoding.
                        final String url= "https://wa.me/"+admin.getWapp()+"?text=%20Hi%20Admin%20Change%20Password%20"+editTextNumber.getText().toString();
                        goToWebPage(url);
                    }
                    // Dismissed as soon as the follow-up request or screens are started, without
                    // waiting for sendOTP's reply.
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to create a key for the number. ConfPasswordActivity opens only on "true",
     * and on "false" the server's message is shown.
     */
    private void sendOTP(String strMob){
        Call<AddMoney> call = UrlFile.getInstance1().getMyApi1().createKey(strMob);
        call.enqueue(new Callback(){
            @Override
            public void onResponse(Call call, Response response) {
                AddMoney user = (AddMoney) response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (user.getStatus().equals("false")) {
                    Toast.makeText(getApplicationContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (user.getStatus().equals("true")) {
                    Intent intent = new Intent(getApplicationContext(), ConfPasswordActivity.class);
                    intent.putExtra("rmob", editTextNumber.getText().toString());
                    startActivity(intent);
                    progress.dismiss();
                }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ACTION_VIEW with a web URL lets the system choose a browser or an app that handles the link.
     * startActivity throws ActivityNotFoundException if nothing can handle it.
     */
    public void goToWebPage(String yourUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(yourUrl));
        startActivity(intent);
    }

    /**
     * A "false" status from this check lets the reset go on to getAdmin, while "true" ends it with
     * the server's message.
     */
    private void checkUser(String phone){
        Call<AddMoney> call = UrlFile.getInstance1().getMyApi1().checkUser(phone);
        call.enqueue(new Callback(){
            @Override
            public void onResponse(Call call, Response response) {
                AddMoney user = (AddMoney) response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (user.getStatus().equals("false")) {
                    getAdmin();
                } else if (user.getStatus().equals("true")) {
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
    }

}
