package com.android.xstore;

import android.app.Activity;
import android.app.Application;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.xstore.activity.MarketMainActivity;
import com.google.gson.JsonObject;

import host.Host;
import marketserver.MarketServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A market server stand-in for each test and the app started against it as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class StoreTestBase {
    protected MarketServer server;
    private boolean pointed;

    @Before
    public void startServer() throws Exception {
        server = new MarketServer();
        MyApp.mHostErrorSum = 0;
        MarketMainActivity.mAppsBeanList = null;
        MyApp.mXCASTMobileBean = null;
        // Each test has its own files dir, but FileProvider keeps the first one's roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the server and puts replacement in its place. */
    protected void useServer(MarketServer replacement) {
        server.stop();
        server = replacement;
    }

    /** A server that answers header with the error text, and the rest as usual. */
    protected static MarketServer refusing(String header, String text) throws IOException {
        return new MarketServer() {
            @Override
            protected JsonObject answer(String asked, JsonObject request) throws IOException {
                return asked.equals(header) ? error(text) : super.answer(asked, request);
            }
        };
    }

    /** The app, pointed at the server the first time. */
    protected Application app() {
        if (!pointed) {
            pointed = true;
            return Host.createApp(server.url());
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the store and waits until its grid is filled. */
    protected Activity launchStore() {
        Activity main = Host.launch(app());
        RecyclerView grid = main.findViewById(R.id.market_rv_app_list);
        Host.waitFor("the app grid", () -> grid.getChildCount() > 0);
        return main;
    }
}
