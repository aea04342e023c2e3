/*
 * Runs the second step of a password reset for the phone number passed in the "rmob" extra. The
 * user first submits a key, and only after the server accepts it are the password fields and
 * confirm button shown. verifyKey and changePassword each show the shared progress dialog, send an
 * asynchronous request through UrlFile, and dismiss the dialog in their callbacks. A successful
 * change opens Login and clears the task's activities, while a refusal shows the server's message
 * and leaves the screen as it is. The key from the first step is read again from its field when
 * the new password is sent.
 */
package com.garlevel.lguser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.AddMoney;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ConfPasswordActivity extends AppCompatActivity {

    /**
     * phone is set once from the intent extra; pass and repass hold the values last read by the
     * confirm button.
     */
    public String phone, pass, repass;
    public EditText editTextPass, editTextRepass, editTextSKey;
    public ProgressDialog progress;
    public Button buttonConf, buttonVerify;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_password);

        buttonConf=findViewById(R.id.changePassword);
        buttonVerify=findViewById(R.id.btn_skey);
        editTextPass=findViewById(R.id.new_password);
        editTextRepass=findViewById(R.id.confirm_password);
        editTextSKey=findViewById(R.id.et_skey);
        // One dialog is shared by both requests, and because it is not cancelable the screen stays
        // blocked until a callback dismisses it.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);

        // getStringExtra returns null when the starting intent lacks the extra, and that value is
        // then passed as is to both requests.
        phone = getIntent().getStringExtra("rmob");

        // Checks run in order and stop at the first problem: empty password, then empty
        // confirmation, then mismatch. For example, "abc" and "abd" reach the mismatch toast and
        // nothing is sent.
        buttonConf.setOnClickListener(v -> {
            pass = editTextPass.getText().toString();
            repass = editTextRepass.getText().toString();
            if (pass.isEmpty()) {
                editTextPass.requestFocus();
                editTextPass.setError("Enter Password");
            } else if (repass.isEmpty()) {
                editTextRepass.requestFocus();
                editTextRepass.setError("Enter Password");
            } else if (!pass.equals(repass)) {
                Toast.makeText(this, "Password doesn't match", Toast.LENGTH_SHORT).show();
            } else {
                // Both strings are equal here, so sending repass sends the same value as pass.
                changePassword(phone, repass);
            }
        });


        // Only an empty key is rejected locally, and its format is left to the server.
        buttonVerify.setOnClickListener(v -> {
            if (editTextSKey.getText().toString().isEmpty()) {
                editTextSKey.requestFocus();
                editTextSKey.setError("Enter Key");
            } else {
                verifyKey(phone, editTextSKey.getText().toString());
            }
        });
    }

    public final void changePassword(String phone, String pass) {
        progress.show();
        // The device's secure Android ID is sent with the phone, the new password and the key.
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The key is read from its field at send time. After verification that field is hidden,
        // but it keeps its text.
        Call<AddMoney> call=UrlFile.getInstance1().getMyApi1().changePassword(phone, pass, editTextSKey.getText().toString(),android_id);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                AddMoney user = (AddMoney) response.body();
                // A null body, as with a non-2xx reply, is routed to onFailure with an
                // HttpException, so the dialog is dismissed and the HTTP status is toasted.
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Status is compared as text. On "true", finishAffinity removes this activity and
                // the earlier ones in the task, so Back cannot return to the reset flow.
                if (user.getStatus().equals("true")) {
                    progress.dismiss();
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    startActivity(intent);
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
    }

    public final void verifyKey(String phone, String key) {
        progress.show();
        Call<AddMoney> call=UrlFile.getInstance1().getMyApi1().dcreateKey(phone, key);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                AddMoney user = (AddMoney) response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On acceptance the key field and its button are hidden and the password fields
                // and confirm button are shown, which moves the user to the second step.
                if (user.getStatus().equals("true")) {
                    progress.dismiss();
                    editTextSKey.setVisibility(View.GONE);
                    buttonVerify.setVisibility(View.GONE);
                    editTextPass.setVisibility(View.VISIBLE);
                    editTextRepass.setVisibility(View.VISIBLE);
                    buttonConf.setVisibility(View.VISIBLE);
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
    }
}
