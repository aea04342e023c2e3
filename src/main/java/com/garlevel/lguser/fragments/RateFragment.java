/*
 * Shows rates. onCreateView starts two Retrofit calls at once that share one non-cancelable
 * ProgressDialog: getRate for a single rate line and getKgRate for a per-game list. getRate writes
 * "100 -> " plus the reply message into a TextView, or toasts the message on "false". getKgRate
 * turns each KgGames into a String[3] of id, gmnm and gotym and sets an AdapterRateKg on the
 * RecyclerView. Either callback can dismiss the dialog while the other is still pending.
 */
package com.garlevel.lguser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.R;
import com.garlevel.lguser.adapters.AdapterRateKg;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.KgGames;
import com.garlevel.lguser.api.response.Withdraw;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RateFragment extends Fragment {

    public View view;
    public TextView textViewRate;
    /**
     * Hold the last game copied in getKgRate's loop.
     */
    public String id, gmnm, gotym;
    public List<KgGames> gameslist = new ArrayList<>();
    public RecyclerView recyclerView;
    public ProgressDialog progress;
    /**
     * Raw list of String[3] rows, final and reused; getKgRate clears it before each request.
     */
    public final List list = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rate, container, false);
        hideKeyboard(getActivity());
        textViewRate = view.findViewById(R.id.textView11);
        progress = new ProgressDialog(getContext());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);//not cancelable.
        recyclerView = view.findViewById(R.id.kgamesRateRecycler);
        // The two requests run in parallel, and their replies can arrive in either order.
        getRate();
        getKgRate();
        return view;
    }

    public final void getRate() {
        progress.show();
        Call<Withdraw> call = UrlFile.getInstance1().getMyApi1().getRate();
        call.enqueue(new Callback<Withdraw>() {
            @Override
            public void onResponse(Call<Withdraw> call, Response<Withdraw> response) {
                Withdraw rate = response.body();
                // A null body is handed to onFailure. A status other than "true" or "false" leaves
                // the dialog showing.
                if (rate == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Example: status "true" with message "950" shows "100 -> 950".
                if (rate.getStatus().equals("true")) {
                    progress.dismiss();
                    textViewRate.setText("100 -> " + rate.getMessage());
                } else if (rate.getStatus().equals("false")) {
                    progress.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    // On "false", the server's message is shown as a toast.
                    Toast.makeText(getContext(), rate.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Withdraw> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The activity is dereferenced at once, so callers must pass a non-null one.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void getKgRate() {
        progress.show();
        // Cleared before the request, so rows from an earlier load are gone even if this call
        // fails.
        list.clear();
        Call<List<KgGames>> call = UrlFile.getInstance1().getMyApi1().getkgRates();
        call.enqueue(new Callback<List<KgGames>>() {
            @Override
            public void onResponse(Call<List<KgGames>> call, Response<List<KgGames>> response) {
                // Unlike getRate, a null body is not forwarded to onFailure: nothing is added and
                // the dialog simply closes.
                gameslist = response.body();

                // null check
                if (gameslist != null) {
                    // Rows are appended in reply order; for example, 4 games give 4 rows.
                    for (int i = 0; i < gameslist.size(); i++) {
                        id = gameslist.get(i).getId();
                        gmnm = gameslist.get(i).getGmnm();
                        gotym = gameslist.get(i).getGotym();
                        list.add(new String[]{id, gmnm, gotym});
                    }

                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                    // Without an activity the adapter is not set, although list has already been
                    // filled.
                    if (getActivity() != null)
                        recyclerView.setAdapter(new AdapterRateKg(getActivity(), list));

                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<List<KgGames>> call, Throwable t) {
                // The dialog is dismissed before the isAdded check so it closes even when the
                // fragment is detached.
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
