/*
 * Posts system notifications from any Context through extension functions that share file-level
 * state. That state is a lazily cached NotificationManager, a running notification id, a running
 * PendingIntent request code and an in-memory set of channel ids already created. The
 * showNotification overloads funnel into the full variant. That variant has buildNotification
 * create the channel on first use of an id (Android O and later), wrap the optional Intent in a
 * PendingIntent and set sound, icon, texts and big-text style, then posts the result.
 */
package com.mm.android.mobilecommon.ext

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.mm.android.mobilecommon.R

/**
 * Notification 相关扩展函数
 * 方法命名格式为动词开头+名词
 */
private const val DEFAULT_NOTIFICATION_ID = 9999

//请求码
private var NOTIFICATION_REQUEST_CODE = 0

//通知Id
private var mNotificationId = DEFAULT_NOTIFICATION_ID

//通知管理器
private var mNotificationManager: NotificationManager? = null

//已创建的通道
private val mChannelCacheMap = hashMapOf<String, String>()

/**
 * Sets the base for request codes. The next PendingIntent uses the value after it, so setting 10
 * makes the next one use 11.
 */
fun setNOTIFICATION_REQUEST_CODE(code: Int) {
    NOTIFICATION_REQUEST_CODE = code
}

fun getNOTIFICATION_REQUEST_CODE(): Int {
    return NOTIFICATION_REQUEST_CODE
}

/**
 * 获取通知Manager
 * @return NotificationManager
 */
fun Context.getNotificationManager(): NotificationManager? {
    // The manager is fetched once from applicationContext, so the stored field does not keep the
    // first caller's Activity alive.
    if (mNotificationManager == null) {
        mNotificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    return mNotificationManager
}

/**
 * 取消所有通知
 */
fun Context.cancelAll() {
    getNotificationManager()?.cancelAll()
}

/**
 * 根据id取消通知
 * @param id Int
 */
fun Context.cancelNotificationById(id: Int) {
    getNotificationManager()?.cancel(id)
}

/**
 * 构建通知
 * @param context Context
 * @param title String
 * @param subTitle String
 * @param content String
 * @param intent Intent?
 * @param channelId String
 * @param channelName String
 * @param playSound Boolean
 */
private fun buildNotification(
    context: Context,
    title: String,
    subTitle: String = "",
    content: String = "",
    intent: Intent? = null,
    channelId: String = context.packageName,
    channelName: String = context.getString(R.string.app_name),
    playSound: Boolean = false
): Notification {
    // The map limits channel creation to once per channel id per process. A channel's sound is
    // fixed when it is first created, so a later call with the same channelId but a different
    // playSound does not change that channel.
    val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (!mChannelCacheMap.containsKey(channelId)) {
            createNotificationChannel(context, channelId, channelName, playSound)
            mChannelCacheMap[channelId] = channelName
        }
        NotificationCompat.Builder(context.applicationContext, channelId)
    } else {
        NotificationCompat.Builder(context.applicationContext)
    }

    if (intent != null) {
        // Each PendingIntent gets a fresh request code. This stops FLAG_UPDATE_CURRENT from
        // overwriting the extras of an earlier notification whose intent otherwise matches.
        // Android S and later require a mutability flag, hence FLAG_IMMUTABLE.
        val pi: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                ++NOTIFICATION_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                ++NOTIFICATION_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        builder.setContentIntent(pi)
    }

    // On O and later the channel's settings govern sound, so this per-notification setting matters
    // mainly on older devices.
    if (playSound) {
        builder.setSound(
            Uri.parse(
                "android.resource://" + context.packageName + "/" + R.raw.b
            )
        )
    } else {
        builder.setDefaults(Notification.DEFAULT_SOUND)
    }
    // An empty subTitle becomes null, so no sub text is shown. The vibrate pattern alternates off
    // and on durations in milliseconds. PRIORITY_MAX applies before O. Auto-cancel removes the
    // notification when tapped.
    builder.setSmallIcon(R.drawable.small_base_icon)
        .setContentTitle(title)
        .setContentText(content)
        .setSubText(subTitle.ifEmpty { null })
        .setTicker(title)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setAutoCancel(true)
        .setVibrate(longArrayOf(100, 250, 100, 500))

    // The expanded notification shows the whole content instead of one truncated line.
    builder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(content))

    return builder.build()
}

/**
 * 显示通知
 * @param title String
 * @param content String
 * @param intent Intent
 * @param notificationId Int
 * @param channelId String
 * @param channelName String
 */
fun Context.showNotification(
    title: String,
    content: String,
    intent: Intent,
    notificationId: Int,
    channelId: String,
    channelName: String
) {
    showNotification(
        title, content, intent, notificationId,
        channelId, channelName, false
    )
}


/**
 * 显示通知
 * @param title String
 * @param content String
 * @param intent Intent
 * @param notificationId Int
 * @param channelId String
 * @param channelName String
 * @param playSound Boolean
 */
fun Context.showNotification(
    title: String,
    content: String,
    intent: Intent,
    notificationId: Int,
    channelId: String,
    channelName: String,
    playSound: Boolean
) {
    // Forwards with an empty subtitle, which buildNotification turns into no sub text.
    showNotification(
        title, "", content,
        intent, notificationId, channelId, channelName, playSound
    )
}

/**
 * 显示通知
 * @param title String
 * @param subTitle String
 * @param content String
 * @param intent Intent?
 * @param notificationId Int
 * @param channelId String
 * @param channelName String
 * @param playSound Boolean
 */
fun Context.showNotification(
    title: String,
    subTitle: String = "",
    content: String = "",
    intent: Intent? = null,
    notificationId: Int = mNotificationId,
    channelId: String = packageName,
    channelName: String = getString(R.string.app_name),
    playSound: Boolean = false
) {
    val notification = buildNotification(
        this, title, subTitle, content,
        intent, channelId, channelName, playSound
    )
    // Posts under the shared counter and then increments it, so consecutive calls add separate
    // notifications, 9999 first and 10000 next, rather than replacing one another.
    getNotificationManager()?.notify(mNotificationId, notification)
    mNotificationId++
}

/**
 * 创建通知渠道
 * @param context Context
 * @param channelId String
 * @param channelName String
 * @param playSound Boolean
 */
@RequiresApi(Build.VERSION_CODES.O)
private fun createNotificationChannel(
    context: Context,
    channelId: String,
    channelName: String,
    playSound: Boolean = false
) {
    // IMPORTANCE_HIGH lets notifications appear as heads-up banners. VISIBILITY_PRIVATE shows only
    // a redacted form on a secure lock screen.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_HIGH
        )
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        channel.setShowBadge(true)
        channel.setBypassDnd(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        // Without playSound the channel keeps the system default sound.
        if (playSound) {
            channel.setSound(
                Uri.parse(
                    "android.resource://" + context.packageName + "/" + R.raw.b
                ), Notification.AUDIO_ATTRIBUTES_DEFAULT
            )
        }
        context.getNotificationManager()?.createNotificationChannel(channel)
    }
}
