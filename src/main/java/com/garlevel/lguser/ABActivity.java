/*
 * Shows one of two game lists, chosen by the "gm" extra ("ab" or "ks"), in a RecyclerView,
 * together with the user's wallet balance and a WhatsApp contact number. onCreate reads the extras
 * and preferences, starts the wallet request and then the list request for the chosen mode; in
 * "ab" mode it also fetches a status that decides whether tapping the header may switch to "ks".
 * Each request is an enqueued Retrofit call whose callbacks show and dismiss the one shared
 * ProgressDialog and fill shared fields such as list and starstatus. Switching modes relaunches
 * this activity with the other "gm" value and finishes the current one, and pull-to-refresh
 * repeats the wallet and list requests.
 */
package com.garlevel.lguser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevel.lguser.adapters.AdptGames;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.Games;
import com.garlevel.lguser.api.response.KsStatus;
import com.garlevel.lguser.api.response.Services;
import com.garlevel.lguser.api.response.UserLogin;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ABActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public List<Games> gameslist = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows handed to AdptGames, each array holding id, name, time, oid, time status and the gm
     * mode in that order; it is cleared before every list request and refilled in the response
     * callback.
     */
    public final List<String[]> list = new ArrayList<>();
    public TextView textViewName,textViewHome,textViewTitle,textViewWallet;
    /**
     * The first five are scratch fields overwritten per row while list is built; starstatus holds
     * the status answer, of which only "0" and "1" are acted on.
     */
    public String gameId, gameName, gameTime,gameOid,timeStatus,starstatus;
    public View parentLayout;
    public String mob;
    public SharedPreferences settings;
    public TextView textViewWhatsApp;
    public String appnum="";
    /**
     * Today's date as two-digit day, two-digit month and four-digit year joined by dashes in the
     * default locale, set once when the activity object is created and sent by getUserData for the
     * server's time check.
     */
    public String gtype = "", tdate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    /**
     * One dialog shared by every request: several calls may show it at the same time, and the
     * first callback that dismisses it hides it for all of them.
     */
    public ProgressDialog progress;
    public Services dateCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abactivity);
        // Back goes to DrawerActivity and finishes this activity instead of using the default back
        // behaviour.
        getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
                startActivity(intent);
                finish();
            }
        });
        parentLayout = findViewById(android.R.id.content);
        progress = new ProgressDialog(ABActivity.this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // Not cancelable, so the user waits until a callback dismisses it.
        progress.setCancelable(false);


        swipeRefreshLayout = findViewById(R.id.swipeToRefreshab);
        swipeRefreshLayout.setOnRefreshListener(this);
        hideKeyboard(ABActivity.this);
        textViewTitle=findViewById(R.id.tvTitlemain);
        textViewName = findViewById(R.id.tvabjackpot);
        // gm selects the mode; only "ab" and "ks" set the titles and load a list.
        gtype = getIntent().getStringExtra("gm");
        appnum = getIntent().getStringExtra("wap");
        settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Falls back to the number saved under "wapp" when the launching intent carried none.
        if (appnum==null){
            appnum = settings.getString("wapp","");
        }
        mob = settings.getString("umob","");
        textViewWallet = findViewById(R.id.aball_wallet);
        textViewWhatsApp = findViewById(R.id.tv_abwappnum);
        textViewHome = findViewById(R.id.tvabab);
        // The wallet request runs alongside the list requests started below, so their callbacks
        // may arrive in any order.
        getWallet(mob);
        textViewHome.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
            startActivity(intent);
            finish();
        });
        textViewWhatsApp.setText(appnum);
        textViewWhatsApp.setOnClickListener(v -> {
            // Builds a WhatsApp click-to-chat URL for appnum with a prefilled greeting; each %20
            // is a URL-encoded space.
            String url ="https://wa.me/"+appnum+"?text=%20Hi%20Mr%20Admin";
            goToWebPage(url);
        });
        // In each mode the header label names the other mode; "ab" also fetches the starline
        // status so that the tap handler below can decide whether switching is allowed.
        if(gtype.equals("ab")){
            textViewTitle.setText("Andar Bahar");
            textViewName.setText("Laxmi Starline");
            getGames();
            getKsSatus();
        }
        else if(gtype.equals("ks")){
            textViewTitle.setText("Laxmi Starline");
            textViewName.setText("Andar Bahar");
            getStar();
        }
        // A header tap switches modes by relaunching this activity with the other gm value and the
        // current appnum, then finishing this instance.
        textViewName.setOnClickListener(v -> {
            if (gtype.equals("ab")){
                // starstatus stays null until the status request has answered
                if ("0".equals(starstatus)){
                    Snackbar.make(parentLayout,"Starline is closed for today",Snackbar.LENGTH_LONG).show();
                }
                else if("1".equals(starstatus)){
                    // Only "1" allows the switch; a null or any other value leaves the tap without
                    // effect.
                    Intent intent = new Intent(getApplicationContext(), ABActivity.class);
                    intent.putExtra("gm","ks");
                    intent.putExtra("wap",appnum);
                    startActivity(intent);
                    finish();
                }
            }
            else if(gtype.equals("ks")){
                Intent intent = new Intent(getApplicationContext(), ABActivity.class);
                intent.putExtra("gm","ab");
                intent.putExtra("wap",appnum);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Fetches the starline status: on "true" it stores starstatus, and on "false" it only
     * dismisses the dialog, leaving starstatus unchanged.
     */
    public final void getKsSatus() {
        progress.show();
        Call<KsStatus> call = UrlFile.getInstance1().getMyApi1().getKsStaus();
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<KsStatus> call, @NonNull Response<KsStatus> response) {
                KsStatus ksStatus = response.body();
                // A null body, such as on an HTTP error response, is routed to onFailure with an
                // HttpException so the dialog is still dismissed.
                if (ksStatus == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (ksStatus.getStatus().equals("true")) {
                    starstatus = ksStatus.getStarstatus();
                    progress.dismiss();
                } else if (ksStatus.getStatus().equals("false")) {
                    progress.dismiss();
                }

            }
            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progress.dismiss();
            }
        });
    }

    /**
     * Loads the "ks" list the same way getGames loads the "ab" list, but through getGamesStar.
     */
    public final void getStar() {
        progress.show();
        // Starts the server time check alongside the list request; the two run independently, so
        // the time alert may appear after the list.
        getUserData();
        // Cleared before the request so that a refresh replaces the rows instead of appending to
        // them.
        list.clear();
        Call<List<Games>> call = UrlFile.getInstance1().getMyApi1().getGamesStar();
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<List<Games>> call, @NonNull Response<List<Games>> response) {
                gameslist = response.body();
                if (gameslist != null) {
                    for (int i = 0; i < gameslist.size(); i++) {
                        gameId = gameslist.get(i).getId();
                        gameName = gameslist.get(i).getGmnm();
                        gameTime = gameslist.get(i).getGtym();
                        gameOid= gameslist.get(i).getOid();
                        timeStatus= gameslist.get(i).getTymstatus();
                        // gtype is stored as the sixth element, so every row carries the mode it
                        // was loaded in.
                        list.add(new String[]{gameId, gameName, gameTime,gameOid,timeStatus,gtype});
                    }
                    // A new LinearLayoutManager and a new adapter are set on every response,
                    // replacing the previous ones.
                    RecyclerView recyclerView = findViewById(R.id.abgamesRecycler);
                    recyclerView.setNestedScrollingEnabled(false);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(layoutManager);
                    if (getApplicationContext() != null) {
                        AdptGames adpt = new AdptGames(ABActivity.this, list);
                        recyclerView.setAdapter(adpt);
                    }
                }
                // Dismissed whether or not a body arrived; a null body sets no adapter.
                progress.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }
    /**
     * Hands the URL to whatever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app can.
     */
    public void goToWebPage(String yourUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(yourUrl));

        startActivity(intent);
    }
    /**
     * Loads the "ab" list: starts the time check, clears list, then builds one row per Games entry
     * and sets a fresh adapter.
     */
    public final void getGames() {
        progress.show();
        getUserData();
        list.clear();
        Call<List<Games>> call = UrlFile.getInstance1().getMyApi1().getGamesNames();
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<List<Games>> call, @NonNull Response<List<Games>> response) {
                gameslist = response.body();
                if (gameslist != null) {
                    for (int i = 0; i < gameslist.size(); i++) {
                        gameId = gameslist.get(i).getId();
                        gameName = gameslist.get(i).getGmnm();
                        gameTime = gameslist.get(i).getGtym();
                        gameOid= gameslist.get(i).getOid();
                        timeStatus= gameslist.get(i).getTymstatus();
                        list.add(new String[]{gameId, gameName, gameTime,gameOid,timeStatus,gtype});
                    }
                    RecyclerView recyclerView = findViewById(R.id.abgamesRecycler);
                    recyclerView.setNestedScrollingEnabled(false);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(layoutManager);
                    if (getApplicationContext() != null) {
                        AdptGames adpt = new AdptGames(ABActivity.this, list);
                        recyclerView.setAdapter(adpt);
                    }
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }
    /**
     * Sends tdate to the server; a "false" status opens an alert asking the user to check the
     * device time.
     */
    public void getUserData() {
        progress.show();
        Call<Services> call = UrlFile.getInstance1().getMyApi1().getUserData(tdate);
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<Services> call, @NonNull Response<Services> response) {
                dateCheck = response.body();
                if (dateCheck == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (dateCheck.getStatus().equals("false")) {
                    progress.dismiss();
                    // The alert has no buttons and cannot be cancelled, so it stays on screen
                    // while this activity is shown.
                    new AlertDialog.Builder(ABActivity.this)
                            .setTitle("Time Error")
                            .setMessage("Please check mobile time")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .show();
                }
                // Reached for every non-null body, so the dialog is dismissed on the alert path as
                // well.
                progress.dismiss();
            }
            @Override
            public void onFailure(@NonNull Call<Services> call, @NonNull Throwable t) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * When nothing has focus, a new View is created so that there is still a view to take a window
     * token from.
     */
    public static void hideKeyboard(@NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Fetches the balance for mob and shows it in textViewWallet on "true"; on "false" it shows
     * the server message as a toast.
     */
    public void getWallet(String mob){
        progress.show();
        Call<UserLogin> call = UrlFile.getInstance1().getMyApi1().getWallet(mob);
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                UserLogin user = response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (user.getStatus().equals("true")) {
                    textViewWallet.setText(user.getWallet());
                    progress.dismiss();
                }else if (user.getStatus().equals("false")) {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progress.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pull-to-refresh repeats the wallet and list requests but not getKsSatus, so starstatus keeps
     * its earlier value.
     */
    @Override
    public void onRefresh() {
        getWallet(mob);
        if(gtype.equals("ab")){
            textViewTitle.setText("Andar Bahar");
            textViewName.setText("Laxmi Starline");
            getGames();
        }
        else if(gtype.equals("ks")){
            textViewTitle.setText("Laxmi Starline");
            textViewName.setText("Andar Bahar");
            getStar();
        }
        // The swipe spinner stops at once; the shared ProgressDialog shows that loading is still
        // going on.
        swipeRefreshLayout.setRefreshing(false);
    }
}
