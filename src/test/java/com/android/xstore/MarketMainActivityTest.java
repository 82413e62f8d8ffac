package com.android.xstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.android.xstore.activity.MarketMainActivity;
import com.lzy.okserver.OkDownload;

import host.Host;

import org.junit.Test;

import java.io.File;

public class MarketMainActivityTest extends StoreTestBase {
    @Test
    public void startShowsLabelUidVersionAndDeletesLeftApks() throws Exception {
        File leftApk = new File(app().getFilesDir(), "left.apk");
        File other = new File(app().getFilesDir(), "keep.txt");
        assertTrue(leftApk.createNewFile() && other.createNewFile());

        Activity main = launchStore();

        assertTrue(main instanceof MarketMainActivity);
        assertEquals("TV App Store", text(main, R.id.market_tv_title));
        assertFalse(MyApp.mClientMac.isEmpty());
        assertEquals(MyApp.mClientMac, text(main, R.id.market_tv_uid));
        assertEquals("2.037", text(main, R.id.market_tv_version));
        assertEquals(server.url(), MyApp.getServer());
        assertEquals(main.getFilesDir().getAbsolutePath(), OkDownload.getInstance().getFolder());
        Host.waitFor("the left apk deleted", () -> !leftApk.exists());
        assertTrue(other.exists());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
