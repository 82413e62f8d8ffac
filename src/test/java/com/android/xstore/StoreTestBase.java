package com.android.xstore;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import host.Host;
import marketserver.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A market server stand-in for each test and the app started against it as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class StoreTestBase {
    protected MarketServer server;

    @Before
    public void startServer() throws Exception {
        server = new MarketServer();
        MyApp.mHostErrorSum = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Application app() {
        return Host.createApp(server.url());
    }

    /** Launches the store and waits until its grid is filled. */
    protected Activity launchStore() {
        Activity main = Host.launch(app());
        RecyclerView grid = main.findViewById(R.id.market_rv_app_list);
        Host.waitFor("the app grid", () -> grid.getChildCount() > 0);
        return main;
    }
}
