/*
 * Lets the user swap each of 13 fruit pictures for a photo of their own, preview the set in a
 * three-column grid, save it, and share or import a set by code. Tapping a cell asks for storage
 * permission and opens ImagePickerActivity with the cell index as request code. onActivityResult
 * turns the crop into a ringed round tile held in mBitmap until saved. save may wait on a rewarded
 * ad, then implementSave writes PNGs, persists the paths and passes JSON to UnityRequest.
 * mImageUrl ("0" means the default drawable), mBitmap (pending tiles) and the "shareCode"
 * preference are shared by saving, sharing and importing.
 */
package com.zendeto.best.player.game.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeto.best.player.game.AppApplication;
import com.zendeto.best.player.game.R;
import com.zendeto.best.player.game.api.UnityRequest;
import com.zendeto.best.player.game.listener.ADListener;
import com.zendeto.best.player.game.manager.Report;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;
import com.zendeto.best.player.game.manager.SkinShareManager;
import com.zendeto.best.player.game.thread.ThreadPool;
import com.zendeto.best.player.game.utils.BitmapUtils;
import com.zendeto.best.player.game.utils.DialogUtils;
import com.zendeto.best.player.game.utils.LOG;
import com.zendeto.best.player.game.utils.NetworkUtils;
import com.zendeto.best.player.game.utils.PicRes;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicChooseActivity extends Activity implements View.OnClickListener {
    public static final String TAG = PicChooseActivity.class.getSimpleName();

    /**
     * MIME type only used by the cropImage intent.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final String DIR = "fruits";
    public static final String FileName = "fruit_";
    /**
     * Output tile size in pixels; with Line the picture area inside the ring is 256 - 2 * 12 = 232
     * pixels square.
     */
    public static final float WIDTH = 256;
    public static final float HEIGHT = 256;
    /**
     * Width of the coloured ring drawn around each tile, and the inset of the picture from the
     * tile edge.
     */
    public static final float Line = 12;

    /**
     * 参看皮肤
     */
    public static final String SHARE_CODE = "code";

    /**
     * Request code of the system crop intent.
     */
    private static final int REQUEST_CROP = 30;
    /**
     * Row of PicRes.Res used for default drawables, read from the "res_fruit" preference in
     * onCreate.
     */
    private int res;
    /**
     * One entry per grid cell: the saved PNG path, or "0" when the cell shows its default
     * drawable. Its length (13) sets the item count and the loop bounds everywhere.
     */
    private String[] mImageUrl = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
    /**
     * Tiles built or imported but not yet written to disk; a non-null entry overrides the path
     * when binding and marks the screen as changed.
     */
    private Bitmap[] mBitmap = {null, null, null, null, null, null, null, null, null, null, null, null, null};
    private RecyclerView mRecyclerView;

    private AVLoadingIndicatorView avi;
    private TextView maskText;
    private RelativeLayout maskLayout;
    private ChooseAdapter mChooseAdapter;
    private NetWorkChangReceiver mNetworkChangeReceiver;
    private SkinShareManager mSkinShareManager;
    /**
     * Set by a new crop or a reset; when true, implementSave clears the stored share code so the
     * next share uploads.
     */
    private boolean hasChange;
    /**
     * Time of the last accepted save tap, used to ignore repeat taps within 5 seconds.
     */
    private long clickTime;
    /**
     * Becomes true only when the reward callback fires, so closing the ad early does not save.
     */
    private boolean hasComplete;
    /**
     * Share code of the last imported skin, stored on save when no local change was made.
     */
    private String downloadCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_choose);
        hasChange = false;
        clickTime = 0;
        // Picks which default picture set fills cells that have no custom image.
        res = (Integer) SharedPreferencesUtil.getParam(this, "res_fruit", 0);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        maskLayout = findViewById(R.id.mask_layout);
        maskLayout.setOnClickListener(this);


        avi = findViewById(R.id.avi);
        maskText = findViewById(R.id.mask_text);


        setVersion();
        Report.send(this, "Melon_customize_show");
        // The download cache directory is kept apart from the "fruits" directory that bitmapToFile writes
        // to.
        mSkinShareManager = new SkinShareManager(getFilesDir().getAbsolutePath() + File.separator + DIR + "_bc");
        mChooseAdapter = new ChooseAdapter();
        mRecyclerView = findViewById(R.id.choose_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Loads each cell's persisted path; any custom picture makes the share button visible.
        for (int i = 0; i < mImageUrl.length; i++) {
            mImageUrl[i] = (String) SharedPreferencesUtil.getParam(this, FileName + i, "0");
            if (!mImageUrl[i].equals("0")) {
                findViewById(R.id.share).setVisibility(View.VISIBLE);
            }
        }

        mRecyclerView.setAdapter(mChooseAdapter);


        // An incoming share code starts an import right away, as if entered in the download
        // dialog.
        String code = getIntent().getStringExtra(SHARE_CODE);
        if (code != null && !code.isEmpty()) {
            downloadShare(code);
        }
    }

    /**
     * Registers for Wi-Fi and connectivity broadcasts; onDestroy unregisters only if this has run.
     */
    private void initNetChangeReceiver() {
        mNetworkChangeReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands each broadcast to NetworkUtils to decide whether to show a network dialog.
            NetworkUtils.showNetDialog(PicChooseActivity.this, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through finish so the unsaved-change check also runs here.
        finish();
    }

    @Override
    public void finish() {
        // With unsaved changes the user chooses in a dialog; close calls super.finish directly to
        // skip this check, while doSave saves and leaves the screen open.
        if (hasChange()) {
            DialogUtils.getInstance().showSaveDialog(this, new DialogUtils.saveListener() {
                @Override
                public void close() {
                    PicChooseActivity.super.finish();
                }

                @Override
                public void doSave() {
                    save();
                }
            });
        } else {
            super.finish();
        }
    }

    private void setVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            // Shows the installed versionName in the version label; a lookup failure only prints
            // the trace.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.version)).setText("版本号：v" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any non-OK result, including a cancelled pick, shows the toast telling the user to try
        // another album.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The picker returns the cropped image as a Uri under the "path" extra.
            Uri uri = data.getParcelableExtra("path");
            try {
                // 拿到剪切数据
                Bitmap origin = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                // requestCode is the grid position passed by toPickPhoto, so it indexes both the
                // pending bitmap and that cell's ring colour.
                mBitmap[requestCode] = toRoundBitmap(origin, PicRes.mLineColor[requestCode]);
                hasChange = true;
                mChooseAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "该相册无法选取，请尝试更换相册", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Grid adapter over the 13 cells; it reads the activity's arrays directly, so callers change
     * them and then call notifyDataSetChanged.
     */
    class ChooseAdapter extends RecyclerView.Adapter<ChooseAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_adapter_layout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // Each position has its own tip image from PicRes.Tips.
            holder.tip.setImageDrawable(getDrawable(PicRes.Tips[position]));
            // Both the button and the picture start the same flow, with the position later used as
            // request code.
            holder.btn.setOnClickListener(v -> checkPermission(position));
            holder.image.setOnClickListener(v -> checkPermission(position));

            // Display priority: pending tile, then the saved file, then the default drawable of
            // the current res set.
            if (mBitmap[position] != null) {
                holder.image.setImageBitmap(mBitmap[position]);
            } else if (!mImageUrl[position].isEmpty() && !mImageUrl[position].equals("0")) {
                Bitmap bitmap = BitmapFactory.decodeFile(mImageUrl[position]);
                if (bitmap != null) {
                    holder.image.setImageBitmap(bitmap);
                } else {
                    // A saved path that no longer decodes falls back to the default; setting it to
                    // "0" makes hasChange differ from the stored preference.
                    mImageUrl[position] = "0";
                    holder.image.setImageDrawable(getDrawable(PicRes.Res[res][position]));
                }
            } else {
                holder.image.setImageDrawable(getDrawable(PicRes.Res[res][position]));
            }
        }

        @Override
        public int getItemCount() {
            // Item count follows mImageUrl, so PicRes.Tips and each PicRes.Res row are indexed up
            // to 12.
            return mImageUrl.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public ImageView tip;
            public ImageView btn;

            public ViewHolder(View v) {
                super(v);
                image = v.findViewById(R.id.image);
                tip = v.findViewById(R.id.tip);
                btn = v.findViewById(R.id.btn);
                // CENTER_CROP fills the square cell without distortion for images of any shape.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    private void checkPermission(final int request) {
        // The picker opens only when storage permission is granted; the rationale callback just
        // continues the request so the system prompt appears again.
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    toPickPhoto(request);
                }
            }
        }).check();
        // The click is reported whether or not permission is later granted.
        Report.send(this, "Melon_customize_revise_click");
    }

    /**
     * Opens the gallery picker with a locked 1:1 crop, quality 70 and a maximum size of 232 x 232,
     * the area inside the ring.
     */
    private void toPickPhoto(int request) {
        Intent intent = new Intent(PicChooseActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("compression_quality", 70);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", WIDTH - Line * 2);
        intent.putExtra("max_height", HEIGHT - Line * 2);
        startActivityForResult(intent, request);
    }

    /**
     * Same as toPickPhoto but with picker option 0 instead of 1.
     */
    private void toCameraPhoto(int request) {
        Intent intent = new Intent(PicChooseActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("compression_quality", 70);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", WIDTH - Line * 2);
        intent.putExtra("max_height", HEIGHT - Line * 2);
        startActivityForResult(intent, request);
    }

    /**
     * Lets the user choose between the gallery and camera variants for the same cell.
     */
    private void showImageDialog(final int request) {
        DialogUtils.getInstance().showPickerDialog(this, new DialogUtils.PickerOptionListener() {
            @Override
            public void onChooseGallerySelected() {
                toPickPhoto(request);
            }

            @Override
            public void onTakeCameraSelected() {
                toCameraPhoto(request);
            }
        });
    }

    /**
     * Taps within 5000 ms of the last accepted one are ignored, e.g. a tap at 3 s after one at 0 s
     * does nothing, one at 6 s goes through.
     */
    private void save() {
        if (System.currentTimeMillis() - clickTime > 5000) {
            clickTime = System.currentTimeMillis();
            hasComplete = false;
            // With a cached reward ad, saving waits for the ad. Without one (also when the other
            // network's ad comes first and isRewardCached answers "true"), it saves at once and
            // starts loading the next ad.
            if (UnityRequest.mNXRewardAD != null && Boolean.parseBoolean(UnityRequest.isRewardCached(TAG))) {
                // The listener decides the save: implementSave runs on close only if onReward came
                // first, and a new ad is requested either way.
                UnityRequest.mNXRewardAD.setADListener(new ADListener() {
                    @Override
                    public void onReward() {
                        hasComplete = true;
                    }

                    @Override
                    public void onAdClose() {
                        // The shown ad is dropped before fillNXRewardAD loads the next one.
                        UnityRequest.mNXRewardAD = null;
                        if (hasComplete) {
                            ThreadPool.runOnUi(() -> {
                                implementSave();
                                Report.send(PicChooseActivity.this, "Melon_customize_save_click");
                            });
                        }
                        UnityRequest.fillNXRewardAD(TAG);
                    }

                    @Override
                    public void onShowFailed(String s) {

                    }

                    @Override
                    public void onLoadSuss() {

                    }

                    @Override
                    public void onAdShow() {
                        UnityRequest.setPerActiveAdView();
                        UnityRequest.AddADCount();
                        // Counts shows in the "reward_count" preference and reports every
                        // milestone up to the new count, capped at 20; e.g. a count of 3 sends
                        // reward_1, reward_2 and reward_3.
                        int count1 = (int) SharedPreferencesUtil.getParam(AppApplication.sAppContext, "reward_count", 0) + 1;
                        SharedPreferencesUtil.setParam(AppApplication.sAppContext, "reward_count", count1);
                        if (count1 >= 1) {
                            AppApplication.report("reward_1");
                        }
                        if (count1 >= 2) {
                            AppApplication.report("reward_2");
                        }
                        if (count1 >= 3) {
                            AppApplication.report("reward_3");
                        }
                        if (count1 >= 4) {
                            AppApplication.report("reward_4");
                        }
                        if (count1 >= 5) {
                            AppApplication.report("reward_5");
                        }
                        if (count1 >= 6) {
                            AppApplication.report("reward_6");
                        }
                        if (count1 >= 7) {
                            AppApplication.report("reward_7");
                        }
                        if (count1 >= 8) {
                            AppApplication.report("reward_8");
                        }
                        if (count1 >= 9) {
                            AppApplication.report("reward_9");
                        }
                        if (count1 >= 10) {
                            AppApplication.report("reward_10");
                        }
                        if (count1 >= 11) {
                            AppApplication.report("reward_11");
                        }
                        if (count1 >= 12) {
                            AppApplication.report("reward_12");
                        }
                        if (count1 >= 13) {
                            AppApplication.report("reward_13");
                        }
                        if (count1 >= 14) {
                            AppApplication.report("reward_14");
                        }
                        if (count1 >= 15) {
                            AppApplication.report("reward_15");
                        }
                        if (count1 >= 16) {
                            AppApplication.report("reward_16");
                        }
                        if (count1 >= 17) {
                            AppApplication.report("reward_17");
                        }
                        if (count1 >= 18) {
                            AppApplication.report("reward_18");
                        }
                        if (count1 >= 19) {
                            AppApplication.report("reward_19");
                        }
                        if (count1 >= 20) {
                            AppApplication.report("reward_20");
                        }

                    }

                    @Override
                    public void onAdClick() {

                    }
                });
                // Saving now waits for onAdClose; nothing is written if the ad is never closed.
                UnityRequest.mNXRewardAD.show(null);
            } else {
                implementSave();
                Report.send(PicChooseActivity.this, "Melon_customize_save_click");
                UnityRequest.fillNXRewardAD(TAG);
            }

        }
    }

    private void implementSave() {
        // Pending bitmaps are written first. bitmapToFile also replaces the mImageUrl entries with the new
        // file paths, which saveData then stores.
        for (int i = 0; i < mBitmap.length; i++) {
            if (mBitmap[i] != null) {
                bitmapToFile(mBitmap[i], i);
            }

        }
        // Clearing pending tiles makes the grid bind from the new paths and lets hasChange see no
        // difference after saveData.
        Arrays.fill(mBitmap, null);
        // A downloaded skin leaves this flag false, so its share code is stored with the save and
        // share reuses it without uploading.
        if (hasChange) {
            //如果重置或更换了本地的，则需要清除分享码
            SharedPreferencesUtil.setParam(PicChooseActivity.this, "shareCode", "0");
        } else if (downloadCode != null) {
            SharedPreferencesUtil.setParam(PicChooseActivity.this, "shareCode", downloadCode);
        }
        // saveData must follow bitmapToFile, so the stored preferences hold the new paths that
        // checkShare then reads.
        saveData();
        ArrayList<File> img = checkShare();
        // No saved custom picture means nothing to share, so the share button is hidden; otherwise
        // the success dialog offers sharing the saved files.
        if (img.isEmpty()) {
            ThreadPool.runOnUi(() -> {
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            });
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.share).setVisibility(View.VISIBLE);
            DialogUtils.getInstance().showSussDialog(this, () -> {
                share(img);
                Report.send(PicChooseActivity.this, "Melon_customize_popup_share_click");
            });
        }
    }

    /**
     * A stored share code of "0" means the current set has no code yet and must be uploaded; any
     * other value is reused without upload.
     */
    private void share(ArrayList<File> file) {
        if (SharedPreferencesUtil.getParam(PicChooseActivity.this, "shareCode", "0").equals("0")) {
            LOG.D(TAG, "我要上传了");
            uploadShare(file);
        } else {
            LOG.D(TAG, "你不分享么？（带缓存分享，无需上传");
            UnityRequest.shareGame((String) SharedPreferencesUtil.getParam(PicChooseActivity.this, "shareCode", "0"));
        }
    }

    /**
     * Persists each cell's path under "fruit_<i>" and passes Unity a JSON object whose "fruits"
     * array holds one {"fruit": path} entry per cell, "0" included. Any exception is printed and
     * the remaining steps are skipped.
     */
    private void saveData() {
        try {
            JSONObject mainJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            Set<String> removeDup = new TreeSet<>();
            for (int i = 0; i < mImageUrl.length; i++) {
                removeDup.add(mImageUrl[i]);
                JSONObject imgJson = new JSONObject();
                imgJson.put("fruit", mImageUrl[i]);
                jsonArray.put(imgJson);
                SharedPreferencesUtil.setParam(this, FileName + i, mImageUrl[i]);
            }
            mainJson.put("fruits", jsonArray);
            UnityRequest.savePicChoose(mainJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置全部
     */
    private void reset() {
        // Resets every cell to its default in memory only; preferences keep the old paths until
        // save, so hasChange reports a change.
        Arrays.fill(mImageUrl, "0");
        Arrays.fill(mBitmap, null);
        hasChange = true;
        mChooseAdapter.notifyDataSetChanged();
    }

    /**
     * 检查分享
     * @return 已保存且存在的图片文件
     */
    private ArrayList<File> checkShare() {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < mImageUrl.length; i++) {
            // Reads persisted paths rather than mImageUrl, so only saved pictures are shared;
            // paths whose file is gone are logged and left out.
            String savedPath = (String) SharedPreferencesUtil.getParam(this, FileName + i, "0");
            if (!savedPath.equals("0")) {
                if (new File(savedPath).exists()) {
                    files.add(new File(savedPath));
                } else {
                    LOG.I(TAG, "是不是路径有问题?------" + savedPath);
                }
            }
        }
        return files;
    }

    /**
     * 查询是否有更改
     *
     * @return 是否更改
     */
    public boolean hasChange() {
        // A change is any pending tile or any path differing from its stored preference, e.g.
        // after reset a stored "/.../fruit_2.png" against "0" returns true.
        for (int i = 0; i < mImageUrl.length; i++) {
            if (mBitmap[i] != null) {
                return true;
            }
            if (!mImageUrl[i].equals(SharedPreferencesUtil.getParam(this, FileName + i, "0"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param backImg 需要圆角的背景图
     * @return 圆角矩形
     */
    public Bitmap toRoundBitmap(Bitmap backImg, int lineColor) {
        // Builds a 256x256 tile: the picture clipped to a circle inset by Line, with a ring of
        // width Line in lineColor around the edge.
        int w = backImg.getWidth();
        // Sizes are logged before and after scaling to the 232-pixel picture area.
        int h = backImg.getHeight();
        LOG.D(TAG, "======================w:" + w + ",h:" + h);
        //需要首先将背景图片定义好大小后绘制
        backImg = BitmapUtils.zoomBitmap(backImg, true, (int) (WIDTH - Line * 2), (int) (HEIGHT - Line * 2), BitmapUtils.MODE_COVER);
        w = backImg.getWidth();
        h = backImg.getHeight();
        LOG.D(TAG, "new ======================w:" + w + ",h:" + h);
        Bitmap bitmap = null;
        RectF ringRect = new RectF(Line / 2, Line / 2, WIDTH - Line / 2, HEIGHT - Line / 2);
        float left;
        float top;
        float bottom;
        float right;
        float radius;
        float updateX;
        float updateY;


        // Chooses a square source region: for a tall or square image the top w x w area, for a
        // wide one the centred h x h area. E.g. w=300, h=232 gives left=34, right=266, radius=116.
        if (w <= h) {
            radius = w / 2;
            left = 0;
            top = 0;
            right = w;
            bottom = w;
            // The destination square starts at (Line, Line), so its right and bottom edges are the
            // side length plus 12; for a 232 side that is 12..244, centred in the 256 tile.
            updateX = w + Line;
            updateY = w + Line;
        } else {
            left = (w - h) / 2;
            top = 0;
            right = w - left;
            bottom = h;
            radius = h / 2;
            updateX = h + Line;
            updateY = h + Line;
        }

        // ARGB_8888 keeps the transparent corners outside the circle.
        bitmap = Bitmap.createBitmap((int) WIDTH, (int) HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint backPaint = new Paint();
        Paint paint = new Paint();
        Rect rect = new Rect((int) left, (int) top, (int) right,
                (int) bottom);// 这个是设置需要裁剪的旧图的大小
        Rect rect2 = new Rect((int) Line, (int) Line, (int) updateX, (int) updateY);// 这个是设置需要裁剪的新图的大小
        RectF rectF = new RectF(rect2);

        backPaint.setAntiAlias(true);
        paint.setAntiAlias(true);
        int color = 0xff424242;
        canvas.drawARGB(0, 0, 0, 0);
        backPaint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Line);
        paint.setColor(lineColor);
        // A round rect whose radius is half the side of a square is a filled circle; it acts as
        // the mask for the next draw.
        canvas.drawRoundRect(rectF, radius, radius, backPaint);

        // SRC_IN keeps only the picture pixels that fall on the circle, cutting off the corners.
        backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(backImg, rect, rect2, backPaint);
        // The ring rect is inset by half the stroke (6..250), so the 12-pixel stroke covers 0..12
        // and 244..256 and overlaps the circle's edge without leaving the tile.
        canvas.drawArc(ringRect, 0, 360, false, paint);
        return bitmap;
    }

    /**
     * 加载中
     * @param msg 提示信息
     */
    public void showLoad(String msg) {
        // The mask layout is also a click target, but onClick has no branch for it, so taps on it
        // do nothing while loading.
        maskLayout.setVisibility(View.VISIBLE);
        avi.smoothToShow();
        maskText.setText(msg);
    }

    public void hideLoad() {
        maskLayout.setVisibility(View.INVISIBLE);
        avi.smoothToHide();
    }


    @Deprecated
    private void cropImage(Uri uri) {
        // Builds a system crop intent returning to REQUEST_CROP; the later extras override the
        // earlier aspect and crop values.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.setType(IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "circle");
        // 调用系统的裁剪功能
        // aspectX , aspectY :宽高的比例
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra(" aspectX", 33);
        intent.putExtra("aspectY", 43);
        intent.putExtra("outputX", 50);
        intent.putExtra("outputY", 100);
        intent.putExtra("noFaceDetection", true);
        // true:不返回uri，false：返回uri
        intent.putExtra("return-data", false);
        // 指定输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the five toolbar buttons by view id.
        int i = v.getId();
        if (i == R.id.save) {
            save();
        } else if (i == R.id.close) {
            finish();
        } else if (i == R.id.reset) {
            reset();
        } else if (i == R.id.download) {
            Report.send(this, "Melon_customize_import");
            // The entered code goes to downloadShare, the same path used for a code from the
            // intent.
            DialogUtils.getInstance().showEnterDialog(this, this::downloadShare);

        } else if (i == R.id.share) {
            Report.send(this, "Melon_customize_share_click");
            // Shares the saved files from preferences, not unsaved edits.
            share(checkShare());
        }
    }

    private void downloadShare(String code) {
        // SkinShareManager callbacks post UI work through ThreadPool.runOnUi before touching views
        // or arrays.
        mSkinShareManager.downloadSkin(code, new SkinShareManager.ShareCallback() {
            @Override
            public void onStart() {
                ThreadPool.runOnUi(() -> {
                    showLoad("下载中");
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String error) {
                ThreadPool.runOnUi(() -> {
                    Toast.makeText(getApplicationContext(), "皮肤更换失败,请重新尝试", Toast.LENGTH_SHORT).show();
                    hideLoad();
                });
                Map<String, String> params = new HashMap<>();
                params.put("error", error);
                // The failure is reported with the error text under the "error" key.
                Report.sendNormal(PicChooseActivity.this, "Melon_customize_import_fail", params);
            }

            @Override
            public void onFinish(String code, ArrayList<String> paths) {
                ThreadPool.runOnUi(() -> {
                    // The code is kept so that saving this skin stores it and a later share needs
                    // no upload.
                    downloadCode = code;
                    // Imported tiles replace every cell: all paths reset to "0" and each file
                    // decodes into the pending slot given by the digits near the end of its path.
                    // Cells without a file show defaults after saving.
                    Arrays.fill(mImageUrl, "0");
                    for (String e : paths) {
                        int pos = getNumbers(e);
                        mBitmap[pos] = BitmapFactory.decodeFile(e);
                    }
                    // The imported set stays pending until saved; the field hasChange stays false,
                    // so implementSave keeps downloadCode as the share code.
                    mChooseAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "更换成功！", Toast.LENGTH_SHORT).show();
                    Report.send(PicChooseActivity.this, "Melon_customize_import_success");
                    hideLoad();
                });
            }
        });
    }

    private void uploadShare(ArrayList<File> files) {
        mSkinShareManager.uploadSkin(files, new SkinShareManager.ShareCallback() {
            @Override
            public void onStart() {
                ThreadPool.runOnUi(() -> {
                    showLoad("上传中");
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String error) {
                ThreadPool.runOnUi(() -> {
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    hideLoad();
                });
            }

            @Override
            public void onFinish(String code, ArrayList<String> paths) {
                ThreadPool.runOnUi(() -> {
                    // Storing the returned code lets the next share skip the upload until a local
                    // change resets it to "0".
                    SharedPreferencesUtil.setParam(PicChooseActivity.this, "shareCode", code);
                    UnityRequest.shareGame(code);
                    hideLoad();
                });
            }
        });
    }

    /**
     * 获取字符串中的数字
     *
     * @param strInput 输入的字符串
     * @return 返回的字符串
     */
    public int getNumbers(String strInput) {
        // Looks only at the last 7 characters and returns the first run of digits there, or -1 if
        // none; e.g. "fruit_3.png" gives "t_3.png" and 3, "fruit_12.png" gives "_12.png" and 12.
        int start = strInput.length() - 7;
        strInput = strInput.substring(start);
        int number = -1;
        String regEx = "\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(strInput);
        if (m.find()) {
            number = Integer.parseInt(m.group(0));
        }
        return number;
    }

    /**
     * 保存到本地的文件夹中
     *
     * @param image    原图片
     * @param position 放置的位置
     * @return 图片的绝对resPath
     */
    public File bitmapToFile(final Bitmap image, int position) {
        // Saved tiles live under the app's files directory in "fruits", apart from the download
        // cache.
        File dir = new File(getFilesDir().getAbsolutePath() + File.separator + DIR);
        if (!dir.exists()) {
            dir.mkdirs();

        }
        // One file per position, "fruit_<position>.png", so each save overwrites that cell's
        // previous file.
        File file = new File(dir, FileName + position + ".png");
        // The path is recorded before the write, so mImageUrl holds it even if compress fails.
        mImageUrl[position] = file.getAbsolutePath();
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect and the transparent
            // corners are kept.
            image.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

}
