/*
 * Lets a user build a list of bids for one numbered game, send them to the server, and lower the
 * stored wallet balance once the server accepts them. The sub game type extra, text "1" to "11",
 * decides in onCreate which inputs are shown, how a typed number is checked, and which entries one
 * Add produces. The Open or Close radio picks the bid type code stored with each entry. Each Add
 * appends String arrays of number, points and code to list1, which AdptPlayGames shows, and checks
 * the running total against the wallet label. Submit opens a summary dialog whose save sends list1
 * as a JSON array through deleteGames, and that callback clears the list and writes balanceAfter,
 * which the submit handler computed beforehand.
 */
package com.garlevel.lguser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.adapters.AdptPlayGames;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.PlayKgGames;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Besides being the screen itself, the activity is the row click listener for AdptPlayGames, whose
 * onItemClick does nothing, and the item selected listener of the family jodi spinner, which is
 * registered only when the sub game type is "10".
 */
public class SetGamePoint extends AppCompatActivity implements AdptPlayGames.ItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Cannot be cancelled by the user. It is shown when a save starts and dismissed by either
     * callback in deleteGames, or at once when building the JSON fails so no request goes out.
     */
    public ProgressDialog progress;
    /**
     * textViewWallet holds the balance as text, and Add and Submit parse it with Float.parseFloat,
     * so it must hold numeric text. textViewOe is the single preview line used by the odd-even,
     * red jodi and family jodi choices.
     */
    public TextView textViewName, textViewo, textViewe, textViewo1, textViewe1, textViewOe, textViewSangam, textViewTitle, textViewWallet;
    /**
     * buttonSubmit is also handed to the adapter. Add enables it, and Submit disables it until
     * Cancel, a finished save or the next Add turns it back on.
     */
    public Button buttonAdd, buttonSubmit;
    public AdptPlayGames adapter;
    // game position, game type, sub game type, game name and wallet text passed in the intent
    public String gamePos, gameType, subGameType, gameName, wallet, mob, usessid;
    /**
     * Cards shown only for sub types "9" and "11". Tapping one restyles both and sets
     * selectedCard, which the Add handler reads to choose the entries.
     */
    public CardView cardViewo, cardViewe;
    /**
     * Hidden at start and made visible only for the family jodi type "10", together with the
     * spinner.
     */
    public LinearLayout linearLayout5;
    /**
     * Points for each bid. Every entry made by one Add carries this same text, and the totals
     * later parse it with Integer.parseInt, so it must be whole-number text by the time the sums
     * run.
     */
    public EditText editTextPoints;
    /**
     * The number field. Its length is capped by a LengthFilter of maxLength, and for types "2" to
     * "6" it offers autocomplete suggestions from the digit tables at the end of the class.
     */
    public AutoCompleteTextView editTextNumber;
    /**
     * With Open checked, Add stores codes 3 to 7; with Close, codes 8 to 11. The checked one also
     * sets the Open or Close word in the submit dialog title.
     */
    public RadioButton radioButtonOpen, radioButtonClose;
    public ImageView imageViewback;
    /**
     * Shown only for type "6". They choose whether single, double or triple panas are added, and
     * SP is ticked automatically when none is ticked at Add time.
     */
    public CheckBox checkBox_sp, checkBox_dp, checkBox_tp;
    public View parentLayout;
    public RecyclerView recyclerView;
    /**
     * Family jodi picker filled from ls. Its selected label text decides which eight jodis Add
     * appends.
     */
    public Spinner jd_spinner;
    /**
     * maxLength is set once per sub type by the switch in onCreate. tamt is the submit dialog
     * total, summed again from list1 on each Submit tap.
     */
    public int maxLength = 0, tamt = 0;
    // tb: wallet balance, lp: loop counter
    public float tb = 0, balanceAfter = 0, bal = 0, totalPoints = 0, lp = 0;
    /**
     * Shared with the adapter, which received this same list object, so the rows follow it once
     * the adapter is attached. Each element is a String[3] of number, points and bid type code in
     * the order added; save reverses it to build the request and turns it back straight after.
     */
    public List list1 = new ArrayList();
    /**
     * Spinner labels for type "10". The prompt at index 0 and the order of the other labels must
     * match the position branches in onItemSelected, which preview the jodis by position.
     */
    public final List ls = new ArrayList();
    public RadioGroup rg;
    // selected card: 0 none, 1 even / cut jodi, 2 odd / red jodi
    public int selectedCard = 0;
    /**
     * Default shared preferences. "wallet" holds the balance as float text, while "umob" and
     * "usessid" hold the values sent as str5 and str6 in each bid.
     */
    public SharedPreferences settings;
    /**
     * "Open" or "Close" from the checked radio, used only in the dialog title. If neither radio is
     * checked it keeps its earlier value, which is null on the first Submit.
     */
    public String ocstatus;
    /**
     * Written only after a successful save, to store the lowered balance.
     */
    public SharedPreferences.Editor editor;

    /**
     * Builds the screen in a fixed order: back handling, views, intent extras, preference values,
     * card and watcher listeners, the per-type layout switch, and last the Add and Submit
     * handlers. The extras must be read before the game name check, the jd check and the switch,
     * which all dereference them as soon as they run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_game_point);

        // Registered as enabled, so every back press lands here. It clears both input fields
        // first, then asks before leaving when bids exist. Confirming finishes the activity, so
        // the unsent bids are lost with it.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                editTextPoints.getText().clear();
                editTextNumber.getText().clear();
                // With an empty list the screen is left at once, without a question.
                if (list1.size() != 0) {
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    // first_popup is reused as a yes/no dialog: card_title carries the question,
                    // card_otime acts as YES and card_ctime as NO.
                    View dialogView = LayoutInflater.from(SetGamePoint.this).inflate(R.layout.first_popup, viewGroup, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(SetGamePoint.this);
                    builder.setView(dialogView);
                    // Not cancelable, so touching outside or pressing back does not dismiss it;
                    // only YES or NO close it.
                    builder.setCancelable(false);
                    final AlertDialog alertDialog = builder.create();
                    // A transparent window lets only the rounded button_rounded background of the
                    // inflated view show.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogView.setBackground(getResources().getDrawable(R.drawable.button_rounded));
                    TextView cardtextView_title = dialogView.findViewById(R.id.card_title);
                    cardtextView_title.setText("Do you want to delete added games?");
                    cardtextView_title.setTextSize(20);
                    TextView textViewYes = dialogView.findViewById(R.id.card_otime);
                    textViewYes.setText("YES");
                    textViewYes.setOnClickListener(v -> {
                        // A game name that contains this text goes back to SelectKsGameActivity,
                        // and any other name to SelectKgGameActivity. The same four game extras
                        // are passed in both cases.
                        if (gameName.contains("Starline")) {
                            Intent intent = new Intent(getApplicationContext(), SelectKsGameActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already
                            // in the back stack and drops the activities above it, instead of
                            // pushing a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("gmpos", gamePos);
                            intent.putExtra("gmtype", gameType);
                            intent.putExtra("subgmtype", subGameType);
                            intent.putExtra("gmnm", gameName);
                            startActivity(intent);
                            // Ending this screen discards the added bids without sending them.
                            finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), SelectKgGameActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("gmpos", gamePos);
                            intent.putExtra("gmtype", gameType);
                            intent.putExtra("subgmtype", subGameType);
                            intent.putExtra("gmnm", gameName);
                            startActivity(intent);
                            finish();
                        }
                    });
                    TextView textViewNo = dialogView.findViewById(R.id.card_ctime);
                    textViewNo.setText("NO");
                    // NO only dismisses the dialog. The bids stay, although both input fields were
                    // already cleared above.
                    textViewNo.setOnClickListener(v -> alertDialog.dismiss());
                    alertDialog.show();
                }
                else {
                    // Without bids the same targets are started, but with no flags, so a new
                    // instance of the target is pushed.
                    if (gameName.contains("Starline")) {
                        Intent intent = new Intent(getApplicationContext(), SelectKsGameActivity.class);
                        intent.putExtra("gmpos", gamePos);
                        intent.putExtra("gmtype", gameType);
                        intent.putExtra("subgmtype", subGameType);
                        intent.putExtra("gmnm", gameName);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SelectKgGameActivity.class);
                        intent.putExtra("gmpos", gamePos);
                        intent.putExtra("gmtype", gameType);
                        intent.putExtra("subgmtype", subGameType);
                        intent.putExtra("gmnm", gameName);
                        startActivity(intent);
                        finish();
                    }
                }
            }

        };
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Created once and reused for every save.
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);

        // The content root is kept for snackbars raised from the network callbacks, which have no
        // clicked view to anchor on.
        parentLayout = findViewById(android.R.id.content);
        linearLayout5 = findViewById(R.id.ll5);
        // Shown again only by the family jodi case in the switch.
        linearLayout5.setVisibility(View.GONE);

        imageViewback = findViewById(R.id.form_Back);

        // The toolbar back icon repeats the back callback: clear both inputs, confirm when bids
        // exist, otherwise leave at once.
        imageViewback.setOnClickListener(v -> {
            editTextPoints.getText().clear();
            editTextNumber.getText().clear();
            if (list1.size() != 0) {
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(SetGamePoint.this).inflate(R.layout.first_popup, viewGroup, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(SetGamePoint.this);
                builder.setView(dialogView);
                builder.setCancelable(false);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogView.setBackground(getResources().getDrawable(R.drawable.button_rounded));
                TextView cardtextView_title = dialogView.findViewById(R.id.card_title);
                cardtextView_title.setText("Do you want to delete added games?");
                cardtextView_title.setTextSize(20);
                TextView textViewYes = dialogView.findViewById(R.id.card_otime);
                textViewYes.setText("YES");
                textViewYes.setOnClickListener(v1 -> {
                    if (gameName.contains("Starline")) {
                        Intent intent = new Intent(getApplicationContext(), SelectKsGameActivity.class);
                        // As in the back callback, the flags are passed only on the confirmed
                        // path, reusing an existing target instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("gmpos", gamePos);
                        intent.putExtra("gmtype", gameType);
                        intent.putExtra("subgmtype", subGameType);
                        intent.putExtra("gmnm", gameName);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SelectKgGameActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("gmpos", gamePos);
                        intent.putExtra("gmtype", gameType);
                        intent.putExtra("subgmtype", subGameType);
                        intent.putExtra("gmnm", gameName);
                        startActivity(intent);
                        finish();
                    }
                });
                TextView textViewNo = dialogView.findViewById(R.id.card_ctime);
                textViewNo.setText("NO");
                // NO keeps the bids; the number and points fields were already emptied when the
                // icon was tapped.
                textViewNo.setOnClickListener(v2 -> alertDialog.dismiss());
                alertDialog.show();
            }
            else {
                // Same target choice as the back callback, written as one conditional expression,
                // and again started without flags.
                Intent intent = new Intent(getApplicationContext(), gameName.contains("Starline") ? SelectKsGameActivity.class : SelectKgGameActivity.class);
                intent.putExtra("gmpos", gamePos);
                intent.putExtra("gmtype", gameType);
                intent.putExtra("subgmtype", subGameType);
                intent.putExtra("gmnm", gameName);
                startActivity(intent);
                finish();
            }
        });
        // The listeners above read the game extras only when they fire, so registering them first
        // is fine. subGameType and gameName are dereferenced without checks below (equals, switch,
        // parseInt), so both extras must be present, and subGameType must be numeric text.
        gamePos = getIntent().getStringExtra("gmpos");
        gameType = getIntent().getStringExtra("gmtype");
        subGameType = getIntent().getStringExtra("subgmtype");
        gameName = getIntent().getStringExtra("gmnm");
        // The wallet extra becomes the label text. That label, not the preference, is the balance
        // Add checks against and the base from which balanceAfter is computed.
        wallet = getIntent().getStringExtra("wallet");

        rg = findViewById(R.id.rg);
        // The same preferences are read here for the balance and user values and written after a
        // successful save.
        settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = settings.edit();

        buttonSubmit = findViewById(R.id.btn_submit);

        editTextPoints = findViewById(R.id.editText_points);

        buttonAdd = findViewById(R.id.btn_add);

        editTextNumber = findViewById(R.id.editText_digit);
        // The number field starts empty and focused so typing begins with the number.
        editTextNumber.getText().clear();
        editTextNumber.requestFocus();

        radioButtonOpen = findViewById(R.id.rb_coldfusion);
        radioButtonClose = findViewById(R.id.rb_flex);

        cardViewe = findViewById(R.id.cardbe);
        cardViewo = findViewById(R.id.cardao);
        // Both cards stay hidden unless the switch below shows them for types "9" or "11".
        cardViewe.setVisibility(View.GONE);
        cardViewo.setVisibility(View.GONE);
        textViewo = findViewById(R.id.tvacardo);
        textViewe = findViewById(R.id.tvbcarde);
        textViewo1 = findViewById(R.id.ivd1o);
        textViewe1 = findViewById(R.id.ivd2e);

        textViewName = findViewById(R.id.tvNameGame);
        textViewSangam = findViewById(R.id.tv_type_sangam);
        textViewTitle = findViewById(R.id.tooltitlegamepoint);
        textViewWallet = findViewById(R.id.wallet_balance_setGamept);
        textViewOe = findViewById(R.id.tv_oenum);
        // Preview line, shown only by the odd-even, red jodi and family jodi paths.
        textViewOe.setVisibility(View.GONE);

        // Add and Submit parse this label with Float.parseFloat, so a missing or non-numeric extra
        // makes those parses throw.
        textViewWallet.setText(wallet);

        checkBox_sp = findViewById(R.id.cb_sp);
        checkBox_dp = findViewById(R.id.cb_dp);
        checkBox_tp = findViewById(R.id.cb_tp);
        // Shown only by the SP DP TP case.
        checkBox_sp.setVisibility(View.GONE);
        checkBox_dp.setVisibility(View.GONE);
        checkBox_tp.setVisibility(View.GONE);

        jd_spinner = findViewById(R.id.jd_spinner);
        // Shown only by the family jodi case.
        jd_spinner.setVisibility(View.GONE);
        // tb and bal both start from the stored wallet text. An empty or non-numeric value throws
        // on the first parse, which leaves tb and bal at 0 and mob and usessid null, because the
        // later lines in the try are skipped.
        try {
            tb = Float.parseFloat(settings.getString("wallet", ""));
            bal = Float.parseFloat(settings.getString("wallet", ""));
            mob = settings.getString("umob", "");
            usessid = settings.getString("usessid", "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.game_list);
        recyclerView.setNestedScrollingEnabled(false);
        // Rows are stacked vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares list1 and the submit button, but it is attached to the RecyclerView
        // only by the first Add, so the list area shows nothing until then.
        adapter = new AdptPlayGames(this, list1, buttonSubmit);
        adapter.setClickListener(SetGamePoint.this);

        // The even card sets selectedCard to 1. In odd-even it previews the even digits, and in red
        // jodi it is the Cut Jodi card with the cut pairs.
        cardViewe.setOnClickListener(v -> {
            // The preview text changes only for types "9" and "11"; no other type shows these
            // cards.
            if (subGameType.equals("9")) {
                textViewOe.setText(" 0 2 4 6 8 ");
            } else if (subGameType.equals("11")) {
                // Cut jodi pairs each digit with the digit five away, in both orders: 1 and 6, 2
                // and 7, 3 and 8, 4 and 9, 5 and 0. These are the same ten jodis Add appends for
                // selectedCard 1.
                textViewOe.setText(" 16, 61, 27, 72, 38, 83, 49, 94, 50, 05 ");
                textViewOe.setLetterSpacing(0.1f);
            }
            // Both cards get the same base drawable before tinting, so the tapped card ends light
            // blue with white text and the other ends smoke white with black text.
            cardViewe.setBackground(getDrawable(R.drawable.edit_text_bg_app));
            cardViewo.setBackground(getDrawable(R.drawable.edit_text_bg_app));
            cardViewe.setBackgroundTintList(ContextCompat.getColorStateList(SetGamePoint.this, R.color.lightblue));
            textViewe.setTextColor(textViewe.getContext().getResources().getColor(R.color.white));
            cardViewo.setBackgroundTintList(ContextCompat.getColorStateList(SetGamePoint.this, R.color.smokewhite));
            textViewo.setTextColor(textViewo.getContext().getResources().getColor(R.color.black));
            textViewo1.setTextColor(textViewo1.getContext().getResources().getColor(R.color.black));
            textViewe1.setTextColor(textViewe1.getContext().getResources().getColor(R.color.white));

            // Stays 1 until the other card is tapped. Add does not reset it, so later Adds repeat
            // the same choice.
            selectedCard = 1;
        });

        // The odd card sets selectedCard to 2. In odd-even it previews the odd digits, and in red
        // jodi it is the Red Jodi card with the doubled pairs.
        cardViewo.setOnClickListener(v -> {
            // The odd digits shown here are the five entries Add appends for selectedCard 2 in
            // odd-even.
            if (subGameType.equals("9")) {
                textViewOe.setText(" 1 3 5 7 9 ");
            } else if (subGameType.equals("11")) {
                // Red jodi is the ten jodis whose two digits are the same, from 11 to 99 and 00.
                textViewOe.setText(" 11, 22, 33, 44, 55, 66, 77, 88, 99, 00 ");
                textViewOe.setLetterSpacing(0.1f);
            }
            // Mirror of the even card: the odd card turns light blue with white text, and the even
            // card and its texts go back to smoke white and black.
            cardViewe.setBackground(getDrawable(R.drawable.edit_text_bg_app));
            textViewo.setTextColor(textViewo.getContext().getResources().getColor(R.color.white));
            textViewo1.setTextColor(textViewo1.getContext().getResources().getColor(R.color.white));
            cardViewe.setBackgroundTintList(ContextCompat.getColorStateList(SetGamePoint.this, R.color.smokewhite));
            cardViewo.setBackground(getDrawable(R.drawable.edit_text_bg_app));
            cardViewo.setBackgroundTintList(ContextCompat.getColorStateList(SetGamePoint.this, R.color.lightblue));
            textViewe.setTextColor(textViewe.getContext().getResources().getColor(R.color.black));
            textViewe1.setTextColor(textViewe1.getContext().getResources().getColor(R.color.black));

            // Stays 2 until the even card is tapped.
            selectedCard = 2;
        });

        // An exact name match hides both radios and ticks Open, so every bid of this game uses the
        // Open codes and the dialog title says Open. The navigation code above uses contains
        // instead of equals for the same text.
        if (gameName.equals("Starline")) {
            radioButtonOpen.setVisibility(View.GONE);
            radioButtonClose.setVisibility(View.GONE);
            radioButtonOpen.setChecked(true);
        }

        // Checks the number as it is typed. A complete entry that is not a valid value for the
        // type is wiped, and a complete valid one moves focus to the points field.
        editTextNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 0) {
                    // subGameType is parsed on every edit, so a non-numeric value throws here as
                    // soon as the user types.
                    if (Integer.parseInt(subGameType) == 3 && !CheckSingle() && editTextNumber.getText().length() > 2) {
                        // Type "3" with three characters that are not in the single pana table is
                        // wiped. Example: "112" repeats a digit, so it is not a single pana and is
                        // cleared, while "128" passes on to a focus branch further down.
                        editTextNumber.getText().clear();
                    } else if (Integer.parseInt(subGameType) == 4 && !CheckDouble() && editTextNumber.getText().length() > 2) {
                        // Type "4" checks the double pana table instead: "128" would be cleared
                        // here, while "112" is kept.
                        editTextNumber.getText().clear();
                    } else if (Integer.parseInt(subGameType) == 5 && !CheckTriple() && editTextNumber.getText().length() > 2) {
                        // Type "5" keeps only the ten triples such as "777"; any other three
                        // characters are cleared.
                        editTextNumber.getText().clear();
                    } else if (Integer.parseInt(subGameType) == 1 && editTextNumber.getText().length() > 0) {
                        // A single digit is always complete after one character, so focus moves to
                        // the points at once.
                        editTextPoints.requestFocus();
                    } else if (Integer.parseInt(subGameType) == 2 && !CheckJodi() && editTextNumber.getText().length() > 1) {
                        // A jodi entry of two characters that is not among the two-digit strings
                        // of getJD is wiped.
                        editTextNumber.getText().clear();
                    } else if (Integer.parseInt(subGameType) == 6 && editTextNumber.getText().length() > 1) {
                        // SP DP TP takes one digit. More than one, which the length filter also
                        // blocks, wipes the field.
                        editTextNumber.getText().clear();
                    } else if (Integer.parseInt(subGameType) == 7 && editTextNumber.getText().length() > 9) {
                        // Motor input over nine characters is wiped; the length filter already
                        // caps it at nine.
                        editTextNumber.getText().clear();
                    } else if (Integer.parseInt(subGameType) == 8 && editTextNumber.getText().length() > 9) {
                        editTextNumber.getText().clear();
                    } else if (Integer.parseInt(subGameType) == 3 && editTextNumber.getText().length() > 2) {
                        // These focus branches come after the clearing branches with the same
                        // length test, so they are reached only when the entry was found in its
                        // table.
                        editTextPoints.requestFocus();
                    } else if (Integer.parseInt(subGameType) == 4 && editTextNumber.getText().length() > 2) {
                        editTextPoints.requestFocus();
                    } else if (Integer.parseInt(subGameType) == 5 && editTextNumber.getText().length() > 2) {
                        editTextPoints.requestFocus();
                    } else if (Integer.parseInt(subGameType) == 2 && editTextNumber.getText().length() > 1) {
                        editTextPoints.requestFocus();
                    } else if (Integer.parseInt(subGameType) == 6 && editTextNumber.getText().length() > 0) {
                        // For SP DP TP one digit is enough to move to the points.
                        editTextPoints.requestFocus();
                    } else if (Integer.parseInt(subGameType) == 7 && editTextNumber.getText().length() > 9) {
                        editTextPoints.requestFocus();
                    } else if (Integer.parseInt(subGameType) == 8 && editTextNumber.getText().length() > 9) {
                        editTextPoints.requestFocus();
                    }
                }
            }
        });

        // Typing points checks the number first. If the number is shorter than its type needs,
        // both fields are cleared and focus returns to the number; types "1", "9", "10" and "11"
        // have no check here.
        editTextPoints.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 0) {
                    // Example: jodi "7" followed by points "1" clears both fields, since a jodi
                    // needs two characters.
                    if (subGameType.equals("2") && (editTextNumber.getText().toString().length() < 2)) {
                        editTextNumber.getText().clear();
                        editTextPoints.getText().clear();
                        editTextNumber.requestFocus();
                    } else if (subGameType.equals("3") && (editTextNumber.getText().toString().length() < 3)) {
                        editTextNumber.getText().clear();
                        editTextPoints.getText().clear();
                        editTextNumber.requestFocus();
                    } else if (subGameType.equals("4") && (editTextNumber.getText().toString().length() < 3)) {
                        editTextNumber.getText().clear();
                        editTextPoints.getText().clear();
                        editTextNumber.requestFocus();
                    } else if (subGameType.equals("5") && (editTextNumber.getText().toString().length() < 3)) {
                        editTextNumber.getText().clear();
                        editTextPoints.getText().clear();
                        editTextNumber.requestFocus();
                    } else if (subGameType.equals("6") && (editTextNumber.getText().toString().length() < 1)) {
                        editTextNumber.getText().clear();
                        editTextPoints.getText().clear();
                        editTextNumber.requestFocus();
                    } else if (subGameType.equals("7") && (editTextNumber.getText().toString().length() < 4)) {
                        editTextNumber.getText().clear();
                        editTextPoints.getText().clear();
                        editTextNumber.requestFocus();
                        editTextNumber.setError("Minimum 4 numbers");
                    } else if (subGameType.equals("8") && (editTextNumber.getText().toString().length() < 4)) {
                        editTextNumber.getText().clear();
                        editTextPoints.getText().clear();
                        editTextNumber.requestFocus();
                        editTextNumber.setError("Minimum 4 numbers");
                    }
                }
            }
        });

        // Games of type jd hide Open and tick Close, so their bids take the Close codes.
        if (gameType.equals("jd")) {
            radioButtonOpen.setVisibility(View.GONE);
            radioButtonClose.setChecked(true);
        }

        // The sub game type text decides the title suffix, the label, the number length filter and
        // the suggestion list. Types "9", "10" and "11" hide the number field and use cards or the
        // spinner instead. setFilters replaces any filter set earlier.
        switch (subGameType) {
            case "1":
                textViewTitle.setText(gameName + " - Single Digit");
                textViewName.setText("Single Digit : ");
                maxLength = 1;
                editTextNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case "2":
                // The Close radio is hidden for jodi, so the open or close choice comes from the
                // radio states set before.
                radioButtonClose.setVisibility(View.GONE);
                textViewTitle.setText(gameName + " - Jodi");
                textViewName.setText("Jodi : ");
                maxLength = 2;
                editTextNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                // Jodi suggestions come from getJD, filtered by the first typed character.
                suggestjodi();
                break;
            case "3":
                textViewTitle.setText(gameName + " - Single Pana");
                textViewName.setText("Single Pana : ");
                maxLength = 3;
                editTextNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                suggestsingle();
                break;
            case "4":
                textViewTitle.setText(gameName + " - Double Pana");
                textViewName.setText("Double Pana : ");
                maxLength = 3;
                editTextNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                suggestdouble();
                break;
            case "5":
                textViewTitle.setText(gameName + " - Triple Pana");
                textViewName.setText("Triple Pana : ");
                maxLength = 3;
                editTextNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                suggesttriple();
                break;

            case "6":
                textViewTitle.setText(gameName + " - SP DP TP");
                textViewName.setText("SP DP TP : ");
                checkBox_sp.setVisibility(View.VISIBLE);
                checkBox_dp.setVisibility(View.VISIBLE);
                checkBox_tp.setVisibility(View.VISIBLE);
                // One digit, which Add expands into all panas whose digit sum ends in it. The
                // single pana suggestions appear after that one character.
                maxLength = 1;
                editTextNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                suggestsingle();
                break;

            case "7":
                textViewTitle.setText(gameName + " - SP Motor");
                textViewName.setText("Single Pana : ");
                // A motor is a string of up to nine digits from which Add builds every single pana
                // made only of those digits.
                maxLength = 9;
                editTextNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;

            case "8":
                textViewTitle.setText(gameName + " - DP Motor");
                textViewName.setText("Double Pana : ");
                // The double motor uses the same nine-digit limit, and Add expands it over the
                // double pana table.
                maxLength = 9;
                editTextNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;

            case "9":
                textViewTitle.setText(gameName + " - Odd Even");
                textViewName.setVisibility(View.GONE);
                textViewOe.setVisibility(View.VISIBLE);
                // The odd preview is shown first, but selectedCard stays 0 until a card is tapped,
                // so an early Add adds nothing and only shows a toast.
                textViewOe.setText(" 1 3 5 7 9 ");
                cardViewe.setVisibility(View.VISIBLE);
                cardViewo.setVisibility(View.VISIBLE);
                editTextNumber.setVisibility(View.GONE);
                break;

                // Family jodi: Add stays hidden until a bid other than the prompt is picked in the
                // spinner.
                case "10":
                    radioButtonClose.setVisibility(View.GONE);
                    textViewTitle.setText(gameName + " - Family Jodi");
                    textViewName.setVisibility(View.GONE);
                    jd_spinner.setVisibility(View.VISIBLE);
                    linearLayout5.setVisibility(View.VISIBLE);
                    buttonAdd.setVisibility(View.GONE);
                    editTextNumber.setVisibility(View.GONE);
                    // The prompt sits at index 0 so that position 0 can mean no bid chosen.
                    ls.add("--- Select Bid ---");
                    ls.add("12");
                    ls.add("13");
                    ls.add("14");
                    ls.add("15");
                    ls.add("23");
                    ls.add("24");
                    ls.add("25");
                    ls.add("34");
                    ls.add("35");
                    ls.add("45");
                    ArrayAdapter<String> itlistadptr = new ArrayAdapter<>(
                            getApplicationContext(), android.R.layout.simple_spinner_item, ls);
                    itlistadptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The listener is set before the adapter. Once laid out, the spinner reports
                    // its first selection, position 0, which keeps Add hidden.
                    jd_spinner.setOnItemSelectedListener(this);
                    jd_spinner.setAdapter(itlistadptr);
                    break;

                // Red jodi reuses the odd-even cards. The odd card is relabelled Red Jodi
                // (selectedCard 2), the even card Cut Jodi (selectedCard 1), and the preview stays
                // a prompt until a card is tapped.
                case "11":
                    // Close is hidden for red jodi, so the open or close choice again comes from
                    // the radio states set before.
                    radioButtonClose.setVisibility(View.GONE);
                    textViewTitle.setText(gameName + " - Red Jodi");
                    textViewName.setVisibility(View.GONE);
                    textViewOe.setVisibility(View.VISIBLE);
                    textViewOe.setText(" Select Type ");
                    cardViewe.setVisibility(View.VISIBLE);
                    textViewo1.setText("𝐑");
                    textViewo.setText("𝐑𝐞𝐝 𝐉𝐨𝐝𝐢");
                    textViewe.setText("𝐂𝐮𝐭 𝐉𝐨𝐝𝐢");
                    textViewe1.setText("𝐂");
                    cardViewo.setVisibility(View.VISIBLE);
                    editTextNumber.setVisibility(View.GONE);
                    break;

            // Any other type text keeps the default layout, with no length filter and no
            // suggestions.
            default:
        }

        // Add validates the inputs, expands them into entries for the type and session, and takes
        // those entries off again if the new list total exceeds the balance.
        buttonAdd.setOnClickListener(v -> {
            // The number is required only while its field is on screen; types "9", "10" and "11"
            // hide it.
            if (editTextNumber.getText().toString().isEmpty() && !subGameType.equals("9") && editTextNumber.isShown()) {
                editTextNumber.requestFocus();
                editTextNumber.setError("Enter Number");
            } else if (editTextPoints.getText().toString().isEmpty()) {
                editTextPoints.requestFocus();
                editTextPoints.setError("Enter points");
            } else if (Float.parseFloat(editTextPoints.getText().toString()) < 5) {
                editTextPoints.requestFocus();
                editTextPoints.setError("Points must be greater than 5");
            } else if ((tb - (Float.parseFloat(editTextPoints.getText().toString()))) < 0) {
                Snackbar.make(v, "Insufficient Balance", Snackbar.LENGTH_SHORT).show();
                editTextNumber.getText().clear();
                editTextPoints.getText().clear();
                editTextNumber.requestFocus();
            } else {
                // totalPoints is the running total of the new points plus every bid already in
                // list1, compared against the wallet label. Example: wallet 100 with bids of 20 and
                // 30 listed; adding 40 gives totalPoints 90 and is accepted, while adding 60 gives
                // 110 and shows Insufficient Balance.
                totalPoints = 0;
                // From here on tb is the label balance, used by this check and by the rollback
                // test after the entries are added.
                tb = Float.parseFloat(textViewWallet.getText().toString());
                totalPoints = Float.parseFloat(editTextPoints.getText().toString());
                // Enabled before the entries are added, so it stays enabled even when this Add
                // ends with a toast or a rollback.
                buttonSubmit.setEnabled(true);
                // loop and lp advance together: loop is the list index and lp is compared with the
                // list size.
                int loop = 0;
                lp = 0;
                // Adds the points of every entry already in the list to the new points.
                while (lp < list1.size()) {
                    String[] priceStr;
                    priceStr = (String[]) list1.get(loop);
                    totalPoints += Float.parseFloat(priceStr[1]);
                    loop++;
                    lp++;
                }
                // With an empty list the total is just the new points, parsed as an int; decimal
                // text such as "5.5" throws NumberFormatException here.
                if (list1.size() <= 0) {
                    totalPoints = Integer.parseInt(editTextPoints.getText().toString());
                }
                // both the new points alone and the whole running total must fit within tb before
                // anything is added. Modes that add several entries are checked again on the totals
                // below, once their entries are known.
                if (((tb - totalPoints) >= 0) && ((tb - (Float.parseFloat(editTextPoints.getText().toString()))) >= 0)) {
                    // The list size before this Add marks where the entries to remove start if the
                    // new total fails.
                    int before = list1.size();
                    // Open session codes: 3 single digit, 4 jodi, 5 single pana, 6 double pana, 7
                    // triple pana. Motors and SP DP TP reuse the pana codes, odd-even uses the
                    // digit code, and both jodi card types use the jodi code.
                    if (radioButtonOpen.isChecked()) {
                        // Types "1" to "5" add one entry each, holding the typed number.
                        if (Integer.parseInt(subGameType) == 1) {
                            String bidType = "3";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 2) {
                            String bidType = "4";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 3) {
                            String bidType = "5";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 4) {
                            String bidType = "6";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 5) {
                            String bidType = "7";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 6) {
                            // adds every pana whose digit sum ends in the entered digit
                            boolean outofbal = false;
                            boolean cbxsp = checkBox_sp.isChecked();
                            boolean cbxdp = checkBox_dp.isChecked();
                            boolean cbxtp = checkBox_tp.isChecked();
                            // mstring holds the one digit typed for this type.
                            String mstring = editTextNumber.getText().toString();
                            // With no box ticked, SP is ticked on screen too and stays ticked for
                            // later Adds.
                            if ((!cbxsp) && (!cbxdp) && (!cbxtp)) {
                                checkBox_sp.setChecked(true);
                            }
                            // Read again so the automatic SP tick is seen by the checks below.
                            cbxsp = checkBox_sp.isChecked();
                            cbxdp = checkBox_dp.isChecked();
                            cbxtp = checkBox_tp.isChecked();
                            if (cbxsp && !outofbal) {
                                String bidType = "5";
                                // Digit-sum match. Example: "128" sums to 11, whose last digit "1"
                                // is the entered "1", so 128 is added with code 5.
                                for (int i = 0; i < getSinglePana().size(); i++) {
                                    String txt = getSinglePana().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);
                                    int o1 = Integer.parseInt(o);
                                    int t2 = Integer.parseInt(t);
                                    int t3 = Integer.parseInt(th);
                                    int all = o1 + t2 + t3;
                                    String x = String.valueOf(all);
                                    // Only the last digit of the sum counts: a sum of 20 gives
                                    // "0", so an entered "0" matches panas summing to 10 or 20.
                                    String x2 = x.substring(x.length() - 1);
                                    if (!mstring.contains(x2)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                            // Same rule over the double panas with code 6; for an entered "1",
                            // "100" with sum 1 is added.
                            if (cbxdp && !outofbal) {
                                String bidType = "6";
                                for (int i = 0; i < getDoublePanna().size(); i++) {
                                    String txt = getDoublePanna().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);
                                    int o1 = Integer.parseInt(o);
                                    int t2 = Integer.parseInt(t);
                                    int t3 = Integer.parseInt(th);
                                    int all = o1 + t2 + t3;
                                    String x = String.valueOf(all);
                                    String x2 = x.substring(x.length() - 1);
                                    if (!mstring.contains(x2)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                            // Triples with code 7: "777" sums to 21, so an entered "1" adds 777.
                            if (cbxtp && !outofbal) {
                                String bidType = "7";
                                for (int i = 0; i < getTriplePana().size(); i++) {
                                    String txt = getTriplePana().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);
                                    int o1 = Integer.parseInt(o);
                                    int t2 = Integer.parseInt(t);
                                    int t3 = Integer.parseInt(th);
                                    int all = o1 + t2 + t3;
                                    String x = String.valueOf(all);
                                    String x2 = x.substring(x.length() - 1);
                                    if (!mstring.contains(x2)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                        } else if (Integer.parseInt(subGameType) == 7) {
                            // motor: adds every pana built only from the entered digits
                            String bidType = "5";
                            // The motor digits as typed; their order and any repeats do not affect
                            // which panas match.
                            String mstring = editTextNumber.getText().toString();
                            // Fewer than four digits shows a toast and returns from the listener
                            // before the adapter or summary change; nothing has been added at that
                            // point.
                            if (mstring.length() < 4) {
                                Toast.makeText(SetGamePoint.this, "Motor length must be greater than 3", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // A pana is kept when each of its three digits appears somewhere
                                // in the motor. Example: motor "1234" takes "123", "124", "134"
                                // and "234" but not "125".
                                for (int i = 0; i < getSinglePana().size(); i++) {
                                    String txt = getSinglePana().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);
                                    if (!mstring.contains(o)) {
                                        continue;
                                    }
                                    if (!mstring.contains(t)) {
                                        continue;
                                    }
                                    if (!mstring.contains(th)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                        } else if (Integer.parseInt(subGameType) == 8) {
                            // The double motor uses code 6. A repeated digit only has to appear
                            // once in the motor, so "1234" also takes "112" and "122".
                            String bidType = "6";
                            String mstring = editTextNumber.getText().toString();
                            if (mstring.length() < 4) {
                                Toast.makeText(SetGamePoint.this, "Motor length must be greater than 3", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                for (int i = 0; i < getDoublePanna().size(); i++) {
                                    String txt = getDoublePanna().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);
                                    if (!mstring.contains(o)) {
                                        continue;
                                    }
                                    if (!mstring.contains(t)) {
                                        continue;
                                    }
                                    if (!mstring.contains(th)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                        } else if (Integer.parseInt(subGameType) == 9) {
                            // Odd-even entries use the single digit code 3, one entry for each of
                            // five digits.
                            String bidType = "3";
                            // selectedCard comes from the last card tapped: 2 adds the five odd
                            // digits, 1 the five even digits. With 0, only a toast is shown, and
                            // the adapter and summary still run with nothing new.
                            if (selectedCard == 2) {
                                list1.add(new String[]{"1", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"3", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"5", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"7", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"9", editTextPoints.getText().toString(), bidType});
                            } else if (selectedCard == 1) {
                                list1.add(new String[]{"0", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"2", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"4", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"6", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"8", editTextPoints.getText().toString(), bidType});
                            }  else if (selectedCard == 0) {
                                Toast.makeText(SetGamePoint.this, "Please select Odd or Even", Toast.LENGTH_SHORT).show();
                            }
                        } else if (Integer.parseInt(subGameType) == 10) {
                            String bidType = "4";
                            if (jd_spinner.getSelectedItem().toString().equals("12")) {
                                list1.add(new String[]{"12", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"17", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"21", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"26", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"62", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"67", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"71", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"76", editTextPoints.getText().toString(), bidType});
                                // Resetting to the prompt fires onItemSelected with position 0,
                                // which hides Add until a new bid is chosen. The preview is hidden
                                // too.
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("13")) {
                                list1.add(new String[]{"13", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"18", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"31", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"36", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"63", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"68", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"81", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"86", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("14")) {
                                list1.add(new String[]{"14", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"19", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"41", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"46", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"64", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"69", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"91", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"96", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("15")) {
                                // Label "15" pairs 1 or 6 with 5 or 0, so entries such as "01" and
                                // "06" keep their leading zero as text.
                                list1.add(new String[]{"01", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"06", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"10", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"15", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"51", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"56", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"60", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"65", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("23")) {
                                list1.add(new String[]{"23", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"28", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"32", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"37", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"73", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"78", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"82", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"87", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("24")) {
                                list1.add(new String[]{"24", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"29", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"42", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"47", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"74", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"79", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"92", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"97", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("25")) {
                                list1.add(new String[]{"02", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"07", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"20", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"25", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"52", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"57", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"70", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"75", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("34")) {
                                list1.add(new String[]{"34", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"39", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"43", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"48", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"84", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"89", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"93", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"98", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("35")) {
                                list1.add(new String[]{"03", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"08", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"30", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"35", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"53", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"58", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"80", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"85", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            } else if (jd_spinner.getSelectedItem().toString().equals("45")) {
                                list1.add(new String[]{"04", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"09", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"40", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"45", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"54", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"59", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"90", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"95", editTextPoints.getText().toString(), bidType});
                                jd_spinner.setSelection(0);
                                textViewOe.setVisibility(View.GONE);
                            }
                        } else if (Integer.parseInt(subGameType) == 11) {
                            // Both red jodi cards use the jodi code 4, as in family jodi.
                            String bidType = "4";
                            // selectedCard is 2 for the Red Jodi card, adding the ten doubled
                            // jodis, and 1 for the Cut Jodi card, adding the ten listed pairs. With
                            // 0, nothing is added and no toast is shown.
                            if (selectedCard == 2) {
                                list1.add(new String[]{"11", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"22", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"33", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"44", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"55", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"66", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"77", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"88", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"99", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"00", editTextPoints.getText().toString(), bidType});
                            } else if (selectedCard == 1) {
                                list1.add(new String[]{"16", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"61", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"27", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"72", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"38", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"83", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"49", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"94", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"50", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"05", editTextPoints.getText().toString(), bidType});
                            }
                        }
                        // Setting the adapter again rebinds the whole list, which is how new rows
                        // appear; nothing calls notify on this path.
                        recyclerView.setAdapter(adapter);
                    } else if (radioButtonClose.isChecked()) {
                        if (Integer.parseInt(subGameType) == 1) {
                            String bidType = "8";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 3) {
                            String bidType = "9";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 4) {
                            String bidType = "10";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 5) {
                            String bidType = "11";
                            list1.add(new String[]{editTextNumber.getText().toString(), editTextPoints.getText().toString(), bidType});
                        } else if (Integer.parseInt(subGameType) == 6) {
                            boolean outofbal = false;
                            boolean cbxsp = checkBox_sp.isChecked();
                            boolean cbxdp = checkBox_dp.isChecked();
                            boolean cbxtp = checkBox_tp.isChecked();
                            String mstring = editTextNumber.getText().toString();
                            if ((!cbxsp) && (!cbxdp) && (!cbxtp)) {
                                checkBox_sp.setChecked(true);
                            }
                            cbxsp = checkBox_sp.isChecked();
                            cbxdp = checkBox_dp.isChecked();
                            cbxtp = checkBox_tp.isChecked();

                            // SP DP TP under Close applies the same digit-sum rule as under Open,
                            // with codes 9, 10 and 11.
                            if (cbxsp && !outofbal) {
                                String bidType = "9";
                                for (int i = 0; i < getSinglePana().size(); i++) {
                                    String txt = getSinglePana().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);
                                    int o1 = Integer.parseInt(o);
                                    int t2 = Integer.parseInt(t);
                                    int t3 = Integer.parseInt(th);
                                    int all = o1 + t2 + t3;
                                    String x = String.valueOf(all);
                                    String x2 = x.substring(x.length() - 1);
                                    if (!mstring.contains(x2)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                            if (cbxdp && !outofbal) {
                                String bidType = "10";
                                for (int i = 0; i < getDoublePanna().size(); i++) {
                                    String txt = getDoublePanna().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);
                                    int o1 = Integer.parseInt(o);
                                    int t2 = Integer.parseInt(t);
                                    int t3 = Integer.parseInt(th);
                                    int all = o1 + t2 + t3;
                                    String x = String.valueOf(all);
                                    String x2 = x.substring(x.length() - 1);
                                    if (!mstring.contains(x2)) {
                                        continue;
                                    }

                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                            if (cbxtp && !outofbal) {
                                String bidType = "11";
                                for (int i = 0; i < getTriplePana().size(); i++) {
                                    String txt = getTriplePana().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);
                                    int o1 = Integer.parseInt(o);
                                    int t2 = Integer.parseInt(t);
                                    int t3 = Integer.parseInt(th);
                                    int all = o1 + t2 + t3;
                                    String x = String.valueOf(all);
                                    String x2 = x.substring(x.length() - 1);
                                    if (!mstring.contains(x2)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                        } else if (Integer.parseInt(subGameType) == 7) {
                            // Single motor under Close: same digit rule as Open, with code 9.
                            String bidType = "9";
                            String mstring = editTextNumber.getText().toString();
                            if (mstring.length() < 4) {
                                Toast.makeText(SetGamePoint.this, "Motor length must be greater than 3", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                for (int i = 0; i < getSinglePana().size(); i++) {
                                    String txt = getSinglePana().get(i);
                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);

                                    if (!mstring.contains(o)) {
                                        continue;
                                    }
                                    if (!mstring.contains(t)) {
                                        continue;
                                    }
                                    if (!mstring.contains(th)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                        } else if (Integer.parseInt(subGameType) == 8) {
                            // Double motor under Close: same digit rule as Open, with code 10.
                            String bidType = "10";
                            String mstring = editTextNumber.getText().toString();
                            if (mstring.length() < 4) {
                                Toast.makeText(SetGamePoint.this, "Motor length must be greater than 3", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                for (int i = 0; i < getDoublePanna().size(); i++) {
                                    String txt = getDoublePanna().get(i);

                                    String o = txt.substring(0, 1);
                                    String t = txt.substring(1, 2);
                                    String th = txt.substring(2, 3);

                                    if (!mstring.contains(o)) {
                                        continue;
                                    }
                                    if (!mstring.contains(t)) {
                                        continue;
                                    }
                                    if (!mstring.contains(th)) {
                                        continue;
                                    }
                                    list1.add(new String[]{txt, editTextPoints.getText().toString(), bidType});
                                }
                            }
                        } else if (Integer.parseInt(subGameType) == 9) {
                            // Odd-even under Close uses the digit code 8 and the same card choice.
                            String bidType = "8";
                            if (selectedCard == 2) {
                                list1.add(new String[]{"1", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"3", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"5", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"7", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"9", editTextPoints.getText().toString(), bidType});
                            } else if (selectedCard == 1) {
                                list1.add(new String[]{"0", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"2", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"4", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"6", editTextPoints.getText().toString(), bidType});
                                list1.add(new String[]{"8", editTextPoints.getText().toString(), bidType});
                            } else if (selectedCard == 0) {
                                Toast.makeText(SetGamePoint.this, "Please select Odd or Even", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The adapter is set here too, so the Close path shows new rows the same
                        // way.
                        recyclerView.setAdapter(adapter);
                    }
                    // The bid count and the amount cover the whole list, not only this Add.
                    String bid = String.valueOf(list1.size());
                    int amt = 0;
                    // amt is summed as an int. Example: earlier entries of 20 and 30 plus five odd
                    // digits at 10 give 100.
                    for (int a = 0; a < list1.size(); a++) {
                        String[] priceStr;
                        priceStr = (String[]) list1.get(a);
                        amt += Integer.parseInt(priceStr[1]);
                    }
                    // Over the balance, this add's entries are taken off again.
                    if (amt > tb) {
                        // Removes only this Add's entries, starting at the size saved before
                        // adding; notifyDataSetChanged makes the rows match the shortened list.
                        list1.subList(before, list1.size()).clear();
                        adapter.notifyDataSetChanged();
                        Snackbar.make(v, "Insufficient Balance", Snackbar.LENGTH_SHORT).show();
                        editTextNumber.getText().clear();
                        editTextPoints.getText().clear();
                        editTextNumber.requestFocus();
                        return;
                    }
                    // The fields are cleared and focus returns to the number for the next bid.
                    editTextNumber.getText().clear();
                    editTextPoints.getText().clear();
                    editTextNumber.requestFocus();
                    // Example label: "SUBMIT (Bids : 7, Amt : 100)".
                    buttonSubmit.setText("SUBMIT (Bids : " + bid + ", Amt : " + amt + ")");
                } else {

                    // The balance was already exceeded before anything was added, so only a
                    // snackbar shows and the inputs are cleared.
                    Snackbar.make(v, "Insufficient Balance", Snackbar.LENGTH_SHORT).show();
                    editTextNumber.getText().clear();
                    editTextPoints.getText().clear();
                    editTextNumber.requestFocus();
                }
            }
        });

        // Submit opens a summary dialog, and its save button sends the bids.
        buttonSubmit.setOnClickListener(v -> {
            // Disabled at once so a second tap cannot open another dialog. With an empty list
            // nothing else runs, and it stays disabled until an Add enables it.
            buttonSubmit.setEnabled(false);
            if (list1.size() != 0) {
                // The soft keyboard is hidden before the dialog appears.
                hideKeyboard(SetGamePoint.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.game_dialog, viewGroup, false);
                // This dialog uses the framework AlertDialog with game_dialog, while the back
                // dialogs use the appcompat one.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SetGamePoint.this);
                builder.setView(dialogView);
                builder.setCancelable(false);
                final android.app.AlertDialog alertDialog = builder.create();
                TextView textView_noofgames = dialogView.findViewById(R.id.no_of_game);
                TextView textView_totamt = dialogView.findViewById(R.id.total_game_amount);
                TextView walt_amt = dialogView.findViewById(R.id.wallet_amount);
                TextView after_diduction = dialogView.findViewById(R.id.after_deduction);
                TextView gm_title = dialogView.findViewById(R.id.game_title);
                // Sets the session word for the title from whichever radio is checked.
                if (radioButtonOpen.isChecked()) {
                    ocstatus = "Open";
                } else if (radioButtonClose.isChecked()) {
                    ocstatus = "Close";
                }
                gm_title.setText(gameName + " " + ocstatus);
                textView_noofgames.setText(String.valueOf(list1.size()));
                // Reset and summed again from all entries as ints on every Submit tap.
                tamt = 0;
                for (int x = 0; x < list1.size(); x++) {
                    tamt += Integer.parseInt(((String[]) list1.get(x))[1]);
                }
                textView_totamt.setText(String.valueOf(tamt));
                // tb is reloaded from the stored wallet; a parse failure keeps its previous value.
                try {
                    tb = Float.parseFloat(settings.getString("wallet", ""));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
                // The dialog shows the label balance, the same text the deduction below starts
                // from.
                walt_amt.setText(textViewWallet.getText());
                // The after-deduction figure comes from the wallet label, not from tb. Example:
                // label 100 and tamt 50 give balanceAfter 50.0, and that text with its .0 is what
                // the label and the preference receive on save.
                balanceAfter = Float.parseFloat(textViewWallet.getText().toString()) - tamt;
                // Shown as float text, for example "50.0".
                after_diduction.setText(String.valueOf(balanceAfter));
                // Shown before the button listeners are attached; the views come from the inflated
                // dialogView either way.
                alertDialog.show();
                dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel keeps the bids and makes Submit usable again.
                        buttonSubmit.setEnabled(true);
                        alertDialog.dismiss();
                    }
                });
                // The stored and shown balance are lowered to balanceAfter, and the bids cleared,
                // only once the server has taken them (see deleteGames); the progress dialog stays
                // until it answers.
                dialogView.findViewById(R.id.btn_save).setOnClickListener(view1 -> {
                    // Stays up until a deleteGames callback dismisses it.
                    progress.show();
                    // Save is disabled so a second tap cannot send the bids again while the dialog
                    // closes.
                    dialogView.findViewById(R.id.btn_save).setEnabled(false);
                    // An exact name match puts "ks" before gamePos in str1, and any other name
                    // gets "kg"; for example gamePos "3" gives "ks3".
                    if (gameName.equals("Starline")) {
                        // The list is sent newest first. list1 is reversed in place and turned
                        // back once the request is built, so kept bids keep their order.
                        Collections.reverse(list1);
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject;
                        try {
                            // Each entry maps the number to str2, the code to str3 and the points
                            // to str4, so points and code swap places relative to the array order.
                            for (int x = 0; x < list1.size(); x++) {
                                jsonObject = new JSONObject();
                                jsonObject.put("str1", "ks" + gamePos);
                                jsonObject.put("str2", ((String[]) list1.get(x))[0]);
                                jsonObject.put("str3", ((String[]) list1.get(x))[2]);
                                jsonObject.put("str4", ((String[]) list1.get(x))[1]);
                                // str5 and str6 repeat the stored user values in every entry. When
                                // they are null, JSONObject.put with a null value leaves the key
                                // out.
                                jsonObject.put("str5", mob);
                                jsonObject.put("str6", usessid);
                                jsonArray.put(jsonObject);
                            }
                            // The request is asynchronous. The button and dialog are reset at
                            // once, and the outcome is reported by a snackbar. A JSONException
                            // skips the request and keeps the bids.
                            deleteGames(jsonArray.toString());
                        } catch (JSONException e) {
                            // A JSONException means the request is never sent; the dialog still
                            // closes below and the bids are kept.
                            e.printStackTrace();
                            progress.dismiss();
                        }
                        // The order is restored at once, before the asynchronous reply, so the
                        // list on screen keeps the order in which the bids were added.
                        Collections.reverse(list1);
                        editTextNumber.requestFocus();
                        // Runs whether or not the request was sent, so Submit is usable again
                        // while the request is still pending.
                        buttonSubmit.setEnabled(true);
                        alertDialog.dismiss();

                    } else {
                        // The same steps as above, with the "kg" prefix for str1.
                        Collections.reverse(list1);
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject;
                        try {
                            for (int x = 0; x < list1.size(); x++) {
                                jsonObject = new JSONObject();
                                jsonObject.put("str1", "kg" + gamePos);
                                jsonObject.put("str2", ((String[]) list1.get(x))[0]);
                                jsonObject.put("str3", ((String[]) list1.get(x))[2]);
                                jsonObject.put("str4", ((String[]) list1.get(x))[1]);
                                jsonObject.put("str5", mob);
                                jsonObject.put("str6", usessid);
                                jsonArray.put(jsonObject);
                            }
                            deleteGames(jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                        // Restores the order as in the other branch, again before any reply.
                        Collections.reverse(list1);
                        editTextNumber.requestFocus();
                        buttonSubmit.setEnabled(true);
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Hides the soft keyboard using the window token of the focused view. With nothing focused, a
     * new View that is not attached is used so the call still has a view to read a token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 asks the input method to hide however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gives the number field every two-digit jodi as suggestions once one character is typed; the
     * ArrayAdapter filter matches by prefix, so typing "4" lists 40 to 49.
     */
    public final void suggestjodi() {
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, getJD());
        editTextNumber.setThreshold(1);
        editTextNumber.setAdapter(adapter1);
    }

    /**
     * Triple suggestions: typing "7" offers only "777".
     */
    public final void suggesttriple() {
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, getTriplePana());
        editTextNumber.setThreshold(1);
        editTextNumber.setAdapter(adapter1);
    }

    /**
     * Double pana suggestions, matched by prefix as in the jodi case.
     */
    public final void suggestdouble() {
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, getDoublePanna());
        editTextNumber.setThreshold(1);
        editTextNumber.setAdapter(adapter1);
    }

    /**
     * Single pana suggestions; type "6" also uses them, although its field takes one digit.
     */
    public final void suggestsingle() {
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, getSinglePana());
        editTextNumber.setThreshold(1);
        editTextNumber.setAdapter(adapter1);
    }

    /**
     * Every two-digit string from "00" to "99" in ascending order, built fresh on each call. The
     * leading zero is part of the text, which CheckJodi and the suggestions depend on.
     */
    public static ArrayList<String> getJD() {
        ArrayList<String> number_array_jd = new ArrayList<>();
        number_array_jd.add("00");
        number_array_jd.add("01");
        number_array_jd.add("02");
        number_array_jd.add("03");
        number_array_jd.add("04");
        number_array_jd.add("05");
        number_array_jd.add("06");
        number_array_jd.add("07");
        number_array_jd.add("08");
        number_array_jd.add("09");
        number_array_jd.add("10");
        number_array_jd.add("11");
        number_array_jd.add("12");
        number_array_jd.add("13");
        number_array_jd.add("14");
        number_array_jd.add("15");
        number_array_jd.add("16");
        number_array_jd.add("17");
        number_array_jd.add("18");
        number_array_jd.add("19");
        number_array_jd.add("20");
        number_array_jd.add("21");
        number_array_jd.add("22");
        number_array_jd.add("23");
        number_array_jd.add("24");
        number_array_jd.add("25");
        number_array_jd.add("26");
        number_array_jd.add("27");
        number_array_jd.add("28");
        number_array_jd.add("29");
        number_array_jd.add("30");
        number_array_jd.add("31");
        number_array_jd.add("32");
        number_array_jd.add("33");
        number_array_jd.add("34");
        number_array_jd.add("35");
        number_array_jd.add("36");
        number_array_jd.add("37");
        number_array_jd.add("38");
        number_array_jd.add("39");
        number_array_jd.add("40");
        number_array_jd.add("41");
        number_array_jd.add("42");
        number_array_jd.add("43");
        number_array_jd.add("44");
        number_array_jd.add("45");
        number_array_jd.add("46");
        number_array_jd.add("47");
        number_array_jd.add("48");
        number_array_jd.add("49");
        number_array_jd.add("50");
        number_array_jd.add("51");
        number_array_jd.add("52");
        number_array_jd.add("53");
        number_array_jd.add("54");
        number_array_jd.add("55");
        number_array_jd.add("56");
        number_array_jd.add("57");
        number_array_jd.add("58");
        number_array_jd.add("59");
        number_array_jd.add("60");
        number_array_jd.add("61");
        number_array_jd.add("62");
        number_array_jd.add("63");
        number_array_jd.add("64");
        number_array_jd.add("65");
        number_array_jd.add("66");
        number_array_jd.add("67");
        number_array_jd.add("68");
        number_array_jd.add("69");
        number_array_jd.add("70");
        number_array_jd.add("71");
        number_array_jd.add("72");
        number_array_jd.add("73");
        number_array_jd.add("74");
        number_array_jd.add("75");
        number_array_jd.add("76");
        number_array_jd.add("77");
        number_array_jd.add("78");
        number_array_jd.add("79");
        number_array_jd.add("80");
        number_array_jd.add("81");
        number_array_jd.add("82");
        number_array_jd.add("83");
        number_array_jd.add("84");
        number_array_jd.add("85");
        number_array_jd.add("86");
        number_array_jd.add("87");
        number_array_jd.add("88");
        number_array_jd.add("89");
        number_array_jd.add("90");
        number_array_jd.add("91");
        number_array_jd.add("92");
        number_array_jd.add("93");
        number_array_jd.add("94");
        number_array_jd.add("95");
        number_array_jd.add("96");
        number_array_jd.add("97");
        number_array_jd.add("98");
        number_array_jd.add("99");
        return number_array_jd;
    }

    /**
     * Single panas: each entry has three different digits, written in ascending order with 0
     * placed last, as in "120" rather than "012". The list is built again on every call, including
     * each loop pass in Add.
     */
    public static ArrayList<String> getSinglePana() {
        ArrayList<String> number_array_SinglePana = new ArrayList<>();
        number_array_SinglePana.add("128");
        number_array_SinglePana.add("129");
        number_array_SinglePana.add("120");
        number_array_SinglePana.add("130");
        number_array_SinglePana.add("140");
        number_array_SinglePana.add("123");
        number_array_SinglePana.add("124");
        number_array_SinglePana.add("125");
        number_array_SinglePana.add("126");
        number_array_SinglePana.add("127");
        number_array_SinglePana.add("137");
        number_array_SinglePana.add("138");
        number_array_SinglePana.add("139");
        number_array_SinglePana.add("149");
        number_array_SinglePana.add("159");
        number_array_SinglePana.add("150");
        number_array_SinglePana.add("160");
        number_array_SinglePana.add("134");
        number_array_SinglePana.add("135");
        number_array_SinglePana.add("136");
        number_array_SinglePana.add("146");
        number_array_SinglePana.add("147");
        number_array_SinglePana.add("148");
        number_array_SinglePana.add("158");
        number_array_SinglePana.add("168");
        number_array_SinglePana.add("169");
        number_array_SinglePana.add("179");
        number_array_SinglePana.add("170");
        number_array_SinglePana.add("180");
        number_array_SinglePana.add("145");
        number_array_SinglePana.add("236");
        number_array_SinglePana.add("156");
        number_array_SinglePana.add("157");
        number_array_SinglePana.add("167");
        number_array_SinglePana.add("230");
        number_array_SinglePana.add("178");
        number_array_SinglePana.add("250");
        number_array_SinglePana.add("189");
        number_array_SinglePana.add("234");
        number_array_SinglePana.add("190");
        number_array_SinglePana.add("245");
        number_array_SinglePana.add("237");
        number_array_SinglePana.add("238");
        number_array_SinglePana.add("239");
        number_array_SinglePana.add("249");
        number_array_SinglePana.add("240");
        number_array_SinglePana.add("269");
        number_array_SinglePana.add("260");
        number_array_SinglePana.add("270");
        number_array_SinglePana.add("235");
        number_array_SinglePana.add("290");
        number_array_SinglePana.add("246");
        number_array_SinglePana.add("247");
        number_array_SinglePana.add("248");
        number_array_SinglePana.add("258");
        number_array_SinglePana.add("259");
        number_array_SinglePana.add("278");
        number_array_SinglePana.add("279");
        number_array_SinglePana.add("289");
        number_array_SinglePana.add("280");
        number_array_SinglePana.add("380");
        number_array_SinglePana.add("345");
        number_array_SinglePana.add("256");
        number_array_SinglePana.add("257");
        number_array_SinglePana.add("267");
        number_array_SinglePana.add("268");
        number_array_SinglePana.add("340");
        number_array_SinglePana.add("350");
        number_array_SinglePana.add("370");
        number_array_SinglePana.add("470");
        number_array_SinglePana.add("390");
        number_array_SinglePana.add("346");
        number_array_SinglePana.add("347");
        number_array_SinglePana.add("348");
        number_array_SinglePana.add("349");
        number_array_SinglePana.add("359");
        number_array_SinglePana.add("360");
        number_array_SinglePana.add("369");
        number_array_SinglePana.add("379");
        number_array_SinglePana.add("389");
        number_array_SinglePana.add("489");
        number_array_SinglePana.add("480");
        number_array_SinglePana.add("490");
        number_array_SinglePana.add("356");
        number_array_SinglePana.add("357");
        number_array_SinglePana.add("358");
        number_array_SinglePana.add("368");
        number_array_SinglePana.add("378");
        number_array_SinglePana.add("450");
        number_array_SinglePana.add("460");
        number_array_SinglePana.add("560");
        number_array_SinglePana.add("570");
        number_array_SinglePana.add("580");
        number_array_SinglePana.add("590");
        number_array_SinglePana.add("456");
        number_array_SinglePana.add("367");
        number_array_SinglePana.add("458");
        number_array_SinglePana.add("459");
        number_array_SinglePana.add("469");
        number_array_SinglePana.add("479");
        number_array_SinglePana.add("579");
        number_array_SinglePana.add("589");
        number_array_SinglePana.add("670");
        number_array_SinglePana.add("680");
        number_array_SinglePana.add("690");
        number_array_SinglePana.add("457");
        number_array_SinglePana.add("467");
        number_array_SinglePana.add("468");
        number_array_SinglePana.add("478");
        number_array_SinglePana.add("569");
        number_array_SinglePana.add("678");
        number_array_SinglePana.add("679");
        number_array_SinglePana.add("689");
        number_array_SinglePana.add("789");
        number_array_SinglePana.add("780");
        number_array_SinglePana.add("790");
        number_array_SinglePana.add("890");
        number_array_SinglePana.add("567");
        number_array_SinglePana.add("568");
        number_array_SinglePana.add("578");

        return number_array_SinglePana;
    }

    /**
     * Double panas: each entry repeats one digit, written with the same ordering, for example
     * "100", "112" and "990".
     */
    public static ArrayList<String> getDoublePanna() {
        ArrayList<String> number_array_three = new ArrayList<>();
        number_array_three.add("100");
        number_array_three.add("110");
        number_array_three.add("166");
        number_array_three.add("112");
        number_array_three.add("113");
        number_array_three.add("114");
        number_array_three.add("115");
        number_array_three.add("117");
        number_array_three.add("116");
        number_array_three.add("118");
        number_array_three.add("119");
        number_array_three.add("200");
        number_array_three.add("229");
        number_array_three.add("220");
        number_array_three.add("122");
        number_array_three.add("277");
        number_array_three.add("133");
        number_array_three.add("224");
        number_array_three.add("144");
        number_array_three.add("226");
        number_array_three.add("155");
        number_array_three.add("228");
        number_array_three.add("300");
        number_array_three.add("266");
        number_array_three.add("177");
        number_array_three.add("330");
        number_array_three.add("188");
        number_array_three.add("233");
        number_array_three.add("199");
        number_array_three.add("244");
        number_array_three.add("227");
        number_array_three.add("255");
        number_array_three.add("337");
        number_array_three.add("338");
        number_array_three.add("339");
        number_array_three.add("448");
        number_array_three.add("223");
        number_array_three.add("288");
        number_array_three.add("225");
        number_array_three.add("299");
        number_array_three.add("335");
        number_array_three.add("336");
        number_array_three.add("355");
        number_array_three.add("400");
        number_array_three.add("366");
        number_array_three.add("466");
        number_array_three.add("377");
        number_array_three.add("440");
        number_array_three.add("388");
        number_array_three.add("334");
        number_array_three.add("344");
        number_array_three.add("499");
        number_array_three.add("445");
        number_array_three.add("446");
        number_array_three.add("447");
        number_array_three.add("556");
        number_array_three.add("449");
        number_array_three.add("477");
        number_array_three.add("559");
        number_array_three.add("488");
        number_array_three.add("399");
        number_array_three.add("660");
        number_array_three.add("599");
        number_array_three.add("455");
        number_array_three.add("500");
        number_array_three.add("600");
        number_array_three.add("557");
        number_array_three.add("558");
        number_array_three.add("577");
        number_array_three.add("550");
        number_array_three.add("588");
        number_array_three.add("688");
        number_array_three.add("779");
        number_array_three.add("699");
        number_array_three.add("799");
        number_array_three.add("880");
        number_array_three.add("566");
        number_array_three.add("800");
        number_array_three.add("667");
        number_array_three.add("668");
        number_array_three.add("669");
        number_array_three.add("778");
        number_array_three.add("788");
        number_array_three.add("770");
        number_array_three.add("889");
        number_array_three.add("899");
        number_array_three.add("700");
        number_array_three.add("990");
        number_array_three.add("900");
        number_array_three.add("677");

        return number_array_three;
    }

    /**
     * The ten triples from "000" to "999", not in numeric order. CheckTriple only tests
     * membership, so their order does not matter.
     */
    public static ArrayList<String> getTriplePana() {
        ArrayList<String> number_array_threePana = new ArrayList<>();
        number_array_threePana.add("777");
        number_array_threePana.add("444");
        number_array_threePana.add("111");
        number_array_threePana.add("888");
        number_array_threePana.add("555");
        number_array_threePana.add("222");
        number_array_threePana.add("999");
        number_array_threePana.add("666");
        number_array_threePana.add("333");
        number_array_threePana.add("000");

        return number_array_threePana;
    }

    /**
     * Row taps from the adapter are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * The bid array goes up as one JSON string. Status is compared as the text true or false. A
     * true status lowers the balance to balanceAfter and clears the bids; a false status shows
     * the server message and keeps them, and any other status shows nothing.
     */
    public void deleteGames(String jsonObject) {
        // gamesDelete carries the whole bid array as one string; UrlFile supplies the Retrofit
        // service that builds the call.
        Call<PlayKgGames> call = UrlFile.getInstance1().getMyApi1().gamesDelete(jsonObject);
        // enqueue runs the request in the background, and on Android Retrofit delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<PlayKgGames>() {
            @Override
            public void onResponse(Call<PlayKgGames> call, Response<PlayKgGames> response) {
                // A null body, as on a non-2xx response, is routed to onFailure with an
                // HttpException. The progress dialog then closes and a message such as "HTTP 500
                // Internal Server Error" appears in the snackbar.
                PlayKgGames user = response.body();
                if (user == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Dismissed before the status is read, so it closes for either status value.
                progress.dismiss();
                // The status is compared as text. Any value other than "true" or "false" changes
                // nothing and shows no message.
                if (user.getStatus().equals("true")) {
                    // commit() writes the preference synchronously. Detaching the adapter empties
                    // the list view.
                    editor.putString("wallet", String.valueOf(balanceAfter));
                    // commit writes the new balance before the label and list are updated.
                    editor.commit();
                    // The label gets the float text, for example "50.0", which the next Add and
                    // Submit parse again.
                    textViewWallet.setText("" + balanceAfter);
                    // Clearing list1 empties the list shared with the adapter. The null adapter
                    // removes the rows, and the next Add attaches the adapter again.
                    list1.clear();
                    recyclerView.setAdapter(null);
                    // Resets the submit label, dropping the bid and amount summary.
                    buttonSubmit.setText("SUBMIT");
                    Snackbar.make(parentLayout, "Game(s) Played Successfully", Snackbar.LENGTH_SHORT).show();
                } else if (user.getStatus().equals("false")) {
                    // Shows the server's message. The bids and balance stay as they were, so the
                    // same list can be submitted again.
                    Snackbar.make(parentLayout, user.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PlayKgGames> call, Throwable t) {
                // Handles network errors and the null-body case passed on by onResponse; the bids
                // stay in the list.
                progress.dismiss();
                Snackbar.make(parentLayout, t.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True only when the field holds exactly one of the ten triples, such as "777".
     */
    public final boolean CheckTriple() {
        return getTriplePana().contains(editTextNumber.getText().toString());
    }

    /**
     * Exact text match, so "121" fails even though it repeats a digit, because the table holds it
     * as "112".
     */
    public final boolean CheckDouble() {
        return getDoublePanna().contains(editTextNumber.getText().toString());
    }

    /**
     * Exact text match: "012" fails because the table holds it as "120".
     */
    public final boolean CheckSingle() {
        return getSinglePana().contains(editTextNumber.getText().toString());
    }

    /**
     * Any two-character digit string matches, since getJD lists every one from "00" to "99".
     */
    public final boolean CheckJodi() {
        return getJD().contains(editTextNumber.getText().toString());
    }

    /**
     * The position follows ls: 0 is the prompt and hides Add, and 1 to 10 preview the eight jodis
     * Add will append for that label and reveal Add. Position 4, label "15", previews 01, 06, 10,
     * 15, 51, 56, 60, 65.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            buttonAdd.setVisibility(View.GONE);
        } else if (position == 1) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 12, 17, 21, 26, 62, 67, 71, 76 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 13, 18, 31, 36, 63, 68, 81, 86 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 14, 19, 41, 46, 64, 69, 91, 96 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 01, 06, 10, 15, 51, 56, 60, 65 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 5) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 23, 28, 32, 37, 73, 78, 82, 87 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 6) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 24, 29, 42, 47, 74, 79, 92, 97 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 7) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 02, 07, 20, 25, 52, 57, 70, 75 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 8) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 34, 39, 43, 48, 84, 89, 93, 98 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 9) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 03, 08, 30, 35, 53, 58, 80, 85 ");
            buttonAdd.setVisibility(View.VISIBLE);
        } else if (position == 10) {
            textViewOe.setVisibility(View.VISIBLE);
            textViewOe.setLetterSpacing(0.1f);
            textViewOe.setText(" 04, 09, 40, 45, 54, 59, 90, 95 ");
            buttonAdd.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Nothing happens when the selection goes away.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
