/*
 * Shows the notice list. onCreateView sets up a non-cancelable ProgressDialog, hides the keyboard
 * and calls getNotice. getNotice clears the rows and fetches notices through Retrofit. When the
 * reply has items, each one becomes a String[4] of id, msg, dates and times, shown by AdptNotice
 * in a RecyclerView laid out in reverse; an empty or missing list gives a "Nothing" toast instead.
 */
package com.garlevel.lguser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.R;
import com.garlevel.lguser.adapters.AdptNotice;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.Notice;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeFragment extends Fragment {

    /**
     * Root view; the response callback looks up the RecyclerView in it.
     */
    public View view;
    /**
     * Hold the last notice copied in the loop; they are not read elsewhere here.
     */
    public String id,msg,dates,times;
    public List<Notice> gameslist = new ArrayList<>();
    /**
     * Raw list of String[4] rows, final and reused across loads.
     */
    public final List list = new ArrayList();
    public ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notice, container, false);
        progress = new ProgressDialog(getContext());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);
        hideKeyboard(getActivity());
        getNotice();
        return view;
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

    public final void getNotice(){

        // The rows are cleared before the request, not when the reply arrives, so a failed load
        // still leaves this list empty.
        list.clear();

        progress.show();
        Call<List<Notice>> call = UrlFile.getInstance1().getMyApi1().getNotices();
        call.enqueue(new Callback<List<Notice>>() {

            @Override
            public void onResponse(Call<List<Notice>> call, Response<List<Notice>> response) {
                gameslist = response.body();
                // A null body, as Retrofit gives for a non-2xx reply, also lands here, so an HTTP
                // error shows "Nothing" rather than the failure toast.
                if (gameslist == null || gameslist.size() == 0){
                    progress.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), "Nothing", Toast.LENGTH_SHORT).show();
                } else {
                    if (gameslist != null) {
                        for (int i = 0; i < gameslist.size(); i++) {
                            id = gameslist.get(i).getId();
                            msg = gameslist.get(i).getMsg();
                            dates = gameslist.get(i).getDates();
                            times = gameslist.get(i).getTimes();
                            list.add(new String[]{id, msg, dates, times});
                        }

                        RecyclerView recyclerView = view.findViewById(R.id.rec_notif);
                        recyclerView.setNestedScrollingEnabled(false);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

                        // reverseLayout puts row 0 at the bottom, so notices added A, B, C read C,
                        // B, A from the top.
                        linearLayoutManager.setReverseLayout(true);
                        linearLayoutManager.setStackFromEnd(true);
                        // Dismissed before the isAdded check so the dialog closes even when the
                        // fragment is detached.
                        progress.dismiss();
                        if (!isAdded()) {
                            return;
                        }
                        recyclerView.setLayoutManager(linearLayoutManager);
                        // The adapter gets the application context, not the activity.
                        recyclerView.setAdapter(new AdptNotice(getActivity().getApplicationContext(), list));

                    }
                }
            }

            @Override
            public void onFailure(Call<List<Notice>> call, Throwable t) {
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }
}
