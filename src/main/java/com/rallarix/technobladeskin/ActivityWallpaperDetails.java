/*
 * Shows one skin fetched by id from the REST API, either as a flat image or in a local web page
 * that draws a 3D model. It lets the user rate it, favorite it in the Room database, share its
 * link, save it to storage, or copy it into the game's folder. Network callbacks fill the shared
 * field resp, and every action that reads it returns early, or is never wired, until a successful
 * response arrives. The ad setup in onCreate decides whether a download or game copy first passes
 * through an interstitial or rewarded ad; the permission result then resumes the action by request
 * code (500 for a plain download, 501 for the game copy).
 */
package com.rallarix.technobladeskin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallarix.technobladeskin.connection.API;
import com.rallarix.technobladeskin.connection.RestAdapter;
import com.rallarix.technobladeskin.connection.response.ResponseRating;
import com.rallarix.technobladeskin.connection.response.ResponseWallpaperDetails;
import com.rallarix.technobladeskin.data.AppConfig;
import com.rallarix.technobladeskin.data.Constant;
import com.rallarix.technobladeskin.data.GDPR;
import com.rallarix.technobladeskin.data.SharedPref;
import com.rallarix.technobladeskin.data.ThisApplication;
import com.rallarix.technobladeskin.model.ApplyType;
import com.rallarix.technobladeskin.model.Category;
import com.rallarix.technobladeskin.model.Rating;
import com.rallarix.technobladeskin.model.Tag;
import com.rallarix.technobladeskin.room.AppDatabase;
import com.rallarix.technobladeskin.room.DAO;
import com.rallarix.technobladeskin.room.table.WallpaperEntity;
import com.rallarix.technobladeskin.utils.Downloader;
import com.rallarix.technobladeskin.utils.NetworkCheck;
import com.rallarix.technobladeskin.utils.NotificationLoading;
import com.rallarix.technobladeskin.utils.PermissionUtil;
import com.rallarix.technobladeskin.utils.Tools;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityWallpaperDetails extends AppCompatActivity {

    String skinurl;

    private View parent_view;
    /**
     * Wait dialog shared by showwaitprogress and hidewaitprogress; each show builds a new dialog,
     * so only the latest one is kept here to be dismissed.
     */
    ProgressDialog pd;
    /**
     * Intent extra keys written by navigateBase and read back in onCreate.
     */
    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";

    /**
     * Banner, interstitial and rewarded ads; they stay null when prepareAds is skipped or its
     * conditions fail, and the null checks below rely on that.
     */
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;

    private View lyt_main_content;
    private View progress_loading;
    private BottomSheetBehavior bottomSheetBehavior;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private ImageView img_favorite;

    private String device_id;

    /**
     * Pending details request; onFailure checks whether this call was canceled before showing the
     * failure view.
     */
    private Call<ResponseWallpaperDetails> callbackCall = null;
    /**
     * Skin id from the launching intent, or -1 when the extra is missing; used for the API call,
     * the favorite lookup, the file-exists check and new ratings.
     */
    private Long wallpaper_id;
    /**
     * Last successful details response, or null before one arrives or after a failed one; every
     * action that reads it checks for null first.
     */
    private ResponseWallpaperDetails resp;
    private SwipeRefreshLayout swipe_refresh;

    private Downloader downloader;
    /**
     * True when opened from a notification; read only by onBackPressed.
     */
    private Boolean from_notif;

    private SharedPref sharedPref;
    private DAO dao;
    private boolean noads = true;
    /**
     * Toggle between the 3D web view and the 2D image; its checked state starts from the saved
     * "mode3d" preference.
     */
    public SwitchMaterial switch_button;
    /**
     * Saved 3D preference as read in onCreate, true when nothing has been saved yet.
     */
    public boolean mode = true;

    private String lastSavedImagePath = "content://com.android.externalstorage.documents/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe/document/primary%3Agames%2Fcom.mojang%2Fminecraftpe";
    /**
     * File name paired with lastSavedImagePath when deleteImage falls back to a plain File.
     */
    private String lastSavedImageName = "";
    /**
     * Mirror of whether the skin is in the favorites table; refreshFavorite sets it and the
     * favorite tap reads it to choose insert or delete.
     */
    private boolean is_favorite = false;
    /**
     * Request code that ties the folder picker started in selectDirectory to its result in
     * onActivityResult.
     */
    private static final int REQUEST_FOLDER_ACCESS = 1001;

    /**
     * Starts this screen for the given skin id through the intent built by navigateBase.
     */
    public static void navigate(Activity activity, Long wallpaper_id, Boolean from_notif) {
        activity.startActivity(navigateBase(activity, wallpaper_id, from_notif));
    }

    /**
     * Builds the launch intent carrying the skin id and the notification flag under this class's
     * extra keys.
     */
    public static Intent navigateBase(Context context, Long wallpaper_id, Boolean from_notif) {
        Intent intents = new Intent(context, ActivityWallpaperDetails.class);
        intents.putExtra(EXTRA_OBJECT_ID, wallpaper_id);
        intents.putExtra(EXTRA_FROM_NOTIF, from_notif);
        return intents;
    }

    /**
     * First-run prompt that saves the chosen default view and shows it at once. Both buttons write
     * "mode3d" to "mypref", swap which of the web view and the image is visible, and sync the
     * switch and its label.
     */
    public void IntroSupport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Neutral means 2D and positive means 3D; the saved boolean is false for 2D and true for
        // 3D.
        builder.setIcon(R.mipmap.ic_launcher).setTitle("Choose Default Mode")
                .setMessage("Select between 2D or 3D skin view.You can switch default mode in Menu > Setting")
                .setNeutralButton("2D Mode", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The handlers run only on a click, after onCreate has set the content
                        // view and switch_button, so the lookups here find their views even though
                        // this dialog is built before setContentView.
                        SharedPreferences.Editor editor = getSharedPreferences("mypref", MODE_PRIVATE).edit();
                        editor.putBoolean("mode3d", false);
                        editor.apply();
                        final WebView webView = findViewById(R.id.modelWebView);
                        webView.setVisibility(View.INVISIBLE);
                        final PhotoView imageView = findViewById(R.id.main_image);
                        imageView.setVisibility(View.VISIBLE);
                        switch_button.setChecked(false);
                        switch_button.setText("2D Mode");
                    }
                })
                .setPositiveButton("3D Mode", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same steps as the 2D button with every value inverted: true saved, web
                        // view shown, image hidden.
                        SharedPreferences.Editor editor = getSharedPreferences("mypref", MODE_PRIVATE).edit();
                        editor.putBoolean("mode3d", true);
                        editor.apply();
                        final WebView webView = findViewById(R.id.modelWebView);
                        webView.setVisibility(View.VISIBLE);
                        final PhotoView imageView = findViewById(R.id.main_image);
                        imageView.setVisibility(View.INVISIBLE);
                        switch_button.setChecked(true);
                        switch_button.setText("3D Mode");
                    }
                });
        // The user must pick a mode.
        builder.setCancelable(false);

        // The message is left-aligned and stretched only after show(), because the dialog's views
        // exist only from then on.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        ((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.FILL_HORIZONTAL);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-run flag lives in "PREFERENCE", a file apart from the "mypref" file that holds
        // the view mode; it is cleared right after the prompt so the prompt appears only once.
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean("firstrun", true);
        if (firstRun) {
            IntroSupport();
            getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                    .edit().putBoolean("firstrun", false).apply();
        }

        // Views are looked up only after this call; the mode prompt above looks up views in its
        // click handlers, not while it is built.
        setContentView(R.layout.activity_wallpaper_details);
        switch_button = findViewById(R.id.switch1);

        // Default of true means a user who never chose starts in 3D.
        SharedPreferences modePrefs = getSharedPreferences("mypref", MODE_PRIVATE);
        mode = modePrefs.getBoolean("mode3d",true);
        switch_button.setChecked(mode);
        // Sets the initial visibility by hand because the change listener is attached only after
        // setChecked, so that first setChecked fires nothing.
        if (switch_button.isChecked()) {
            final WebView webView = findViewById(R.id.modelWebView);
            webView.setVisibility(View.VISIBLE);
            final PhotoView imageView = findViewById(R.id.main_image);
            imageView.setVisibility(View.INVISIBLE);
            switch_button.setText("3D Mode");
        } else {
            final WebView webView = findViewById(R.id.modelWebView);
            webView.setVisibility(View.INVISIBLE);
            final PhotoView imageView = findViewById(R.id.main_image);
            imageView.setVisibility(View.VISIBLE);
            switch_button.setText("2D Mode");
        }

        // User toggles change only the visible view and label; unlike the first-run prompt, they
        // do not write "mode3d", so the next launch reads the saved value again.
        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    final WebView webView = findViewById(R.id.modelWebView);
                    webView.setVisibility(View.VISIBLE);
                    final PhotoView imageView = findViewById(R.id.main_image);
                    imageView.setVisibility(View.INVISIBLE);
                    switch_button.setText("3D Mode");
                } else {
                    final WebView webView = findViewById(R.id.modelWebView);
                    webView.setVisibility(View.INVISIBLE);
                    final PhotoView imageView = findViewById(R.id.main_image);
                    imageView.setVisibility(View.VISIBLE);
                    switch_button.setText("2D Mode");
                }
            }
        });

        dao = AppDatabase.getDb(this).getDAO();
        // A missing id gives -1 and a missing flag gives false.
        wallpaper_id = getIntent().getLongExtra(EXTRA_OBJECT_ID, -1L);
        from_notif = getIntent().getBooleanExtra(EXTRA_FROM_NOTIF, false);
        device_id = Tools.getDeviceID(this);
        sharedPref = new SharedPref(this);

        // Created before the ads and click handlers so that any later download path finds it set.
        downloader = new Downloader(this);
        // Ads are prepared only when the tab screen's Noads flag is off, so the ad fields stay
        // null otherwise.
        if (!ActivityTab.Noads)
            prepareAds();
        // initComponent must come before requestAction, which drives swipe_refresh and the failure
        // view that initComponent binds.
        initComponent();
        initToolbar();
        requestAction();
        Tools.RTLMode(getWindow());


        // Cek Minecraft
        boolean gameAvailability = ActivityMain.isPackageInstalled("com.mojang.minecraftpe",
                getApplicationContext().getPackageManager());

        ThisApplication.getInstance().saveCustomLogEvent("OPEN_DETAILS");

        //Cek MC Directory Android 11
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe");
        // Wraps the game's folder tree URI so its existence and write access can be checked;
        // fromTreeUri may return null, which the check below handles.
        DocumentFile dir = DocumentFile.fromTreeUri(this, uri);

        // Only above Android 10 (API 30 and up) and only with the game installed: when the folder
        // is missing or not writable, a dialog offers the folder picker.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && gameAvailability) {
            // Folder Not Found / Not Writable
            if (dir == null || !dir.exists() || !dir.canWrite()) {

                // OK opens the system folder picker through selectDirectory; Cancel only closes
                // the dialog.
                final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), "Yes button Clicked", Toast.LENGTH_LONG).show();
                        Log.i("Code2care ", "Yes button Clicked!");
                        selectDirectory();
                        dialog.dismiss();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(getApplicationContext(), "No button Clicked", Toast.LENGTH_LONG).show();
                        Log.i("Code2care ", "No button Clicked!");
                        dialog.dismiss();
                    }
                });
                // Custom layout holding the explanation for the folder request.
                View bottomSheetView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
                alertDialog.setView(bottomSheetView);
                alertDialog.show();
                // Buttons exist only after show(); both share one LayoutParams object with weight
                // 10, so they split the row evenly.
                Button buttonYes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNo = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonYes.getLayoutParams();
                layoutParams.weight = 10;
                buttonYes.setLayoutParams(layoutParams);
                buttonNo.setLayoutParams(layoutParams);

            }

        }
        Log.d("mc", "mc install ? = " + gameAvailability);
    }

    /**
     * Shows a new non-cancelable "Please wait" dialog and keeps it in pd; callers pair it with
     * hidewaitprogress when the work ends or stops early.
     */
    private void showwaitprogress() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait");
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * Dismisses the dialog last created by showwaitprogress if it is still on screen.
     */
    private void hidewaitprogress() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Builds a rewarded ad for the saved unit id and starts loading it; the ad is returned at
     * once, so callers must check isLoaded before showing it.
     */
    public RewardedAd createAndLoadRewardedAd() {

        RewardedAd ad = new RewardedAd(this, sharedPref.getRewardUnitId());
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.d("TAG", "Ads is Loaded");
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                Log.d("TAG", "Ads is not Loaded");
            }
        };
        ad.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return ad;
    }


    /**
     * Binds the views, the refresh and bottom-sheet behavior, and the info, share and set-to-game
     * buttons, then shows the current favorite state.
     */
    private void initComponent() {
        parent_view = findViewById(R.id.parent_view);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        // lyt_main_content points at the 2D image view, not a container.
        lyt_main_content = findViewById(R.id.main_image);
        progress_loading = findViewById(R.id.progress_loading);
        img_favorite = findViewById(R.id.img_favorite);

        // Pull-to-refresh repeats the whole details request.
        swipe_refresh.setEnabled(true);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAction();
            }
        });

        // BottomSheetBehavior
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        // The sheet starts collapsed and cannot be swiped away; displayWallpaperData expands it
        // once data arrives.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Info opens only after details have loaded.
        findViewById(R.id.bt_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resp != null) showDialogInfo();
            }
        });

        findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction();
            }
        });

        // Set-to-game flow: without the game installed, offer its store page; with it, copy the
        // skin into the game, behind a rewarded ad when ads are on.
        findViewById(R.id.bt_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean gameAvailability = ActivityMain.isPackageInstalled("com.mojang.minecraftpe",
                        getApplicationContext().getPackageManager());
                // OK sends the user to the game's store listing; Close does nothing more.
                if (gameAvailability == false) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWallpaperDetails.this);
                    builder.setTitle(R.string.minecraft_alert_notfound);

                    builder.setMessage(R.string.minecraft_alert_text);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ActivityMain.openGameStore(ActivityWallpaperDetails.this);
                                }
                            });
                    builder.setNegativeButton("Close", null);
                    builder.show();
                } else if (resp != null) {


                    // The ad gate applies only when the ads setting parses as "true"
                    // (case-ignored, null gives false) and Noads is off; otherwise the copy starts
                    // at once.
                    if (Boolean.parseBoolean(sharedPref.getAdsEnable()) && !ActivityTab.Noads) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityWallpaperDetails.this);
                        alertDialogBuilder.setTitle("Set Skin to Minecraft PE ?");
                        alertDialogBuilder.setMessage("Watch an ad to set skin to Minecraft now.");
                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // rewardedAd is null when prepareAds skipped or failed its
                                        // checks, and unloaded while still loading; both cases
                                        // show a toast and do nothing else.
                                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                                @Override
                                                public void onRewardedAdOpened() {
                                                    // Ad opened.
                                                }

                                                // Closing the ad loads a fresh one so a later tap
                                                // has an ad to show.
                                                @Override
                                                public void onRewardedAdClosed() {
                                                    rewardedAd = createAndLoadRewardedAd();
                                                }

                                                // The copy starts only when the reward is earned;
                                                // closing the ad early loads a new ad but copies
                                                // nothing.
                                                @Override
                                                public void onUserEarnedReward(@NonNull RewardItem reward) {
                                                    showwaitprogress();
                                                    downloadActionMC();
                                                }

                                                @Override
                                                public void onRewardedAdFailedToShow(int errorCode) {
                                                    // Ad failed to display.
                                                }
                                            };
                                            rewardedAd.show(ActivityWallpaperDetails.this, adCallback);

                                        } else {
                                            // Reached when the user accepts but no ad is ready.
                                            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                                            Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.message_after_reward_fail);
                                        }


                                    }
                                }
                        );

                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialogBuilder.create().show();
                    } else {
                        // With ads off the copy starts right away behind the wait dialog.
                        showwaitprogress();
                        downloadActionMC();
                    }
                }

            }
        });

        // Shows the favorite icon from the database state before any network response.
        refreshFavorite();
    }

    /**
     * Installs the toolbar as the action bar with a white back arrow and no title;
     * onOptionsItemSelected handles the arrow.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(null);
    }

    /**
     * Hides the failure view, starts the refresh spinner, then sends the request on the next
     * message of the main thread.
     */
    private void requestAction() {
        showFailedView(false, "", R.drawable.img_failed);
        swipeProgress(true);
        // A delay of 0 still queues the request behind the current work, so the spinner is set up
        // before the call is made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestWallpaperDetailsApi();
            }
        }, 0);
    }

    /**
     * Stops the spinner and picks the failure text and image by connectivity: a generic failure
     * when online, a no-internet message when offline.
     */
    private void onFailRequest() {
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.failed_text), R.drawable.img_failed);
        } else {
            showFailedView(true, getString(R.string.no_internet_text), R.drawable.img_no_internet);
        }
    }

    /**
     * Fetches the details for wallpaper_id on a background thread; the result is delivered to the
     * callbacks below.
     */
    private void requestWallpaperDetailsApi() {
        // Whether this view may count, sent as 1 or 0 with the device id.
        boolean eligible = ThisApplication.getInstance().isEligibleViewed(wallpaper_id);
        this.callbackCall = RestAdapter.createAPI().getWallpaperDetails(wallpaper_id, device_id, eligible ? 1 : 0);
        callbackCall.enqueue(new Callback<ResponseWallpaperDetails>() {
            @Override
            public void onResponse(Call<ResponseWallpaperDetails> call, Response<ResponseWallpaperDetails> response) {
                resp = response.body();
                // Success needs a body and a status of exactly "success"; any other reply clears
                // resp so the actions stay disabled.
                if (resp != null && resp.status.equals("success")) {
                    displayWallpaperData();
                    swipeProgress(false);
                    // Must follow swipeProgress(false), which re-enables the layout; done the
                    // other way round, pull-to-refresh would stay active after a success.
                    swipe_refresh.setEnabled(false);
                } else {
                    resp = null;
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<ResponseWallpaperDetails> call, Throwable t) {
                Log.e("onFailure", t.getMessage() + "");
                // A canceled call shows no failure view.
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }

    /**
     * Loads the skin into the 2D image and into the 3D page, fills the rating, view and download
     * counts, and opens the bottom sheet.
     */
    private void displayWallpaperData() {
        Tools.displayImageWallpaperDetails(this, findViewById(R.id.main_image), Constant.getURLimgSkin(resp.wallpaper.image));

        // The 3D view is a bundled HTML asset; the skin's URL is handed to it as the "skin.url"
        // query parameter.
        webView = findViewById(R.id.modelWebView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl("file:///android_asset/index.html?skin.url=" + Constant.getURLimgWallpaper(resp.wallpaper.image));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setEnableSmoothTransition(true);
        ((TextView) findViewById(R.id.avg_rating)).setText(resp.wallpaper.avg_rate + "");
        ((TextView) findViewById(R.id.total_view)).setText(resp.wallpaper.total_view + "");
        ((TextView) findViewById(R.id.total_download)).setText(resp.wallpaper.total_download + "");
        // Expanded only after a successful response; the sheet stays collapsed otherwise.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void detailsActionClick(View v) {
        // All actions need the loaded details, so taps before the first successful response do
        // nothing.
        if (resp == null) return;
        // Switches on the tapped view's id: download, favorite toggle or rating.
        switch (v.getId()) {
            case R.id.lyt_download:
                // Offline taps only show a toast; online ones go through the interstitial path
                // unless Noads is set.
                if (!NetworkCheck.isConnect(this)) {
                    Tools.showToastCenter(this, "You are offline");
                } else {
                    if (!ActivityTab.Noads) {
                        showInterstitial();

                    } else {
                        showwaitprogress();
                        downloadAction();

                    }
                }

                break;

            case R.id.lyt_favorite:
                // Toggles using the cached is_favorite, then re-reads the table so the icon and
                // flag follow what was actually stored.
                if (!is_favorite) {
                    dao.insertWallpaper(WallpaperEntity.entity(resp.wallpaper));
                } else {
                    dao.deleteWallpaper(resp.wallpaper.id);
                }
                refreshFavorite();
                break;

            // Passes the user's existing rating, which may be null, so the dialog can preset the
            // bar.
            case R.id.lyt_rating:
                showDialogRating(resp.rating);
                break;
        }
    }

    /**
     * 3D model view, bound in displayWallpaperData.
     */
    WebView webView;

    /**
     * Opens the system folder picker, starting at the game's folder; the chosen tree comes back to
     * onActivityResult under REQUEST_FOLDER_ACCESS.
     */
    private void selectDirectory() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        String folderDocumentUri = "content://com.android.externalstorage.documents/document/primary%3Agames%2Fcom.mojang%2Fminecraftpe%2F";
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(folderDocumentUri));

        startActivityForResult(intent, REQUEST_FOLDER_ACCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if the result is for the folder selection
        if (resultCode == RESULT_OK && requestCode == REQUEST_FOLDER_ACCESS) {
            // Keeps only the read and write grant bits from the result and makes them persistable,
            // so access to the chosen tree lasts after this activity ends.
            if (data.getData() != null) {
                Uri treeUri = data.getData();
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
        }

    }


    /**
     * The toolbar's back arrow arrives as android.R.id.home and is handled like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Every branch calls finish, whatever the notification flag or the main screen's state.
     */
    @Override
    public void onBackPressed() {
        if (from_notif) {
            if (ActivityMain.active) {
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Toggles the failure panel and sets its icon and message; the retry button is rebound on each
     * call to run requestAction again.
     */
    private void showFailedView(boolean show, String message, int icon) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        // GONE rather than INVISIBLE, so the hidden panel takes no space.
        lyt_failed.setVisibility(show ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.failed_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAction();
            }
        });
    }

    /**
     * Re-enables the layout, then turns the spinner off at once or on through a post.
     */
    private void swipeProgress(final boolean show) {
        swipe_refresh.setEnabled(true);
        if (!show) {
            swipe_refresh.setRefreshing(show);
            return;
        }
        // Turning the spinner on is queued on the view, so it runs after any pending layout pass.
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

    /**
     * Builds a dialog with a borderless button per tag and per category, and shows the source or
     * "-" when it is null or empty.
     */
    private void showDialogInfo() {
        Dialog dialog = new Dialog(ActivityWallpaperDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_more_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // tag
        FlexboxLayout flexboxTags = dialog.findViewById(R.id.tags_flex_box);
        // The dialog is new each time, so clearing only drops children the layout itself may have.
        flexboxTags.removeAllViews();
        for (Tag tag : resp.tags) {
            // Each button keeps its Tag object via setTag, is sized to its text and 35 dp tall,
            // and uses the rounded outline background.
            Button button = new Button(new ContextThemeWrapper(this, R.style.Widget_AppCompat_Button_Borderless), null, R.style.Widget_AppCompat_Button_Borderless);
            button.setText(tag.name);
            button.setTag(tag);
            button.setAllCaps(false);
            button.setTextSize(12);
            button.setTextColor(Color.WHITE);
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rounded_tag_outline));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dpToPx(this, 35));
            button.setLayoutParams(lp);
            flexboxTags.addView(button);
        }

        // category
        FlexboxLayout flexboxCategories = dialog.findViewById(R.id.category_flex_box);
        flexboxCategories.removeAllViews();
        // Same build as the tag buttons, but each button holds its Category object.
        for (Category category : resp.categories) {
            Button button = new Button(new ContextThemeWrapper(this, R.style.Widget_AppCompat_Button_Borderless), null, R.style.Widget_AppCompat_Button_Borderless);
            button.setText(category.name);
            button.setTag(category);
            button.setAllCaps(false);
            button.setTextSize(12);
            button.setTextColor(Color.WHITE);
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rounded_tag_outline));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dpToPx(this, 35));
            button.setLayoutParams(lp);
            flexboxCategories.addView(button);
        }

        //Source
        ((TextView) dialog.findViewById(R.id.source_link)).setText(resp.wallpaper.source == null || resp.wallpaper.source.equals("") ? "-" : resp.wallpaper.source);

        dialog.show();
    }

    /**
     * Rating dialog: the bar shows the existing rating when there is one, the text follows the
     * bar, and submit swaps in a spinner until the listener reports.
     */
    private void showDialogRating(Rating ratingInfo) {
        final Dialog dialog = new Dialog(ActivityWallpaperDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        final AppCompatRatingBar rating_bar = dialog.findViewById(R.id.rating_bar);
        final View lyt_content = dialog.findViewById(R.id.lyt_content);
        final View progress_loading = dialog.findViewById(R.id.progress_loading);
        final TextView rating_text = dialog.findViewById(R.id.rating_text);
        // Mirrors the bar value as text, for example 3.5 becomes "3.5".
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                rating_text.setText(rating + "");
            }
        });
        // Runs on either outcome: restores the content, hides the spinner, lets the dialog be
        // canceled again and toasts success or failure; the dialog stays open.
        final SubmitRatingListener submitRatingListener = new SubmitRatingListener() {
            @Override
            public void onFinish(boolean success) {
                lyt_content.setVisibility(View.VISIBLE);
                progress_loading.setVisibility(View.GONE);
                dialog.setCancelable(true);
                Tools.showToastCenter(ActivityWallpaperDetails.this, success ? R.string.submit_success : R.string.submit_failed);
            }
        };

        if (ratingInfo != null) {
            rating_bar.setRating(ratingInfo.rating);
        }

        dialog.findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero rating is refused with a toast and nothing is sent.
                if (rating_bar.getRating() == 0) {
                    Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.please_give_rating);
                    return;
                }
                // The dialog cannot be canceled while the request is in flight, so the listener
                // always finds it open.
                dialog.setCancelable(false);
                lyt_content.setVisibility(View.INVISIBLE);
                progress_loading.setVisibility(View.VISIBLE);
                // The submit runs on a later message, after the dialog has switched to its loading
                // state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitRatingAction(rating_bar.getRating(), submitRatingListener);
                    }
                }, 1);
            }
        });
        dialog.show();
    }

    /**
     * Offers home screen, lock screen or both; the choice goes to the callback as an ApplyType and
     * the dialog closes.
     */
    private void showDialogSetWallpaper(final SetWallpaperDialogCallback callback) {
        Dialog dialog = new Dialog(ActivityWallpaperDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_wallpaper);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        dialog.findViewById(R.id.lyt_home_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.HOME);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.lyt_lock_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.LOCK);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.lyt_both).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSet(ApplyType.BOTH);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends a rating for this skin and reports the outcome through the listener.
     */
    private void submitRatingAction(final float rate_val, final SubmitRatingListener listener) {
        API api = RestAdapter.createAPI();
        // Reuses the rating from the details response when present, so the server gets back its
        // earlier record; otherwise it builds one keyed by skin id and device id, with the current
        // time as created_at.
        Rating rating = resp.rating;
        if (resp.rating == null) {
            rating = new Rating();
            rating.wallpaper_id = wallpaper_id;
            rating.serial = device_id;
            rating.created_at = System.currentTimeMillis();
        }
        // Both paths stamp last_update and the new value, so an existing record is changed in
        // place before the call.
        rating.last_update = System.currentTimeMillis();
        rating.rating = rate_val;
        api.submitRating(rating).enqueue(new Callback<ResponseRating>() {
            @Override
            public void onResponse(Call<ResponseRating> call, Response<ResponseRating> response) {
                ResponseRating ratingResp = response.body();
                // On success the server's rating replaces resp.rating, so reopening the dialog
                // shows the stored value.
                if (ratingResp != null && ratingResp.status.equals("success")) {
                    listener.onFinish(true);
                    resp.rating = ratingResp.rating;
                } else {
                    listener.onFinish(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseRating> call, Throwable t) {
                listener.onFinish(false);
            }

        });
    }

    private void shareAction() {
        // Nothing is shared before the details have loaded.
        if (resp == null) return;
        // Shares the skin's image URL as plain text through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Constant.getURLimgWallpaper(resp.wallpaper.image));
        startActivity(Intent.createChooser(intent, "Share skin"));
    }

    /**
     * Saves the skin to device storage once storage permission is held and no copy exists, then
     * toasts when the Downloader finishes. The caller shows the wait dialog first, and every exit
     * here hides it.
     */
    private void downloadAction() {
        // Without permission: if the user chose never to be asked again, only the explanation
        // dialog shows; otherwise the system prompt is raised with code 500, and a grant resumes
        // here from onRequestPermissionsResult.
        if (!PermissionUtil.isStorageGranted(this)) {
            hidewaitprogress();
            if (sharedPref.getNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.showDialog(this);
            } else {
                requestPermissions(PermissionUtil.PERMISSION_STORAGE, 500);
            }
            return;
        }

        // A file already saved for this id stops the download with a toast.
        if (Downloader.isFileExist(getApplicationContext(), wallpaper_id)) {
            hidewaitprogress();
            Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.already_download);
            return;

        }
        // Posts the loading notification with id 1000.
        new NotificationLoading(this, 1000);
        // The listener is set before the delayed start so the finish callback is in place when the
        // download ends.
        downloader.setDownloadListener(new Downloader.DownloadListener() {
            @Override
            public void onFinish(Downloader.ResultObj obj) {
                hidewaitprogress();
                Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.message_after_download);
            }
        });
        // The download begins one second later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloader.startDownload(resp.wallpaper);
            }
        }, 1000);
    }

    /**
     * Copies the skin into the game's folder through the Downloader, then offers to launch the
     * game.
     */
    private void downloadActionMC() {
        // Above Android 10, the old skin file is removed first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            deleteImage();
        }
        // A grant reached from here, under code 501, resumes in onRequestPermissionsResult, which
        // calls downloadActionMC again.
        if (!PermissionUtil.isStorageGranted(this)) {
            hidewaitprogress();
            if (sharedPref.getNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.showDialog(this);
            } else {
                requestPermissions(PermissionUtil.PERMISSION_STORAGE, 501);
            }
            return;
        }
        // Same notification id, listener order and one-second delayed start as downloadAction, but
        // through startDownloadMC.
        new NotificationLoading(this, 1000);
        downloader.setDownloadListener(new Downloader.DownloadListener() {
            @Override
            public void onFinish(Downloader.ResultObj obj) {
                hidewaitprogress();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityWallpaperDetails.this);
                alertDialogBuilder.setTitle("Skin is set to Minecraft PE.");
                alertDialogBuilder.setMessage("Do you want open Minecraft PE to see new skin now?");
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Launch intent for the game's package; nothing happens when the
                                // system returns none.
                                Intent intent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");

                                if (intent != null) {
                                    startActivity(intent);
                                }

                            }
                        });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Tools.showToastCenter(ActivityWallpaperDetails.this, R.string.message_after_set);


                    }
                });
                alertDialogBuilder.create().show();


            }
        });
        // resp is read when the posted task runs; every caller reaches this only after resp was
        // checked as non-null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloader.startDownloadMC(resp.wallpaper);
            }
        }, 1000);

    }

    /**
     * Removes the game's "custom.png" through the document tree, or falls back to a plain File
     * when that fails.
     */
    private void deleteImage() {
        DocumentFile externalFile = null;

        // lastSavedImagePath starts as a content URI, so this branch runs unless the field is
        // changed.
        if (lastSavedImagePath.startsWith("content://")) {
            DocumentFile documentsFileRoot = DocumentFile.fromTreeUri(this, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe/document/primary%3Agames%2Fcom.mojang%2Fminecraftpe"));

            // Looks up the file by display name in the tree; findFile returns null when absent.
            externalFile = documentsFileRoot.findFile("custom.png");
        }
        // Fall back to the plain file when the document is missing or could not be deleted
        boolean delete = externalFile == null || !externalFile.exists() || !externalFile.isFile();
        // delete here means "still needed": it becomes false only when the document existed as a
        // file and its delete succeeded.
        if (!delete)
            delete = !externalFile.delete();
        if (delete) {
            File file = new File(lastSavedImagePath, lastSavedImageName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Reads the favorites table for wallpaper_id and sets both the filled or outline icon and
     * is_favorite to match.
     */
    private void refreshFavorite() {
        WallpaperEntity data = dao.getWallpaper(wallpaper_id);
        if (data != null) {
            img_favorite.setImageResource(R.drawable.ic_favorite);
            is_favorite = true;
        } else {
            img_favorite.setImageResource(R.drawable.ic_favorite_border);
            is_favorite = false;
        }
    }

    /**
     * Sets up the interstitial, rewarded and banner ads; all of it is skipped unless ads are
     * enabled and the device is online when this runs.
     */
    private void prepareAds() {
        if (Boolean.parseBoolean(sharedPref.getAdsEnable()) && NetworkCheck.isConnect(getApplicationContext())) {
            mInterstitialAd = new InterstitialAd(this.getApplicationContext());
            mInterstitialAd.setAdUnitId(sharedPref.getInterstitialUnitId());
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(this))
                    .build());

            // The interstitial's close triggers the actual download; showInterstitial leaves the
            // download to this callback.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                }

                // Starts the download, then loads the next interstitial for a later tap.
                @Override
                public void onAdClosed() {
                    showwaitprogress();
                    downloadAction();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                // Retries the whole setup on each failure while the count stays at 3 or less:
                // failures 1, 2 and 3 retry, the fourth stops. Each retry builds all three ad
                // objects anew.
                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    retry_ads_count++;
                    if (retry_ads_count <= 3) {
                        prepareAds();
                    }

                }
            });
            // Rewarded ad for the set-to-game button, loaded here and replaced after each close.
            if (Boolean.parseBoolean(sharedPref.getAdsEnable())) {
                this.rewardedAd = new RewardedAd(this, sharedPref.getRewardUnitId());

                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        Log.d("TAG", "Ads is Loaded");
                        // Ad successfully loaded.
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                        Log.d("TAG", "Ads is not Loaded");
                    }
                };
                this.rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                // The banner container is cleared first, so a retry leaves at most one banner.
                LinearLayout lyt = findViewById(R.id.ad_container);
                lyt.removeAllViews();
                if (Boolean.parseBoolean(sharedPref.getAdsEnable()) && NetworkCheck.isConnect(ActivityWallpaperDetails.this)) {
                    mAdView = new AdView(ActivityWallpaperDetails.this);
                    mAdView.setAdSize(AdSize.BANNER);
                    mAdView.setAdUnitId(sharedPref.getBannerUnitId());
                    lyt.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(ActivityWallpaperDetails.this))
                            .build();
                    mAdView.loadAd(adRequest);
                }
            }


        }

    }

    /**
     * Pauses and resumes the banner with the activity when one was created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();

        }
    }

    /**
     * Counts interstitial load failures across retries of prepareAds; it is never reset.
     */
    int retry_ads_count = 0;

    /**
     * Receives the target chosen in showDialogSetWallpaper.
     */
    private interface SetWallpaperDialogCallback {
        void onSet(ApplyType applyType);
    }

    /**
     * Reports to the rating dialog whether the submit succeeded.
     */
    private interface SubmitRatingListener {
        void onFinish(boolean success);
    }

    /**
     * Shows the interstitial before a download when it is ready, or downloads right away when ads
     * are off, the device is offline or no ad is loaded.
     */
    public void showInterstitial() {
        if (!Boolean.parseBoolean(sharedPref.getAdsEnable()) || !NetworkCheck.isConnect(getApplicationContext())) {
            showwaitprogress();

            downloadAction();
            return;
        }
        // When the ad is shown the download waits for onAdClosed, and the global popup counter
        // goes up by one.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            AppConfig.popup_count++;

        } else {
            showwaitprogress();

            downloadAction();

        }

    }

    /**
     * Handles the storage prompts started by downloadAction (500) and downloadActionMC (501); any
     * other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 500 || requestCode == 501) {
            // Stores the inverse of shouldShowRequestPermissionRationale for each permission; the
            // download methods read it on a later denial to show the explanation dialog instead of
            // the system prompt.
            for (String permission : permissions) {
                boolean is_never_click = !shouldShowRequestPermissionRationale(permission);
                sharedPref.setNeverAskAgain(permission, is_never_click);
            }
            // A grant resumes the action that asked, behind a new wait dialog: code 500 the plain
            // download, code 501 the copy into the game.
            if (PermissionUtil.isStorageGranted(this)) {
                showwaitprogress();
                if (requestCode == 501) downloadActionMC();
                else downloadAction();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
