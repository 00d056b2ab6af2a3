/*
 * Posts a short-lived coin-balance notification built from a custom RemoteViews layout and removes
 * it after three seconds. The money conversion runs on a worker thread because getExchangeRate can
 * throw. The text is then handed to the UI thread, which fills the layout, creates the channel and
 * posts the notice under the fixed NOTICE_ID. Because every notice shares that id, each new post
 * replaces the one before.
 */
package com.ixdazo.app.sdk.coinsdk.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

public class Notification {


    /**
     * The channel is created on every post. Calling createNotificationChannel again with an
     * existing id updates that channel instead of adding a second one.
     */
    private static String COIN_CHANNEL_NAME = "coin_notification_chanel";

    private static String COIN_CHANNEL_ID = "coin_notification_chanel_id";

    /**
     * Every coin notice uses this id, so a new post replaces any visible one and cancel removes
     * whichever is current.
     */
    public static int NOTICE_ID = 7456;

    /** Counts the notices posted, so a timer removes only the notice it was started for. */
    private static volatile int sShown;

    /**
     * thisCoin is the amount just credited and appears in the title. coin is the total balance,
     * used for the text and the money conversion.
     */
    public static void sendBoostNotification(Context context, final long thisCoin, final long coin) {

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.coin_notification); //你自定义的那个RemoteViews

        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                String money;
                // Balances under 100 show 0 without reading the exchange rate. Example: coin
                // 12,345 with a rate of 10 gives fen 1,234 and money "12.34".
                if (coin >= 100L) {
                    try {
                        int fen = (int) (coin / CoinSDK.getInstance().getExchangeRate());
                        money = String.valueOf(fen / 100d);
                    } catch (SDKErrorException e) {
                        e.printStackTrace();
                        money = "0";
                    }
                } else {
                    money = "0";
                }
                // Copied into a final local so the UI-thread Runnable can capture it.
                final String finalMoney = money;

                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        LOG.D("aaaaaaaa", "通知栏展示了～～～");

                        remoteViews.setTextViewText(R.id.notice_title, thisCoin + "金币已存入");
                        remoteViews.setTextViewText(R.id.notice_text, "当前余额：" + UiUtils.formatThousands(coin) + "≈" + finalMoney + "元");

                        Intent mainIntent = new Intent();
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same
                        // request code 0 before creating this one.
                        PendingIntent mainPending = PendingIntent.getActivity(context,
                                0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//只在Android O之上需要渠道
                            NotificationChannel notificationChannel = new NotificationChannel(COIN_CHANNEL_ID, COIN_CHANNEL_NAME,
                                    NotificationManager.IMPORTANCE_HIGH); //向系统注册渠道
                            manager.createNotificationChannel(notificationChannel);
                        }

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, COIN_CHANNEL_ID); //这里把Channel绑定Builder
                        //小米机型使用点击跳转，其它机型使用全屏 Intent
                         if (android.os.Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
                            builder.setSmallIcon(R.mipmap.coin_notifiticon_small_icon) //可以根据业务选择
                                    .setAutoCancel(true)
                                    .setContent(remoteViews)
                                    .setContentIntent(mainPending); //向通知添加动作
                        } else {
                            builder.setSmallIcon(R.mipmap.coin_notifiticon_small_icon) //可以根据业务选择
                                    .setAutoCancel(true)
                                    .setContent(remoteViews)
                                    .setFullScreenIntent(mainPending, true); //向通知添加动作
                        }

                        final android.app.Notification notification = builder.build();
                        manager.notify(NOTICE_ID, notification);
                        // Taken on the UI thread right after notify, so it identifies this post
                        // for the timer below.
                        final int shown = ++sShown;

                        // Waits on a plain thread so the UI thread is not blocked. An interrupt
                        // only cuts the wait short. The notice is cancelled unless a newer one has
                        // replaced it, which its own timer removes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Example: two notices posted one second apart set sShown to 1 and
                                // then 2. The first timer sees 1 != 2 and leaves the newer notice,
                                // which the second timer cancels one second later.
                                if (shown == sShown) {
                                    manager.cancel(NOTICE_ID);
                                    LOG.D("aaaaaaaa", "通知栏关闭了～～～");
                                }
                            }
                        }).start();
                    }
                });


            }
        });





    }

}
