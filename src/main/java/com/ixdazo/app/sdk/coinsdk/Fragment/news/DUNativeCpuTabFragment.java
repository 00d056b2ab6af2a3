/*
 * Shows a paged news feed from the Baidu content SDK in a RecyclerView with pull-to-refresh, and
 * places ad card rows between the news rows. onCreate reads the tab id, title and source from the
 * arguments. onCreateView builds the list, shows the loading view and asks loadAd for page 1.
 * loadAd either serves a cached first page or requests a page from NativeCPUManager, and both
 * paths hand the items to processData. processData wraps the items in rows, inserts ad cards and
 * notifies the adapter. Refresh and load-more move mPage and call loadAd again, while the adapter
 * lays out news rows by image count and fills ad rows through BigWinAD.
 */
package com.ixdazo.app.sdk.coinsdk.Fragment.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.b.a.a.i_2;
import c.b.a.a.j;

import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.bumptech.glide.Glide;
import com.ixdazo.app.sdk.coinsdk.Fragment.news.bean.DUADData;
import com.ixdazo.app.sdk.coinsdk.Fragment.news.bean.DUCpuData;
import com.ixdazo.app.sdk.coinsdk.Fragment.news.manager.DUADCache;
import com.ixdazo.app.sdk.coinsdk.Listener.ADListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.config.Config;
import com.ixdazo.app.sdk.coinsdk.manager.BigWinAD;
import com.ixdazo.app.sdk.coinsdk.manager.Report;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements ICpuFragment. isListTop reports the flag kept by the scroll listener, and
 * onBackPressed never consumes the press.
 */
public class DUNativeCpuTabFragment extends Fragment implements ICpuFragment {

    public final static String TAG = DUNativeCpuTabFragment.class.getSimpleName();
    // Item types in the list: news content and ad card
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_AD = 2;
    /**
     * Static, so every instance shares it. onCreate sets it before any loadAd, and each
     * NativeCPUManager receives it as its app id.
     */
    private static String SID = "";
    private Context mContext;
    /**
     * Used when the arguments carry no TAB_ID. loadAd reads and writes the content cache only for
     * this tab id.
     */
    private int mTabid = 1022;
    private String mTitle = "";
    /**
     * onCreate appends the title to it, so from "home" and title "Sport" give "home,Sport".
     * setFrom replaces the whole value.
     */
    private String mFrom = "";
    private int mRetry = 1;
    private LayoutInflater mInflater;
    private RecyclerView mListView;
    /**
     * Read only in initView, so a change through setEnableRefresh takes effect only if it is made
     * before onCreateView.
     */
    private boolean mIsRefreshEnabled = true;
    private RefreshLayout mRefreshLayout;
    private ImageView mLoadingImage;
    private TextView mLoadingText;
    /**
     * Pages are 1-based. Refresh resets this to 1, and load-more increments it before requesting
     * (and steps it back when that page fails).
     */
    private int mPage = 1;
    /**
     * Rows backing the adapter. TYPE_AD rows carry no data, so code checks type before it reads
     * data.
     */
    private List<DUCpuData> mDataList = new ArrayList<>();
    /**
     * Comes from the AD argument and defaults to true when the argument is absent. newInstance
     * never puts it.
     */
    private boolean mAD = true;
    /**
     * Written by the scroll listener set up in initView and returned by isListTop.
     */
    private boolean mIsTop = true;

    /**
     * Inflates the content layout, wires the refresh header, footer and both listeners, and
     * attaches the adapter. It must run before loading or processData, because both use the views
     * and the adapter it assigns.
     */
    private ViewGroup initView(LayoutInflater inflater, ViewGroup parent) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.nx_native_cpu_content, parent, false);
        mLoadingImage = layout.findViewById(R.id.cpu_ad_loading_image);
        mLoadingText = layout.findViewById(R.id.cpu_ad_loading_text);
        mRefreshLayout = (RefreshLayout) layout.findViewById(R.id.cpu_ad_refresh_layout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRefreshLayout.setOnLoadMoreListener(mLoadMoreListener);
        mRefreshLayout.setEnableRefresh(mIsRefreshEnabled);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.d(false);
        mRefreshLayout.a(false);
        mListView = layout.findViewById(R.id.nx_cpu_listview);
        mCPUAdapter = new CPURecyclerAdapter();
        mListView.setAdapter(mCPUAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取第一个可见view的偏移量
                View topView = mListView.getChildAt(0);
                // True only when a first child exists and its top edge sits exactly at the list
                // top. An empty list gives false.
                if (null != topView && topView.getTop() == 0) {
                    mIsTop = true;
                } else {
                    mIsTop = false;
                }
            }
        });
        return layout;
    }

    /**
     * Switches between the loading image and text and the refresh layout. It does nothing once the
     * fragment has no context, for example after it detaches.
     */
    private void loading(boolean on) {
        if (getContext() == null) return;
        // Each call resets the loading image to 34 by 51 dp, centred in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.dipToPx(getContext(), 34), UiUtils.dipToPx(getContext(), 51));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadingImage.setLayoutParams(params);
        if (on) {
            ((ViewGroup) mRefreshLayout).setVisibility(View.GONE);
            mLoadingImage.setImageResource(R.drawable.cpu_loading);
            mLoadingText.setText("加载中...");
            mLoadingImage.setVisibility(View.VISIBLE);
            mLoadingText.setVisibility(View.VISIBLE);
        } else {
            ((ViewGroup) mRefreshLayout).setVisibility(View.VISIBLE);
            mLoadingImage.setVisibility(View.GONE);
            mLoadingText.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh passes isReload true, so it skips the cache and fetches page 1 from the SDK.
     * processData then replaces the whole list.
     */
    private OnRefreshListener mRefreshListener = refreshLayout -> {
        mPage = 1;
        loadAd(mPage, true);
    };

    /**
     * Asks for the next page. On error or no data the SDK callbacks step mPage back, so 3 becomes
     * 2 again.
     */
    private OnLoadMoreListener mLoadMoreListener = refreshLayout -> {
        mPage += 1;
        loadAd(mPage, true);
    };

    public static DUNativeCpuTabFragment newInstance(int tabid, String from, String title) {
        DUNativeCpuTabFragment fragment = new DUNativeCpuTabFragment();
        Bundle args = new Bundle();
        // The tab id travels as a string, and onCreate parses it back.
        args.putString("TAB_ID", String.valueOf(tabid));
        args.putString("from", from);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SID = "YOUR_BAIDU_APP_ID";
        if (getArguments() != null && getArguments().getString("TAB_ID") != null) {
            // Integer.valueOf throws NumberFormatException if TAB_ID is not numeric.
            mTabid = Integer.valueOf(getArguments().getString("TAB_ID"));
        }
        if (getArguments() != null && getArguments().getString("title") != null) {
            mTitle = getArguments().getString("title");
        }

        if (getArguments() != null && getArguments().getString("from") != null) {
            mFrom = getArguments().getString("from");
            mFrom += "," + mTitle;
        }
        if (getArguments() != null) {
            mAD = getArguments().getBoolean("AD", true);
        }
        // The host activity, reused by the adapter, the content cache and the Glide loads.
        mContext = getActivity();
        mInflater = LayoutInflater.from(mContext);
        LOG.D(TAG, "Report: " + mFrom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the inflater from onCreate, so item views are inflated with the one the system
        // passes here.
        mInflater = inflater;
        ViewGroup layout = initView(inflater, container);
        loading(true);
        // Not a reload, so on tab 1022 a cached first page can be shown without a network call.
        loadAd(mPage, false);
        return layout;
    }

    /**
     * Loads the current mPage again. With isForce false, page 1 of tab 1022 may come from cache,
     * while any other page always goes to the SDK.
     */
    public void reload(boolean isForce) {
        loadAd(mPage, isForce);
    }

    class CPURecyclerAdapter extends RecyclerView.Adapter<CPUViewHolder> {

        @Override
        public CPUViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same item layout and binding toggles its areas, so viewType is
            // not used.
            return new CPUViewHolder(mInflater.inflate(R.layout.nx_native_cpuad_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull CPUViewHolder holder, int position) {
            // Reads the row by adapter position rather than by the position argument.
            DUCpuData item = mDataList.get(holder.getAdapterPosition());
            if (item.type == TYPE_AD) {
                holder.splitView.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.VISIBLE);
                holder.mutiImageArea.setVisibility(View.GONE);
                holder.singleImageArea.setVisibility(View.GONE);
                holder.textArea.setVisibility(View.GONE);
                // A new BigWinAD is built on every bind of an ad row, sized to the screen width in
                // dp. requireNonNull throws if the fragment has no activity.
                BigWinAD bigWinAD = new BigWinAD(Objects.requireNonNull(getActivity()), "YOUR_AD_PLACEMENT_ID", UiUtils.getScreenWidthDp(getContext()), 210);

                LOG.D(TAG, "Position: " + position + "   CPUADCacheManager Channel bigwinAD");

                bigWinAD.setADListener(new ADListener() {
                    @Override
                    public void onLoadSuss() {
                        LOG.D(TAG, "onLoadSuss");
                        // The channel label is shown only when Config.DEBUG is set.
                        if (Config.DEBUG) {
                            holder.channelName.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onShowFailed(String s) {
                        LOG.D(TAG, "onShowFailed: " + s);
                        // A failed ad hides the whole row container.
                        holder.container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReward() {

                    }

                    @Override
                    public void onAdShow() {
                        LOG.D(TAG, "onAdShow ");

                        Map<String, String> param = new HashMap<>();
                        param.put("place", "newslist");

                        // Each shown ad card sends NX_ad_card_show with place set to newslist.
                        Report.send(DUNativeCpuTabFragment.this.getContext(), "NX_ad_card_show", param);

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }


                });
                // fill runs before show, and show then asks the callbacks below for the container
                // to draw in.
                bigWinAD.fill();
                bigWinAD.show(null, new j() {
                    @Override
                    public ViewGroup getAdContainer(i_2 dUADData) {
                        LOG.D(TAG, "getAdContainer");

                        // Shows adArea and fills it with the description, plus the first image
                        // only when a non-empty URL is present, then returns it as the container.
                        holder.adArea.setVisibility(View.VISIBLE);
                        if (dUADData.getImageUrls() != null && dUADData.getImageUrls().size() > 0 && dUADData.getImageUrls().get(0) != null && !dUADData.getImageUrls().get(0).isEmpty())

                            Glide.with(getActivity().getApplicationContext())
                                    .load(dUADData.getImageUrls().get(0))

                                    .into(holder.TextADImage);

                        holder.textADTitle.setText(dUADData.getDescription());

                        return holder.adArea;
                    }

                    @Override
                    public NativeAdContainer getGdtAdContainer(i_2 dUADData) {
                        LOG.D(TAG, "getGdtAdContainer");

                        // Same steps as getAdContainer, but for the NativeAdContainer area.
                        holder.adAreaQQ.setVisibility(View.VISIBLE);
                        if (dUADData.getImageUrls() != null && dUADData.getImageUrls().size() > 0 && dUADData.getImageUrls().get(0) != null && !dUADData.getImageUrls().get(0).isEmpty())

                            Glide.with(getActivity().getApplicationContext())
                                    .load(dUADData.getImageUrls().get(0))

                                    .into(holder.TextADImageQQ);

                        holder.textADTitleQQ.setText(dUADData.getDescription());

                        return holder.adAreaQQ;
                    }

                    @Override
                    public List<View> getClickViews() {

                        // Both ad areas are registered for clicks, whichever one is shown.
                        List<View> list = new ArrayList<>();
                        list.add(holder.adAreaQQ);
                        list.add(holder.adArea);


                        return list;
                    }

                    @Override
                    public List<View> getCreativeViews() {
                        return null;
                    }
                });

            } else {
                // A holder that showed an ad card may come back here: both ad areas go and a
                // collapsed row shows again.
                holder.container.setVisibility(View.VISIBLE);
                holder.adArea.setVisibility(View.GONE);
                holder.adAreaQQ.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.VISIBLE);
                holder.textArea.setVisibility(View.GONE);
                holder.channelName.setVisibility(View.GONE);
                // Gives the big image a grey background while Glide loads.
                holder.imageBigPic.setBackgroundColor(mContext.getResources().getColor(R.color.nx_cpu_grey));
                String title = item.data.getTitle();
                // Content items typed "ad" show fixed labels in place of time and author, with the
                // text area visible.
                if ("ad".equals(item.data.getType())) {
                    holder.textUpdateTime.setText("广告");
                    holder.textAuthor.setText("精选推荐");
                    holder.textArea.setVisibility(View.VISIBLE);
                } else {
                    holder.textArea.setVisibility(View.GONE);
                    holder.textUpdateTime.setText(item.data.getUpdateTime());
                    holder.textAuthor.setText(item.data.getAuthor());
                }
                List<String> urls = item.data.getImageUrls();
                List<String> smallUrls = item.data.getSmallImageUrls();
                // Three or more small images give the three-image row, using only the first three.
                // Otherwise the first large image is used, and failing that the thumbnail. For
                // example, 2 small URLs and 1 large URL take the single-image branch.
                if (smallUrls != null && smallUrls.size() > 2) {
                    LOG.D(TAG, "CPU ITEM MUTI ============== " + smallUrls.size());
                    String s1 = smallUrls.get(0);
                    String s2 = smallUrls.get(1);
                    String s3 = smallUrls.get(2);
                    holder.mutiImageArea.setVisibility(View.VISIBLE);
                    holder.singleImageArea.setVisibility(View.GONE);
                    holder.imageLeft.setBackgroundColor(mContext.getResources().getColor(R.color.nx_cpu_grey));
                    holder.imageMid.setBackgroundColor(mContext.getResources().getColor(R.color.nx_cpu_grey));
                    holder.imageRight.setBackgroundColor(mContext.getResources().getColor(R.color.nx_cpu_grey));
                    holder.textTitleMuti.setText(title);
                    if (!TextUtils.isEmpty(s1)) {
                        Glide.with(mContext)
                                .load(s1)
                                .into(holder.imageLeft);
                    }

                    if (!TextUtils.isEmpty(s2)) {
                        Glide.with(mContext)
                                .load(s2)
                                .into(holder.imageMid);
                    }

                    if (!TextUtils.isEmpty(s3)) {
                        Glide.with(mContext)
                                .load(s3)
                                .into(holder.imageRight);
                    }

                } else if (urls != null && urls.size() > 0) {//单图
                    LOG.D(TAG, "CPU ITEM SINGLE============== " + urls.size());
                    String s1 = urls.get(0);
                    holder.textTitleSingle.setText(title);
                    holder.mutiImageArea.setVisibility(View.GONE);
                    holder.singleImageArea.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(s1)) {
                        Glide.with(mContext)
                                .load(s1)
                                .into(holder.imageBigPic);
                    }
                } else {
                    LOG.D(TAG, "CPU ITEM SINGLE OTHER============== ");
                    String s1 = item.data.getThumbUrl();
                    holder.textTitleSingle.setText(title);
                    holder.mutiImageArea.setVisibility(View.GONE);
                    holder.singleImageArea.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(s1)) {
                        Glide.with(mContext)
                                .load(s1)
                                .into(holder.imageBigPic);
                    }
                }
            }

            // An impression is reported on every bind of a news row, including a rebind after
            // scrolling back.
            if (item.type == TYPE_NEWS) {
                item.data.onImpression(holder.container);
            }
            holder.container.setOnClickListener(v -> {
                // Looks the row up at click time so the listener follows moves. Ad rows do nothing
                // here, because their clicks go through getClickViews.
                if (TYPE_NEWS == mDataList.get(holder.getAdapterPosition()).type) {
                    mDataList.get(holder.getAdapterPosition()).data.handleClick(holder.container);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Looks up every view of the shared item layout once, for both news rows and ad rows.
     */
    class CPUViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView textTitleSingle;
        TextView textTitleMuti;
        ImageView imageBigPic;
        ImageView imageLeft;
        ImageView imageMid;
        ImageView imageRight;
        TextView textAuthor;
        TextView textUpdateTime;
        TextView textButton;
        ViewGroup mutiImageArea;
        ViewGroup singleImageArea;
        ViewGroup textArea;
        ViewGroup adArea;
        NativeAdContainer adAreaQQ;
        ImageView splitView;
        TextView channelName;

        TextView textADTitle;
        ImageView TextADImage;

        TextView textADTitleQQ;
        ImageView TextADImageQQ;

        public CPUViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            textTitleSingle = itemView.findViewById(R.id.nx_cpu_item_title_single);
            textTitleMuti = itemView.findViewById(R.id.nx_cpu_item_title_muti);
            imageBigPic = itemView.findViewById(R.id.nx_cpu_item_image);
            imageLeft = itemView.findViewById(R.id.nx_cpu_image_left);
            imageMid = itemView.findViewById(R.id.nx_cpu_image_mid);
            imageRight = itemView.findViewById(R.id.nx_cpu_image_right);
            textAuthor = itemView.findViewById(R.id.nx_cpu_author);
            textUpdateTime = itemView.findViewById(R.id.nx_cpu_updatetime);
            mutiImageArea = itemView.findViewById(R.id.nx_cpu_item_muti_image);
            singleImageArea = itemView.findViewById(R.id.nx_cpu_item_single_image);
            textArea = itemView.findViewById(R.id.nx_cpu_item_text_area);
            adArea= itemView.findViewById(R.id.nx_cpu_item_ad_area);
            adAreaQQ= itemView.findViewById(R.id.nx_cpu_item_ad_area_qq);
            splitView = itemView.findViewById(R.id.nx_cpu_item_spilt);
            channelName = itemView.findViewById(R.id.channel_name);

            textADTitle = itemView.findViewById(R.id.nx_cpu_item_title_ad);
            TextADImage = itemView.findViewById(R.id.nx_cpu_item_image_ad);

            textADTitleQQ = itemView.findViewById(R.id.nx_cpu_item_title_ad_qq);
            TextADImageQQ = itemView.findViewById(R.id.nx_cpu_item_image_ad_qq);
        }
    }

    /**
     * Null until initView runs. processData notifies it.
     */
    private CPURecyclerAdapter mCPUAdapter;

    /**
     * Page 1 replaces the list, and later pages append. oldSize is the size before appending,
     * which is where the inserted range starts.
     */
    private void processData(int page, List<IBasicCPUData> data) {
        if (page == 1) {
            mDataList.clear();
        }
        int oldSize = mDataList.size();
        // With null or empty data nothing is added, the adapter is not notified and the refresh or
        // load-more is not finished here.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                IBasicCPUData item = data.get(i);
                // Ad-typed content is cached with its time and is still added as a news row.
                if ("ad".equals(item.getType())) {
                    DUADData ad = new DUADData();
                    ad.setData(item);
                    ad.setCacheTime(System.currentTimeMillis());
                    DUADCache.getInstance(mContext).addCacheData(ad);
                }
                DUCpuData cpuData = new DUCpuData();
                cpuData.type = TYPE_NEWS;
                cpuData.data = item;
                mDataList.add(cpuData);
                // An ad card follows the items at index 3, 6, 9 and so on. A 20-item page gets 6
                // cards, and page 1 adds one more at the top, giving 27 rows.
                if (i > 0 && i % 3 == 0) {
                    DUCpuData adCard = new DUCpuData();
                    adCard.type = TYPE_AD;
                    mDataList.add(adCard);
                }
            }

            if (page == 1) {
                DUCpuData adCard = new DUCpuData();
                adCard.type = TYPE_AD;
                mDataList.add(0, adCard);
            }

            // Page 1 refreshes the whole list because its start changed. Later pages report only
            // the appended range, for example oldSize 27 plus 26 new rows.
            loading(false);
            if (page == 1) {
                mCPUAdapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
            } else {
                mCPUAdapter.notifyItemRangeInserted(oldSize, mDataList.size() - oldSize);
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Serves the cached page 1 only for tab 1022 when the call is not a reload. Any reload, other
     * tab, later page or empty cache goes to the SDK. Results and failures arrive in the listener
     * callbacks.
     */
    public void loadAd(int page, boolean isReload) {
        List<IBasicCPUData> cachedList = DUADCache.getInstance(mContext).getContentCacheData();
        LOG.D(TAG, "CPU DATA SIZE: " + cachedList.size());
        if (isReload || mTabid != 1022 || page != 1 || null == cachedList || cachedList.size() <= 0) {
            NativeCPUManager cpuManager = new NativeCPUManager(getActivity(), SID,
                    new NativeCPUManager.CPUAdListener() {
                        @Override
                        public void onAdLoaded(List<IBasicCPUData> list) {
                            LOG.D(TAG, "CPU DATA LOAD SUCCESS");
                            processData(page, list);
                            if (page == 1 && mTabid == 1022) {
                                // Only tab 1022's page 1 is cached, which is what the cache branch
                                // above serves.
                                DUADCache.getInstance(mContext).setContentCache(list);
                            }
                        }

                        @Override
                        public void onAdError(String msg, int code) {
                            // Errors and empty results end the pull (else no later pull starts)
                            // and give a load-more's page back; a first load that fails keeps the
                            // loading view up.
                            LOG.E(TAG, "CPU DATA LOAD ERROR:code: " + code + "   s:" + msg);
                            mRefreshLayout.finishRefresh().finishLoadMore();
                            if (page > 1) mPage = page - 1;
                        }

                        @Override
                        public void onAdClick() {
                            LOG.D(TAG, "CPU DATA CLICK");
                        }

                        @Override
                        public void onVideoDownloadSuccess() {
                        }

                        @Override
                        public void onVideoDownloadFailed() {
                        }

                        @Override
                        public void onNoAd(String msg, int code) {
                            LOG.E(TAG, "NO DATA");
                            // Handled the same way as onAdError.
                            mRefreshLayout.finishRefresh().finishLoadMore();
                            if (page > 1) mPage = page - 1;
                        }

                        @Override
                        public void onAdStatusChanged(String s) {
                        }
                    });
            CPUAdRequest adRequest = new CPUAdRequest.Builder()
                    .setDownloadAppConfirmPolicy(3)
                    .build();
            cpuManager.setRequestParameter(adRequest);
            // A 10-second timeout and 20 items per page. The page size sets how many ad cards
            // processData inserts.
            cpuManager.setRequestTimeoutMillis(10000);
            cpuManager.setPageSize(20);
            cpuManager.loadAd(page, mTabid, true);
        } else {
            LOG.D(TAG, "READ DATA FROM CACHE...");
            // Cached items go through the same processing as fresh data, so ad cards are rebuilt
            // and ad-typed items are added to the ad cache again.
            processData(page, cachedList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setEnableRefresh(boolean isEnable) {
        // Only the field changes. initView reads it, so call this before onCreateView.
        mIsRefreshEnabled = isEnable;
    }

    public void clickNews(IBasicCPUData item) {
        // Passes the view at list position 0 as the click view, whatever item is given.
        // findViewByPosition returns null when that row is not laid out.
        item.handleClick(mListView.getLayoutManager().findViewByPosition(0));
    }

    public void setFrom(String from){
        mFrom=from;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isListTop() {
        return mIsTop;
    }
}
