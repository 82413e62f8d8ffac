/*
 * Binds a list of app entries to RecyclerView cells, each showing the icon loaded by Glide, the
 * entry's type name and an install-state badge from FunctionUtils.getLocalAppStatus. The bind step
 * stores the item's position and status as tags on the cell root. The listeners, set once per view
 * holder, read those tags back, so clicks and focus changes reach the OnItemStateListener with the
 * position last bound. Each new holder picks a random background that differs from the one chosen
 * by the holder created before it.
 */
package com.android.xstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.android.xstore.MyApp;
import com.android.xstore.R;
import com.android.xstore.bean.DataApkDetailBean;
import com.android.xstore.utils.FunctionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Random;

public final class MarketAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Starts at -1 as a "not set" mark; the first bind copies that item's status in, and after
     * that only a cell gaining focus replaces it.
     */
    private int mCurrentStatus = -1;
    /**
     * Background index picked by the most recently created holder; it starts at 0, so the first
     * holder never gets index 0.
     */
    private int mOldBgInt;
    private final OnItemStateListener mListener;
    private List<DataApkDetailBean.DataBean.AppsBean> mAppsBeanList;

    public MarketAdapter(List<DataApkDetailBean.DataBean.AppsBean> appsBeanList, OnItemStateListener listenerCallback) {
        this.mListener = listenerCallback;
        this.mAppsBeanList = appsBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_applist, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The cast below holds because onCreateViewHolder only ever returns RecyclerViewHolder.
        DataApkDetailBean.DataBean.AppsBean appsBean = mAppsBeanList.get(position);
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        // The same app icon covers both the wait and a failed load.
        Glide.with(MyApp.getInstance())
                .load(appsBean.getImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.app_icon)
                .error(R.mipmap.app_icon)
                .fitCenter()
                .into(viewHolder.mAppIcon);

        viewHolder.mAppName.setText(appsBean.getTypeName());
        // Kept as a tag because the click listener is created once per holder and must read
        // whichever position was bound last.
        viewHolder.mRelativeLayout.setTag(R.id.MarketItemPos, position);

        // 2 shows a red update badge, 1 a green download badge, 0 hides it; any other value leaves
        // the badge as the recycled holder last showed it.
        int status = FunctionUtils.getLocalAppStatus(appsBean);

        // 安装状态
        switch (status) {
            case 2:// 更新
                viewHolder.mStatusText.setVisibility(View.VISIBLE);
                viewHolder.mStatusText.setText(R.string.update);
                viewHolder.mStatusText.setBackgroundResource(R.drawable.oval_red);
                break;
            case 1:// 下载
                viewHolder.mStatusText.setVisibility(View.VISIBLE);
                viewHolder.mStatusText.setText(R.string.download);
                viewHolder.mStatusText.setBackgroundResource(R.drawable.oval_green);
                break;
            case 0:
                viewHolder.mStatusText.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        if (mCurrentStatus == -1) {
            mCurrentStatus = status;
        }
        // Read by the focus listener, which copies this cell's status into mCurrentStatus when the
        // cell gains focus.
        viewHolder.mRelativeLayout.setTag(R.id.MarketItemSattus, status);
    }

    @Override
    public int getItemCount() {
        return mAppsBeanList == null ? 0 : mAppsBeanList.size();
    }

    public void setData(List<DataApkDetailBean.DataBean.AppsBean> data) {
        this.mAppsBeanList = data;
    }

    private class RecyclerViewHolder extends ViewHolder {
        RelativeLayout mRelativeLayout, mAppBg;
        private final ImageView mAppIcon;
        private final TextView mAppName;
        private final TextView mStatusText;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = itemView.findViewById(R.id.market_item_root);
            mAppBg = itemView.findViewById(R.id.market_item_bg);
            mAppIcon = mRelativeLayout.findViewById(R.id.app_icon);
            mAppName = mRelativeLayout.findViewById(R.id.app_name);
            mStatusText = mRelativeLayout.findViewById(R.id.status_text);
            //Item点击事件
            mRelativeLayout.setOnClickListener(v -> {
                // The cast assumes the cell has been bound before it can be clicked.
                int position = (int) v.getTag(R.id.MarketItemPos);
                mListener.onItemClick(v, position);
            });

            //Item长按监听事件
            mRelativeLayout.setOnLongClickListener(v -> true);
            //Item焦点改变监听
            mRelativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                mListener.onItemFocusChange(v, getAdapterPosition());
                if (hasFocus) {
                    mCurrentStatus = (int) v.getTag(R.id.MarketItemSattus);
                    mAppName.setSelected(true);
                } else {
                    mAppName.setSelected(false);
                }
            });


            final int[] AppBgArray = new int[]{
                    R.drawable.appbg_pick,
                    R.drawable.appbg_purple,
                    R.drawable.appbg_yellow,
                    R.drawable.appbg_1,
                    R.drawable.appbg_2,
                    R.drawable.appbg_3,
                    R.drawable.appbg_4,
                    R.drawable.appbg_5,
                    R.drawable.appbg_6,
                    R.drawable.diy_appbg_1,
                    R.drawable.diy_appbg_2
            };
            // Example: with 11 backgrounds and mOldBgInt 4, a draw of 4 is redrawn until it
            // differs. This runs in the constructor, so a recycled holder keeps its color for
            // every item it later shows.
            int ran = new Random().nextInt(AppBgArray.length);
            if (ran == mOldBgInt) {
                do {
                    ran = new Random().nextInt(AppBgArray.length);
                } while (ran == mOldBgInt);
            }
            mAppBg.setBackgroundResource(AppBgArray[ran]);
            mOldBgInt = ran;
        }
    }

    /**
     * Item的2个回调
     */
    public interface OnItemStateListener {
        void onItemClick(View v, int position);

        void onItemFocusChange(View v, int position);
    }
}
