import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.xstore.GstoreRunner;
import com.android.xstore.R;
import com.android.xstore.dialog.InputCodeDialog;
import com.android.xstore.misc.Config;

import host.Host;
import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the build com.android.xstore.gstore (activation codes): the market server
 * stand-in (port: setting market.port), whose address is put on the first server line (this
 * build reads no stored line list), then the app through its launcher intent; prints the
 * activation dialog, what the server answers to the code of the setting start.code, and what
 * the back key does.
 */
@RunWith(GstoreRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartGstore {
    @Test
    public void start() throws Exception {
        MarketServer server = new MarketServer();
        System.out.println("market server stand-in at " + server.url());
        Application app = Host.createApp(server.url());
        Config.serverUrl6 = server.url();
        Activity main = Host.launch(app);
        Host.waitFor("the activation dialog", () -> ShadowDialog.getLatestDialog() instanceof InputCodeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("package: " + main.getPackageName());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("activation dialog: " + ((EditText) dialog.findViewById(R.id.input_entrycode)).getHint());
        ((EditText) dialog.findViewById(R.id.input_entrycode)).setText(System.getProperty("start.code", "CODE-1234"));
        dialog.findViewById(R.id.diag_confirm).performClick();
        Host.waitFor("the answer", () -> !"account not exist".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("code " + System.getProperty("start.code", "CODE-1234") + ": " + ShadowToast.getTextOfLatestToast());
        System.out.println("dialog still shown: " + dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("after back: dialog shown " + dialog.isShowing() + ", screen closing " + main.isFinishing());
        server.stop();
    }
}
