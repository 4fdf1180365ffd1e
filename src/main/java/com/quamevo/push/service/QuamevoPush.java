/*
 * Push client for an Android app: it registers the device with an HTTP discovery server, keeps an
 * XMPP service running, and turns incoming messages into listener calls, notifications or file
 * downloads. init posts the registration and, on errcode "0", registers the three receivers,
 * starts a repeating alarm and calls startService; setAlias, setData and setTags post further JSON
 * requests in the same way. startService builds a ServiceManager whose message callback
 * re-broadcasts each message with its apiKey as the action, and pushReceiver handles that
 * broadcast according to its Code extra. The alarm re-runs startService every 10 seconds, and
 * lockReceiver exchanges type-1 probes and type-2 replies between packages and reports matching
 * replies to serviceUtil, which startService asks before it builds a new service. Each server
 * request carries the appkey read from a raw properties resource and the login id, which is either
 * set by the app or derived from the device id or the MAC address.
 */
package com.quamevo.push.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.quamevo.push.client.BeginDownloadListener;
import com.quamevo.push.client.LogUtil;
import com.quamevo.push.client.MessageListener;
import com.quamevo.push.client.NotificationService;
import com.quamevo.push.client.PushListener;
import com.quamevo.push.client.ServiceManager;
import com.quamevo.push.client.QuamevoPushPostListener;
import com.quamevo.push.client.view.QuamevoWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public calls return at once because network work runs on new threads, and the listener callbacks
 * from init, setAlias, setData and setTags arrive on those worker threads, not on the caller's
 * thread.
 */
public class QuamevoPush {

    //服务ip
    private String ip = "notify-host.example";

    //服务端口
    private String port = "9080";
    //xmpp端口
    private String xmppPort = "15222";
    //设置appkey
    private String appkey;
    //上下文
    private Context context;
    //推送服务
    private ServiceManager sm;
    /**
     * These are the push-window hours read by initNotification and showAppNotification. With the
     * defaults 0 and 24, the window starts today at 00:00:00 and Date rolls hour 24 over into the
     * next day, so the whole current day is covered.
     */
    private int startHour = 0;
    private int endHour = 24;
    /**
     * Kept so that cancelAlarmManager can cancel the same PendingIntent that initAlarmManager
     * scheduled; it stays null until registerReceiver has found an appkey.
     */
    private PendingIntent piClock;
    //定时service
    private static final String CLOCK_ACTION = "_ELITOR_CLOCK";
    /**
     * Request code of the clock PendingIntent; together with the action it identifies the pending
     * broadcast, so a later getBroadcast with the same pair refers to the same alarm.
     */
    private static final int CLOCK_ID = 10101;
    //接收推送广播所需权限（签名级，只有同一签名的应用持有）
    private static final String RECEIVE_PERMISSION = "com.quamevo.push.permission.RECEIVE";
    //版本号
    private String versionCode = "1.5";
    //服务帮助类
    private ServiceUtil serviceUtil = null;
    //循环锁
    private BroadcastReceiver lockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if (type != null) {
                // Type 1 is a probe that names the sender's package. The reply goes to the
                // lockReceiver action this class registers in that package, and it carries this
                // instance's ip and type 2.
                if (type.equals("1")) {
                    String packageName = intent.getStringExtra("packageName");
                    Intent i = new Intent(packageName + ".lockReceiver");
                    i.putExtra("ip", ip);
                    i.putExtra("type", "2");
                    context.sendBroadcast(i);
                } else if (type.equals("2")) {
                    // Type 2 is such a reply. The service is marked as running only when the
                    // reply's ip equals this instance's server ip, so replies for other servers
                    // leave the flag unchanged.
                    String ip = intent.getStringExtra("ip");
                    if (QuamevoPush.this.ip.equals(ip)) {
                        //循环线程开启标识
                        serviceUtil.setServiceRunning(true);
                    }
                    // objNotify runs for every type-2 reply, whether or not the ip matched.
                    serviceUtil.objNotify();
                }
            }
        }
    };
    //定时器
    private BroadcastReceiver clockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each tick of the repeating alarm arrives here. startService itself asks serviceUtil
            // whether a service is running, so ticks that come while one runs build nothing new.
            startService();
        }
    };
    //push监听器
    private PushListener pushListener;
    //静默开始时间
    private int startSilenceHour = 0;
    //静默结束时间
    private int endSilenceHour = 0;
    //静默开始分钟
    private int startSilenceMinute = 0;
    //静默结束分钟
    private int endSilenceMinute = 0;
    //通知icon
    private int iconId;
    //通知title
    private String notificationTitle;
    //是否显示通知
    private boolean showNotification = false;
    /**
     * Set by addBeginDownloadListener. It supplies the target path and receives the result, and
     * code-6 pushes are dropped while it is null.
     */
    private BeginDownloadListener beginDownloadListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs QuamevoPush, so
     * download results posted from the worker thread reach the listener on that thread; that
     * thread must have a Looper. what 1 means the file was written, and 2 means the request or the
     * write failed.
     */
    private Handler beginDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                beginDownloadListener.Downloadsucceed();
            } else if (msg.what == 2) {
                beginDownloadListener.DownloadFailure();
            }
        }
    };
    /**
     * Login id. It is set by setLoginId or filled lazily by getPin, and after that getLoginId
     * returns it without deriving it again.
     */
    private String id;
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        // Kept on the receiver so that the download Runnable started below can read the path
        // chosen for the current push.
        String dir;

        @Override
        public void onReceive(Context context, final Intent intent) {
            // These extras are filled by startService's XMPP callback: Code is the message title,
            // title, Message and Uri come from the JSON body, and Id is the message id.
            final String code = intent.getStringExtra("Code");
            final String message = intent.getStringExtra("Message");
            final String title = intent.getStringExtra("title");
            // This local shadows the login-id field of the same name; getLoginId below still reads
            // the field.
            final String id = intent.getStringExtra("Id");

            // Every push, whatever its code, first broadcasts its message id together with this
            // device's login id, before any other handling.
            Intent quamevoSendIdReceiver = new Intent();
            quamevoSendIdReceiver.setAction("Quamevo_Send_Id_Receiver");
            quamevoSendIdReceiver.putExtra("id", id);
            quamevoSendIdReceiver.putExtra("pin", getLoginId());
            QuamevoPush.this.context.sendBroadcast(quamevoSendIdReceiver);
            // Codes 1 and 2 hand the message to pushListener through both push overloads. Only
            // code 1 also posts a notification, whose tap intent uses the action "test".
            if (code.equals("1")) {
                initNotification(title, message);
                if (pushListener != null) {
                    pushListener.push(code, message);
                    pushListener.push(code, intent.getStringExtra("Message"), intent.getStringExtra("Uri"));
                }
            } else if (code.equals("2")) {
                if (pushListener != null) {
                    pushListener.push(code, intent.getStringExtra("Message"));
                    pushListener.push(code, intent.getStringExtra("Message"), intent.getStringExtra("Uri"));
                }
            } else if (code.equals("3")) {
                // Code 3 opens the pushed Uri with ACTION_VIEW when the notification is tapped.
                Intent intent11 = new Intent();
                intent11.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(intent.getStringExtra("Uri"));
                intent11.setData(content_url);
                showAppNotification(intent11, title, message);
            } else if (code.equals("4")) {
                // Code 4 starts this app's launcher activity and passes the pushed Uri string as
                // the text extra.
                Intent intent11 = QuamevoPush.this.context.getPackageManager()
                        .getLaunchIntentForPackage(QuamevoPush.this.context.getPackageName());
                intent11.putExtra("text", intent.getStringExtra("Uri"));
                showAppNotification(intent11, title, message);
            } else if (code.equals("5")) {
                // Code 5 opens QuamevoWebView and passes the pushed Uri value as the html extra.
                Intent intent11 = new Intent(QuamevoPush.this.context, QuamevoWebView.class);
                intent11.putExtra("html", intent.getStringExtra("Uri"));
                showAppNotification(intent11, title, message);
            } else if (code.equals("6")) {
                if (beginDownloadListener == null) {
                    return;
                }
                dir = beginDownloadListener.openDownloadDir();
                // Given the existing isEmpty behaviour, the negated check drops the push when
                // openDownloadDir returns null or an empty path.
                if (!isEmpty(dir)) {
                    return;
                }
                // The receiver is registered with no Handler, so onReceive runs on the main
                // thread; the HTTP transfer therefore runs on its own thread so that onReceive
                // does not block on the network.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The body holds deviceid, appkey and the pushed Uri value as token, and
                        // it is posted to the download endpoint. On success the id broadcast is
                        // repeated and the handler reports 1; otherwise it reports 2.
                        if (beginDownload("http://" + ip + ":" + port + "/" + "TPush-discover" + "/"
                                        + "download" + "/" + "file",
                                dir, "deviceid=" + getLoginId()
                                        + "&appkey=" + loadProperties() + "&token=" + intent.getStringExtra("Uri"))) {

                            Intent quamevoSendIdReceiver = new Intent();
                            quamevoSendIdReceiver.setAction("Quamevo_Send_Id_Receiver");
                            quamevoSendIdReceiver.putExtra("id", id);
                            quamevoSendIdReceiver.putExtra("pin", getLoginId());
                            QuamevoPush.this.context.sendBroadcast(quamevoSendIdReceiver);
                            beginDownloadHandler.sendEmptyMessage(1);
                        } else {
                            beginDownloadHandler.sendEmptyMessage(2);
                        }

                    }
                }).start();

            }
        }
    };


    /**
     * Only stores the context and listener and creates the ServiceUtil. Nothing is registered or
     * started until init succeeds.
     */
    public QuamevoPush(Context context, PushListener pushListener) {
        this.context = context;
        this.pushListener = pushListener;
        serviceUtil = new ServiceUtil(context);

    }


    /**
     * @return string
     * @category 获取开始接受通知时间
     */
    public String getStartPushTime() {

        // The push window uses whole hours, so the minutes are fixed and the hour is not
        // zero-padded: startHour 9 gives "9:00".
        return startHour + ":" + "00";
    }

    /**
     * @return string
     * @category 获取结束接受通知时间
     */
    public String getEndPushTime() {

        // Same format for the end hour; the default 24 gives "24:00".
        return endHour + ":" + "00";
    }


    /**
     * On a 200 reply, writes the response body to path, creating the file when it is missing and
     * overwriting its contents when it exists. Any other status, or any exception, returns false,
     * and the file may be left partly written if a read fails midway.
     */
    private boolean beginDownload(String urlPath, String path, String content) {
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // The connect timeout is 15 seconds. content is sent as raw bytes in the platform
            // default charset.
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            os.write(content.getBytes());
            os.close();

            byte[] b = new byte[1024];
            int count;
            // Only status 200 counts as success; other 2xx codes fall through to false.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();

                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream baos = new FileOutputStream(file);
                while ((count = is.read(b)) != -1) {
                    baos.write(b, 0, count);
                }
                baos.close();
                is.close();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void addBeginDownloadListener(BeginDownloadListener beginDownloadListener) {

        this.beginDownloadListener = beginDownloadListener;
    }

    /**
     * Same POST shape as beginDownload, plus the Pin and OsType headers. It returns the body
     * decoded as UTF-8 for status 200, and null for any other status or any exception; callers
     * then keep errcode "-1".
     */
    private String postURLConnection(String urlPath, String content) {
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Pin", getLoginId());
            conn.setRequestProperty("OsType", "android");
            OutputStream os = conn.getOutputStream();
            os.write(content.getBytes());
            os.close();
            byte[] b = new byte[1024];
            int count;
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((count = is.read(b)) != -1) {
                    baos.write(b, 0, count);
                }
                return new String(baos.toByteArray(), "UTF-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true when the day in str2 is the same as or later than the day in str1. The pattern
     * has no time part, so times within a day are ignored, and a string that fails to parse gives
     * false.
     */
    private boolean compare_date(String str1, String str2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(str1);
            Date dt2 = df.parse(str2);
            if (dt2.getTime() >= dt1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * @return string
     * @category 获取push版本号
     */

    public String getVersionCode() {
        return versionCode;
    }


    /**
     * The port is read whenever a request URL is built, so setting it after init affects only
     * later calls.
     */
    public void setPort(String port) {

        this.port = port;
    }

    /**
     * Read only when startService builds a new ServiceManager, so a running service keeps its old
     * port.
     */
    public void setXmppPort(String xmppPort) {

        this.xmppPort = xmppPort;
    }

    /**
     * Reads the key appkey from the raw resource named appkey, parsed as a Properties file, and
     * caches it in the field. A missing resource or key leaves the field null, and a null or empty
     * value makes the next call try again.
     */
    private String loadProperties() {
        if (appkey == null || appkey.equals("")) {
            Properties props = new Properties();
            try {
                // getIdentifier returns 0 when no such resource exists; openRawResource(0) then
                // throws, and the catch sets appkey to null.
                int id = context.getResources().getIdentifier("appkey", "raw", context.getPackageName());
                System.out.println(id);
                props.load(context.getResources().openRawResource(id));
                appkey = props.getProperty("appkey");
            } catch (Exception e) {
                appkey = null;
            }

        }
        return appkey;

    }

    //定时
    private void initAlarmManager(String key) {
        // The alarm's action is the appkey plus CLOCK_ACTION, which is exactly the filter
        // clockReceiver is registered for in registerReceiver.
        Intent intent = new Intent(key + CLOCK_ACTION);
        piClock = PendingIntent.getBroadcast(context, CLOCK_ID,
                intent, 0);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The first tick fires at once and then one fires every 10000 ms, waking the device
        // (RTC_WAKEUP); each tick broadcasts to clockReceiver, which calls startService.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000,
                piClock);
    }

    //取消定时
    private void cancelAlarmManager() {
        // piClock stays null until initAlarmManager has run, so calling stopPush before a
        // successful registration cancels nothing here.
        if (piClock != null) {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            am.cancel(piClock);
        }
    }

    /**
     * 设置服务ip
     */
    public void setIp(String ip) {

        this.ip = ip;
        // Also copies the address into the static NotificationService.ip. URLs and new
        // ServiceManagers read the field when they are built, so the change affects later requests
        // only.
        NotificationService.ip = ip;
    }

    /**
     * Does nothing without an appkey. Otherwise it registers pushReceiver, clockReceiver and
     * lockReceiver, each requiring senders to hold RECEIVE_PERMISSION, and then starts the alarm;
     * exceptions are printed and swallowed.
     */
    private void registerReceiver() {
        try {
            String key = loadProperties();
            if (key != null && !key.equals("")) {

                IntentFilter intentFilter = new IntentFilter();
                // The appkey doubles as the broadcast action, matching startService's callback,
                // which uses the pushed apiKey as the intent action.
                intentFilter.addAction(key);
                intentFilter.setPriority(Integer.MAX_VALUE);
                context.registerReceiver(pushReceiver, intentFilter, RECEIVE_PERMISSION, null);
                IntentFilter clockIntent = new IntentFilter();
                clockIntent.addAction(key + CLOCK_ACTION);
                clockIntent.setPriority(Integer.MAX_VALUE);
                context.registerReceiver(clockReceiver, clockIntent, RECEIVE_PERMISSION, null);
                IntentFilter lockIntent = new IntentFilter();
                lockIntent.addAction(context.getPackageName() + ".lockReceiver");
                lockIntent.setPriority(Integer.MAX_VALUE);
                context.registerReceiver(lockReceiver, lockIntent, RECEIVE_PERMISSION, null);
                initAlarmManager(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @category 设置接受通知时间
     * @param startHour
     * @param endHour
     */

    public void setPushTime(int startHour, int endHour) {
        // The hours are stored unchecked. Setting both to 0 makes the window test in both
        // notification methods fail, so nothing is posted. An end before the start, for example 22
        // and 6, gives a window that crosses midnight.
        this.startHour = startHour;
        this.endHour = endHour;


    }

    /**
     * @category 获取开始静默接受通知时间
     * @return string
     */
    public String getStartSilenceTime() {
        // Minutes are zero-padded and hours are not: startSilenceHour 7 with minute 5 gives
        // "7:05", and minute 30 gives "7:30".
        String miute = startSilenceMinute + "";
        if (miute.length() == 1) {
            miute = 0 + "" + miute;
        }
        return startSilenceHour + ":" + miute;
    }

    /**
     * @category 获取结束静默接受通知时间
     * @return string
     */

    public String getEndSilenceTime() {
        String miute = endSilenceMinute + "";
        if (miute.length() == 1) {
            miute = 0 + "" + miute;
        }
        return endSilenceHour + ":" + miute;
    }

    /**
     * @category 设置静默接受通知时间
     * @param startHour
     * @param startMinute
     * @param endHour
     * @param endMinute
     */
    public void setSilenceTime(int startHour, int startMinute, int endHour,
                               int endMinute) {
        // Stored unchecked; Date.setHours and setMinutes later roll out-of-range values over into
        // the next hour or day. The silence window only removes the notification sound, and with
        // all four values at 0 it is off.
        this.startSilenceHour = startHour;
        this.endSilenceHour = endHour;
        this.startSilenceMinute = startMinute;
        this.endSilenceMinute = endMinute;

    }

    /**
     * @category 设置通知的icon
     * @param iconId
     */

    public void setNotificationIcon(int iconId) {
        this.iconId = iconId;
    }

    /**
     * @category 设置通知名字
     * @param notificationTitle 通知名字
     */
    public void setNotificationTitle(String notificationTitle) {

        this.notificationTitle = notificationTitle;
    }

    /**
     * @category 是否显示通知
     * @param showNotification 是否显示
     */
    public void setNotificationShow(boolean showNotification) {


        this.showNotification = showNotification;
    }

    /**
     * @category 初始化通知
     * @param title
     * @param notificationMessage
     */

    private void initNotification(String title, String notificationMessage) {
        if (showNotification == true) {

        } else if (startHour >= 0 && endHour > 0 || endHour >= 0 && startHour > 0) {
            long time = new Date().getTime();
            long startTime;
            long endTime;
            // An end before the start means the window crosses midnight. With 22 and 6 at 03:xx,
            // the current hour is before the end hour, so the window runs from yesterday 22:mm to
            // today 06:mm; at 23:xx it runs from today 22:mm to tomorrow 06:mm. In these branches
            // setHours keeps the current minutes and seconds.
            if (endHour < startHour) {
                if (endHour > new Date().getHours()) {
                    Date start = new Date();
                    start.setHours(startHour);
                    Calendar date = Calendar.getInstance();
                    date.setTime(start);
                    date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
                    startTime = date.getTime().getTime();
                    Date end = new Date();
                    end.setHours(endHour);
                    endTime = end.getTime();
                } else {
                    Date start = new Date();
                    start.setHours(startHour);
                    startTime = start.getTime();
                    Date end = new Date();
                    end.setHours(endHour);
                    Calendar date = Calendar.getInstance();
                    date.setTime(end);
                    date.set(Calendar.DATE, date.get(Calendar.DATE) + 1);
                    endTime = date.getTime().getTime();
                }
            } else {
                Date start = new Date();
                start.setHours(startHour);
                start.setMinutes(0);
                start.setSeconds(0);
                // Minutes and seconds are cleared and the division drops the milliseconds, so the
                // start is exactly hh:00:00.000. The end keeps the current minutes and seconds,
                // and endHour 24 rolls into the next day.
                startTime = start.getTime() / 1000 * 1000;
                Date end = new Date();
                end.setHours(endHour);
                endTime = end.getTime();
            }
            // Both bounds are exclusive; outside the window the push produces no notification at
            // all.
            if (time > startTime && time < endTime) {
                Notification notification = new Notification();

                if (iconId > 0) {
                    notification.icon = iconId;
                }
                // Lights plus auto-cancel, so tapping the notification removes it.
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                long startSTime = 0;
                long endSTime = 0;
                // The silence window applies when the start hour is non-negative and the end hour
                // is positive, or when both share one hour and a minute is non-zero. With all four
                // values at 0 it is off and the sound is set.
                if ((startSilenceHour >= 0 && endSilenceHour > 0) || (startSilenceHour >= 0 && endSilenceHour > 0) || (endSilenceHour == startSilenceHour && endSilenceMinute > 0 && startSilenceMinute >= 0) || (endSilenceHour == startSilenceHour && endSilenceMinute >= 0 && startSilenceMinute > 0)) {
                    // This is the same-day case, for example 12:00 to 14:30. Otherwise the window
                    // crosses midnight and is anchored like the push window: 22:30 to 07:15,
                    // checked at 01:00, becomes yesterday 22:30 to today 07:15.
                    if (endSilenceHour >= startSilenceHour && (!(endSilenceHour == startSilenceHour && endSilenceMinute <= startSilenceMinute))) {
                        Date start = new Date();
                        start.setHours(startSilenceHour);
                        start.setMinutes(startSilenceMinute);
                        startSTime = start.getTime();
                        Date end = new Date();
                        end.setHours(endSilenceHour);
                        end.setMinutes(endSilenceMinute);
                        endSTime = end.getTime();
                    } else {
                        if (endSilenceHour > new Date().getHours()) {
                            Date start = new Date();
                            start.setHours(startSilenceHour);
                            start.setMinutes(startSilenceMinute);
                            Calendar date = Calendar.getInstance();
                            date.setTime(start);
                            date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
                            startSTime = date.getTime().getTime();
                            Date end = new Date();
                            end.setHours(endSilenceHour);
                            end.setMinutes(endSilenceMinute);
                            endSTime = end.getTime();
                        } else {
                            Date start = new Date();
                            start.setHours(startSilenceHour);
                            start.setMinutes(startSilenceMinute);
                            startSTime = start.getTime();
                            Date end = new Date();
                            end.setHours(endSilenceHour);
                            end.setMinutes(endSilenceMinute);
                            Calendar date = Calendar.getInstance();
                            date.setTime(end);
                            date.set(Calendar.DATE, date.get(Calendar.DATE) + 1);
                            endSTime = date.getTime().getTime();
                        }
                    }
                    // Inside the silence window defaults stays 0, so the notification is posted
                    // without sound; outside it, DEFAULT_SOUND is set.
                    if (time > startSTime && time < endSTime) {

                    } else {
                        notification.defaults = Notification.DEFAULT_SOUND;
                    }
                } else {
                    notification.defaults = Notification.DEFAULT_SOUND;
                }

                Intent intent = new Intent("test");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A random number below 1000000 serves as both the PendingIntent request code and
                // the notification id, so separate pushes do not replace each other's notification
                // or content intent unless two draws coincide. The number is also printed to
                // stdout.
                Random r = new Random();
                int random = r.nextInt(1000000);
                System.out.println(random);
                PendingIntent contentIntent = PendingIntent.getActivity(context, random, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // The title falls back first to the value from setNotificationTitle and then to a
                // fixed default text.
                if (title == null || title.equals("")) {
                    title = notificationTitle;
                }
                if (title == null || title.equals("")) {
                    title = "新消息提醒";
                }

                notification.setLatestEventInfo(context, title, notificationMessage, contentIntent);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Notifications are posted under random ids, so clearAllNotifications is the way
                // to remove them all together.
                notificationManager.notify(random, notification);
            }
        }
    }

    /**
     * @category app状态停止接收通知 停止服务
     */

    public void stopPush() {
        // The XMPP service is stopped and the alarm cancelled before the receivers are
        // unregistered. If the receivers were never registered, the first unregisterReceiver
        // throws IllegalArgumentException, the catch swallows it, and the remaining unregister
        // calls are skipped.
        try {
            LogUtil.getInstance().setLog("debug", "stopPush停止推送服务");
            if (sm != null) {
                sm.stopService();
            }

            cancelAlarmManager();
            context.unregisterReceiver(pushReceiver);
            context.unregisterReceiver(clockReceiver);
            context.unregisterReceiver(lockReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @category app状态开始接收通知 重新开启服务
     */

    public void resumePush() {
        try {
            LogUtil.getInstance().setLog("debug", "resumePush恢复推送服务");
            // Re-registers the receivers and restarts the alarm without repeating the server
            // registration. An existing ServiceManager is restarted; when none exists, the next
            // alarm tick builds one through startService.
            registerReceiver();
            if (sm != null) {
                sm.startService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @category 设置是否打开Debug模式，当前无操作
     */
    public void setDebugMode(boolean debugEnalbed) {
    }

    // 字符串非空时返回true
    private boolean isEmpty(String string) {
        if (string != null && !string.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same push-window and silence-window rules as initNotification, with two
     * differences: the caller's intent becomes the content intent, and in the same-day case the
     * push-window start keeps the current minutes and seconds instead of starting at hh:00:00.
     */
    private void showAppNotification(Intent intent, String title, String notificationMessage) {
        if (showNotification == true) {

        } else if (startHour >= 0 && endHour > 0 || endHour >= 0 && startHour > 0) {
            long time = new Date().getTime();
            long startTime;
            long endTime;
            if (endHour < startHour) {
                if (endHour > new Date().getHours()) {
                    Date start = new Date();
                    start.setHours(startHour);
                    Calendar date = Calendar.getInstance();
                    date.setTime(start);
                    date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
                    startTime = date.getTime().getTime();
                    Date end = new Date();
                    end.setHours(endHour);
                    endTime = end.getTime();
                } else {
                    Date start = new Date();
                    start.setHours(startHour);
                    startTime = start.getTime();
                    Date end = new Date();
                    end.setHours(endHour);
                    Calendar date = Calendar.getInstance();
                    date.setTime(end);
                    date.set(Calendar.DATE, date.get(Calendar.DATE) + 1);
                    endTime = date.getTime().getTime();
                }
            } else {
                Date start = new Date();
                start.setHours(startHour);
                startTime = start.getTime();
                Date end = new Date();
                end.setHours(endHour);
                endTime = end.getTime();
            }
            // As in initNotification, both bounds are exclusive, so a push outside the window is
            // not shown.
            if (time > startTime && time < endTime) {
                Notification notification = new Notification();

                if (iconId > 0) {
                    notification.icon = iconId;
                }
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                long startSTime = 0;
                long endSTime = 0;
                if ((startSilenceHour >= 0 && endSilenceHour > 0) || (startSilenceHour >= 0 && endSilenceHour > 0) || (endSilenceHour == startSilenceHour && endSilenceMinute > 0 && startSilenceMinute >= 0) || (endSilenceHour == startSilenceHour && endSilenceMinute >= 0 && startSilenceMinute > 0)) {
                    if (endSilenceHour >= startSilenceHour && (!(endSilenceHour == startSilenceHour && endSilenceMinute <= startSilenceMinute))) {
                        Date start = new Date();
                        start.setHours(startSilenceHour);
                        start.setMinutes(startSilenceMinute);
                        startSTime = start.getTime();
                        Date end = new Date();
                        end.setHours(endSilenceHour);
                        end.setMinutes(endSilenceMinute);
                        endSTime = end.getTime();
                    } else {
                        if (endSilenceHour > new Date().getHours()) {
                            Date start = new Date();
                            start.setHours(startSilenceHour);
                            start.setMinutes(startSilenceMinute);
                            Calendar date = Calendar.getInstance();
                            date.setTime(start);
                            date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
                            startSTime = date.getTime().getTime();
                            Date end = new Date();
                            end.setHours(endSilenceHour);
                            end.setMinutes(endSilenceMinute);
                            endSTime = end.getTime();
                        } else {
                            Date start = new Date();
                            start.setHours(startSilenceHour);
                            start.setMinutes(startSilenceMinute);
                            startSTime = start.getTime();
                            Date end = new Date();
                            end.setHours(endSilenceHour);
                            end.setMinutes(endSilenceMinute);
                            Calendar date = Calendar.getInstance();
                            date.setTime(end);
                            date.set(Calendar.DATE, date.get(Calendar.DATE) + 1);
                            endSTime = date.getTime().getTime();
                        }
                    }
                    if (time > startSTime && time < endSTime) {

                    } else {
                        notification.defaults = Notification.DEFAULT_SOUND;
                    }
                } else {
                    notification.defaults = Notification.DEFAULT_SOUND;
                }

                Random r = new Random();
                int random = r.nextInt(1000000);
                System.out.println(random);
                PendingIntent contentIntent = PendingIntent.getActivity(context, random, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (title == null || title.equals("")) {
                    title = notificationTitle;
                }
                if (title == null || title.equals("")) {
                    title = "新消息提醒";
                }

                notification.setLatestEventInfo(context, title, notificationMessage, contentIntent);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(random, notification);

            }
        }
    }

    /**
     * @category 设置别名
     * @param: context
     * @param: alias
     * @param: listener
     */

    public void setAlias(final Context context, final String alias, final QuamevoPushPostListener listener) {
        // The body is built by string concatenation. alias goes through JSONObject.quote, so
        // quotes and control characters are escaped, while deviceid and appkey are inserted as
        // they are; a null appkey appears as the text null.
        new Thread(new Runnable() {
            public void run() {
                String code = "-1";
                boolean isError = true;
                String content = "{\"Req\":{\"deviceid\":\"" + getLoginId() + "\",\"appkey\":\""
                        + loadProperties() + "\",\"alias\":" + JSONObject.quote(alias) + ",\"type\":\"android\"}}";
                String result = postURLConnection("http://" + ip + ":"+port
                        + "/" + "TPush-discover" + "/" + "discover" + "/" + "alias", content);
                if (result != null) {

                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply without Rsp or errcode throws JSONException before code is
                        // reassigned, so the listener receives "-1". A reply with a non-zero
                        // errcode passes that code on with isError true.
                        code = json.getJSONObject("Rsp").getString("errcode");
                        if (code.equals("0")) {
                            isError = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The listener is called on this worker thread, not on the caller's thread.
                if (listener != null) {
                    listener.postListener(code, isError);
                }
            }
        }).start();
    }

    /**
     * @category 设置数据
     * @param: context
     * @param: data
     * @param: listener
     */

    public void setData(final Context context, final String data, final QuamevoPushPostListener listener) {
        new Thread(new Runnable() {
            public void run() {
                String code = "-1";
                boolean isError = true;
                // data is inserted unquoted, so it must already be JSON text: data {"a":1} gives
                // "data":{"a":1}, while plain words make the body invalid JSON.
                String content = "{\"Req\":{\"deviceid\":\"" + getLoginId() + "\",\"appkey\":\""
                        + loadProperties() + "\",\"type\":\"android\",\"data\":" + data + "}}";
                String result = postURLConnection("http://" + ip + ":" + port
                        + "/" + "TPush-discover" + "/" + "discover" + "/" + "data", content);
                if (result != null) {

                    try {
                        JSONObject json = new JSONObject(result);
                        code = json.getJSONObject("Rsp").getString("errcode");
                        if (code.equals("0")) {
                            isError = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.postListener(code, isError);
                }
            }
        }).start();
    }

    /**
     * @category 设置标签
     * @param: context
     * @param: tags
     * @param: listener
     */

    public void setTags(final Context context, final String tags, final QuamevoPushPostListener listener) {
        new Thread(new Runnable() {
            public void run() {
                String code = "-1";
                boolean isError = true;
                // Unlike data, tags is quoted as one JSON string, so a value such as a,b is sent
                // as the single string "a,b".
                String content = "{\"Req\":{\"deviceid\":\"" + getLoginId() + "\",\"appkey\":\""
                        + loadProperties() + "\",\"tag\":" + JSONObject.quote(tags) + ",\"type\":\"android\"}}";
                String result = postURLConnection("http://" + ip + ":" + port
                        + "/" + "TPush-discover" + "/" + "discover" + "/" + "tag", content);
                if (result != null) {

                    try {
                        JSONObject json = new JSONObject(result);
                        code = json.getJSONObject("Rsp").getString("errcode");
                        if (code.equals("0")) {
                            isError = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.postListener(code, isError);
                }
            }
        }).start();
    }

    /**
     * @category 清楚所有通知
     */

    public void clearAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, including ones not created by
        // this class.
        notificationManager.cancelAll();
    }

    private void startService() {
        // The service is built only when serviceUtil reports that none is running. The new
        // ServiceManager gets the login id, "3", the server ip and xmppPort, replaces sm, and is
        // started. startService is called from init after registration and from each alarm tick.
        serviceUtil.isRun(new ServiceUtil.ServiceRunningCallBack() {
            @Override
            public void isServiceRunning(boolean isRun) {
                if (!isRun) {
                    LogUtil.getInstance().setLog("debug", "startService恢复推送服务");
                    sm = new ServiceManager(context, getLoginId(), "3", new MessageListener() {
                        @Override
                        public void xmppCallBackListener(String id, String apiKey, String title, String message, String url) {
                            //id  appKey 推送消息的配置id
                            //title 消息的标题
                            //message 消息的内容
                            //消息的链接
                            try {
                                // The XMPP message body is JSON with title, content and uri keys,
                                // and optString yields an empty string for a missing key; a body
                                // that is not JSON is printed and dropped. Each message is
                                // re-broadcast with its apiKey as the action, which pushReceiver
                                // receives when apiKey equals this app's appkey.
                                JSONObject json = new JSONObject(message);
                                Intent intent = new Intent(apiKey);
                                intent.putExtra("Code", title);
                                intent.putExtra("title", json.optString("title"));
                                intent.putExtra("Message", json.optString("content"));
                                intent.putExtra("Uri", json.optString("uri"));
                                intent.putExtra("Id", id);
                                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that
                                // are in the stopped state as well.
                                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                context.sendBroadcast(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public boolean onXmppCallBackError(String error) {


                            return false;
                        }
                    }, ip, xmppPort);
                    sm.startService();
                }
            }
        });
    }

    /**
     * push 注册
     *
     * @param listener
     */
    public void init(final QuamevoPushPostListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Registration must succeed before anything listens. On errcode "0", the receivers
                // and alarm are registered, a GET_MSG broadcast carries the appkey, and
                // startService opens the XMPP connection. Any other outcome registers nothing, and
                // the listener receives the code on this worker thread.
                String content = "{\"Req\":{\"deviceid\":\"" + getLoginId() + "\",\"appkey\":\""
                        + loadProperties() + "\",\"type\":\"android\",\"package\":\""
                        + context.getPackageName() + "\"}}";
                String result = postURLConnection("http://" + ip + ":"
                        + port + "/" + "TPush-discover" + "/" + "discover" + "/" + "reg", content);
                String code = "-1";
                boolean isError = true;
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        code = json.getJSONObject("Rsp").getString("errcode");
                        if (code.equals("0")) {
                            registerReceiver();
                            Intent quamevoSendIdReceiver = new Intent();
                            quamevoSendIdReceiver.setAction("Quamevo_Send_Id_Receiver_GET_MSG");
                            quamevoSendIdReceiver.putExtra("appKey", loadProperties());
                            context.sendBroadcast(quamevoSendIdReceiver);
                            LogUtil.getInstance().setLog("debug", "init恢复推送服务");
                            startService();

                            isError = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.postListener(code, isError);
                }
            }
        }).start();
    }


    /**
     * @category 获取LoginId
     */

    public String getLoginId() {
        // Returns the explicit id when one is set. Otherwise getPin derives an id and stores it in
        // the field, so the derived value is computed once and reused.
        return id != null ? id : getPin(context);
    }

    /**
     * @category 设置LoginId
     */

    public void setLoginId(String id) {
        // Setting null makes the next getLoginId call derive the device-based id again.
        this.id = id;
    }

    private String getPin(Context context) {
        // Tries the telephony device id up to three times and falls back to the Wi-Fi MAC text.
        // The result is hashed into a UUID whose two halves both equal the string's hashCode; for
        // example, hashCode 1 gives 00000000-0000-0001-0000-000000000001.
        for (int i = 0; i < 3; i++) {
            id = getDeviceId(context);
            if (id != null) {
                break;
            }
        }
        if (id == null) {
            id = getMac();
        }
        // If both sources returned null, id.hashCode throws NullPointerException; the catch prints
        // it and null is returned, so the next getLoginId call tries again. A negative hashCode is
        // sign-extended, which fills the upper 32 bits of each half with f.
        try {
            UUID deviceUuid = new UUID(id.hashCode(), id.hashCode());
            id = deviceUuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private String getDeviceId(Context context) {
        String uniqueId = null;
        try {
            // getDeviceId needs the READ_PHONE_STATE permission. A SecurityException, or a missing
            // telephony service, lands in the catch and gives null.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String SerialNumber = tm.getDeviceId();
            uniqueId = SerialNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    private String getMac() {
        String macSerial = null;
        String line = "";
        try {
            // Reads the wlan0 hardware-address file through a shell command. It returns the first
            // line read, trimmed, or null when the command gives no line or fails.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

}
