/*
 * Shows the kinds of play available for one game and opens SetGamePoint for the chosen kind. The
 * game's position, type and name arrive as the intent extras gmpos, gmtype and gmnm, and the name
 * becomes the screen title. On create it reads the stored mobile number from the app's default
 * preferences file and fetches the wallet balance, which is shown on screen and saved back to
 * preferences. Each of the eleven cards sets subGameType to its own code from 1 to 11 and forwards
 * the three game extras, that code and the balance on screen. For game type jd, three of the cards
 * show a message instead of opening SetGamePoint.
 */
package com.garlevel.lguser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class SelectKgGameActivity extends AppCompatActivity {
    /**
     * Values from the launching intent. They are forwarded unchanged to SetGamePoint, and gameType
     * also decides which cards may open it.
     */
    public String gamePos;
    public String gameType;
    public String gameName;
    /**
     * Code of the card tapped last, from 1 to 11. Each listener overwrites it before building its
     * intent, so an earlier tap never leaks into a later one.
     */
    public String subGameType;
    public ImageView imageViewBack;
    public TextView textViewWallet;
    public String mob;
    public SharedPreferences settings;
    public ProgressBar progressBarKg;
    public TextView textViewTitle;
    /**
     * The eleven selection cards; onCreate gives each one a single subGameType code and a click
     * listener.
     */
    public CardView cardViewsp, cardViewdp, cardViewtp, cardViewsd, cardViewjd, cardViewOe, cardViewDpM, cardViewspdptp, cardViewSpM,
        cardView_fj, cardView_rj;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_kg_game);
        // Back press and the back icon behave the same: both start DrawerActivity and finish this
        // screen so it does not stay beneath.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                startActivity(new Intent(getApplicationContext(), DrawerActivity.class));
                finish();
            }

        });
        progressBarKg = findViewById(R.id.progressBarKg);
        gamePos = getIntent().getStringExtra("gmpos");
        gameType = getIntent().getStringExtra("gmtype");
        gameName = getIntent().getStringExtra("gmnm");
        imageViewBack = findViewById(R.id.kggame_Back);
        imageViewBack.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), DrawerActivity.class));
            finish();
        });

        textViewWallet = findViewById(R.id.wallet_balance);
        // Package name plus _preferences is the file name Android uses for an app's default shared
        // preferences, so this reads that store.
        String sp_name = getPackageName() + "_preferences";
        settings = getApplicationContext().getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        // With no stored number the empty string is still passed to getWallet, and the request is
        // sent regardless.
        mob = settings.getString("umob", "");
        getWallet(mob);

        textViewTitle = findViewById(R.id.tooltitle);
        textViewTitle.setText(gameName);

        cardViewsd = findViewById(R.id.single_card);
        cardViewjd = findViewById(R.id.jodi_digits_card);
        cardViewsp = findViewById(R.id.single_pana);
        cardViewdp = findViewById(R.id.double_pana_card);
        cardViewtp = findViewById(R.id.tripal_pana_card);
        cardViewspdptp = findViewById(R.id.sp_dp_tp);
        cardViewSpM = findViewById(R.id.spm);
        cardViewDpM = findViewById(R.id.dpm);
        cardViewOe = findViewById(R.id.oe);
        cardView_fj = findViewById(R.id.family_jodi);
        cardView_rj = findViewById(R.id.red_jodi);

        // Card code 1. Both jd and normal games open SetGamePoint with the same extras, apart from
        // the gmtype value they pass on. Any other gameType makes the tap do nothing.
        cardViewsd.setOnClickListener(view -> {
            subGameType = "1";
            if (gameType.equals("jd")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                // The balance comes from the on-screen text, so a tap before getWallet has
                // answered forwards whatever the view shows at that moment.
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 2 is refused for jd games with a toast and opens SetGamePoint only for normal
        // games.
        cardViewjd.setOnClickListener(view -> {
            subGameType = "2";
            if (gameType.equals("jd")) {
                Toast.makeText(getApplicationContext(), "Close game is not allowed for Jodi", Toast.LENGTH_SHORT).show();
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 10 follows the same rule as code 2: a toast for jd, SetGamePoint for normal.
        cardView_fj.setOnClickListener(view -> {
            subGameType = "10";
            if (gameType.equals("jd")) {
                Toast.makeText(getApplicationContext(), "Close game is not allowed for Jodi", Toast.LENGTH_SHORT).show();
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 11, also refused for jd and allowed only for normal games, like codes 2 and
        // 10.
        cardView_rj.setOnClickListener(view -> {
            subGameType = "11";
            if (gameType.equals("jd")) {
                Toast.makeText(getApplicationContext(), "Close game is not allowed for Jodi", Toast.LENGTH_SHORT).show();
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 3. This card and the following ones up to code 9 route like code 1, with both
        // game types opening SetGamePoint. For a normal game the intent carries gmpos, gmtype
        // normal, subgmtype 3, gmnm and wallet.
        cardViewsp.setOnClickListener(view -> {
            subGameType = "3";
            if (gameType.equals("jd")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 4, routed like code 3 for both jd and normal games.
        cardViewdp.setOnClickListener(view -> {
            subGameType = "4";
            if (gameType.equals("jd")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 5, routed like codes 3 and 4.
        cardViewtp.setOnClickListener(view -> {
            subGameType = "5";
            if (gameType.equals("jd")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 6, routed the same way and allowed for jd games.
        cardViewspdptp.setOnClickListener(view -> {
            subGameType = "6";
            if (gameType.equals("jd")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 7, routed the same way for both game types.
        cardViewSpM.setOnClickListener(view -> {
            subGameType = "7";
            if (gameType.equals("jd")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 8, routed the same way for both game types.
        cardViewDpM.setOnClickListener(view -> {
            subGameType = "8";
            if (gameType.equals("jd")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

        // Card code 9, the last of the cards open to both game types.
        cardViewOe.setOnClickListener(view -> {
            subGameType = "9";
            if (gameType.equals("jd")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            } else if (gameType.equals("normal")) {
                Intent intent = new Intent(getApplicationContext(), SetGamePoint.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                intent.putExtra("wallet", textViewWallet.getText().toString());
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the balance for the given mobile number while progressBarKg is visible. Status true
     * shows the balance and stores it under the key wallet, and status false shows the server's
     * message. A null body shows a fixed toast here and is not passed to onFailure. The progress
     * bar is hidden on every outcome.
     */
    @SuppressLint("CommitPrefEdits")
    public void getWallet(String mob) {
        progressBarKg.setVisibility(View.VISIBLE);
        // The editor is created before the request and captured by the callback. apply() runs only
        // on status true, so no other outcome writes anything.
        SharedPreferences.Editor editor = settings.edit();
        Call<UserLogin> call = UrlFile.getInstance1().getMyApi1().getWallet(mob);

        call.enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                UserLogin userLogin = response.body();
                if (userLogin != null) {
                    if (userLogin.getStatus().equals("true")) {
                        // The same wallet string goes to the view, which the cards forward as the
                        // wallet extra, and to preferences.
                        textViewWallet.setText(userLogin.getWallet());
                        editor.putString("wallet", userLogin.getWallet());
                        editor.apply();
                    } else if (userLogin.getStatus().equals("false")) {

                        Toast.makeText(getApplicationContext(), userLogin.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Response was null", Toast.LENGTH_SHORT).show();
                }
                progressBarKg.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                progressBarKg.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
