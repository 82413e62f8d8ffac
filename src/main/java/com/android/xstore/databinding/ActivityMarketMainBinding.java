/*
 * Binding for the store's main screen, built the same way: inflate without a parent, then one
 * findViewById per field in the constructor, with getRoot giving the tree to setContentView.
 * Missing ids leave their fields null.
 */
package com.android.xstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.xstore.R;

/**
 * View binding for R.layout.activity_market_main.
 */
public final class ActivityMarketMainBinding {
    private final View rootView;
    public final TextView marketTvTitle;
    public final TextView marketTvUid;
    public final TextView marketTvVersion;
    public final TextView marketTvAccount;
    public final ScrollView marketScrollview;
    /**
     * Banner carousel; its first child is the ViewPager that the tests page through, with two
     * pages in the test data.
     */
    public final BGABanner marketBanner;
    public final ImageView marketIvBanner;
    /**
     * App grid; its child positions match the indexes passed to the detail screen as
     * choosePosition.
     */
    public final RecyclerView marketRvAppList;
    public final ImageView marketIvDownIcon;
    public final ProgressBar playPb;

    private ActivityMarketMainBinding(View rootView) {
        this.rootView = rootView;
        marketTvTitle = rootView.findViewById(R.id.market_tv_title);
        marketTvUid = rootView.findViewById(R.id.market_tv_uid);
        marketTvVersion = rootView.findViewById(R.id.market_tv_version);
        marketTvAccount = rootView.findViewById(R.id.market_tv_account);
        marketScrollview = rootView.findViewById(R.id.market_scrollview);
        marketBanner = rootView.findViewById(R.id.market_banner);
        marketIvBanner = rootView.findViewById(R.id.market_iv_banner);
        marketRvAppList = rootView.findViewById(R.id.market_rv_app_list);
        marketIvDownIcon = rootView.findViewById(R.id.market_iv_down_icon);
        playPb = rootView.findViewById(R.id.play_pb);
    }

    public static ActivityMarketMainBinding inflate(LayoutInflater inflater) {
        // Same unattached inflation as the detail binding.
        return new ActivityMarketMainBinding(inflater.inflate(R.layout.activity_market_main, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
