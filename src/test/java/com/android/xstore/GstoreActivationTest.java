/*
 * Checks the activation flow of the gstore build, which the custom runner loads under its own
 * package. After launch the store meets an unknown device by showing the code-entry dialog. The
 * first test checks three cases: an empty code is rejected on the device without a request, a
 * padded code is trimmed and sent as bindAccount, and a refused code keeps the dialog open with
 * the market never loaded. Pressing back then closes the dialog and finishes the screen. The
 * second test shows that a known account whose device check fails still ends at the same dialog.
 */
package com.android.xstore;

import static com.android.xstore.MarketMainActivityTest.headers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.xstore.dialog.InputCodeDialog;
import com.android.xstore.misc.Config;
import com.google.gson.JsonObject;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The gstore build reads no stored line list: each test points its first line at the stand-in. */
@RunWith(GstoreRunner.class)
public class GstoreActivationTest extends StoreTestBase {
    @Override
    protected Application app() {
        // super.app() has to run first, because on its first call it creates the application
        // pointed at the current server; the line is then set again on every call.
        Application app = super.app();
        Config.serverUrl6 = server.url();
        return app;
    }

    @Test
    public void unknownDeviceMustActivateAndEveryCodeIsRefused() {
        Activity main = Host.launch(app());
        // The package name shows that the runner loaded the gstore variant rather than the default
        // one.
        assertEquals("com.android.xstore.gstore", main.getPackageName());
        Host.waitFor("the activation dialog", () -> ShadowDialog.getLatestDialog() instanceof InputCodeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The default server answers the account lookup for this device with "account not exist",
        // and that answer is what leads to the dialog.
        assertEquals("account not exist", ShadowToast.getTextOfLatestToast());

        // Confirming with the field still empty must show the tip, and no bindAccount request may
        // go out.
        dialog.findViewById(R.id.diag_confirm).performClick();
        Host.waitFor("the empty code tip", () -> main.getString(R.string.input_activation_code_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(headers(server.requests).contains("bindAccount"));

        ((EditText) dialog.findViewById(R.id.input_entrycode)).setText(" CODE-1234 ");
        dialog.findViewById(R.id.diag_confirm).performClick();
        Host.waitFor("the refusal", () -> "invalid activation code".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject bind = server.requests.get(headers(server.requests).indexOf("bindAccount"));
        assertEquals("CODE-1234", bind.getAsJsonObject("data").get("code").getAsString());
        // A refused code leaves the dialog open for another try, and the store list is never
        // requested.
        assertTrue(dialog.isShowing());
        assertFalse(headers(server.requests).contains("getAppMarket"));

        // Back needs both a down and an up event; together they dismiss the dialog and finish the
        // activity behind it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void knownAccountWithAFailedDeviceAuthMustActivateToo() throws IOException {
        // getAccountInfo is answered through error("success"), and every other header as usual.
        useServer(refusing("getAccountInfo", "success"));
        Host.launch(app());
        Host.waitFor("the activation dialog", () -> ShadowDialog.getLatestDialog() instanceof InputCodeDialog);
        // Device authentication is still requested before the dialog appears.
        assertTrue(headers(server.requests).contains("authMacSnChipId"));
    }
}
