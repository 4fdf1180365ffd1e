/*
 * Checks whether the payment app's recorded version matches the one the application currently
 * reports, and downloads and launches installation of that APK. checkUpdate reads the recorded
 * version from the properties store and the current one from the application's system properties,
 * recording the current one on first use. install fetches the APK on a worker thread and opens the
 * system package installer on it. It then sets processMes and always posts
 * THREAS_MSG_PAYAPP_UPDATE, so a UI handler should read processMes only after that message
 * arrives.
 */
package com.brilarix.express.system.ui.framework.service;

import android.content.Intent;
import android.net.Uri;

import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.io.FileUtils;
import com.brilarix.express.util.io.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**  
* 支付app安装管理
*/
public class PayAppManage {
    /**
     * Joined directly onto FileUtils.baseFile() with no separator added, so the APK is written to
     * that base path followed by payApk/DPAM_PAY.apk.
     */
    private static String savefolder = "payApk/";//下载安装APP目录
    /**
     * Empty until the first install run finishes, then "success" or "failure", written by the
     * worker thread just before the update message is sent.
     */
    public static String processMes = "";//处理结果
    /**
     * APP版本检查
     * @return boolean 
     */
    public static boolean checkUpdate() {
        
        String oldVer = PropertieUtils.getProperties("PAY_APP_OLDVER");//记录下的更新APP版本号
        String newVer = ExpressApplication.getInstance().getSystemProperties(PropertieUtils.status.PAY_APP_VER);//新的更新APP的版本号
        boolean isQuit = false;
        // A null, empty or whitespace-only stored value counts as nothing recorded: the current
        // version is saved and the method returns true, the same answer as a match.
        if (StringUtils.isBlank(oldVer)) {
            //如果为空，保存版本号
            PropertieUtils.setProperties("PAY_APP_OLDVER", newVer);
            isQuit = true;
        } else {
            //对比新旧版本号是否相同
            isQuit = oldVer.equals(newVer);
        }
        return isQuit;
    }

    public static void install() {
        // Network and file work run on a new thread, so install returns at once and its outcome is
        // reported only through processMes and the UI message.
        new Thread() {
            @Override
            public void run() {
                try {
                    MyLog.d("支付APP下载", "开始下载支付APP");
                    HttpClient httpClient = new DefaultHttpClient();
                    String url = ExpressApplication.getInstance().getSystemProperties(PropertieUtils.status.PAY_APP_URL);
                    HttpPost httpPost = new HttpPost(url);
                    // Turns off Expect: 100-continue so the POST body goes out without waiting for
                    // an interim server reply.
                    HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // The length is read but never used; the copy below runs until end of stream
                    // instead.
                    httpResponse.getEntity().getContentLength();
                    InputStream is = httpResponse.getEntity().getContent();
                    File file = new File(FileUtils.baseFile() + savefolder + "DPAM_PAY.apk");
                    // Any earlier download is removed and the file recreated, so the output always
                    // starts empty.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[512];
                    // Copies in 512-byte chunks until read returns -1; a 1300-byte body is written
                    // as 512, 512 and 276 bytes.
                    for (;;) {
                        int numread = is.read(buf);
                        if (numread < 0) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                    }
                    fos.close();
                    is.close();
                    MyLog.d("支付APP下载", "支付APP下载完成");
                    //下载安装APP后，安装
                    MyLog.d("支付APP下载", "开始安装支付APP");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the installer is started from the application
                    // context, not from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    ExpressApplication.getInstance().getApplicationContext().startActivity(intent);
                    processMes = "success";
                } catch (Exception e) {
                    MyLog.e("支付APP下载失败", e.getMessage());
                    e.printStackTrace();
                    processMes = "failure";
                }
              //发送异步消息
                try {
                	// Sits outside the download try block, so the message is sent after both
                	// success and failure.
                	MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAS_MSG_PAYAPP_UPDATE.ordinal());
                } catch (Exception e) {
                	MyLog.e("发送提示消息失败", e.getMessage());
                }
            }
        }.start();
    }

}
