/*
 * Robolectric tests of the detail screen against the test server. They cover opening it from the
 * grid, the banner, the centre key and the pkg extra, the fields and recommendations, the update
 * download and install, the open action, QR codes and the child lock. Host.start turns a started
 * intent into an activity, and Host.nextStarted takes the next started intent, or null when there
 * is none.
 */
package com.android.xstore;

import static com.android.xstore.MarketMainActivityTest.badge;
import static com.android.xstore.MarketMainActivityTest.install;
import static com.android.xstore.MarketMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.android.xstore.activity.AppDetailActivity;
import com.android.xstore.activity.MarketMainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzy.okserver.OkDownload;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppDetailActivityTest extends StoreTestBase {
    @Test
    public void gridClickBannerClickAndCentreKeyOpenThatApp() {
        Activity main = launchStore();
        RecyclerView grid = main.findViewById(R.id.market_rv_app_list);
        // Grid child 4 is Weather in the test data.
        grid.getChildAt(4).performClick();
        Activity detail = Host.start(Host.nextStarted());
        assertTrue(detail instanceof AppDetailActivity);
        assertEquals("Weather", text(detail, R.id.marketdetail_tv_app_name));

        // The banner's first child is its ViewPager; page 1 of two belongs to the app at grid
        // position 2.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.market_banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        List<Intent> started = new ArrayList<>();
        // started.add always returns true, so the wait ends only when the latest poll gives a
        // non-null intent; earlier nulls stay in the list.
        Host.waitFor("the banner click", () -> started.add(Host.nextStarted()) && started.get(started.size() - 1) != null);
        assertEquals(2, started.get(started.size() - 1).getIntExtra("choosePosition", -1));

        // With page 1 still current, the centre key on the focused banner opens the same app.
        main.findViewById(R.id.market_banner).requestFocus();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(2, Host.nextStarted().getIntExtra("choosePosition", -1));
    }

    @Test
    public void pkgExtraOpensThatAppAndStartsItsDownload() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The pkg extra on the launch intent makes the main screen open that app's detail page by
        // itself.
        Activity main = Host.start(launch.putExtra("pkg", "com.example.notes"));
        Host.waitFor("the pkg app opened", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = Host.nextStarted();
        // This flag goes with the back behaviour below: leaving the page starts no main screen.
        assertTrue(intent.getBooleanExtra("isHomeJump", false));
        Activity detail = Host.start(intent);
        assertEquals("Notes", text(detail, R.id.marketdetail_tv_app_name));
        Intent[] installer = new Intent[1];
        // A home-jump detail page starts the download at once and then the installer for the saved
        // file.
        Host.waitFor("the download and installer", () -> (installer[0] = Host.nextStarted()) != null);
        assertEquals("notes.apk", installer[0].getData().getLastPathSegment());
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        // Compare the back press in the details test, which starts MarketMainActivity.
        assertNull(Host.nextStarted());

        // onNewIntent with a known pkg opens its grid position; an unknown package starts nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent().putExtra("pkg", "com.example.radio"));
        assertEquals(6, Host.nextStarted().getIntExtra("choosePosition", -1));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent().putExtra("pkg", "com.unknown.app"));
        assertNull(Host.nextStarted());
    }

    @Test
    public void detailsShowFieldsRecommendOthersAndBackReturns() {
        Activity detail = openDetail(4);
        assertEquals("Version: v1.2.0", text(detail, R.id.marketdetail_tv_app_version));
        assertEquals("Size: 1.2MB", text(detail, R.id.marketdetail_tv_app_size));
        // The date is formatted in the default zone and locale, so the check holds on any machine.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(1754006400000L));
        assertEquals("Release date: " + date, text(detail, R.id.marketdetail_tv_app_date));
        // Weather's description is shown at 9sp; the kids app's description is larger.
        float small = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, detail.getResources().getDisplayMetrics());
        assertEquals(small, ((TextView) detail.findViewById(R.id.marketdetail_tv_app_content)).getTextSize(), 0.01);
        assertEquals("Install", text(detail, R.id.marketdetail_tv_status));

        RecyclerView recommended = detail.findViewById(R.id.marketdetail_rv_app_list);
        // The recommendations appear later, so the test waits until four items are laid out.
        Host.waitFor("the recommendations", () -> recommended.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertFalse("Weather".equals(text(recommended.getChildAt(i), R.id.app_name)));
        }
        String first = text(recommended.getChildAt(0), R.id.app_name);
        recommended.getChildAt(0).performClick();
        Activity next = Host.start(Host.nextStarted());
        assertEquals(first, text(next, R.id.marketdetail_tv_app_name));
        // Opening a recommendation finishes the current detail page.
        assertTrue(detail.isFinishing());

        Activity kids = openDetail(2);
        assertEquals("Size: 1.65MB", text(kids, R.id.marketdetail_tv_app_size));
        assertTrue(((TextView) kids.findViewById(R.id.marketdetail_tv_app_content)).getTextSize() > small);
        kids.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A back press on a detail page opened from the grid returns to the main screen.
        assertEquals(MarketMainActivity.class.getName(), component(Host.nextStarted()));
        assertTrue(kids.isFinishing());
    }

    @Test
    public void updateButtonDownloadsAsksTheInstallerAndRefreshes() {
        app();
        // An older version than the server's v1.2.0, so the button reads Update.
        install("com.example.weather", "v1.1.0");
        Activity detail = openDetail(4);
        // lastMain was set by the openDetail call just above.
        Activity main = lastMain;
        TextView status = detail.findViewById(R.id.marketdetail_tv_status);
        assertEquals("Update", status.getText().toString());
        List<String> shown = new ArrayList<>();
        // Records every status text, so the passing percentages can be checked after the download
        // ends.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        detail.findViewById(R.id.marketdetail_btn_status).performClick();
        // The success toast marks that the download and the installer handoff have finished.
        Host.waitFor("the install success",
                () -> detail.getString(R.string.install_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.endsWith(" %")));
        Intent installer = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI from the app's file provider, not a file path.
        assertEquals("content://com.android.xstore.gstore2.fileprovider/files/weather.apk", installer.getData().toString());
        File apk = new File(detail.getFilesDir(), "weather.apk");
        // Size of the weather.apk the test server serves; the saved file must be complete.
        assertEquals(1260307, apk.length());
        // The finished task is removed from OkDownload.
        assertFalse(OkDownload.getInstance().hasTask(server.url() + "/files/weather.apk"));

        install("com.example.weather", "v1.2.0");
        // After this broadcast the main screen clears the update badge on grid child 4.
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
        RecyclerView grid = main.findViewById(R.id.market_rv_app_list);
        Host.waitFor("the badge refreshed", () -> badge(grid.getChildAt(4)).isEmpty());
    }

    @Test
    public void openQrCodesAndChildLock() throws Exception {
        app();
        install("com.example.radio", "v4.0.1");
        ComponentName radio = new ComponentName("com.example.radio", "com.example.radio.Main");
        // Gives the fake package a launcher activity, so the button reads Open and starts that
        // activity.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(radio);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(radio, filter);
        Activity detail = openDetail(6);
        assertEquals("Open", text(detail, R.id.marketdetail_tv_status));
        detail.findViewById(R.id.marketdetail_btn_status).performClick();
        assertEquals(radio, Host.nextStarted().getComponent());

        Activity remote = openDetail(1);
        // Position 1 is a phone app: the status shows the QR hint, and the QR encodes the download
        // link.
        assertEquals(remote.getString(R.string.qrcode_tips), text(remote, R.id.marketdetail_tv_status));
        assertEquals(server.url() + "/files/remotecontrol.apk", qr(remote, R.id.marketdetail_iv_download_qr));

        // The phone companion's link comes from the checkUpdate answer for xcast_mobile, which
        // arrives in the background.
        Host.waitFor("the companion's update answer", () -> MyApp.mXCASTMobileBean != null);
        Activity player = openDetail(0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.marketdetail_iv_download_qr).getVisibility());
        assertEquals(server.url() + "/files/mobile.apk", qr(player, R.id.marketdetail_iv_download_qr));

        // With this property set, app 5 is refused with a lock toast while the kids app at
        // position 2 still downloads, and notes gets no task.
        ShadowSystemProperties.override("persist.child.lock.app", "false");
        Activity locked = openDetail(5);
        locked.findViewById(R.id.marketdetail_btn_status).performClick();
        Host.waitFor("the lock toast", () -> locked.getString(R.string.child_lock_locked).equals(ShadowToast.getTextOfLatestToast()));
        Activity kids = openDetail(2);
        kids.findViewById(R.id.marketdetail_btn_status).performClick();
        // hasTask looks up the shared OkDownload registry by download url.
        Host.waitFor("the kids download", () -> OkDownload.getInstance().hasTask(server.url() + "/files/kidscorner.apk"));
        assertFalse(OkDownload.getInstance().hasTask(server.url() + "/files/notes.apk"));
    }

    /**
     * Main screen reused by openDetail; JUnit makes a new test object for each test, so each test
     * launches the store once.
     */
    private Activity lastMain;

    private Activity openDetail(int position) {
        if (lastMain == null) {
            lastMain = launchStore();
        }
        RecyclerView grid = lastMain.findViewById(R.id.market_rv_app_list);
        grid.getChildAt(position).performClick();
        // The intent started by the click is turned into the detail activity.
        return Host.start(Host.nextStarted());
    }

    private static String component(Intent intent) {
        // Null-safe class name of the intent's target.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Reads the ImageView's bitmap pixels and decodes them with ZXing; a picture with no QR code
     * makes decode throw.
     */
    private static String qr(Activity activity, int id) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
