/*
 * Binding for the app detail screen. inflate builds the layout with no parent, then the private
 * constructor looks up every view once by id and keeps it in a public final field, and getRoot
 * hands the tree to setContentView. A view id missing from the layout leaves its field null rather
 * than failing here.
 */
package com.android.xstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.xstore.R;

/**
 * View binding for R.layout.activity_app_detail.
 */
public final class ActivityAppDetailBinding {
    private final View rootView;
    public final TextView marketdetailTvTitle;
    public final TextView marketdetailTvVersion;
    public final ImageView marketdetailIvAppIcon;
    public final TextView marketdetailTvAppName;
    public final TextView marketdetailTvAppVersion;
    public final TextView marketdetailTvAppSize;
    public final TextView marketdetailTvAppDate;
    public final TextView marketdetailTvAppContent;
    /**
     * A plain View, so any layout type can act as the install, update or open button; the tests
     * click it to start the action.
     */
    public final View marketdetailBtnStatus;
    /**
     * Shows the action word, such as Install, Update or Open, or the QR hint for phone apps, and
     * texts ending in " %" while a download runs.
     */
    public final TextView marketdetailTvStatus;
    public final ProgressBar marketdetailPbDownloading;
    public final ProgressBar marketdetailPbInstalling;
    /**
     * Holds the QR bitmap that the tests decode back to the download link.
     */
    public final ImageView marketdetailIvDownloadQr;
    public final ImageView marketdetailIvConnectQr;
    /**
     * Recommended apps; the tests expect four of them, none of them the app shown.
     */
    public final RecyclerView marketdetailRvAppList;

    private ActivityAppDetailBinding(View rootView) {
        this.rootView = rootView;
        marketdetailTvTitle = rootView.findViewById(R.id.marketdetail_tv_title);
        marketdetailTvVersion = rootView.findViewById(R.id.marketdetail_tv_version);
        marketdetailIvAppIcon = rootView.findViewById(R.id.marketdetail_iv_app_icon);
        marketdetailTvAppName = rootView.findViewById(R.id.marketdetail_tv_app_name);
        marketdetailTvAppVersion = rootView.findViewById(R.id.marketdetail_tv_app_version);
        marketdetailTvAppSize = rootView.findViewById(R.id.marketdetail_tv_app_size);
        marketdetailTvAppDate = rootView.findViewById(R.id.marketdetail_tv_app_date);
        marketdetailTvAppContent = rootView.findViewById(R.id.marketdetail_tv_app_content);
        marketdetailBtnStatus = rootView.findViewById(R.id.marketdetail_btn_status);
        marketdetailTvStatus = rootView.findViewById(R.id.marketdetail_tv_status);
        marketdetailPbDownloading = rootView.findViewById(R.id.marketdetail_pb_downloading);
        marketdetailPbInstalling = rootView.findViewById(R.id.marketdetail_pb_installing);
        marketdetailIvDownloadQr = rootView.findViewById(R.id.marketdetail_iv_download_qr);
        marketdetailIvConnectQr = rootView.findViewById(R.id.marketdetail_iv_connect_qr);
        marketdetailRvAppList = rootView.findViewById(R.id.marketdetail_rv_app_list);
    }

    public static ActivityAppDetailBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the root unattached.
        return new ActivityAppDetailBinding(inflater.inflate(R.layout.activity_app_detail, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
