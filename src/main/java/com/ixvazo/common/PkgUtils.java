/*
 * Static helpers that ask Android's PackageManager for the running app's version code and version
 * name, an activity's label resource, and a SHA-1 hex fingerprint of an installed package's first
 * signing certificate. Each helper catches its lookup failures, prints the stack trace and returns
 * a fallback instead of throwing: 1 for the version code, an empty string for the version name, -1
 * for the label, and an empty string for the fingerprint.
 */
package com.ixvazo.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class PkgUtils {

    /**
     * 获取应用版本
     *
     * @param context
     * @return
     */
    public static int getApkVersionCode(Context context) {
        // The context must be an Activity; an Application or Service context throws
        // ClassCastException here, and that exception is not caught.
        Activity activity = (Activity) context;
        PackageManager pm = activity.getPackageManager();
        int ret = 1;
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
            ret = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getApkVersionString(Context context) {
        Activity activity = (Activity) context;
        PackageManager pm = activity.getPackageManager();
        String ret = "";
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
            ret = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取Activity标题资源
     *
     * @param activity
     * @return
     */
    public static int getActivityLabelRes(Activity activity) {
        ActivityInfo activityInfo = null;
        // -1 comes back only when the component lookup fails; a successful lookup can still return
        // 0 when the activity declares no label.
        int labelRes = -1;
        PackageManager pm = activity.getPackageManager();

        try {
            activityInfo = pm.getActivityInfo(activity.getComponentName(), 0);
            labelRes = activityInfo.labelRes;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return labelRes;
    }

    public static String getAppSignHash(Context context, String packageName) {
        String apkSignHash = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; an empty signatures array throws
            // ArrayIndexOutOfBoundsException, which the final catch turns into an empty result.
            byte[] signData = pi.signatures[0].toByteArray();
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signData));
            // "SHA" is the standard Java alias for SHA-1, so the digest is 20 bytes and the
            // resulting hex string is 40 characters long.
            MessageDigest md = MessageDigest.getInstance("SHA");
            byte[] digest = md.digest(cert.getEncoded());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x writes each byte as two zero-padded lowercase hex digits, so 0x0A becomes
                // "0a" and a negative byte such as -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
            apkSignHash = sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkSignHash;
    }

}
