/*
 * Screen reached from Login for one specific mobile number, listing games fetched once in onCreate
 * through the shared Retrofit API. Each game's getters are copied into a String array in a fixed
 * order, and the rows go to an AdptDKgGames adapter on a RecyclerView. A logout icon returns to
 * Login. Pull-to-refresh does nothing, so the list loads only when the activity is created.
 */
package com.garlevel.lguser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevel.lguser.adapters.AdptDKgGames;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.KgGames;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class   MainDActivity extends AppCompatActivity   implements SwipeRefreshLayout.OnRefreshListener {

    public ImageView imageViewLogout;


    /**
     * Temporaries overwritten on each loop iteration; after loading they hold the last game's
     * values.
     */
    public String gameId;
    public String gameName;
    public String gameOpenTime;
    public String gameCloseTime;
    public String openPanna;
    public String openDigit;
    public String closePanna;
    public String closeDigit;

    /**
     * Rows handed to the adapter by reference; each entry is one game's eight fields.
     */
    public final List<String[]> list = new ArrayList<>();
    public List gameslist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dactivity);

        imageViewLogout = findViewById(R.id.actdlogout);

        imageViewLogout.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(),Login.class);
            startActivity(intent);
            // finishAffinity finishes this activity and those below it in the task, so back cannot
            // return past the new login screen.
            finishAffinity();
        });

        list.clear();

        Call<List<KgGames>> call = UrlFile.getInstance1().getMyApi1().getKgGames();


        call.enqueue(new Callback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call call, Response response) {

                // A null body, as with a non-success HTTP status, leaves the list empty with no
                // message; only onFailure shows a toast.
                gameslist = (List) response.body();
                if (gameslist != null) {

                    for (int i = 0; i< gameslist.size(); i++){

                        gameId = ((KgGames)gameslist.get(i)).getId();
                        gameName  = ((KgGames)gameslist.get(i)).getGmnm();
                        gameOpenTime = ((KgGames)gameslist.get(i)).getGotym();
                        gameCloseTime = ((KgGames)gameslist.get(i)).getGctym();
                        openPanna = ((KgGames)gameslist.get(i)).getOpan();
                        openDigit = ((KgGames)gameslist.get(i)).getOdigi();
                        closePanna = ((KgGames)gameslist.get(i)).getCpan();
                        closeDigit = ((KgGames)gameslist.get(i)).getCdigi();



                        // Index order: 0 id, 1 name, 2 open time, 3 close time, 4 open panna, 5
                        // open digit, 6 close panna, 7 close digit. Code that reads these arrays
                        // depends on this order.
                        String[] strArray =  new String[]{
                                gameId,

                                gameName,
                                gameOpenTime,
                                gameCloseTime,
                                openPanna,
                                openDigit,
                                closePanna,
                                closeDigit,
                        };

                        list.add(strArray);
                    }

                    // The adapter is set once, after all rows are built; an empty response body
                    // gives an empty list.
                    RecyclerView recyclerView = findViewById(R.id.demoRecycler);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    if (getApplicationContext() != null) {
                        recyclerView.setAdapter(new AdptDKgGames(getApplicationContext(), list));
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Reached on network or conversion errors; the toast shows the exception message.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {

    }
}
