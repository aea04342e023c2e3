/*
 * Shows the games screen. onCreateView reads the stored mobile and session id from the default
 * SharedPreferences. Unless the mobile equals "2222222222", it starts asynchronous Retrofit calls
 * for admin details, the game list, the wallet balance and the starline status; getGames itself
 * also starts getUserData. The callbacks run later and fill fields such as appnum and starstatus,
 * which the click listeners read only when tapped. onRefresh repeats most of these calls. Every
 * request shows the same ProgressDialog, and a dismiss from any one callback hides it while others
 * may still be pending.
 */
package com.garlevel.lguser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevel.lguser.ABActivity;
import com.garlevel.lguser.Login;
import com.garlevel.lguser.R;
import com.garlevel.lguser.TypefaceUtil;
import com.garlevel.lguser.adapters.AdptKgGames;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.Admin;
import com.garlevel.lguser.api.response.KgGames;
import com.garlevel.lguser.api.response.KsStatus;
import com.garlevel.lguser.api.response.Services;
import com.garlevel.lguser.api.response.UserLogin;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class GamesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root view from onCreateView; the response callbacks look up the RecyclerView in it, and it
     * is the Snackbar anchor.
     */
    public View view;
    /**
     * Body of the latest getUserData reply; only its status is read, and each call replaces it.
     */
    public Services user;
    /**
     * Today's date in dd-MM-yyyy with the default locale (e.g. the 5th of March gives "05-03-" plus
     * the year), computed again by each getUserData.
     */
    public String tdate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    /**
     * Replaced by the body of each getGames reply, so it is null after a reply that has no body.
     */
    public List<KgGames> gameslist = new ArrayList<>();
    /**
     * Final and reused across loads. getGames clears it when a list arrives. Each entry is a
     * String[8] in this order: id, gmnm, gotym, gctym, opan, odigi, cpan, cdigi. This order is
     * what AdptKgGames receives.
     */
    public final List<String[]> list = new ArrayList<>();
    /**
     * gameId through closeDigit hold the last row copied in getGames. starstatus comes from
     * getKsSatus, mob and usessid from SharedPreferences, and appnum from getAdmin.
     */
    public String gameId, gameName, gameOpenTime, gameCloseTime, openPanna, openDigit, closePanna, closeDigit,starstatus,mob,usessid,appnum;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * textViewWallet is found through getActivity() in onCreateView, not in this fragment's view,
     * so the balance is written into the host activity's layout.
     */
    public TextView textViewWallet,textViewWhatsApp,textViewAB,textViewStar;
    public ProgressDialog progress;
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    public Admin admin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public GamesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_games, container, false);
        TypefaceUtil.overrideFont(getContext(), "SERIF", "fonts/osr.ttf"); // font from assets

        // Initialize SharedPreferences and Sharedpreferences editors
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = settings.edit();

        // Get saved SharedPreferences
        mob = settings.getString("umob", "");
        // Missing keys give empty strings, which differ from "2222222222", so the loads below
        // still run with empty values.
        usessid = settings.getString("usessid", "");

        // Initialize TextViews
        textViewWhatsApp = view.findViewById(R.id.tv_wappnum);
        // Initialize SwipeRefreshLayout
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        //refresh swipefunction
        swipeRefreshLayout.setOnRefreshListener(this);

        // Initialize Progress DialogBox
        progress = new ProgressDialog(getContext());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // The dialog is not cancelable. In getAdmin, getWallet and getKsSatus, a status that is
        // neither "true" nor "false" skips dismiss, so the dialog stays open unless another
        // callback hides it.
        progress.setCancelable(false);
        hideKeyboard(getActivity());

        // Initialize TextViews
        textViewWallet = getActivity().findViewById(R.id.all_wallet);
        textViewAB = view.findViewById(R.id.tvab);
        textViewStar = view.findViewById(R.id.tvjackpot);

        //Starline Games Btn
        textViewStar.setOnClickListener(v -> {
            // starstatus is read at tap time. "1" opens ABActivity with gm "ks", "0" shows the
            // closed Snackbar, and null (no "true" status reply yet) does nothing.
            if (!Objects.equals(mob, "2222222222")) {
                if ("1".equals(starstatus)) {
                    // Start Activity
                    Intent intent = new Intent(getContext(), ABActivity.class);
                    intent.putExtra("wap", appnum);
                    intent.putExtra("gm", "ks");
                    startActivity(intent);
                } else if ("0".equals(starstatus)){
                    Snackbar.make(view, "Starline is closed for today", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        //AB Games Btn
        textViewAB.setOnClickListener(v -> {
            // Unlike Starline, there is no status check here, and appnum is passed even if
            // getAdmin has not set it yet.
            if (!Objects.equals(mob, "2222222222")) {
                Intent intent = new Intent(getContext(), ABActivity.class);
                intent.putExtra("wap", appnum);
                intent.putExtra("gm", "ab");
                startActivity(intent);
            }
        });

        // The calls are not chained, so replies arrive in any order. Because getGames also calls
        // getUserData, five requests are in flight here.
        if (!Objects.equals(mob, "2222222222")) {
            getAdmin();
            getGames();
            getWallet(mob, usessid);
            getKsSatus();
        }

        // WhatsApp
        textViewWhatsApp.setOnClickListener(v -> {
            // appnum stays null until getAdmin gets a "true" reply, so taps before that are
            // ignored.
            if (!Objects.equals(mob, "2222222222") && appnum != null) {
                // The number is appended as given, without encoding; the text query is already
                // percent-encoded (%20 is a space).
                String url = "https://wa.me/" + appnum + "?text=%20Hi%20Mr%20Admin";
                goToWebPage(url);
            }
        });
        return view;
    }

    /**
     * Sends mob and usd to getWallets. On "true" the balance goes into the activity's wallet
     * TextView. On "false" Login starts, and finishAffinity closes this activity and those below
     * it in the task with the same affinity.
     */
    public void getWallet(String mob, String usd) {
        progress.show();
        Call<UserLogin> call = UrlFile.getInstance1().getMyApi1().getWallets(mob,usd);
        call.enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                // A null body, as Retrofit gives for a non-2xx reply, is passed to onFailure as an
                // HttpException, which logs it, dismisses the dialog and shows a toast.
                UserLogin user = response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (user.getStatus().equals("true")) {
                    textViewWallet.setText(user.getWallet());// get balance
                    progress.dismiss();
                } else if (user.getStatus().equals("false")) {
                    progress.dismiss();
                    // getActivity() returns null once the fragment is detached, so the login
                    // redirect is skipped then.
                    if (!isAdded()) {
                        return;
                    }
                    startActivity(new Intent(getActivity().getApplicationContext(), Login.class));
                    getActivity().finishAffinity();
                }
            }

            @Override
            public void onFailure(Call<UserLogin> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void goToWebPage(String yourUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(yourUrl));
        startActivity(intent);
    }
    /**
     * Clears the shared list when a list arrives, just before a new adapter is set. When the body
     * is null, the RecyclerView keeps its previous adapter and rows.
     */
    private void getGames() {
        progress.show();
        // getUserData runs alongside the game list request; the list does not wait for its
        // time-zone check.
        getUserData();

        Call<List<KgGames>> call = UrlFile.getInstance1().getMyApi1().getKgGames();
        call.enqueue(new Callback<List<KgGames>>() {
            @Override
            public void onResponse(Call<List<KgGames>> call, Response<List<KgGames>> response) {
                gameslist = response.body();

                // null check
                if (gameslist != null) {
                    list.clear();
                    // Each KgGames becomes one row; for example, 3 games give 3 rows. Null getter
                    // results are stored as null entries.
                    for (int i = 0; i < gameslist.size(); i++) {
                        gameId = gameslist.get(i).getId();
                        gameName = gameslist.get(i).getGmnm();
                        gameOpenTime = gameslist.get(i).getGotym();
                        gameCloseTime = gameslist.get(i).getGctym();
                        openPanna = gameslist.get(i).getOpan();
                        openDigit = gameslist.get(i).getOdigi();
                        closePanna = gameslist.get(i).getCpan();
                        closeDigit = gameslist.get(i).getCdigi();

                        list.add(new String[]{gameId, gameName, gameOpenTime, gameCloseTime, openPanna, openDigit, closePanna, closeDigit});
                    }

                    //recycle view
                    RecyclerView recyclerView = view.findViewById(R.id.abgamesRecycler);
                    // A new layout manager and a new adapter are set on each reply with a list, so
                    // a refresh rebuilds the rows instead of updating the old adapter.
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    // Without an activity the adapter is not set, even though list was already
                    // refilled above.
                    if (getActivity() != null)
                        recyclerView.setAdapter(new AdptKgGames(getActivity(), list));

                }
                // This also runs for a null body, which here is not forwarded to onFailure and
                // shows no toast.
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<List<KgGames>> call, Throwable t) {
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // fragment has been detached.
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On "true", saves upi and wapp to SharedPreferences, sets appnum and shows the number in
     * textViewWhatsApp. On "false" only the dialog closes.
     */
    private void getAdmin() {
        progress.show();
        Call<Admin> call = UrlFile.getInstance1().getMyApi1().getAdmin();
        call.enqueue(new Callback<Admin>() {
            @Override
            public void onResponse(Call<Admin> call, Response<Admin> response) {
                admin = response.body();
                if (admin == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (admin.getStatus().equals("false")) {
                    progress.dismiss();
                } else if (admin.getStatus().equals("true")) {
                    editor.putString("upi", admin.getUpiid());
                    editor.putString("wapp",admin.getWapp());
                    // commit writes synchronously on the calling thread; Retrofit callbacks on
                    // Android run on the main thread.
                    editor.commit();
                    appnum = admin.getWapp();
                    textViewWhatsApp.setText(admin.getWapp());
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Admin> call, Throwable t) {
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends today's date. On "false" it shows an alert asking for the +05:30 time zone; the alert
     * has no buttons and is not cancelable.
     */
    public void getUserData() {
        tdate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        progress.show();
        Call<Services> call = UrlFile.getInstance1().getMyApi1().getUserData(tdate);
        call.enqueue(new Callback<Services>() {
            @Override
            public void onResponse(Call<Services> call, Response<Services> response) {
                user = response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // getStatus() is compared directly, so a "true" reply just falls through to the
                // dismiss below.
                if (user.getStatus().equals("false")) {
                    progress.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Change Time Zone To +05:30 UTC")
                            .setCancelable(false)
                            .show();
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<Services> call, Throwable t) {
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!Objects.equals(mob, "2222222222")) {
            getUserData();
            getGames();
            getKsSatus();
            getWallet(mob,usessid);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only a "true" reply updates starstatus. "false" keeps the previous value, which stays null
     * if no earlier reply set it.
     */
    private void getKsSatus() {
        progress.show();
        Call<KsStatus> call = UrlFile.getInstance1().getMyApi1().getKsStaus();
        call.enqueue(new Callback<KsStatus>() {
            @Override
            public void onResponse(Call<KsStatus> call, Response<KsStatus> response) {
                KsStatus user = response.body();

                // Retrofit returns a null body for non-2xx responses. That case is handed to
                // onFailure.
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (user.getStatus().equals("true")) {
                    starstatus = user.getStarstatus();
                    progress.dismiss();
                } else if (user.getStatus().equals("false")) {
                    progress.dismiss();
                }
            }

            // A failure is only logged, with no toast, and the Starline button keeps its previous
            // state.
            @Override
            public void onFailure(Call<KsStatus> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progress.dismiss();
            }
        });
    }
}
