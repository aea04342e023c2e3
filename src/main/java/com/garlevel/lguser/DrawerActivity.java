/*
 * Hosts the main signed-in screen: a toolbar with a drawer toggle, a navigation drawer, and a
 * frame whose fragment displaySelectedScreen swaps for each menu choice. On creation it starts a
 * Remote Config fetch, opens the games screen, and reads the saved mobile number from preferences.
 * It also hides most drawer items for one fixed number and requests share text from the server,
 * retrying until a 200 arrives. The onback field is written by displaySelectedScreen and read by
 * the Back handler; it decides whether Back restarts the activity or asks to exit. The share item
 * sends whatever text msg holds at that moment.
 */
package com.garlevel.lguser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.Withdraw;
import com.garlevel.lguser.fragments.AboutUsFragment;
import com.garlevel.lguser.fragments.AddMoneyFragment;
import com.garlevel.lguser.fragments.BankFragment;
import com.garlevel.lguser.fragments.BidHistoryFragment;
import com.garlevel.lguser.fragments.GamesFragment;
import com.garlevel.lguser.fragments.NoticeFragment;
import com.garlevel.lguser.fragments.ProfileFragment;
import com.garlevel.lguser.fragments.RateFragment;
import com.garlevel.lguser.fragments.TransactionsFragment;
import com.garlevel.lguser.fragments.WinnersFragment;
import com.garlevel.lguser.fragments.WithdrawMoneyFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Opened in onCreate after the first displaySelectedScreen call, and read only for the stored
     * number.
     */
    public SharedPreferences settings ;
    /**
     * Holds "0" while the games screen is chosen and "1" for any other id, including logout and
     * share.
     */
    public String onback= "0";
    public TextView textViewWallet,textViewNotif;
    public Menu nav_Menu;
    /**
     * mob is the number stored under "umob", or empty if none is stored. msg holds the share text
     * and stays empty until the server returns it.
     */
    public String mob="", msg="";
    public FirebaseRemoteConfig mFirebaseRemoteConfig;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote values are fetched at most once an hour; within that window fetchAndActivate
        // serves cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default values
        Map<String, Object> defaultConfigMap = new HashMap<>();
        defaultConfigMap.put("toolbar_color", "#FF6200EE");
        defaultConfigMap.put("nav_header_color", "#FF6200EE");
        // getString returns these defaults for the two keys until a fetch has activated server
        // values.
        mFirebaseRemoteConfig.setDefaultsAsync(defaultConfigMap);

// Fetch and activate Remote Config values
        fetchAndApplyColor();




        NavigationView navigationView = findViewById(R.id.nav_view); // initiate a Navigation View
        title_change("Laxmi Games");
        textViewNotif=findViewById(R.id.notif);

        navigationView.setBackgroundColor(getResources().getColor(R.color.white));
        navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        DrawerLayout drawer = findViewById(R.id.drawer_layout); // initiate a DrawerLayout
        NavigationView navigationView1 = findViewById(R.id.nav_view); // initiate a Navigation View
        // The toggle ties the toolbar's navigation icon to the drawer. syncState draws it in the
        // state that matches the drawer, and the icon is tinted white.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        toggle.syncState();
        navigationView1.setNavigationItemSelectedListener(this); // listen for taps on Navigation Items


        // Kept in a field so that items can be hidden further down for the fixed number.
        nav_Menu = ((NavigationView) findViewById(R.id.nav_view)).getMenu();

        // Runs before the preferences are read. This first call sets onback to "0" and registers
        // the first Back handler.
        displaySelectedScreen(R.id.nav_games);//set Home Fragment

        // This matches the name and private mode of the platform's default preferences file for
        // the package.
        String prefsName = this.getPackageName() + "_preferences";
        settings = getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        mob = settings.getString("umob", "");

        textViewWallet=findViewById(R.id.all_wallet);

        // For the fixed number the notice label does nothing; for any other number it opens the
        // notice board, just as the drawer item does.
        textViewNotif.setOnClickListener(v -> {
            if(!Objects.equals(mob, "2222222222")) {
                displaySelectedScreen(R.id.nav_enotice);
            }
        });
        // For that number, each of these eleven items is hidden, while items such as profile and
        // logout are left as they are.
        if(Objects.equals(mob, "2222222222")){
            nav_Menu.findItem(R.id.nav_about).setVisible(false);
            nav_Menu.findItem(R.id.nav_games).setVisible(false);
            nav_Menu.findItem(R.id.nav_rate).setVisible(false);
            nav_Menu.findItem(R.id.nav_history).setVisible(false);
            nav_Menu.findItem(R.id.nav_winners).setVisible(false);
            nav_Menu.findItem(R.id.nav_transaction).setVisible(false);
            nav_Menu.findItem(R.id.nav_addpoints).setVisible(false);
            nav_Menu.findItem(R.id.nav_bank).setVisible(false);
            nav_Menu.findItem(R.id.nav_withdrawpoints).setVisible(false);
            nav_Menu.findItem(R.id.nav_enotice).setVisible(false);
            nav_Menu.findItem(R.id.nav_share).setVisible(false);
        }

        // Fetches the text used by the share item. It is requested on every creation because msg
        // starts empty.
        Call<Withdraw> call=UrlFile.getInstance1().getMyApi1().getShare();
        call.enqueue(new Callback(){

            @Override
            public void onResponse(Call call, Response response) {
                // Any non-200 response re-sends a clone of the request, since a Retrofit Call can
                // run only once. Retries come five seconds apart until a 200 arrives or this
                // screen is destroyed.
                if(response.code() != 200) {
                    retry(call, this);
                    return;
                }
                Withdraw share = (Withdraw) response.body();
                if(share.getStatus().equals("true")) {
                    // Each apostrophe in the server text becomes a line break; for example, "Play
                    // now'Join" becomes two lines.
                    msg = share.getMessage().replaceAll("\'", "\n");
                }else if(share.getStatus().equals("false")){
                    Toast.makeText(getApplicationContext(),share.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                // Network and parse failures also retry, and each one shows a toast, so a lasting
                // outage produces a toast about every five seconds.
                retry(call, this);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The share text request is sent again after a pause, while this screen lives.
    private void retry(Call call, Callback callback) {
        // Posting to the main looper runs the check and the re-send on the UI thread, and
        // isDestroyed ends the chain once the activity is gone.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isDestroyed()) {
                // The same callback object is reused, so its onResponse and onFailure decide again
                // whether to retry.
                call.clone().enqueue(callback);
            }
        }, 5000);
    }
    public final void fetchAndApplyColor() {
        // Because the listener is bound to this activity, it is removed if the activity stops
        // before the task finishes.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // The result is true when newly fetched values were activated, and
                            // false when the active values were already current.
                            boolean updated = task.getResult();
                            Log.d("DrawerActivity", "Config params updated: " + updated);
                        } else {
                            Toast.makeText(DrawerActivity.this, "Fetch failed", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after either success or failure, so it reads fetched values when
                        // they are available and cached or default values otherwise.
                        applyColor();
                    }
                });
    }

    public final void applyColor() {
        mFirebaseRemoteConfig.getString("toolbar_color");
        mFirebaseRemoteConfig.getString("nav_header_color");
    }


    /**
     * Returning true without inflating anything gives an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Every options item is consumed here without any action.
       return true;
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Returning true marks the tapped item as selected in the drawer.
        displaySelectedScreen(item.getItemId());
        return true;
    }

    /**
     * Maps a drawer id to a titled fragment placed in R.id.frame, or to an action: logout opens
     * Login and clears the task, and share starts a chooser with msg. Every call then closes the
     * drawer and registers a Back handler. An id with no branch still changes onback and adds a
     * handler, but swaps nothing.
     */
    public final void displaySelectedScreen(int itemId) {

        //creating fragment object
        Fragment fragment = null;
        // Set before the branches below so the Back handler sees the right mode; only the games id
        // counts as home.
        if(itemId == R.id.nav_games){
            onback="0";
        }else {
            onback="1";
        }
        //initializing the fragment object which is selected
        if (itemId == R.id.nav_games) {
            getSupportActionBar().setTitle("Laxmi Games");
            fragment = new GamesFragment();
        } else if (itemId == R.id.nav_profile) {
            getSupportActionBar().setTitle("Profile");
            fragment = new ProfileFragment();
        } else if (itemId == R.id.nav_history) {
            getSupportActionBar().setTitle("History");
            fragment = new BidHistoryFragment();
        } else if (itemId == R.id.nav_winners) {
            getSupportActionBar().setTitle("Winners");
            fragment = new WinnersFragment();
        } else if (itemId == R.id.nav_transaction) {
            // No title is set for this screen, unlike its neighbours.
            fragment = new TransactionsFragment();
        } else if (itemId == R.id.nav_addpoints) {
            getSupportActionBar().setTitle("Add Points");
            fragment = new AddMoneyFragment();
        } else if (itemId == R.id.nav_bank) {
            getSupportActionBar().setTitle("Bank Details");
            fragment = new BankFragment();
        }else if (itemId == R.id.nav_withdrawpoints) {
            fragment = new WithdrawMoneyFragment();
        }else if (itemId == R.id.nav_about) {
                getSupportActionBar().setTitle("About Us");
                fragment = new AboutUsFragment();
        } else if (itemId == R.id.nav_rate) {
                getSupportActionBar().setTitle("Game Rates");
                fragment = new RateFragment();
        } else if (itemId == R.id.nav_enotice) {
                getSupportActionBar().setTitle("Notice Board");
                fragment = new NoticeFragment();
        } else if (itemId == R.id.nav_logOut) {
            // Logout opens Login, and finishAffinity drops this task's activities. This method
            // clears no stored values.
            Intent intent=new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finishAffinity();
        }else if (itemId == R.id.nav_share) {
            // Any exception from building or starting the chooser is caught and ignored, so a
            // share that cannot start shows nothing.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // msg is empty until the share request succeeds, so an early tap shares empty
                // text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            } catch(Exception e) {
            }
        }

        //replacing the fragment
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment);
            // commit runs the swap asynchronously on the main thread. The transaction is not added
            // to the back stack, so Back is handled only by the callback below.
            ft.commit();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Each call adds another enabled callback, and the dispatcher runs the most recently added
        // one. It reads onback when Back is pressed, so the mode from the latest call applies.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true){

            @Override
            public void handleOnBackPressed() {

                // Away from home, Back starts a fresh DrawerActivity, which opens on the games
                // screen again, in place of this one.
                if(onback.equals("1")){
                    startActivity(new Intent(getApplicationContext(), DrawerActivity.class));
                    finish();
                    onback="0";
                }else{
                    // On the home screen, Back instead builds an exit dialog from first_popup,
                    // inflated with the content view as parent for layout params but not attached
                    // to it.
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(DrawerActivity.this).inflate(R.layout.first_popup, viewGroup, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(DrawerActivity.this);
                    builder.setView(dialogView);
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    // A transparent window background lets the view's own background show as the
                    // dialog's visible shape.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // This call after create overrides the builder's setting, so the dialog can be
                    // cancelled with Back.
                    alertDialog.setCancelable(true);
                    dialogView.setBackground(getResources().getDrawable(R.drawable.dome));

                    TextView cardtextView_title = dialogView.findViewById(R.id.card_title);
                    cardtextView_title.setTextSize(20);
                    // card_otime and card_ctime are reused here as the No and YES buttons, tinted
                    // pink and light blue.
                    TextView textView_otime = dialogView.findViewById(R.id.card_otime);
                    TextView textView_ctime = dialogView.findViewById(R.id.card_ctime);

                    textView_otime.setBackground(getResources().getDrawable(R.drawable.edit_text_bg_app));
                    textView_ctime.setBackground(getResources().getDrawable(R.drawable.edit_text_bg_app));

                    textView_otime.getBackground().setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
                    textView_ctime.getBackground().setColorFilter(getResources().getColor(R.color.lightblue), PorterDuff.Mode.SRC_ATOP);

                    cardtextView_title.setText("Do you want to exit?");
                    textView_otime.setText("No");
                    textView_otime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    textView_ctime.setText("YES");
                    textView_ctime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // YES finishes every activity in this task.
                            finishAffinity();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Shows a bold, white, 20sp TextView as the action bar's custom view. With DISPLAY_SHOW_CUSTOM
     * as the only display option, it appears in place of the standard title.
     */
    public void title_change(String text){
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(20);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
    }
 }
