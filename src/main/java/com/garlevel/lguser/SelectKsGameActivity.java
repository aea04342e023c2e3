/*
 * Shows the user's wallet balance and four cards. Each card opens SetGamePoint with its own
 * sub-game code, but only when the incoming game type is "normal". onCreate reads the game
 * position, type and name from the launching Intent and the mobile number saved under "umob", then
 * calls getWallet. getWallet fills the balance text asynchronously and also saves it under
 * "wallet". Each card passes on whatever the balance text shows when it is tapped, so a tap before
 * the reply arrives passes the earlier text. The back press and the back image both return to
 * ABActivity with "gm" set to "ks" and finish this screen.
 */
package com.garlevel.lguser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.UserLogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectKsGameActivity extends AppCompatActivity {

    public TextView textViewWallet;
    public String mob,gamePos,gameType,subGameType,gameName;
    /**
     * Holds null here; it is sent as the "wap" extra so ABActivity receives that key with a null
     * value.
     */
    public String strnull=null;
    public ProgressBar progressBar;
    public SharedPreferences settings;
    public ImageView imageViewBack;
    public CardView cardViewsd,cardViewsp,cardViewdp,cardViewtp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ks_game);

        // Registered as enabled, so it takes over the back press while this activity is active;
        // finish() keeps this screen off the back stack after navigating away.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent(getApplicationContext(), ABActivity.class);
                intent.putExtra("wap",strnull);
                intent.putExtra("gm","ks");
                startActivity(intent);
                finish();
            }
        });

        textViewWallet=findViewById(R.id.wallet_balanceks);
        progressBar=findViewById(R.id.progressBar);

        imageViewBack=findViewById(R.id.kggame_Backks);
        // Same navigation and extras as the back callback, so both routes land on ABActivity the
        // same way.
        imageViewBack.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), ABActivity.class);
            intent.putExtra("wap",strnull);
            intent.putExtra("gm","ks");
            startActivity(intent);
            finish();
        });

        cardViewsd=findViewById(R.id.single_cardks);
        cardViewsp=findViewById(R.id.single_panaks);
        cardViewdp=findViewById(R.id.double_pana_cardks);
        cardViewtp=findViewById(R.id.tripal_pana_cardks);

        // These extras are null if the launcher did not set them; gameType must be non-null before
        // any card is tapped, since every handler calls equals on it.
        gamePos=getIntent().getStringExtra("gmpos");
        gameType=getIntent().getStringExtra("gmtype");
        gameName=getIntent().getStringExtra("gmnm");

        settings=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An empty string when no number is saved; getWallet is still called with it.
        mob=settings.getString("umob","");

        getWallet(mob);

        // subGameType is set before the type check, so it changes even when gameType is not
        // "normal" and nothing opens. This card sends "1", sp sends "3", dp sends "4" and tp sends
        // "5".
        cardViewsd.setOnClickListener(view -> {
            subGameType="1";
            if(gameType.equals("normal")){
                Intent intent=new Intent(getApplicationContext(),SetGamePoint.class);
                intent.putExtra("gmpos",gamePos);
                intent.putExtra("gmtype",gameType);
                intent.putExtra("subgmtype",subGameType);
                intent.putExtra("gmnm",gameName);
                // Forwards the displayed balance text, not a value fetched again.
                intent.putExtra("wallet",textViewWallet.getText().toString());
                startActivity(intent);
            }
        });
        cardViewsp.setOnClickListener(view -> {
            subGameType="3";
            if(gameType.equals("normal")){
                Intent intent=new Intent(getApplicationContext(),SetGamePoint.class);
                intent.putExtra("gmpos",gamePos);
                intent.putExtra("gmtype",gameType);
                intent.putExtra("subgmtype",subGameType);
                intent.putExtra("gmnm",gameName);
                intent.putExtra("wallet",textViewWallet.getText().toString());
                startActivity(intent);
            }
        });
        cardViewdp.setOnClickListener(view -> {
            subGameType="4";
            if(gameType.equals("normal")){
                Intent intent=new Intent(getApplicationContext(),SetGamePoint.class);
                intent.putExtra("gmpos",gamePos);
                intent.putExtra("gmtype",gameType);
                intent.putExtra("subgmtype",subGameType);
                intent.putExtra("gmnm",gameName);
                intent.putExtra("wallet",textViewWallet.getText().toString());
                startActivity(intent);
            }
        });
        cardViewtp.setOnClickListener(view -> {
            subGameType="5";
            if(gameType.equals("normal")){
                Intent intent=new Intent(getApplicationContext(),SetGamePoint.class);
                intent.putExtra("gmpos",gamePos);
                intent.putExtra("gmtype",gameType);
                intent.putExtra("subgmtype",subGameType);
                intent.putExtra("gmnm",gameName);
                intent.putExtra("wallet",textViewWallet.getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the spinner, queues a wallet request for mob, and handles the reply on the main
     * thread. Status "true" updates the text and saves the wallet; "false" toasts the server
     * message; a null body toasts a fixed message. Any other status leaves the text unchanged but
     * still hides the spinner.
     */
    public void getWallet(String mob){
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The editor is created before the request and captured by the callback; apply() writes in
        // the background.
        SharedPreferences.Editor editor=settings.edit();
        Call<UserLogin> call = UrlFile.getInstance1().getMyApi1().getWallet(mob);
        call.enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                UserLogin user = response.body();
                if (user != null) {
                    if(user.getStatus().equals("true")) {
                        textViewWallet.setText(user.getWallet());
                        editor.putString("wallet",user.getWallet());
                        editor.apply();
                    }else if(user.getStatus().equals("false")){
                        Toast.makeText(getApplicationContext(),user.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Response was null", Toast.LENGTH_SHORT).show();
                }
                // Reached on every onResponse path, including non-2xx replies, where body() is
                // null.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                // String.valueOf keeps a null exception message from reaching the log call as
                // null.
                Log.e("error", String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
