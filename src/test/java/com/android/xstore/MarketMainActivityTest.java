/*
 * Robolectric tests of the store's main screen. Each test launches the app against a local
 * MarketServer and checks the screen's views and the request headers that server recorded, along
 * with static fields on MyApp, Config and MarketMainActivity. Tests that need other answers swap
 * the server through useServer before the first app() call: changing edits one header's answer,
 * failingMarket throws on market requests, and refusing returns an error text. The static helpers
 * install fake packages and read headers, badges and texts; the activation and rules tests reuse
 * some of them.
 */
package com.android.xstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.xstore.activity.MarketMainActivity;
import com.android.xstore.misc.Config;
import com.android.xstore.utils.SP;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okserver.OkDownload;

import host.Host;
import marketserver.MarketServer;

import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class MarketMainActivityTest extends StoreTestBase {
    @Test
    public void startShowsLabelUidVersionAndDeletesLeftApks() throws Exception {
        // The serial property is forced to "unknown", yet the serial asserted below is different,
        // so the app does not take this property as is.
        ShadowSystemProperties.override("ro.serialno", "unknown");
        File leftApk = new File(app().getFilesDir(), "left.apk");
        File other = new File(app().getFilesDir(), "keep.txt");
        // Only the .apk file is expected to disappear at start; keep.txt must survive.
        assertTrue(leftApk.createNewFile() && other.createNewFile());

        Activity main = launchStore();

        assertTrue(main instanceof MarketMainActivity);
        assertEquals("TV App Store", text(main, R.id.market_tv_title));
        assertFalse(MyApp.mClientMac.isEmpty());
        assertEquals(MyApp.mClientMac, text(main, R.id.market_tv_uid));
        assertEquals("3f9a6c2e81d4", MyApp.mClientSn);
        assertEquals("2.037", text(main, R.id.market_tv_version));
        // The error count is reset to 0 before each test, which selects the first line, and that
        // line points at this server.
        assertEquals(server.url(), MyApp.getServer());
        assertEquals(main.getFilesDir().getAbsolutePath(), OkDownload.getInstance().getFolder());
        Host.waitFor("the left apk deleted", () -> !leftApk.exists());
        assertTrue(other.exists());
        // Two checkUpdate requests are expected, and the mobile bean has to be filled before its
        // URL is read.
        Host.waitFor("both update checks", () -> headers(server.requests).stream().filter("checkUpdate"::equals).count() == 2
                && MyApp.mXCASTMobileBean != null);
        assertEquals(server.url() + "/files/mobile.apk", MyApp.mXCASTMobileBean.getData().getUrl());
        // With the default update answer, no download task is queued for the store apk.
        assertFalse(OkDownload.getInstance().hasTask(server.url() + "/files/store.apk"));
    }

    @Test
    public void newerStoreVersionIsDownloadedAndInstalled() throws Exception {
        // Only answers that carry data get their version raised to v2.040, above the 2.037 shown
        // on screen, which starts the download and then the installer.
        useServer(changing("checkUpdate", answer -> {
            if (answer.has("data")) {
                answer.getAsJsonObject("data").addProperty("ver", "v2.040");
            }
        }));
        launchStore();
        Intent[] installer = new Intent[1];
        Host.waitFor("the installer", () -> (installer[0] = Host.nextStarted()) != null);
        // The installer gets the apk through the file-provider authority rather than a file path.
        assertEquals("content://com.android.xstore.gstore2.fileprovider/files/store.apk", installer[0].getData().toString());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
    }

    @Test
    public void unknownDeviceRegistersAndBindsThenKnownDeviceLoadsAtOnce() {
        app();
        // The preference under this key holds a JSON array of line URLs; the first three go to
        // serverUrl6, serverUrl1 and serverUrl2 in that order.
        SP.setString("UkU5TlFVbE9YMHhKVTFR", "[\"" + server.url() + "\",\"http://b.test\",\"http://c.test\"]");
        launchStore();
        assertEquals(server.url(), Config.serverUrl6);
        assertEquals("http://b.test", Config.serverUrl1);
        assertEquals("http://c.test", Config.serverUrl2);
        List<String> first = headers(server.requests);
        assertTrue(first.contains("getDomainList"));
        // Order of an unknown device's first start: authenticate, look up the account, register,
        // bind, then load the market.
        assertEquals(List.of("authMacSnChipId", "getAccount", "registerAccount", "bindChipId", "getAppMarket"), first.stream()
                .filter(h -> !h.equals("checkUpdate") && !h.equals("getDomainList")).collect(Collectors.toList()));
        // After the domain list is fetched, the stored list is rewritten to hold only this
        // server's URL.
        assertEquals("[\"" + server.url() + "\"]", SP.getString("UkU5TlFVbE9YMHhKVTFR", ""));

        server.requests.clear();
        // The static list outlives the first activity, and the base class clears it only before
        // each test, so it is cleared here for the second launch.
        MarketMainActivity.mAppsBeanList = null;
        launchStore();
        List<String> second = headers(server.requests);
        assertTrue(second.toString(), second.contains("authMacSnChipId") && second.contains("getAppMarket"));
        // On the second start the device is known, so no account lookup or registration is sent.
        assertFalse(second.contains("getAccount") || second.contains("registerAccount"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h270dp-land")
    public void gridShowsBadgesBannerArrowAccountAndFocus() throws Exception {
        app();
        install("com.example.weather", "v1.1.9");
        install("com.example.notes", "2.5");
        // The account stored under this key is the one shown in the account field below.
        SP.setString("UVVOVVNWWkJWRWxQVGw5QlEwTlBWVTVV", "ACC-42");
        Activity main = launchStore();

        JsonObject data = server.requests.stream().filter(r -> r.get("header").getAsString().equals("getAppMarket"))
                .findFirst().get().getAsJsonObject("data");
        assertEquals("GSTORE2", data.get("clientName").getAsString());
        assertEquals("GSTORE2", data.get("scheme").getAsString());
        assertEquals(0, data.get("page").getAsInt());
        // The sign field is 32 characters long, the length of the lower-hex MD5 that RulesTest
        // checks.
        assertEquals(32, data.get("sign").getAsString().length());

        RecyclerView grid = main.findViewById(R.id.market_rv_app_list);
        // The default market answer fills the grid with eight apps.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("Weather", text(grid.getChildAt(4), R.id.app_name));
        // Weather is installed at v1.1.9 and shows Update; notes is installed at 2.5 and shows no
        // badge; an app that is not installed shows Download.
        assertEquals("Update", badge(grid.getChildAt(4)));
        assertEquals("", badge(grid.getChildAt(5)));
        assertEquals("Download", badge(grid.getChildAt(0)));
        assertTrue(grid.getChildAt(0).hasFocus());
        assertEquals("ACC-42", text(main, R.id.market_tv_account));
        assertEquals(View.VISIBLE, main.findViewById(R.id.market_iv_down_icon).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.market_banner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.market_iv_banner).getVisibility());

        View first = grid.getChildAt(0);
        // Pressing down on the first row and idling for a second lets the scroll finish before the
        // offset is read.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(main.findViewById(R.id.market_scrollview).getScrollY() > 0);
    }

    @Test
    public void noBannerAppsShowsTheStaticBanner() throws Exception {
        // With every app's is_show_banner set to 0, the carousel is hidden and the static image is
        // shown in its place.
        useServer(changing("getAppMarket", answer -> {
            for (JsonElement app : answer.getAsJsonObject("data").getAsJsonArray("apps")) {
                app.getAsJsonObject().addProperty("is_show_banner", 0);
            }
        }));
        Activity main = launchStore();
        assertEquals(View.GONE, main.findViewById(R.id.market_banner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.market_iv_banner).getVisibility());
    }

    @Test
    public void emptyAppListLoadsWithNothingToFocus() throws Exception {
        // launchStore would wait forever for grid children here, so the test waits for the static
        // banner instead.
        useServer(changing("getAppMarket", answer -> answer.getAsJsonObject("data").add("apps", new JsonArray())));
        Activity main = Host.launch(app());
        Host.waitFor("the static banner", () -> main.findViewById(R.id.market_iv_banner).getVisibility() == View.VISIBLE);
        // Idling drains any delayed focus or progress work before the empty grid and hidden
        // spinner are checked.
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.market_rv_app_list)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.play_pb).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void failingLineMovesToTheNextLine() throws Exception {
        AtomicInteger failures = new AtomicInteger();
        // Only the first two market calls fail. Each failure moves to the next line, so the count
        // ends at 2.
        useServer(failingMarket(() -> failures.incrementAndGet() <= 2));
        app();
        // All three lines point to the same server, so the third try reaches it and succeeds.
        SP.setString("UkU5TlFVbE9YMHhKVTFR", "[\"" + server.url() + "\",\"" + server.url() + "\",\"" + server.url() + "\"]");
        launchStore();
        assertEquals(2, MyApp.mHostErrorSum);
    }

    @Test
    public void afterSixRetriesTheServerErrorDialogClosesTheScreen() throws Exception {
        useServer(failingMarket(() -> true));
        Activity main = Host.launch(app());
        Host.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        // Seven failures, one first try plus six retries, have been counted by the time the error
        // dialog shows.
        assertEquals(7, MyApp.mHostErrorSum);
        confirmDialog(main, main.getString(R.string.server_error));
    }

    @Test
    public void errorAnswerShowsItsText() throws Exception {
        // The error text from the answer is shown as the dialog message as it stands.
        useServer(refusing("getAppMarket", "market closed for maintenance"));
        Activity main = Host.launch(app());
        Host.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        confirmDialog(main, "market closed for maintenance");
    }

    @Test
    public void lostNetworkShowsTheConnectErrorDialog() {
        Activity main = launchStore();
        // A bare connectivity broadcast is enough to raise the connect-error dialog.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        confirmDialog(main, main.getString(R.string.connect_error));
    }

    /**
     * Checks the dialog's message, then presses its left button, which must finish the screen.
     */
    private void confirmDialog(Activity main, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.findViewById(R.id.tips_tv_message)));
        dialog.findViewById(R.id.tips_btn_left).performClick();
        assertTrue(main.isFinishing());
    }

    /** A server whose answer to header goes through change. */
    private static MarketServer changing(String header, Consumer<JsonObject> change) throws IOException {
        // Each answer is built by the default server first, then edited in place only when its
        // header matches.
        return new MarketServer() {
            @Override
            protected JsonObject answer(String asked, JsonObject request) throws IOException {
                JsonObject answer = super.answer(asked, request);
                if (asked.equals(header)) {
                    change.accept(answer);
                }
                return answer;
            }
        };
    }

    /**
     * fail is asked only for getAppMarket requests, so a counting supplier counts just those
     * calls.
     */
    private static MarketServer failingMarket(java.util.function.BooleanSupplier fail) throws IOException {
        return new MarketServer() {
            @Override
            protected JsonObject answer(String header, JsonObject request) throws IOException {
                if (header.equals("getAppMarket") && fail.getAsBoolean()) {
                    throw new IllegalStateException("line down");
                }
                return super.answer(header, request);
            }
        };
    }

    /**
     * Registers the package with the shadow package manager so the app sees it as installed with
     * that version name.
     */
    static void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Headers in the order the server got them, with duplicates kept, so counts and order can be
     * checked.
     */
    static List<String> headers(List<JsonObject> requests) {
        return requests.stream().map(r -> r.get("header").getAsString()).collect(Collectors.toList());
    }

    /**
     * An empty string means the status text is hidden, whatever it holds.
     */
    static String badge(View item) {
        TextView badge = item.findViewById(R.id.status_text);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
