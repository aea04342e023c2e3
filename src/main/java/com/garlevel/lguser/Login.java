/*
 * Login screen. It fills in the mobile number and password saved in default shared preferences,
 * handles the notification permission, subscribes to Firebase Messaging topics and creates two
 * notification channels. It also fetches the messaging token in the background to build a session
 * id. Tapping login checks both fields and calls userlogin. On success its Retrofit callback saves
 * the wallet, credentials and session id and opens one of two dashboards; otherwise it shows a
 * popup with the server message, which for a device-registration message offers a key request
 * through getAdmin. The token fields are filled asynchronously, so a login tapped before the token
 * arrives sends empty token and session values.
 */
package com.garlevel.lguser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.Admin;
import com.garlevel.lguser.api.response.UserLogin;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Login extends AppCompatActivity{

    //Creating EditTest Object
    public EditText editTextMob,editTextPass;

    //Creating Button Object
    public Button buttonLogin;

    //Creating TextView Object
    public TextView textViewFP;

    //Creating Button Object
    public Button buttonRegister;

    //Creating SharedPreference Object
    public SharedPreferences settings;
    /**
     * One editor shared by the token callback and the login success branch; both use commit, which
     * writes synchronously before returning.
     */
    public SharedPreferences.Editor editor;

    //Creating ProgressDialog Object For Login
    public ProgressDialog progress;

    public String umob="";
    public String utkn="";
    /**
     * Built as dev_id followed by the messaging token, and only once the token task succeeds;
     * until then it stays empty.
     */
    public String usessid="";
    public String token="";
    public String dev_id="";
    public String  savedPass="";
    public String savedMob="";
    /**
     * Limits re-prompting after a denial to a single extra request.
     */
    public boolean askedAgain = false;

    /**
     * Registered while the activity is being constructed, because the launcher must exist before
     * the activity starts. On a denial it asks once more through askNotificationPermission; a
     * second denial stops there because askedAgain is already true.
     */
    public final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {

                } else if (!askedAgain) {
                    askedAgain = true;
                    askNotificationPermission();
                }
            });

    /**
     * On API 33 and above this subscribes to the "noti" topic only when the permission is already
     * granted. It does nothing when a rationale should be shown, and otherwise launches the system
     * prompt. A grant made through the prompt leads to the subscription only on a later call.
     * Below API 33 nothing happens, including the subscription.
     */
    public final void askNotificationPermission() {
        // This is only necessary for API Level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                FirebaseMessaging.getInstance().subscribeToTopic("noti");
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {

            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }
    /**
     * Description shared by both notification channels created in onCreate.
     */
    public static final String CHANNEL_DESC = "DESC";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs on every creation, before the topic subscriptions, which do not depend on the
        // permission result.
        askNotificationPermission();

        // Topics "1" through "10" are subscribed each time the screen is created; repeated
        // subscriptions to the same topic are harmless.
        FirebaseMessaging.getInstance().subscribeToTopic("1");
        FirebaseMessaging.getInstance().subscribeToTopic("2");
        FirebaseMessaging.getInstance().subscribeToTopic("3");
        FirebaseMessaging.getInstance().subscribeToTopic("4");
        FirebaseMessaging.getInstance().subscribeToTopic("5");
        FirebaseMessaging.getInstance().subscribeToTopic("6");
        FirebaseMessaging.getInstance().subscribeToTopic("7");
        FirebaseMessaging.getInstance().subscribeToTopic("8");
        FirebaseMessaging.getInstance().subscribeToTopic("9");
        FirebaseMessaging.getInstance().subscribeToTopic("10");



        Intent appLinkIntent = getIntent();
        Uri appLinkData = appLinkIntent.getData();

        // For an incoming deep link, the second path segment is shown as a toast. The link must
        // have at least two path segments, otherwise get(1) throws.
        if (appLinkData != null) {
            String scheme = appLinkData.getScheme();
            String host = appLinkData.getHost();
            List<String> params = appLinkData.getPathSegments();
            String first = params.get(0);
            String second = params.get(1);
            // Handle the App Link deep link.
            Toast.makeText(this,second, Toast.LENGTH_SHORT).show();
        }


        // Notification channels exist only from API 26 on. Both channels use high importance under
        // the ids "win" and "fall", which notifications must use to appear in them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel1 = new NotificationChannel("win","win",NotificationManager.IMPORTANCE_HIGH);
            channel1.setDescription(CHANNEL_DESC);

            NotificationChannel channel2 = new NotificationChannel("fall","fall",NotificationManager.IMPORTANCE_HIGH);
            channel2.setDescription(CHANNEL_DESC);

            List<NotificationChannel> notificationChannel = new ArrayList<>();

            notificationChannel.add(channel1);
            notificationChannel.add(channel2);

            NotificationManager notificationManager =getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannels(notificationChannel);
        }

        //initializing the Progress Dialog
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog

        // The keys "umob" and "strp" are written by the success branch of userlogin, so after one
        // successful login both fields come back prefilled.
        settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = settings.edit();
        savedMob = settings.getString("umob","");
        savedPass = settings.getString("strp","");

        editTextMob = findViewById(R.id.mobile_num);
        editTextPass = findViewById(R.id.user_password);

        editTextMob.setText(savedMob);
        editTextPass.setText(savedPass);


        buttonRegister = findViewById(R.id.btn_sing_up);

        //Finding TextView object
        textViewFP = findViewById(R.id.forgot_password);

        umob = editTextMob.getText().toString();

        // The device's ANDROID_ID becomes dev_id, which is sent with the login and forms the
        // prefix of the session id.
        @SuppressLint("HardwareIds")
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        dev_id = android_id;
        // Asynchronous: on failure, token, utkn and usessid keep their empty values. Example:
        // dev_id "abc" and token "xyz" give usessid "abcxyz", and the token is also stored under
        // "token".
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        else {
                            token = task.getResult();
                            utkn = token;
                            usessid = dev_id+utkn;
                            editor.putString("token",utkn);
                            editor.commit();
                        }
                    }
                });


        //Creating the Button
        buttonLogin = findViewById(R.id.btn_login);

        //Creating On Click Listener
        buttonLogin.setOnClickListener(v -> {

            // The mobile field is checked first, so when both fields are empty only it gets the
            // error and the focus.
            if (editTextMob.getText().toString().isEmpty()) {
                editTextMob.requestFocus();
                editTextMob.setError("Enter mobile number");
            } else if (editTextPass.getText().toString().isEmpty()) {
                editTextPass.requestFocus();
                editTextPass.setError("Enter password");
            } else {
                progress.show();
                // If the package lookup fails, verCode stays 0 and the server receives "0".
                int verCode = 0;
                try {
                    PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    verCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Sends the current field text rather than the saved values, together with
                // whatever token and session id have arrived so far.
                userlogin(editTextMob.getText().toString(), editTextPass.getText().toString(),utkn,usessid,dev_id,String.valueOf(verCode));
            }


        });

        textViewFP.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
            startActivity(intent);
        });

        //Creating Register Button
        buttonRegister.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(),RegistrationActivity.class);
            startActivity(intent);
        });
    }


    /**
     * Enqueues the login request; Retrofit on Android delivers both callbacks on the main thread,
     * so they can touch views directly. The status string decides the branch: "true" saves data
     * and navigates, "false" shows the message popup.
     */
    public final void userlogin(String umob,String upass ,String utkn, String usessid, String dev_id, String verC){

        Call<UserLogin> call = UrlFile.getInstance1().getMyApi1().usrLogin(umob,upass,utkn,usessid,dev_id,verC);

        call.enqueue(new Callback() {


            @Override
            public void onResponse(Call call, Response response) {

                Intent dashboard;
                UserLogin user = (UserLogin) response.body() ;
                // A missing body, as with a non-success HTTP status, is routed into onFailure so
                // that a single path dismisses the dialog and shows the error.
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (user.getStatus().equals("true")){
                    // The mobile number "2222222222" opens MainDActivity; every other number opens
                    // DrawerActivity.
                    if (umob.equals("2222222222")){
                        dashboard = new Intent(getApplicationContext(),MainDActivity.class);
                    }
                    else {
                        dashboard = new Intent(getApplicationContext(),DrawerActivity.class);
                    }
                    editor.putString("wallet",user.getWallet());
                    editor.putString("umob",umob);
                    // Saves the password field's text as it is when the response arrives, not the
                    // value that was sent.
                    editor.putString("strp",editTextPass.getText().toString());
                    editor.putString("usessid",usessid);
                    // Committed before the next screen starts so it can read these values. finish
                    // removes the login screen from the back stack.
                    editor.commit();
                    progress.dismiss();
                    startActivity(dashboard);
                    finish();
                }
                else if (user.getStatus().equals("false")){
                    progress.dismiss();
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    // Passing the content view as parent gives the inflated layout its layout
                    // parameters without attaching it, because the dialog hosts it.
                    View dialogView = LayoutInflater.from(Login.this).inflate(R.layout.first_popup, viewGroup, false);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                    builder.setView(dialogView);
                    builder.setCancelable(false);
                    final AlertDialog alertDialog = builder.create();
                    // A transparent window background lets the dome drawable set on the dialog
                    // view show as the card's shape.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // This overrides the builder's setCancelable(false), so the popup can be
                    // cancelled.
                    alertDialog.setCancelable(true);
                    dialogView.setBackground(getResources().getDrawable(R.drawable.dome));

                    TextView cardtextView_title = dialogView.findViewById(R.id.card_title);
                    cardtextView_title.setTextSize(20f);

                    TextView textView_otime = dialogView.findViewById(R.id.card_otime);

                    TextView textView_ctime = dialogView.findViewById(R.id.card_ctime);


                    // Only the "RegisterDevice" message shows the "Request Key" action; otherwise
                    // the view is GONE, so its click listener cannot fire.
                    if (user.getMessage().equals("RegisterDevice")){
                        textView_otime.setText("Request Key");
                    }
                    else {
                        textView_otime.setVisibility(View.GONE);
                    }


                    textView_otime.setOnClickListener(view -> {
                        getAdmin();
                        alertDialog.dismiss();
                    });

                    // INVISIBLE keeps the view's space in the layout, unlike GONE.
                    textView_ctime.setVisibility(View.INVISIBLE);


                    cardtextView_title.setText(user.getMessage());

                    alertDialog.show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Covers network errors and, through the null-body check above, unsuccessful
                // responses.
                progress.dismiss();
                Toast.makeText(Login.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens the given address with ACTION_VIEW in whatever app handles it.
     */
    public void goToWebPage(String yourUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(yourUrl));
        startActivity(i);
    }


    /**
     * Requests the admin settings. A "false" status only dismisses the progress dialog. On "true",
     * vdev "0" opens the OTP screen with otype "0" and also a chat link to the admin, vdev "1"
     * opens it with otype "2", and any other vdev opens nothing.
     */
    private void getAdmin(){
        progress.show();

        Call<Admin> call = UrlFile.getInstance1().getMyApi1().getAdmin();

        call.enqueue(new Callback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call call, Response response) {
                Admin admin = (Admin) response.body() ;
                if (admin == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (admin.getStatus().equals("false")){
                    progress.dismiss();
                }
                else if (admin.getStatus().equals("true")){
                    Intent intent;
                    if (admin.getVdev().equals("0")) {
                         intent = new Intent(getApplicationContext(),OTPActivity.class);
                        intent.putExtra("rmob", editTextMob.getText().toString());
                        intent.putExtra("otype","0");
                        startActivity(intent);
                        // The prefilled message uses %20 for its spaces, with the admin number
                        // from getWapp in the path and the mobile field text appended raw to the
                        // end.
                        String url = "https://wa.me/"+admin.getWapp()+"?text=%20Hi%20Admin%20Verify%20Device%20"+editTextMob.getText().toString();
                        // Started after the OTP screen, so the link opens on top and going back
                        // returns to the OTP screen.
                        goToWebPage(url);

                    }
                    else if (admin.getVdev().equals("1")) {
                         intent = new Intent(getApplicationContext(),OTPActivity.class);
                        intent.putExtra("rmob", editTextMob.getText().toString());
                        intent.putExtra("otype","2");
                        startActivity(intent);
                    }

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

}
