import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.xstore.MyApp;
import com.android.xstore.R;

import host.Host;
import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the market server stand-in on 127.0.0.1 (port: setting market.port), then the app
 * under Robolectric through its launcher intent, run until the grid fills; prints the main
 * screen. Setting start.open=PACKAGE then clicks that app's grid item and prints its details;
 * start.press=true then presses its button and prints what follows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartApp {
    @Test
    public void start() throws Exception {
        MarketServer server = new MarketServer();
        System.out.println("market server stand-in at " + server.url());
        Application app = Host.createApp(server.url());
        Activity main = Host.launch(app);
        RecyclerView grid = main.findViewById(R.id.market_rv_app_list);
        Host.waitFor("the app grid", () -> grid.getChildCount() > 0);
        System.out.println("== main screen");
        print(main, "title", R.id.market_tv_title);
        print(main, "uid", R.id.market_tv_uid);
        print(main, "version", R.id.market_tv_version);
        print(main, "account", R.id.market_tv_account);
        View open = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            TextView badge = item.findViewById(R.id.status_text);
            String name = ((TextView) item.findViewById(R.id.app_name)).getText().toString();
            System.out.println("app " + i + ": " + name + " ["
                    + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "no badge") + "]"
                    + (item.hasFocus() ? " (focused)" : ""));
            if (name.equals(System.getProperty("start.open"))) {
                open = item;
            }
        }
        View banner = main.findViewById(R.id.market_banner);
        System.out.println("banner carousel: " + (banner.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", static banner: " + (main.findViewById(R.id.market_iv_banner).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", down arrow: " + (main.findViewById(R.id.market_iv_down_icon).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        Host.waitFor("the update checks", () -> MyApp.mXCASTMobileBean != null);
        long settle = System.currentTimeMillis() + 1000;
        Host.waitFor("the update download", () -> System.currentTimeMillis() > settle);
        System.out.println("companion download link: " + MyApp.mXCASTMobileBean.getData().getUrl());
        Intent update = Host.nextStarted();
        System.out.println("store update: " + (update == null ? "none" : "installer asked for " + update.getData()));
        if (open != null) {
            open.performClick();
            Activity detail = Host.start(Host.nextStarted());
            System.out.println("== details of " + System.getProperty("start.open"));
            for (int id : new int[]{R.id.marketdetail_tv_app_name, R.id.marketdetail_tv_app_version,
                    R.id.marketdetail_tv_app_size, R.id.marketdetail_tv_app_date,
                    R.id.marketdetail_tv_app_content, R.id.marketdetail_tv_status}) {
                System.out.println(((TextView) detail.findViewById(id)).getText());
            }
            System.out.println("download QR: " + qr(detail, R.id.marketdetail_iv_download_qr)
                    + ", connect QR: " + qr(detail, R.id.marketdetail_iv_connect_qr));
            RecyclerView recommended = detail.findViewById(R.id.marketdetail_rv_app_list);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < recommended.getChildCount(); i++) {
                names.append(i == 0 ? "" : ", ").append(((TextView) recommended.getChildAt(i).findViewById(R.id.app_name)).getText());
            }
            System.out.println("recommended (" + recommended.getChildCount() + " shown): " + names);
            if (Boolean.getBoolean("start.press")) {
                detail.findViewById(R.id.marketdetail_btn_status).performClick();
                Host.waitFor("the install", () -> app.getString(R.string.install_success).equals(ShadowToast.getTextOfLatestToast()));
                Intent installer = Host.nextStarted();
                System.out.println("installer asked: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                System.out.println("button: " + ((TextView) detail.findViewById(R.id.marketdetail_tv_status)).getText());
            }
        }
        server.stop();
    }

    private static String qr(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE && view.getDrawable() != null ? "shown" : "none";
    }

    private static void print(Activity activity, String label, int id) {
        System.out.println(label + ": " + ((TextView) activity.findViewById(id)).getText());
    }
}
