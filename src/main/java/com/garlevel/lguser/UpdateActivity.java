package com.garlevel.lguser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateActivity extends AppCompatActivity {

    public ProgressBar PROGRESS;
    public TextView TXT_UPDATE;
    public CardView BTN_INSTALL;
    /**
     * Cleared only after the file is fully written; it stays true if the download fails, so the
     * card keeps showing the wait message.
     */
    public boolean downloading = true;
    public String FILE_NAME = "LaxmiGames.apk",url;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Lays the content out behind the status bar. setWindowFlag then clears
        // FLAG_TRANSLUCENT_STATUS, which must be off for setStatusBarColor to take effect.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        url=getIntent().getStringExtra("url");
        init();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // finishAffinity closes this activity and those below it in the task, so back
                // leaves the app instead of returning to the splash.
                finishAffinity();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void init() {
        PROGRESS = findViewById(R.id.PROGRESS_UPDATE);
        TXT_UPDATE = findViewById(R.id.TXT_UPDATE);
        BTN_INSTALL = findViewById(R.id.BTN_INSTALL);
        String myUrl="https://"+url +"/"+FILE_NAME;
        downloadFile(myUrl);

        // installApk can also run from this card, but only once downloading is false; exceptions
        // such as a missing file become a toast.
        BTN_INSTALL.setOnClickListener(v -> {
            try {
                if (!downloading) {
                    installApk();
                } else {
                    Toast.makeText(this, "Wait for a while to complete download before installing", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong. Contact to Admin",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void downloadFile(String myUrl) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            int count;
            try {
                URL url = new URL(myUrl);
                // This connection is used only to read the length; the bytes come from a second
                // request that openStream makes on the same URL.
                HttpURLConnection conexion = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conexion.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
                conexion.connect();
                // getContentLength returns -1 when the server sends no length, which switches the
                // bar to indeterminate mode.
                int lenghtOfFile = conexion.getContentLength();

                // Size unknown: show indeterminate progress
                if (lenghtOfFile <= 0) {
                    handler.post(() -> {
                        PROGRESS.setIndeterminate(true);
                        TXT_UPDATE.setText("Downloading...");
                    });
                }

                InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/Download/" + FILE_NAME);
                byte[] data = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 does not overflow for large files; for
                        // example, 524288 of 2097152 bytes gives 25.
                        int progress = (int) ((total * 100) / lenghtOfFile);
                        // progress is a new local on each pass, so each posted lambda keeps its
                        // own value.
                        handler.post(() -> {
                            PROGRESS.setProgress(progress);
                            TXT_UPDATE.setText(String.format("%d%%", progress));
                        });
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                // Post download stuffs here
                downloading = false;

                // Runs on the main thread; it marks the card as ready by changing its colour and
                // starts the installer without a tap.
                handler.post(() -> {
                    if (lenghtOfFile <= 0) {
                        PROGRESS.setIndeterminate(false);
                    }
                    PROGRESS.setProgress(100);
                    TXT_UPDATE.setText("100%");
                    BTN_INSTALL.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    installApk();
                });

            } catch (Exception e) {
                // Any exception in the connect, read or write steps ends here with only this
                // message.
                handler.post(() -> TXT_UPDATE.setText("Download failed"));
            }
        });
        // shutdown lets the queued task finish and then ends the thread; it does not wait for the
        // task.
        executor.shutdown();
    }

    /**
     * Builds a content URI for the downloaded file through FileProvider, because a plain file URI
     * cannot be shared with the installer. It starts the installer from the application context,
     * hence NEW_TASK, and the read grant lets the installer open the URI.
     */
    public final void installApk() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + FILE_NAME);
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getApplicationContext().startActivity(i);
    }

    /**
     * Sets or clears the given bits in the window's layout flags, then reapplies the attributes so
     * the change takes effect. For example, on=false with FLAG_TRANSLUCENT_STATUS clears only that
     * bit and keeps the others.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
