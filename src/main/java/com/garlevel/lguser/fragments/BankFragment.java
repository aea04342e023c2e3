/*
 * Shows the user's account holder name, account number, IFSC code, bank name and one payment
 * handle, all read from default SharedPreferences, and lets the user edit and resubmit them.
 * onCreateView builds a locked form. The verify button looks up the typed IFSC code over Volley
 * and fills in the bank name. The Edit/Save button validates the fields, stores the chosen payment
 * handle and calls getIFSC, which sends everything through the Retrofit API and stores the account
 * details once the server reports success. buttonMode, the preferences editor and the progress
 * dialog are shared by all of these callbacks.
 */
package com.garlevel.lguser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garlevel.lguser.R;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.IFSC;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bank and payout details screen. It opens read-only with the saved values, and one button toggles
 * between Edit and Save. buttonMode tracks which mode the button is in.
 */
public class BankFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Root of the inflated layout, set in onCreateView; every widget field below is looked up from
     * it.
     */
    public View view;
    public EditText editTextAhn, editTextaccno, editTextGpay,editTextPpay,editTextPaytm,editTextBhim;
    public EditText editTextifsc;
    public TextView textViewbankname;
    public Button buttonSave,buttonVerify;
    /**
     * Copied from the fields on each save tap. Only the payment field that matches the spinner
     * position is read, and mob is read from the "umob" preference just before getIFSC is called.
     */
    public String ahn, accno, bank, gpay,ppay,paytm,bhim, ifsc, mob;

    public ImageView imageViewVerify;
    public Spinner spinner;


    /**
     * Payment handles saved by an earlier save. Because each save writes one handle and empties
     * the other three, normally at most one of these is non-empty.
     */
    public String shgpay,shppay,shpaytm,shbhim;

    /**
     * 0 means the form is locked and the button reads Edit. 1 means the fields are unlocked and
     * the next tap validates and saves.
     */
    public int buttonMode = 0;

    /**
     * Shared by the IFSC lookup and getIFSC. It is not cancelable, so the user waits until a
     * callback dismisses it.
     */
    public ProgressDialog progress;
    /**
     * Created on the first verify tap and not before, so it can still be null when onDestroy runs.
     */
    public RequestQueue requestQueue;
    public SharedPreferences settings;
    /**
     * A single editor is taken once and reused by every apply in this fragment.
     */
    public SharedPreferences.Editor editor;



    public BankFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps pending lookups from being delivered to views after the
        // fragment is destroyed. The null check covers the case where verify was never tapped.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_bank, container, false);
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = settings.edit();

        editTextAhn = view.findViewById(R.id.editText_ahna);
        editTextaccno = view.findViewById(R.id.editText_account_no);
        editTextifsc = view.findViewById(R.id.editText_ifsc);
        textViewbankname = view.findViewById(R.id.ifscBank);
        buttonSave = view.findViewById(R.id.button_save_ac);
        editTextGpay = view.findViewById(R.id.editText_gpay);
        // All four payment fields start hidden. The saved-value check below, or a spinner choice,
        // makes one of them visible.
        editTextGpay.setVisibility(View.GONE);
        editTextPpay = view.findViewById(R.id.editText_ppay);
        editTextPpay.setVisibility(View.GONE);
        editTextPaytm = view.findViewById(R.id.editText_paytm);
        editTextPaytm.setVisibility(View.GONE);
        editTextBhim = view.findViewById(R.id.editText_bhim);
        editTextBhim.setVisibility(View.GONE);

        spinner = view.findViewById(R.id.spinner_bank);
        imageViewVerify = view.findViewById(R.id.iv_verify_ifsc);
        // The name field accepts only ASCII letters and spaces, and the IFSC field only uppercase
        // letters and digits. Rejected characters are dropped as they are typed or pasted.
        editTextAhn.setFilters(new InputFilter[]{getEditTextFilterName()});
        editTextifsc.setFilters(new InputFilter[]{getEditTextFilterIfsc()});
        buttonVerify = view.findViewById(R.id.btn_verify_ifsc);
        // Spinner Drop down elements
        spinner.setOnItemSelectedListener(this);
        // The order of this list matters. Positions 1 to 4 are what the save handler compares
        // spinner.getSelectedItemPosition() against, and position 0 is a placeholder that the save
        // handler rejects with a toast.
        List<String> categories = new ArrayList<String>();
        categories.add("----Select Payment Method---");
        categories.add("GPay");
        categories.add("PhonePe");
        categories.add("Paytm");
        categories.add("UPI ID");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        progress = new ProgressDialog(getContext());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);
          // An empty string is the default for each key, so a first run shows no payment field.
          shgpay = settings.getString("gpay", "");
          shppay = settings.getString("ppay", "");
          shpaytm = settings.getString("paytm", "");
          shbhim = settings.getString("bhim", "");

        // Only the first non-empty handle is shown, checked in the order gpay, ppay, paytm, bhim.
        // Its spinner position is not selected, so the spinner still starts on the placeholder.
        if(!shgpay.isEmpty())
        {
            editTextGpay.setVisibility(View.VISIBLE);
            editTextGpay.setText(shgpay);
        }else if(!shppay.isEmpty())
        {
            editTextPpay.setVisibility(View.VISIBLE);
            editTextPpay.setText(shppay);
        }else if(!shpaytm.isEmpty())
        {
            editTextPaytm.setVisibility(View.VISIBLE);
            editTextPaytm.setText(shpaytm);
        }
        else  if(!shbhim.isEmpty())
        {
            editTextBhim.setVisibility(View.VISIBLE);
            editTextBhim.setText(shbhim);
        }



        // These are written only in getIFSC after the server answers status "true", so the form
        // reopens with the last confirmed details.
        editTextAhn.setText(settings.getString("ahn", ""));
        editTextaccno.setText(settings.getString("accno", ""));
        editTextifsc.setText(settings.getString("ifsc", ""));
        textViewbankname.setText(settings.getString("bank", ""));

        // getActivity must be non-null here, because hideKeyboard calls getSystemService on it.
        hideKeyboard(getActivity());
        // The form starts locked with the button reading Edit, which matches buttonMode 0. The
        // verify button stays hidden until Edit is tapped.
        buttonSave.setText("Edit");
        editTextAhn.setEnabled(false);
        editTextifsc.setEnabled(false);
        editTextaccno.setEnabled(false);
        editTextGpay.setEnabled(false);
        editTextPpay.setEnabled(false);
        editTextPaytm.setEnabled(false);
        imageViewVerify.setVisibility(View.GONE);
        buttonVerify.setVisibility(View.GONE);
        editTextBhim.setEnabled(false);
        spinner.setEnabled(false);
        // The save handler reads this value from the field again on every tap.
        ifsc = editTextifsc.getText().toString();

        // The tick is shown only when an IFSC was stored earlier, and getIFSC stores one only
        // after the server confirms it.
        if(!editTextifsc.getText().toString().isEmpty())
        {
            imageViewVerify.setVisibility(View.VISIBLE);
        }

        buttonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every outcome below (parsed success, parse failure, network error) dismisses the
                // dialog.
                progress.show();

                // The code is appended to the lookup URL as a path segment, so typing ABCD0123456
                // requests .../ABCD0123456. The input filter has already limited it to uppercase
                // letters and digits.
                String ifscUrl = "https://ifsc.razorpay.com/"+editTextifsc.getText().toString();

                // Volley delivers both listeners on the main thread, so they can update the views
                // directly.
                StringRequest stringRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, ifscUrl,
                        response -> {
                            progress.dismiss();
                            try {
                                // The body must parse as a JSON object with a "BANK" key. A
                                // non-JSON body or a missing key throws JSONException and takes
                                // the catch branch.
                                JSONObject jObject = new JSONObject(response);
                                textViewbankname.setText(jObject.getString("BANK"));
                                // On a successful lookup the IFSC field locks and the save button,
                                // hidden by the Edit tap, reappears. A verified lookup is
                                // therefore the only way back to Save.
                                buttonVerify.setVisibility(View.GONE);
                                imageViewVerify.setVisibility(View.VISIBLE);
                                editTextifsc.setEnabled(false);
                                buttonSave.setVisibility(View.VISIBLE);


                            } catch (JSONException e) {
                                // The save handler compares against this exact text to block
                                // saving, so the wording must stay in step with its check.
                                textViewbankname.setText("Invalid IFSC CODE");
                                e.printStackTrace();
                            }
                        }, error -> {
                    progress.dismiss();
                    // An HTTP or network error sets the same text, so saving stays blocked until a
                    // later lookup succeeds.
                    textViewbankname.setText("Invalid IFSC CODE");

                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        progress.dismiss();

                        return params;
                    }

                };
                // One queue, built on the first tap, serves every later tap.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(getContext());
                }
                // The first argument is the initial timeout in milliseconds. The retry count and
                // backoff multiplier are the library defaults.
                stringRequest.setRetryPolicy(
                        new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);


            }
        });

        // The first tap (buttonMode 0) unlocks the form. A later tap validates the fields, stores the
        // payment choice and sends the details through getIFSC.
        buttonSave.setOnClickListener(v -> {
            // The keyboard is hidden first on both kinds of tap.
            hideKeyboard(getActivity());
            ifsc = "";
            // All three fields are read on every tap. The values are used only when buttonMode is
            // 1.
            ahn = editTextAhn.getText().toString();
            ifsc  = editTextifsc.getText().toString();
            accno = editTextaccno.getText().toString();


            // Edit tap: the button switches to Save, but it is hidden straight away while the
            // verify button is shown. The user must look up the IFSC before Save returns.
            if (buttonMode == 0) {
                buttonSave.setText("Save");
                buttonVerify.setVisibility(View.VISIBLE);
                buttonMode = 1;
                editTextAhn.setEnabled(true);
                editTextifsc.setEnabled(true);
                editTextaccno.setEnabled(true);
                editTextGpay.setEnabled(true);
                 buttonSave.setVisibility(View.GONE);
                editTextPpay.setEnabled(true);
                editTextPaytm.setEnabled(true);
                editTextBhim.setEnabled(true);
                spinner.setEnabled(true);

            } else {

                // Checks run in this order, and the first empty field gets focus and an error.
                // Nothing is stored or sent until all of them pass.
                if (ahn.isEmpty()) {
                    editTextAhn.requestFocus();
                    editTextAhn.setError("Enter account holder name");

                } else if (accno.isEmpty()) {
                    editTextaccno.requestFocus();
                    editTextaccno.setError("Enter account number");

                } else if (ifsc.isEmpty()) {
                    editTextifsc.requestFocus();
                    editTextifsc.setError("Enter IFSC code");

                } else if (textViewbankname.getText().toString().equals("Invalid IFSC CODE")){
                    editTextifsc.requestFocus();
                    Toast.makeText(getContext(), "Invalid IFSC CODE", Toast.LENGTH_SHORT).show();

                }else if (textViewbankname.getText().toString().equals("Bank Name")){
                    editTextifsc.requestFocus();
                    Toast.makeText(getContext(), "Invalid IFSC CODE", Toast.LENGTH_SHORT).show();


                } else {



                    // Position 1 of the categories list. The GPay handle is validated, saved and
                    // sent.
                    if(spinner.getSelectedItemPosition() == 1) {
                        gpay = editTextGpay.getText().toString();
                        if (gpay.isEmpty()) {
                            editTextGpay.requestFocus();
                            editTextGpay.setError("Enter GPay number");
                        } else {



                            // The handle is stored before the server call and the other three keys
                            // are emptied. The next onCreateView then shows only this field, even
                            // if getIFSC later fails.
                            editor.putString("gpay", gpay);
                            editor.putString("ppay", "");
                            editor.putString("paytm", "");
                            editor.putString("bhim", "");
                            editor.apply();


                            // Defaults to an empty string when "umob" has not been stored, and
                            // that empty value is sent as is.
                            mob = settings.getString("umob", "");



                            // buttonMode is always 1 in this branch. It resets to 0 so the next tap
                            // unlocks the form again, and the fields lock before the server
                            // answers.
                            if (buttonMode == 1) {
                                buttonSave.setText("Edit");
                                buttonMode = 0;

                                editTextAhn.setEnabled(false);
                                editTextifsc.setEnabled(false);
                                editTextaccno.setEnabled(false);
                                editTextGpay.setEnabled(false);
                                editTextPpay.setEnabled(false);
                                editTextPaytm.setEnabled(false);
                                editTextBhim.setEnabled(false);
                                spinner.setEnabled(false);



                            }


                            // Dismissed by whichever getIFSC callback runs.
                            progress.show();
                            // The payment handle goes to the API as its upi argument.
                            getIFSC(mob, ahn, accno, ifsc, gpay);
                        }
                    }else   if(spinner.getSelectedItemPosition() == 2) {
                        // Position 2. This follows the same steps as position 1, using ppay and
                        // the PhonePe field.
                        ppay = editTextPpay.getText().toString();
                        if (ppay.isEmpty()) {
                            editTextPpay.requestFocus();
                            editTextPpay.setError("Enter PhonePe number");
                        } else {



                            editor.putString("gpay", "");
                            editor.putString("ppay", ppay);
                            editor.putString("paytm", "");
                            editor.putString("bhim", "");
                            editor.apply();


                            mob = settings.getString("umob", "");



                            // Locks the form and resets buttonMode to 0, the same as the position
                            // 1 branch.
                            if (buttonMode == 1) {
                                buttonSave.setText("Edit");
                                buttonMode = 0;

                                editTextAhn.setEnabled(false);
                                editTextifsc.setEnabled(false);
                                editTextaccno.setEnabled(false);
                                editTextGpay.setEnabled(false);
                                editTextPpay.setEnabled(false);
                                editTextPaytm.setEnabled(false);
                                editTextBhim.setEnabled(false);
                                spinner.setEnabled(false);



                            }


                            progress.show();
                            getIFSC(mob, ahn, accno, ifsc, ppay);
                        }
                    }else   if(spinner.getSelectedItemPosition() == 3) {
                        // Position 3. This follows the same steps, using paytm and the Paytm
                        // field.
                        paytm = editTextPaytm.getText().toString();
                        if (paytm.isEmpty()) {
                            editTextPaytm.requestFocus();
                            editTextPaytm.setError("Enter Paytm number");
                        } else {

                             editor.putString("gpay", "");
                            editor.putString("ppay", "");
                            editor.putString("paytm", paytm);
                            editor.putString("bhim", "");
                            editor.apply();


                            mob = settings.getString("umob", "");



                            // Locks the form and resets buttonMode to 0, the same as the position
                            // 1 branch.
                            if (buttonMode == 1) {
                                buttonSave.setText("Edit");
                                buttonMode = 0;

                                editTextAhn.setEnabled(false);
                                editTextifsc.setEnabled(false);
                                editTextaccno.setEnabled(false);
                                editTextGpay.setEnabled(false);
                                editTextPpay.setEnabled(false);
                                editTextPaytm.setEnabled(false);
                                editTextBhim.setEnabled(false);
                                spinner.setEnabled(false);



                            }


                            progress.show();
                            getIFSC(mob, ahn, accno, ifsc, paytm);
                        }
                    }else   if(spinner.getSelectedItemPosition() == 4) {
                        // Position 4. The free-text UPI ID is kept in bhim and sent the same way.
                        bhim = editTextBhim.getText().toString();
                        if (bhim.isEmpty()) {
                            editTextBhim.requestFocus();
                            editTextBhim.setError("Enter UPI ID");
                        } else {



                            editor.putString("gpay", "");
                            editor.putString("ppay", "");
                            editor.putString("paytm", "");
                            editor.putString("bhim", bhim);
                            editor.apply();


                            mob = settings.getString("umob", "");



                            // Locks the form and resets buttonMode to 0, the same as the position
                            // 1 branch.
                            if (buttonMode == 1) {
                                buttonSave.setText("Edit");
                                buttonMode = 0;

                                editTextAhn.setEnabled(false);
                                editTextifsc.setEnabled(false);
                                editTextaccno.setEnabled(false);
                                editTextGpay.setEnabled(false);
                                editTextPpay.setEnabled(false);
                                editTextPaytm.setEnabled(false);
                                editTextBhim.setEnabled(false);
                                spinner.setEnabled(false);



                            }


                            progress.show();
                            getIFSC(mob, ahn, accno, ifsc, bhim);
                        }
                    }
                     else {
                        // Reached when the spinner is still on the placeholder at position 0. The
                        // form stays unlocked, and nothing is stored or sent.
                        Toast.makeText(getContext(), "Please select any one UPI ID", Toast.LENGTH_SHORT).show();

                    }

                }

            }


        });


        return view;
    }


    /**
     * Returning null accepts the typed text unchanged. Otherwise only the allowed characters are
     * kept, so pasting "ab12" inserts "12" because the lowercase letters fail the pattern.
     */
    public static InputFilter getEditTextFilterIfsc() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean keepOriginal = true;
                // Sized to the length of the incoming text, the most it can hold.
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        sb.append(c);
                    else
                        keepOriginal = false;
                }
                if (keepOriginal)
                    return null;
                else {
                    // For styled input, spans are copied from the start of the source range over
                    // as many characters as were kept.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, start + sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;
                    }
                }
            }

            // Tests one character at a time against a pattern compiled on each call.
            public final boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[A-Z0-9]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
    }


    /**
     * This filter works the same way as the IFSC filter but keeps ASCII letters and spaces. For
     * example, "Ann-2 K" becomes "Ann K".
     */
    public static InputFilter getEditTextFilterName() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean keepOriginal = true;
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        sb.append(c);
                    else
                        keepOriginal = false;
                }
                if (keepOriginal)
                    return null;
                else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, start + sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;
                    }
                }
            }

            public final boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
    }

    /**
     * Sends the mobile number, account holder name, account number, IFSC and payment handle
     * through the Retrofit service without blocking. The account details are written to
     * preferences only when the response status is "true". Every handled outcome dismisses the
     * progress dialog that the caller showed.
     */
    public final void getIFSC(String mob, String ahn, String acno, String ifsc, String upi) {

        Call<IFSC> call = UrlFile.getInstance1().getMyApi1().getIFSC(mob, ahn, acno, ifsc, upi);
        call.enqueue(new Callback<IFSC>() {
            @Override
            public void onResponse(Call<IFSC> call, Response<IFSC> response) {
                // body() is null for a non-2xx response or an empty body, and that case takes the
                // else branch below.
                final IFSC bankDetails = response.body();
                if(bankDetails!=null) {
                    // The status is compared as the strings "true" and "false".
                    if (bankDetails.getStatus().equals("true")) {
                        bank = bankDetails.getBank();
                        textViewbankname.setText(bank);
                        // The verified tick is hidden once the server answers, even on success.
                        imageViewVerify.setVisibility(View.GONE);
                        // These keys are what onCreateView pre-fills from, so a confirmed save is
                        // what the screen shows next time.
                        editor.putString("ahn", ahn);
                        editor.putString("accno", acno);
                        editor.putString("ifsc", ifsc);
                        editor.putString("bank", bank);
                        editor.apply();
                        progress.dismiss();

                    } else if (bankDetails.getStatus().equals("false")) {
                        progress.dismiss();
                        // The response can arrive after the fragment is detached, when getContext
                        // is null, so the toast is skipped then.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getContext(), bankDetails.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Sets the failure text that the save handler checks, which blocks another
                    // save until a lookup succeeds.
                    textViewbankname.setText("Invalid IFSC CODE");
                    progress.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), "Invalid IFSC CODE", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<IFSC> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" so that Log.e gets a
                // string.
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
     * Hides the soft keyboard using the window token of the focused view, or of a new unattached
     * view when nothing has focus. activity must be non-null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();

        if (item.equals("GPay"))
        {
            editTextGpay.setVisibility(View.VISIBLE);
            editTextBhim.setVisibility(View.GONE);
            editTextPaytm.setVisibility(View.GONE);
            editTextPpay.setVisibility(View.GONE);

        }
        else  if (item.equals("PhonePe"))
        {
            editTextGpay.setVisibility(View.GONE);
            editTextBhim.setVisibility(View.GONE);
            editTextPaytm.setVisibility(View.GONE);
            editTextPpay.setVisibility(View.VISIBLE);

        }
        else if (item.equals("Paytm"))
        {
            editTextGpay.setVisibility(View.GONE);
            editTextBhim.setVisibility(View.GONE);
            editTextPaytm.setVisibility(View.VISIBLE);
            editTextPpay.setVisibility(View.GONE);

        }
        else if (item.equals("UPI ID"))
        {
            editTextGpay.setVisibility(View.GONE);
            editTextBhim.setVisibility(View.VISIBLE);
            editTextPaytm.setVisibility(View.GONE);
            editTextPpay.setVisibility(View.GONE);


        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
