/*
 * Robolectric tests drive the skin detail screen against a local SkinServer that serves files from
 * stubs/server, with AppConfig.WEB_URL pointed at it before each test. Helpers start or open a
 * screen by id, wait for background threads by idling the main looper in a loop, click dialog
 * buttons, and read the expected texture bytes from disk. The tests cover loading and view
 * counting, failure and retry, view mode, info and share, download and set-skin with storage
 * permission, the folder picker, favourites, ratings, ads and closing the screen. Static flags
 * that outlive a test are reset in tearDown.
 */
package com.rallarix.technobladeskin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.rallarix.technobladeskin.data.AppConfig;
import com.rallarix.technobladeskin.data.SharedPref;
import com.rallarix.technobladeskin.utils.PermissionUtil;
import com.rallarix.technobladeskin.stubs.SkinServer;
import com.rallarix.technobladeskin.stubs.StorageDocumentsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActivityWallpaperDetailsTest {

    /**
     * The game's package name: installGame registers it, and the store test checks it in the
     * market URI.
     */
    static final String GAME = "com.mojang.minecraftpe";
    /**
     * Resolved against the working directory of the test run. texture() reads uploads/skin files
     * from here, and downloads are compared byte for byte with those files.
     */
    static final File DATA = new File("stubs/server");
    SkinServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so each test starts from the server's files, with no
        // ratings submitted yet.
        server = new SkinServer(DATA);
        // Must be set before any screen builds its API, because createAPI reads WEB_URL on every
        // call.
        AppConfig.WEB_URL = server.url();
        // Registers StorageDocumentsProvider so that the game-folder tree URI in the picker test
        // has a provider behind it.
        StorageDocumentsProvider.register();
        app = RuntimeEnvironment.getApplication();
        // Fixes the device id, so the rating test's repeated ratings come from one device,
        // device-1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /**
     * Noads and failLoads are static and would carry over into the next test, so they are reset
     * here along with stopping the server.
     */
    @After
    public void tearDown() {
        server.stop();
        ActivityTab.Noads = false;
        AdRequest.failLoads = false;
    }

    /**
     * Background threads post their results to the main looper, and Robolectric runs that looper
     * only when it is idled. Each pass therefore advances 50 ms of looper time and sleeps 10 ms of
     * real time, and the assert fails the test after 10 s of wall time.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the screen has sent its
     * request, but the reply may not have been applied yet.
     */
    static ActivityController<ActivityWallpaperDetails> start(long id) {
        Intent intent = ActivityWallpaperDetails.navigateBase(RuntimeEnvironment.getApplication(), id, false);
        return Robolectric.buildActivity(ActivityWallpaperDetails.class, intent).setup();
    }

    /** Opens a skin and waits until its details show. */
    static ActivityWallpaperDetails open(long id) {
        ActivityWallpaperDetails a = start(id).get();
        // total_view stays empty until the details reply has been applied, so non-empty text means
        // the details have loaded.
        waitFor(() -> !text(a, R.id.total_view).isEmpty());
        return a;
    }

    static void waitForToast(String text) {
        // Compares only with the latest toast, so a toast with the same text left from earlier
        // would also pass; the rating test resets ShadowToast for that reason.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Runs the main-looper work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    byte[] texture(String name) throws Exception {
        return Files.readAllBytes(new File(DATA, "uploads/skin/" + name).toPath());
    }

    /**
     * Registers the game package and a launcher activity for it, so isPackageInstalled returns
     * true and a launch intent for the package resolves to that activity.
     */
    void installGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(GAME, GAME + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    void grantStorage() {
        // Grants exactly the two permissions that isStorageGranted checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void opensEachSkinWithItsOwnDetailsAndCountsOneViewPerRun() {
        // This run's first open of skin 1 sends eligible 1, so the server counts the view and 120
        // becomes 121.
        ActivityWallpaperDetails a = open(1);
        assertEquals("4.5", text(a, R.id.avg_rating));
        assertEquals("121", text(a, R.id.total_view));
        assertEquals("40", text(a, R.id.total_download));
        // The 3D page loads from the bundled asset, with the texture URL passed as its skin.url
        // query value.
        assertEquals("file:///android_asset/index.html?skin.url=" + server.url() + "uploads/skin/pigking.png",
                shadowOf((WebView) a.findViewById(R.id.modelWebView)).getLastLoadedUrl());
        // The 2D picture loads on a background thread; once its drawable is set, the preview file
        // must have been requested.
        waitFor(() -> ((ImageView) a.findViewById(R.id.main_image)).getDrawable() != null);
        assertTrue(server.requests.contains("/uploads/preview/pigking.png"));
        // Two seconds of looper time let the bottom sheet's posted expansion run before its state
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(a.findViewById(R.id.bottom_sheet)).getState());
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh);
        assertFalse(swipe.isRefreshing());
        assertFalse(swipe.isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.lyt_failed).getVisibility());

        // A second open in the same run sends eligible 0, so the count stays at 121.
        assertEquals("121", text(open(1), R.id.total_view));
        // Skin 2 shows its own rating, view count and texture, so nothing carries over from skin
        // 1.
        ActivityWallpaperDetails b = open(2);
        assertEquals("3.0", text(b, R.id.avg_rating));
        assertEquals("8", text(b, R.id.total_view));
        assertTrue(shadowOf((WebView) b.findViewById(R.id.modelWebView)).getLastLoadedUrl().endsWith("uploads/skin/potato.png"));
    }

    @Test
    public void failedRequestsShowTheFailedViewAndRetryLoads() throws Exception {
        // The server does not know id 99, so the details call fails and the failed view shows the
        // generic failure text.
        ActivityWallpaperDetails unknown = start(99).get();
        waitFor(() -> unknown.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.failed_text), text(unknown, R.id.failed_message));
        // Tapping favourite when no skin has loaded must not throw.
        unknown.findViewById(R.id.lyt_favorite).performClick();

        server.stop();
        ActivityWallpaperDetails a = start(1).get();
        waitFor(() -> a.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.failed_text), text(a, R.id.failed_message));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, NetworkCheck reports offline, so retry shows the no-internet
        // text.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> text(a, R.id.failed_message).equals(app.getString(R.string.no_internet_text)));

        shadowOf(cm).setActiveNetworkInfo(online);
        // A new server on a new URL; WEB_URL is updated so the next createAPI call uses it.
        server = new SkinServer(DATA);
        AppConfig.WEB_URL = server.url();
        a.findViewById(R.id.failed_retry).performClick();
        // 120 rather than 121: the earlier failed attempt already used this run's eligible view
        // for skin 1, so the retry sends eligible 0 and the server does not count it.
        waitFor(() -> "120".equals(text(a, R.id.total_view)));
        assertEquals(View.GONE, a.findViewById(R.id.lyt_failed).getVisibility());
    }

    @Test
    public void chooserAndSwitchSetTheViewMode() {
        // With no stored mode, starting the screen shows a chooser. Its neutral button picks 2D
        // and stores mode3d as false in mypref.
        ActivityWallpaperDetails a = start(1).get();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("mode3d", true));
        SwitchMaterial mode = a.findViewById(R.id.switch1);
        assertFalse(mode.isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_image).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.modelWebView).getVisibility());
        // Turning the switch on shows the 3D page and changes the switch label to 3D Mode.
        mode.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.modelWebView).getVisibility());
        assertEquals("3D Mode", mode.getText().toString());

        // Once a mode is stored, a new screen skips the chooser and starts in 2D.
        ShadowAlertDialog.reset();
        ActivityWallpaperDetails b = start(1).get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, b.findViewById(R.id.main_image).getVisibility());
        assertEquals("2D Mode", ((SwitchMaterial) b.findViewById(R.id.switch1)).getText().toString());
    }

    @Test
    public void infoDialogListsTagsCategoriesAndSource() {
        ActivityWallpaperDetails a = open(1);
        a.findViewById(R.id.bt_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        ViewGroup tags = info.findViewById(R.id.tags_flex_box);
        // Skin 1 has two tags, shown one view each in the server's order.
        assertEquals(2, tags.getChildCount());
        assertEquals("pig", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("crown", ((TextView) tags.getChildAt(1)).getText().toString());
        ViewGroup categories = info.findViewById(R.id.category_flex_box);
        assertEquals("YouTubers", ((TextView) categories.getChildAt(0)).getText().toString());
        assertEquals("Skin contest 2020", ((TextView) info.findViewById(R.id.source_link)).getText().toString());

        // Skin 3's source shows as a dash.
        ActivityWallpaperDetails b = open(3);
        b.findViewById(R.id.bt_info).performClick();
        assertEquals("-", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.source_link)).getText().toString());
        ActivityWallpaperDetails unknown = start(99).get();
        waitFor(() -> unknown.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        // On a failed screen, the info button must not throw.
        unknown.findViewById(R.id.bt_info).performClick();
    }

    @Test
    public void shareSendsTheSkinLinkOnceLoaded() {
        ActivityWallpaperDetails unknown = start(99).get();
        waitFor(() -> unknown.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        // Before the details load, share starts no activity.
        unknown.findViewById(R.id.bt_share).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
        ActivityWallpaperDetails a = open(1);
        a.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the skin's texture URL.
        assertEquals(server.url() + "uploads/skin/pigking.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadAsksForStorageThenSavesTheSkinOnce() throws Exception {
        ActivityWallpaperDetails a = open(1);
        // popup_count is static, so it is recorded first to keep this check independent of earlier
        // tests.
        int popups = AppConfig.popup_count;
        a.findViewById(R.id.lyt_download).performClick();
        waitFor(() -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals("the interstitial runs first", popups + 1, AppConfig.popup_count);
        // Request code 500 marks the storage request, and the result delivered below must use the
        // same code.
        assertEquals(500, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(a.pd.isShowing());

        grantStorage();
        // The shadow does not deliver permission results, so the test calls the handler itself
        // with both permissions granted; 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(500, PermissionUtil.PERMISSION_STORAGE, new int[]{0, 0});
        waitForToast(app.getString(R.string.message_after_download));
        // The file is named by skin id in the app's folder under Pictures, the same path
        // Downloader.getFile builds.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + "/1.png");
        assertArrayEquals(texture("pigking.png"), Files.readAllBytes(file.toPath()));

        // The second tap finds the saved file and only shows the already-downloaded toast.
        a.findViewById(R.id.lyt_download).performClick();
        waitForToast(app.getString(R.string.already_download));
    }

    @Test
    public void failedDownloadClosesTheProgressAndSavesNothing() {
        // With Noads on, the progress dialog is the latest dialog straight after the tap.
        ActivityTab.Noads = true;
        grantStorage();
        ActivityWallpaperDetails a = open(2);
        // Stopping the server after the details load makes the texture fetch fail; the listener
        // still fires, the progress closes, and no file is written.
        server.stop();
        a.findViewById(R.id.lyt_download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + "/2.png").exists());
    }

    @Test
    public void downloadOfflineOrWithNeverAskShowsNoDownload() {
        ActivityWallpaperDetails a = open(1);
        // With never-ask-again stored, download shows the settings dialog instead of requesting
        // the permission.
        new SharedPref(app).setNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        a.findViewById(R.id.lyt_download).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("Settings"));
        assertNull(shadowOf(a).getLastRequestedPermission());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, tapping download only shows the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.lyt_download).performClick();
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());

        // The details still load while no network is active. Once the network is back, download
        // shows the never-ask dialog again without opening the progress.
        ActivityWallpaperDetails openedOffline = open(1);
        shadowOf(cm).setActiveNetworkInfo(online);
        openedOffline.findViewById(R.id.lyt_download).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(openedOffline.pd.isShowing());
    }

    @Test
    public void setSkinWithoutTheGameOpensItsStorePage() {
        ActivityWallpaperDetails a = open(1);
        // The game is not installed, so the set dialog's positive button opens the game's store
        // page through its market URI.
        a.findViewById(R.id.bt_set_wallpaper).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + GAME, store.getDataString());
    }

    @Test
    public void setSkinThroughTheRewardedAdWritesCustomPngAndLaunchesTheGame() throws Exception {
        installGame();
        grantStorage();
        File folder = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe");
        folder.mkdirs();
        File custom = new File(folder, "custom.png");
        // custom.png starts out as skin 2's texture, so the check after setting proves the file
        // was replaced.
        Files.write(custom.toPath(), texture("potato.png"));
        ActivityWallpaperDetails a = open(1);
        a.findViewById(R.id.bt_set_wallpaper).performClick();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Watch an ad to set skin to Minecraft now.", shadowOf(gate).getMessage().toString());
        // Confirming the gate leads to the result dialog, which the wait below identifies by its
        // title.
        click(gate, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != gate && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Skin is set to Minecraft PE.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertArrayEquals(texture("pigking.png"), Files.readAllBytes(custom.toPath()));
        // Only one file remains, so the old custom.png was replaced rather than joined by a copy.
        assertArrayEquals(new String[]{"custom.png"}, folder.list());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The result dialog's positive button launches the game through its launcher activity.
        assertEquals(GAME, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        ActivityTab.Noads = true;
        ActivityWallpaperDetails unknown = start(99).get();
        waitFor(() -> unknown.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
        // With Noads on and no skin loaded, set-skin must leave pd null.
        unknown.findViewById(R.id.bt_set_wallpaper).performClick();
        assertNull(unknown.pd);
        // With write access denied, set-skin on skin 2 requests permission first. The test then
        // grants it and delivers the result, and skin 2's texture replaces custom.png.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityWallpaperDetails b = open(2);
        b.findViewById(R.id.bt_set_wallpaper).performClick();
        assertFalse(b.pd.isShowing());
        grantStorage();
        b.onRequestPermissionsResult(shadowOf(b).getLastRequestedPermission().requestCode, PermissionUtil.PERMISSION_STORAGE, new int[]{0, 0});
        waitFor(() -> "Skin is set to Minecraft PE.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertArrayEquals(texture("potato.png"), Files.readAllBytes(custom.toPath()));
        // Closing with the negative button shows the after-set toast instead of launching the
        // game.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.message_after_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameFolderPromptOpensThePickerAndPersistsTheGrant() {
        installGame();
        // With the game installed, starting the screen prompts for access to the game folder.
        ActivityWallpaperDetails a = start(1).get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.folder_access_text), ((TextView) shadowOf(prompt).getView()).getText().toString());
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the system folder picker for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri tree = Uri.parse("content://" + StorageDocumentsProvider.AUTHORITY + "/tree/primary%3Agames%2Fcom.mojang%2Fminecraftpe");
        Intent result = new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The result returns the game-folder tree with read and write grants, and the screen must
        // take a persisted write permission on it.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertEquals(tree, a.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(a.getContentResolver().getPersistedUriPermissions().get(0).isWritePermission());
    }

    @Test
    public void favouriteIsStoredAndRemoved() {
        ActivityWallpaperDetails a = open(1);
        ImageView icon = a.findViewById(R.id.img_favorite);
        assertEquals(R.drawable.ic_favorite_border, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Tapping stores the favourite: the filled icon shows at once, and later opens of skin 1,
        // but not skin 2, show it too.
        a.findViewById(R.id.lyt_favorite).performClick();
        assertEquals(R.drawable.ic_favorite, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ImageView again = open(1).findViewById(R.id.img_favorite);
        assertEquals(R.drawable.ic_favorite, shadowOf(again.getDrawable()).getCreatedFromResId());
        ImageView other = open(2).findViewById(R.id.img_favorite);
        assertEquals(R.drawable.ic_favorite_border, shadowOf(other.getDrawable()).getCreatedFromResId());
        // Tapping again on the first screen removes the favourite and restores the outline icon.
        a.findViewById(R.id.lyt_favorite).performClick();
        assertEquals(R.drawable.ic_favorite_border, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the rating dialog, sets the stars and submits, then returns the dialog for further
     * checks.
     */
    static Dialog rate(ActivityWallpaperDetails a, float stars) {
        a.findViewById(R.id.lyt_rating).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.bt_submit).performClick();
        return dialog;
    }

    @Test
    public void ratingIsRefusedAtZeroStoredOncePerDeviceAndFailsWithoutServer() {
        ActivityWallpaperDetails a = open(1);
        // Zero stars is refused on the device, and no rating reaches the server.
        rate(a, 0);
        assertEquals(app.getString(R.string.please_give_rating), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.ratingCount());
        // Four stars is the only rating stored, so the average reads 4.0.
        rate(a, 4);
        waitForToast(app.getString(R.string.submit_success));
        assertEquals("4.0", text(open(1), R.id.avg_rating));

        // Rating again from the same device updates its single record: ratingCount stays at 1 and
        // the average becomes 2.0.
        ActivityWallpaperDetails b = open(1);
        ShadowToast.reset();
        rate(b, 2);
        waitForToast(app.getString(R.string.submit_success));
        assertEquals(1, server.ratingCount());
        assertEquals("2.0", text(open(1), R.id.avg_rating));

        // With the server gone, submitting shows the failure toast.
        server.stop();
        rate(b, 5);
        waitForToast(app.getString(R.string.submit_failed));
    }

    @Test
    public void adsShowWhenOnAndAreNotMadeWhenOff() {
        ActivityController<ActivityWallpaperDetails> controller = start(1);
        ViewGroup container = controller.get().findViewById(R.id.ad_container);
        AdView banner = (AdView) container.getChildAt(0);
        // The banner pauses and resumes along with the screen.
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);

        // failLoads makes every ad load fail. retry_ads_count counts the first try plus up to
        // three retries, stopping at 4, and a further second of looper time shows that no more
        // retries come.
        AdRequest.failLoads = true;
        ActivityWallpaperDetails failing = open(1);
        waitFor(() -> failing.retry_ads_count >= 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("three retries at most", 4, failing.retry_ads_count);
        assertEquals(1, ((ViewGroup) failing.findViewById(R.id.ad_container)).getChildCount());

        // With ads stored as off, no banner is created, and download goes straight to the
        // permission request.
        app.getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE).edit().putString("key.ADS_ENABLE", "false").apply();
        ActivityWallpaperDetails off = open(1);
        assertEquals(0, ((ViewGroup) off.findViewById(R.id.ad_container)).getChildCount());
        off.findViewById(R.id.lyt_download).performClick();
        assertEquals(500, shadowOf(off).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backAndUpFinishTheScreen() {
        ActivityWallpaperDetails a = open(1);
        // Both back and the toolbar's home item finish the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        ActivityWallpaperDetails b = open(1);
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
    }
}
