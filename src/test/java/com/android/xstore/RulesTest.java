/*
 * Checks single rules of the app with explicit inputs: local app status by version, MD5 form,
 * position lookup, server line choice by error count, random picks, line counting, file reading,
 * HTTP callback routing, registration failure and the installer guard. Asynchronous calls are
 * bridged into a CompletableFuture and waited on for up to ten seconds, so a callback that never
 * fires fails the test with a timeout.
 */
package com.android.xstore;

import static com.android.xstore.MarketMainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.xstore.bean.DataApkDetailBean.DataBean.AppsBean;
import com.android.xstore.misc.Config;
import com.android.xstore.net.RegisterAccount;
import com.android.xstore.utils.DoFile;
import com.android.xstore.utils.FunctionUtils;
import com.android.xstore.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import host.Host;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public class RulesTest extends StoreTestBase {
    @Test
    public void localAppStatus() {
        app();
        install("com.example.weather", "v1.1.9");
        install("com.example.notes", "V2.5");
        install("com.example.radio", "4.0.1");
        install("com.xbs.remotecontrol", "v1.4");
        install("com.example.player", "1.10-tv");
        // Server v1.2.0 against installed v1.1.9 gives 2. Equal versions give 0 whether the prefix
        // is v, V or missing, and server v1.9 against installed 1.10-tv also gives 0.
        assertEquals(2, FunctionUtils.getLocalAppStatus(bean("com.example.weather", "v1.2.0")));
        assertEquals(0, FunctionUtils.getLocalAppStatus(bean("com.example.notes", "v2.5")));
        assertEquals(0, FunctionUtils.getLocalAppStatus(bean("com.example.radio", "v4.0.1")));
        assertEquals(0, FunctionUtils.getLocalAppStatus(bean("com.example.weather", "1.1.9")));
        // com.example.files is not installed, which gives 1.
        assertEquals(1, FunctionUtils.getLocalAppStatus(bean("com.example.files", "v1.0.7")));
        assertEquals(0, FunctionUtils.getLocalAppStatus(bean("com.example.player", "v1.9")));
        // Both remotecontrol packages give 4, whether installed or not.
        assertEquals(4, FunctionUtils.getLocalAppStatus(bean("com.xbs.remotecontrol", "v1.5")));
        assertEquals(4, FunctionUtils.getLocalAppStatus(bean("com.xbs.remotecontrol.wifi", "v1.0")));
    }

    @Test
    public void md5IsLowerHexPaddedTo32() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FunctionUtils.StringToMD5("abc"));
        // This input's digest starts with zeros, which must be kept so the result stays 32
        // characters.
        assertEquals("0000000018e6137ac2caab16074784a6", FunctionUtils.StringToMD5("jk8ssl"));
    }

    @Test
    public void packagePositionInTheList() {
        List<AppsBean> list = Arrays.asList(bean("a.one", "1"), bean("b.two", "1"), bean("b.two", "2"));
        // b.two appears twice and the first index is returned; a missing package and a null list
        // both give -1.
        assertEquals(1, FunctionUtils.usePkgGetPosition(list, "b.two"));
        assertEquals(-1, FunctionUtils.usePkgGetPosition(list, "c.three"));
        assertEquals(-1, FunctionUtils.usePkgGetPosition(null, "a.one"));
    }

    @Test
    public void serverLineByErrorCount() {
        Config.serverUrl6 = "u6";
        Config.serverUrl1 = "u1";
        Config.serverUrl2 = "u2";
        Config.serverUrl3 = "u3";
        Config.serverUrl4 = "u4";
        Config.serverUrl5 = "u5";
        Config.serverIP = "ip";
        Config.serverIP2 = "ip2";
        List<String> lines = new ArrayList<>();
        // Counts 0 to 7 walk the eight lines in order, and 8 wraps back to u6.
        for (int sum = 0; sum <= 8; sum++) {
            MyApp.mHostErrorSum = sum;
            lines.add(MyApp.getServer());
        }
        assertEquals(Arrays.asList("u6", "u1", "u2", "u3", "u4", "u5", "ip", "ip2", "u6"), lines);
    }

    @Test
    public void failedCallsAndBadAnswersGoToOnError() throws Exception {
        // A body that is not JSON, a refused port and a malformed URL each reach onError.
        assertTrue(post("not json", server.url(), String.class) instanceof Exception);
        assertTrue(post("{}", "http://127.0.0.1:1", String.class) instanceof Exception);
        assertTrue(post("{}", "no url", String.class) instanceof Exception);
        String lines = "{\"header\":\"getDomainList\",\"uid\":\"u\",\"data\":{}}";
        // A valid answer fails too when it cannot be parsed as the callback's Integer type.
        assertTrue(post(lines, server.url(), Integer.class) instanceof Exception);
        assertTrue(((String) post(lines, server.url(), String.class)).contains("\"error\":\"success\""));
    }

    @Test
    public void randomRecommendationsAreDistinctAndSkipTheApp() {
        // The picks are random, so the check is repeated 50 times: four distinct numbers from 0 to
        // 5, never 2.
        for (int i = 0; i < 50; i++) {
            ArrayList<Integer> picked = FunctionUtils.getRandomNumArr(4, 2, 0, 5);
            assertEquals(4, new HashSet<>(picked).size());
            assertFalse(picked.contains(2));
            assertTrue(picked.stream().allMatch(n -> n >= 0 && n <= 5));
        }
        // With 2 excluded from 0..2, only 0 and 1 are left to pick.
        assertEquals(Arrays.asList(0, 1), sorted(FunctionUtils.getRandomNumArr(2, 2, 0, 2)));
    }

    @Test
    public void linesCountEveryLineBreak() {
        // \r\n counts as one break and a lone \r or \n as one each; the trailing empty line in
        // "a\nb\n\n" is not counted, which gives 2.
        assertEquals(4, FunctionUtils.countStrLines("a\r\nb\rc\nd"));
        assertEquals(1, FunctionUtils.countStrLines("one"));
        assertEquals(2, FunctionUtils.countStrLines("a\nb\n\n"));
    }

    @Test
    public void fileReadByCharsKeepsOnlyWhatWasRead() throws Exception {
        File file = new File(app().getFilesDir(), "text.txt");
        Files.writeString(file.toPath(), "0123456789abcdefXYZ");
        // The result must equal the text exactly, with nothing left over after the last characters
        // read.
        assertEquals("0123456789abcdefXYZ", new DoFile().readFileByChars(file.getPath(), true));
    }

    @Test
    public void refusedOrUnreachableRegistrationReachesOnFailure() throws Exception {
        useServer(refusing("registerAccount", "registration closed"));
        app();
        Config.serverUrl6 = server.url();
        // A refused registration still sends the lookup and then the registration, and ends in
        // onFailure.
        assertEquals(List.of("getAccount", "registerAccount"), MarketMainActivityTest.headers(register()));
        server.stop();
        // With the server stopped, the calls fail before any request is recorded, yet onFailure is
        // still reached.
        assertEquals(List.of(), MarketMainActivityTest.headers(register()));
    }

    /** Registers and returns the requests the server got, once the callback said failure. */
    private List<JsonObject> register() throws Exception {
        // Cleared so the list returned holds only this run's requests.
        server.requests.clear();
        CompletableFuture<String> result = new CompletableFuture<>();
        new RegisterAccount(app()).execute(new RegisterAccount.Callback() {
            public void onSuccess() {
                result.complete("success");
            }

            public void onFailure() {
                result.complete("failure");
            }
        });
        // Success fails the assertion, and no callback at all ends in a TimeoutException after ten
        // seconds.
        assertEquals("failure", result.get(10, TimeUnit.SECONDS));
        return server.requests;
    }

    @Test
    public void missingApkAsksNoInstaller() {
        FunctionUtils.installAppWithNotice(app(), new File(app().getFilesDir(), "missing.apk"));
        // A missing file must not start any activity.
        assertNull(Host.nextStarted());
    }

    private static List<Integer> sorted(List<Integer> list) {
        // A null comparator sorts in natural order, so the picks can be compared with a fixed
        // list.
        list.sort(null);
        return list;
    }

    private static Object post(String json, String url, Class<?> type) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // The callback's type argument picks what the answer is parsed into: String gets the raw
        // body, while Integer fails on this JSON.
        OkHttpClientManager.ResultCallback<?> callback = type == String.class
                ? new OkHttpClientManager.ResultCallback<String>() {
                    public void onError(Request request, Exception e) {
                        result.complete(e);
                    }

                    public void onResponse(String response) {
                        result.complete(response);
                    }
                }
                : new OkHttpClientManager.ResultCallback<Integer>() {
                    public void onError(Request request, Exception e) {
                        result.complete(e);
                    }

                    public void onResponse(Integer response) {
                        result.complete(response);
                    }
                };
        OkHttpClientManager.getInstance().post(json, url, callback);
        return result.get(10, TimeUnit.SECONDS);
    }

    static AppsBean bean(String packageName, String version) {
        // The JSON keys class and ver are what the status checks read as the package name and the
        // version.
        return new Gson().fromJson("{\"class\":\"" + packageName + "\",\"ver\":\"" + version + "\"}", AppsBean.class);
    }
}
