/*
 * Exercises PicChooseActivity as the game opens it. setUp stores a recent checktime so no config
 * is fetched, clears the RemoteManager and DialogUtils singletons and the held reward ad, and
 * launches UnityPlayerActivity, whose started intents open reads to build the chooser. The tests
 * pick pictures into slots through activity results, save with and without a reward ad, reset,
 * share and import skins by six-character code, and read share cards by decoding the QR in the
 * image that the chooser intent carries. upload posts a one-entry zip over OkHttp to obtain a
 * code, and sent collects the arguments of UnityPlayer messages by method.
 */
package com.zendeto.best.player.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zendeto.best.player.game.R;
import com.zendeto.best.player.game.api.UnityRequest;
import com.zendeto.best.player.game.manager.RemoteManager;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;
import com.zendeto.best.player.game.utils.DialogUtils;
import com.zendeto.best.player.game.utils.PicRes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import support.TestSupport;

/** Picture skins: the chooser screen, save, reset, share by code, import by code, share cards. */
@RunWith(RobolectricTestRunner.class)
public class PicChooseActivityTest {
    /**
     * Colour that every pixel of pickInto's picture gets; the centre of a saved tile is compared
     * with it.
     */
    private static final int PICKED = 0xFF2E7D32;
    private Context app;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        app = RuntimeEnvironment.getApplication();
        // no remote config, and none fetched in this test
        app.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putLong("checktime", System.currentTimeMillis()).commit();
        // The singletons are dropped after the preference write, so their next getInstance starts
        // from the stored checktime.
        TestSupport.forget(RemoteManager.class);
        TestSupport.forget(DialogUtils.class);
        // No reward ad is held, so only tests that call fillNXRewardAD take the ad path on save.
        UnityRequest.mNXRewardAD = null;
        // game is the activity from which startPicChoose and shareGame start their intents; open
        // and assertShared read those intents from it.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void slotsShowSkinTilesAndAPickedPictureComesBackAsRoundTile() throws Exception {
        // Skin 1 selects row 1 of PicRes.Res for the default tiles checked below.
        UnityRequest.saveSkin("1");
        PicChooseActivity chooser = open(null);
        RecyclerView slots = chooser.findViewById(R.id.choose_recycler);
        assertEquals("版本号：v1.0", ((TextView) chooser.findViewById(R.id.version)).getText().toString());
        // All 13 slots must be laid out as children for the per-index checks to work.
        assertEquals(13, slots.getChildCount());
        for (int i = 0; i < 13; i++) {
            assertEquals(PicRes.Res[1][i], resOf(slot(chooser, i)));
            assertEquals(PicRes.Tips[i], resOf(slots.getChildAt(i).findViewById(R.id.tip)));
        }
        File picture = new File(app.getCacheDir(), "gallery.png");
        writeBytes(picture, new byte[]{1, 2, 3});
        // Storage permission is granted first; the slot tap then starts ImagePickerActivity with
        // request code 2, the slot's position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        slots.getChildAt(2).findViewById(R.id.btn).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        assertEquals(2, toPicker.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
        // The gallery answers with a file Uri; the picker then returns RESULT_OK, and its result
        // intent is handed back to the chooser.
        shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(chooser).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Bitmap tile = ((BitmapDrawable) slot(chooser, 2).getDrawable()).getBitmap();
        // The tile is 256 px square: a 12 px ring on each side leaves 256 − 2·12 = 232 px for the
        // picture.
        assertEquals(256, tile.getWidth());
        assertEquals(256, tile.getHeight());
        // the picture, cut square, fills the 232 px circle inside the 12 px ring
        assertTrue(shadowOf(tile).getDescription(), shadowOf(tile).getDescription().contains("at (12,12) with height=232 and width=232"));
        // Slot 3 keeps its default, so only the picked slot changes, and hasChange reports the
        // unsaved edit.
        assertEquals(PicRes.Res[1][3], resOf(slot(chooser, 3)));
        assertTrue(chooser.hasChange());
    }

    @Test
    public void saveWithCachedRewardAdPlaysTheAdThenWritesTilesAndTellsUnity() throws Exception {
        UnityRequest.fillNXRewardAD("test");
        // Waits until the held reward ad reports cached before opening the chooser.
        TestSupport.until(() -> UnityRequest.mNXRewardAD != null && UnityRequest.mNXRewardAD.cache());
        PicChooseActivity chooser = open(null);
        pickInto(chooser, 4);
        // Count of savePicChoose messages before the save, so that exactly one new message can be
        // required.
        int sent = sent("savePicChoose").size();
        chooser.findViewById(R.id.save).performClick();
        TestSupport.idle(200);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.withText(ad.getWindow().getDecorView(), "广告"));
        // While the ad shows nothing is written yet, and fruit_4 still holds the default "0".
        assertEquals("0", SharedPreferencesUtil.getParam(chooser, "fruit_4", "0"));
        TestSupport.until(() -> TestSupport.withText(ad.getWindow().getDecorView(), "关闭") != null);
        TestSupport.withText(ad.getWindow().getDecorView(), "关闭").performClick();
        TestSupport.idle(100);

        File tile = new File(chooser.getFilesDir(), "fruits/fruit_4.png");
        assertTrue(tile.exists());
        assertEquals(tile.getAbsolutePath(), SharedPreferencesUtil.getParam(chooser, "fruit_4", "0"));
        List<String> saves = sent("savePicChoose");
        assertEquals(sent + 1, saves.size());
        // The last save message is JSON with 13 fruits: slot 4 holds the tile path and untouched
        // slots hold the string "0".
        JSONArray fruits = new JSONObject(saves.get(saves.size() - 1)).getJSONArray("fruits");
        assertEquals(13, fruits.length());
        assertEquals(tile.getAbsolutePath(), fruits.getJSONObject(4).getString("fruit"));
        assertEquals("0", fruits.getJSONObject(0).getString("fruit"));
        assertFalse(chooser.hasChange());
        // After saving, a success dialog with a share button appears, and the screen's share
        // button becomes visible.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.share).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withShuaBaoFirstSaveSavesThePictureAtOnceAndOnlyOncePerDoubleTap() throws Exception {
        // the remote config as fetched: the reward ad of the other network comes first, so no reward ad is held
        try (InputStream in = getClass().getResourceAsStream("/stubs/config/com.nx.game.win.champion/gameconfig-wipestar7.json")) {
            // Storing the fetched config under cf/config and then dropping the singleton makes
            // isShuaBaoFirst("reward") true, as asserted below.
            app.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("config", new String(in.readAllBytes(), "UTF-8")).commit();
        }
        TestSupport.forget(RemoteManager.class);
        assertTrue(RemoteManager.getInstance(app).isShuaBaoFirst("reward"));
        PicChooseActivity chooser = open(null);
        pickInto(chooser, 0);
        int sent = sent("savePicChoose").size();
        chooser.findViewById(R.id.save).performClick();
        // A second tap right after the first may still produce only one savePicChoose message.
        chooser.findViewById(R.id.save).performClick();
        TestSupport.idle(100);
        assertEquals(sent + 1, sent("savePicChoose").size());
        BufferedImage tile = ImageIO.read(new File(chooser.getFilesDir(), "fruits/fruit_0.png"));
        // In NATIVE graphics mode the bitmap holds real pixels, so a PICKED centre pixel shows
        // that the picture itself was written, not a default tile.
        assertEquals(PICKED, tile.getRGB(tile.getWidth() / 2, tile.getHeight() / 2));
        assertFalse(chooser.hasChange());
    }

    @Test
    public void resetThenCloseAsksToSaveAndSavingStoresTheDefaults() throws Exception {
        File saved = new File(app.getFilesDir(), "fruits/fruit_1.png");
        writeBytes(saved, new byte[]{1});
        SharedPreferencesUtil.setParam(app, "fruit_1", saved.getAbsolutePath());
        PicChooseActivity chooser = open(null);
        // A stored path for fruit_1 shows as a non-resource picture (-1) and makes share visible.
        assertEquals(-1, resOf(slot(chooser, 1)));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.share).getVisibility());

        chooser.findViewById(R.id.reset).performClick();
        // Reset shows the row 0 defaults but writes nothing yet; with that change pending, close
        // asks to save instead of finishing.
        assertEquals(PicRes.Res[0][1], resOf(slot(chooser, 1)));
        chooser.findViewById(R.id.close).performClick();
        assertFalse(chooser.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.save).performClick();
        TestSupport.idle(100);
        // Saving the reset stores "0" for the slot, shows the success toast and hides share.
        assertEquals("0", SharedPreferencesUtil.getParam(app, "fruit_1", "0"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, chooser.findViewById(R.id.share).getVisibility());
        // With nothing unsaved, close now finishes the activity.
        chooser.findViewById(R.id.close).performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void shareUploadsTheSavedTilesKeepsTheCodeAndSendsTheCodeCard() throws Exception {
        File saved = new File(app.getFilesDir(), "fruits/fruit_3.png");
        writeBytes(saved, new byte[]{7, 7, 7});
        SharedPreferencesUtil.setParam(app, "fruit_3", saved.getAbsolutePath());
        PicChooseActivity chooser = open(null);
        chooser.findViewById(R.id.share).performClick();
        // The wait ends once shareCode leaves its default "0", which means the upload returned a
        // code.
        TestSupport.until(() -> !"0".equals(SharedPreferencesUtil.getParam(app, "shareCode", "0")));
        TestSupport.idle(100);
        String code = (String) SharedPreferencesUtil.getParam(app, "shareCode", "0");
        assertEquals(6, code.length());
        assertEquals(View.INVISIBLE, chooser.findViewById(R.id.mask_layout).getVisibility());
        // The card's QR holds the share URL followed by um_chnnl=share and the code; with code
        // AB12CD, for example, it ends in ?um_chnnl=share&code=AB12CD.
        assertEquals(RemoteManager.getInstance(app).getShareUrl() + "?um_chnnl=share&code=" + code, assertShared());
        // shared again: the kept code, no new upload
        chooser.findViewById(R.id.share).performClick();
        TestSupport.idle(100);
        assertEquals(code, SharedPreferencesUtil.getParam(app, "shareCode", "0"));
        assertTrue(assertShared().endsWith("&code=" + code));
        // a picture changed and saved: the old code is dropped, and the success dialog's share uploads anew
        pickInto(chooser, 0);
        chooser.findViewById(R.id.save).performClick();
        // Saving a changed skin resets shareCode to "0" at once, before any new upload.
        assertEquals("0", SharedPreferencesUtil.getParam(app, "shareCode", "0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        TestSupport.until(() -> !"0".equals(SharedPreferencesUtil.getParam(app, "shareCode", "0")));
        TestSupport.idle(100);
        // The success dialog's share uploads again and yields a code that differs from the first
        // one.
        assertFalse(code.equals(SharedPreferencesUtil.getParam(app, "shareCode", "0")));
        assertShared();
    }

    @Test
    public void downloadByCodeShowsTheTilesAsUnsavedEditsAndSavingKeepsTheCode() throws Exception {
        String code = upload("fruit_5.png");
        PicChooseActivity chooser = open(null);
        chooser.findViewById(R.id.download).performClick();
        Dialog enter = ShadowDialog.getLatestDialog();
        // The code field is the second child of the enter group.
        EditText input = (EditText) ((ViewGroup) enter.findViewById(R.id.enter)).getChildAt(1);
        // Five characters, one short of the code, give the error toast and leave the dialog open.
        input.setText(code.substring(0, 5));
        enter.findViewById(R.id.sure).performClick();
        assertEquals("分享码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(enter.isShowing());
        input.setText(code);
        enter.findViewById(R.id.sure).performClick();
        assertFalse(enter.isShowing());
        TestSupport.until(() -> "更换成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Slot 5 now shows the downloaded picture (-1) while slot 4 keeps its default, and nothing
        // has been saved yet.
        assertEquals(-1, resOf(slot(chooser, 5)));
        assertEquals(PicRes.Res[0][4], resOf(slot(chooser, 4)));
        assertEquals(View.INVISIBLE, chooser.findViewById(R.id.mask_layout).getVisibility());
        // closed without saving: the saved skin and its share code stay
        chooser.findViewById(R.id.close).performClick();
        // The confirmation's close discards the edits, so fruit_5 and shareCode both stay "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals("0", SharedPreferencesUtil.getParam(app, "shareCode", "0"));
        assertEquals("0", SharedPreferencesUtil.getParam(app, "fruit_5", "0"));

        // the share link's way in: opened with the code, saved, the code goes with the saved skin
        PicChooseActivity linked = open(code);
        // Opened with a code, the chooser downloads at start; the wait ends once slot 5 shows the
        // picture.
        TestSupport.until(() -> resOf(slot(linked, 5)) == -1);
        linked.findViewById(R.id.save).performClick();
        TestSupport.idle(100);
        assertEquals(new File(app.getFilesDir(), "fruits/fruit_5.png").getAbsolutePath(), SharedPreferencesUtil.getParam(app, "fruit_5", "0"));
        // Saving a downloaded skin stores the tile under files/fruits and keeps the code it came
        // from as shareCode.
        assertEquals(code, SharedPreferencesUtil.getParam(app, "shareCode", "0"));
    }

    @Test
    public void aDownloadThatFailsReportsItAndKeepsTheSkin() throws Exception {
        // ZZZZZ9 was not uploaded in this test, so the download fails: the failure toast shows,
        // the mask hides and the defaults stay.
        PicChooseActivity chooser = open("ZZZZZ9");
        TestSupport.until(() -> "皮肤更换失败,请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, chooser.findViewById(R.id.mask_layout).getVisibility());
        assertEquals(PicRes.Res[0][0], resOf(slot(chooser, 0)));
        assertFalse(chooser.hasChange());
        // a zip whose entry leaves the download folder is not unzipped
        ShadowToast.reset();
        chooser = open(upload("../fruit_0.png"));
        TestSupport.until(() -> "皮肤更换失败,请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        // No fruit_0.png may appear directly under the files directory, and nothing counts as a
        // change.
        assertFalse(new File(app.getFilesDir(), "fruit_0.png").exists());
        assertFalse(chooser.hasChange());
    }

    @Test
    public void shareGameFromTheGameSharesScoreAndLevelCards() throws Exception {
        // Both comma-separated argument forms must produce a card whose QR is the plain share URL
        // with no code.
        UnityRequest.shareGame("1,2500");
        TestSupport.idle(100);
        assertEquals(RemoteManager.getInstance(app).getShareUrl(), assertShared());
        UnityRequest.shareGame("0,3,1,2,5");
        TestSupport.idle(100);
        assertEquals(RemoteManager.getInstance(app).getShareUrl(), assertShared());
    }

    // ---- helpers ----

    /** Opens the chooser as the game does, with or without a share code. */
    private PicChooseActivity open(String code) {
        if (code == null) {
            // The game side starts the chooser from the launcher; the short idle that follows lets
            // that intent be started before it is read.
            UnityRequest.startPicChoose();
        } else {
            UnityRequest.startPicChoose(code);
        }
        TestSupport.idle(50);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PicChooseActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps any code extra the launcher put on it.
        return Robolectric.buildActivity(PicChooseActivity.class, intent).setup().get();
    }

    /** Hands a picked picture, all of colour PICKED, to a slot the way the picker returns it. */
    private void pickInto(PicChooseActivity chooser, int position) throws Exception {
        File picture = new File(app.getCacheDir(), "picked.png");
        // A 64×64 picture filled entirely with PICKED, so its centre stays PICKED after any crop
        // or scale.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, PICKED);
        }
        picture.getParentFile().mkdirs();
        ImageIO.write(image, "png", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        slot(chooser, position).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(chooser).getNextStartedActivityForResult();
        // The chooser receives the path extra directly, as ImagePickerActivity's result would
        // carry it, without building the picker.
        shadowOf(chooser).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(picture)));
    }

    /** The game's chooser "分享到" carries the card as a FileProvider image; returns the card's QR text. */
    private String assertShared() throws Exception {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent is wrapped inside the chooser intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("com.nx.game.win.champion.provider", image.getAuthority());
        // The content Uri's last segment names the card file in the external cache's share folder,
        // which is read back from disk.
        BufferedImage card = ImageIO.read(new File(app.getExternalCacheDir(), "share/" + image.getLastPathSegment()));
        int[] pixels = card.getRGB(0, 0, card.getWidth(), card.getHeight(), null, 0, card.getWidth());
        // getRGB returns packed ARGB ints, row by row, which are passed on for QR decoding.
        return TestSupport.readQr(card.getWidth(), card.getHeight(), pixels);
    }

    private static ImageView slot(PicChooseActivity chooser, int position) {
        // Assumes every slot is laid out as a child, so a position equals its child index.
        return ((RecyclerView) chooser.findViewById(R.id.choose_recycler)).getChildAt(position).findViewById(R.id.image);
    }

    /** The drawable resource a view shows; -1 for a picture that is no resource. */
    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        for (String[] m : UnityPlayer.getSentMessages()) {
            // Matches on the method name alone and uses no start mark, so callers compare counts
            // taken before and after an action.
            if (m[1].equals(method)) args.add(m[2]);
        }
        return args;
    }

    /** Puts a skin zip with one entry on the stand-in, as another player's share; returns its code. */
    private static String upload(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(new byte[]{5, 5});
        }
        // The zip goes in a multipart form field named skin with file name fruits.zip; the
        // response's data.code is the share code.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("skin", "fruits.zip",
                RequestBody.create(MediaType.parse("application/zip"), bytes.toByteArray())).build();
        Request request = new Request.Builder().url("http://skin.share.api.example/open/api/share/skin/push").post(body).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data").getString("code");
    }

    private static void writeBytes(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Test
    public void shareOfASkinWhoseTilesAreGoneFailsAndEndsTheLoading() throws Exception {
        // The preference points at a tile that was never written, so the skin has no file to
        // upload.
        SharedPreferencesUtil.setParam(app, "fruit_3", new File(app.getFilesDir(), "fruits/fruit_3.png").getAbsolutePath());
        PicChooseActivity chooser = open(null);
        chooser.findViewById(R.id.share).performClick(); // the stand-in refuses the empty skin
        TestSupport.until(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // The loading mask must hide again after the failure.
        assertEquals(View.INVISIBLE, chooser.findViewById(R.id.mask_layout).getVisibility());
    }

    @Test
    public void pickerDialogShowsItsAd() {
        PicChooseActivity chooser = open(null);
        // Both callbacks are empty, since only the dialog's ad view is checked.
        DialogUtils.getInstance().showPickerDialog(chooser, new DialogUtils.PickerOptionListener() {
            public void onTakeCameraSelected() {
            }

            public void onChooseGallerySelected() {
            }
        });
        // After 500 ms the native ad has loaded into native_container, which must be visible with
        // exactly one child.
        TestSupport.idle(500);
        ViewGroup ad = ShadowDialog.getLatestDialog().findViewById(R.id.native_container);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
    }
}
