/*
 * Lets the user pick one of two sides of a card game, enter points, confirm in a popup and submit
 * the bet to the server. onCreate reads the phone number and session id from default shared
 * preferences, and the game position and type from the launching intent. Tapping a card recolours
 * both cards, shows the points field and button, and records the choice in selectedSide. The
 * button builds a confirmation popup whose submit action calls setGame with these values. Back and
 * the on-screen back icon both return to ABActivity with the same extras.
 */
package com.garlevel.lguser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.PlayGames;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PlayGamesActivity extends AppCompatActivity {

    public ProgressDialog progress;
    public TextView textViewa,textViewb;
    public CardView cardViewa,cardViewb;
    /**
     * 0 means no side chosen yet, 1 the first card and 2 the second; it is sent to the server in
     * string form as strselect.
     */
    public int selectedSide = 0;
    public String umob,usessid,uamt,strid,strselect,strtype;
    public EditText editTextpts;
    public Button buttonaddpts;
    public SharedPreferences settings;
    /**
     * This field is never assigned, so the "wap" extra passed when returning always carries null.
     */
    public String nullv = null;
    public SharedPreferences.Editor editor;
    public ImageView imageViewback;

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_games);

        // Returns to ABActivity with "gm" set to "ab" and a null "wap", then finishes only this
        // screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent i = new Intent(getApplicationContext(), ABActivity.class);
                i.putExtra("gm", "ab");
                i.putExtra("wap", nullv);
                startActivity(i);
                finish();
            }
        });

        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // Not cancelable, so the dialog stays up until a setGame callback dismisses it.
        progress.setCancelable(false);
        buttonaddpts = findViewById(R.id.buttonAddPts);
        imageViewback = findViewById(R.id.ivbackbtn);
        textViewa = findViewById(R.id.tvacard);
        textViewb = findViewById(R.id.tvbcard);
        cardViewa = findViewById(R.id.carda);
        cardViewb = findViewById(R.id.cardb);
        editTextpts = findViewById(R.id.etGameInput);

        settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        editor = settings.edit();
        imageViewback.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), ABActivity.class);
            i.putExtra("gm", "ab");
            i.putExtra("wap", nullv);
            startActivity(i);
            finish();
        });
        // An empty string is the fallback when nothing was saved under a key, and that value is
        // sent to the server as it is.
        umob = settings.getString("umob","");
        usessid = settings.getString("usessid", "");

        strid = getIntent().getStringExtra("gmpos");
        strtype = getIntent().getStringExtra("strtype");

        // Each tap resets both backgrounds before tinting them: the chosen card turns black with
        // white text and the other turns smokewhite with black text, so repeated taps just move
        // the highlight.
        cardViewa.setOnClickListener(v -> {
            cardViewa.setBackground(getDrawable(R.drawable.edit_text_bg_app));
            cardViewb.setBackground(getDrawable(R.drawable.edit_text_bg_app));

            cardViewa.setBackgroundTintList(ContextCompat.getColorStateList(this,R.color.black));
            textViewa.setTextColor(textViewa.getContext().getResources().getColor(R.color.white));

            cardViewb.setBackgroundTintList(ContextCompat.getColorStateList(this,R.color.smokewhite));
            textViewb.setTextColor(textViewb.getContext().getResources().getColor(R.color.black));

            // In this code, the points field and button are made visible only by a card tap.
            buttonaddpts.setVisibility(View.VISIBLE);
            editTextpts.setVisibility(View.VISIBLE);

            selectedSide = 1;
        });

        cardViewb.setOnClickListener(v -> {
            cardViewa.setBackground(getDrawable(R.drawable.edit_text_bg_app));
            textViewa.setTextColor(textViewa.getContext().getResources().getColor(R.color.black));
            cardViewa.setBackgroundTintList(ContextCompat.getColorStateList(this,R.color.smokewhite));

            cardViewb.setBackground(getDrawable(R.drawable.edit_text_bg_app));
            cardViewb.setBackgroundTintList(ContextCompat.getColorStateList(this,R.color.black));
            textViewb.setTextColor(textViewb.getContext().getResources().getColor(R.color.white));

            buttonaddpts.setVisibility(View.VISIBLE);
            editTextpts.setVisibility(View.VISIBLE);

            selectedSide = 2;

        });
        // sideName stays null when no side is selected, and the summary then shows "null" as the
        // type.
        buttonaddpts.setOnClickListener(v -> {
            String sideName = null;
            if(selectedSide == 1) {
                sideName = "Andar";
            } else if (selectedSide == 2) {
                sideName = "Bahar";
            }
            ViewGroup viewGroup = findViewById(android.R.id.content);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.first_popup, viewGroup, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            builder.setCancelable(true);
            AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialogView.setBackground(getResources().getDrawable(R.drawable.edit_text_bg_app));

            TextView cardtextView_title = dialogView.findViewById(R.id.card_title);

            // With the second card chosen and 50 typed, the title shows the game name, a blank
            // line, "Type: Bahar" and "Points: 50", each on its own line.
            cardtextView_title.setText("Andar Bahar\n\nType: "+sideName+"\nPoints: "+editTextpts.getText().toString());
            cardtextView_title.setTextSize(20);

            TextView textViewSubmit = dialogView.findViewById(R.id.card_otime);
            textViewSubmit.setText(getIntent().getStringExtra("body"));

            TextView textViewCancel = dialogView.findViewById(R.id.card_ctime);
            textViewCancel.setText("Cancel");
            textViewCancel.setOnClickListener(v1 -> alertDialog.dismiss());

            textViewSubmit.setText("Sumbit");
            textViewSubmit.setOnClickListener(view -> {
                // Submit sends only when a side is chosen; with selectedSide still 0 it just
                // closes the popup. The snackbar shows the side number, and the points text is
                // trimmed before it is sent.
                if(selectedSide == 1 ) {
                    Snackbar.make(view, "1", Snackbar.LENGTH_SHORT).show();
                    uamt = editTextpts.getText().toString().trim();
                    strselect = String.valueOf(selectedSide);
                    setGame(umob,usessid,uamt,strid,strselect,strtype);
                } else if ( selectedSide == 2) {
                    Snackbar.make(view, "2", Snackbar.LENGTH_SHORT).show();
                    uamt = editTextpts.getText().toString().trim();
                    strselect = String.valueOf(selectedSide);
                    setGame(umob,usessid,uamt,strid,strselect,strtype);
                }
                alertDialog.dismiss();
            });
            alertDialog.show();
        });
    }

    /**
     * Sends the bet with the stored user data. On a "true" status it clears the points field for
     * the next bet and keeps the chosen side; on "false" it shows the server's message.
     */
    public final void setGame(String umob, String usessid, String uamt, String strid,String strselect,String strtype) {
        progress.show();
        Call<PlayGames> call = UrlFile.getInstance1().getMyApi1().sendGames(umob,usessid,uamt,strid,strselect,strtype);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                // A null body, which Retrofit gives for non-2xx responses, is handled as a failure.
                PlayGames bet = (PlayGames) response.body();
                if (bet == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (bet.getStatus().equals("true")) {
                    editTextpts.getText().clear();
                    progress.dismiss();
                }
                else if (bet.getStatus().equals("false")) {
                    progress.dismiss();
                    Toast.makeText(PlayGamesActivity.this,bet.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t)
            {
                // String.valueOf turns a null message into the text "null" for the log.
                Log.e("error", String.valueOf(t.getMessage()));
                progress.dismiss();
                Toast.makeText(PlayGamesActivity.this,t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
