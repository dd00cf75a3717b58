/*
 * Answers runtime permission and accessibility questions through static, stateless helpers.
 * checkPermission treats any device below Android M (API 23) as granted. Otherwise it asks
 * ActivityCompat, and on denial shows a dialog whose positive button opens the app settings
 * through AppUtil; checkPermissionOnlyJudge runs the same test without the dialog.
 * isAccessibilityEnabled requires both the AccessibilityManager enabled flag and
 * isScreenReaderActive. isScreenReaderActive finds installed spoken-feedback services and picks a
 * detection strategy by SDK level; from API 26 it checks each one against the secure settings list
 * parsed by isAccessibilitySettingsOn.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.core.app.ActivityCompat;

import com.fentavik.common.R;
import com.fentavik.common.call.CallSecurePlatformAlertDialogBuilder;
import com.fentavik.common.utils.AppUtil;
import com.fentavik.common.utils.DemoLog;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * Below API 23 this returns true without asking the system. A false result also shows the
     * settings dialog built on the same context, so the caller's context must be able to host a
     * dialog.
     */
    public static boolean checkPermission(Context context, String per) {
        DemoLog.i(TAG, "checkPermission permission:" + per + "|sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, per) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            showPermissionDialog(context);
            return false;
        }
    }

    /**
     * Same test as checkPermission but with no dialog, for callers that only need the answer.
     */
    public static boolean checkPermissionOnlyJudge(Context context, String per) {
        DemoLog.i(TAG, "checkPermission permission:" + per + "|sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, per) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Button texts come from the application context through TUIKit, while the dialog and the
     * settings launch use the caller's context.
     */
    private static void showPermissionDialog(final Context context) {
        new CallSecurePlatformAlertDialogBuilder(context)
                .setMessage(TUIKit.getAppContext().getString(R.string.permission_content))
                .setPositiveButton(TUIKit.getAppContext().getString(R.string.setting), (dialog, which) -> {
                    // The dialog is dismissed before opening settings so it is not left open when
                    // the user comes back.
                    dialog.cancel();
                    AppUtil.INSTANCE.toSettings(context);
                }).setNegativeButton(TUIKit.getAppContext().getString(R.string.cancel), (dialog, which) -> dialog.cancel())
                .create()
                .show();
    }

    //1.判断应用是否在无障碍模式开启
    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        // A null context yields false instead of failing on getSystemService.
        if (context == null) {
            return false;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean accessibilityEnabled = accessibilityManager.isEnabled();

        boolean isTalkbackEnabled = isScreenReaderActive(context);

        // Both must hold: accessibility is on system-wide and at least one spoken-feedback service
        // is detected as active.
        return accessibilityEnabled && isTalkbackEnabled;
    }

    //2.判断 Talkback辅助模式是否开启
    private static final String SCREEN_READER_INTENT_ACTION = "android.accessibilityservice.AccessibilityService";
    private static final String SCREEN_READER_INTENT_CATEGORY = "android.accessibilityservice.category.FEEDBACK_SPOKEN";

    /**
     * Queries services that answer the AccessibilityService action in the spoken-feedback
     * category, then decides whether any of them is active using a method chosen by SDK level.
     */
    public static boolean isScreenReaderActive(Context context) {
        Intent screenReaderIntent = new Intent(SCREEN_READER_INTENT_ACTION);
        screenReaderIntent.addCategory(SCREEN_READER_INTENT_CATEGORY);
        PackageManager packageManager = context.getPackageManager();
        /**查询系统中可用的AccessibilityService*/
        List<ResolveInfo> screenReaders = packageManager.queryIntentServices(screenReaderIntent, 0);
        boolean foundAnyScreenReaders = false;
        // With no matching installed service, none can be active, so the result stays false.
        if (screenReaders == null || screenReaders.size() <= 0) {
            foundAnyScreenReaders = false;
        } else {
            // At API 15 and below, each service's package is asked for its StatusProvider content.
            // A value of 1 in the first column of the first row counts as on, and the first such
            // hit ends the loop.
            if (Build.VERSION.SDK_INT <= 15) {
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = null;
                int status = 0;
                for (ResolveInfo screenReader : screenReaders) {
                    cursor = contentResolver.query(Uri.parse("content://" + screenReader.serviceInfo.packageName + ".providers.StatusProvider"), null, null, null, null);
                    // A package without that provider gives no cursor and is skipped.
                    if (cursor == null) {
                        continue;
                    }
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        continue;
                    }
                    status = cursor.getInt(0);
                    cursor.close();
                    if (status == 1) {
                        foundAnyScreenReaders = true;
                        break;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 26) {
                for (ResolveInfo info : screenReaders) {
                    // The id has the form package/class; for example, package com.example.reader
                    // with class com.example.reader.Svc gives
                    // com.example.reader/com.example.reader.Svc.
                    String id = info.serviceInfo.packageName + "/" + info.serviceInfo.name;
                    Boolean opened = isAccessibilitySettingsOn(context, id);
                    if (opened == true) {
                        foundAnyScreenReaders = true;
                    }
                }
            } else {
                /**获取正在运行的安卓系统中正运行的服务 ，来侦测辅助功能是否开启.*/
                List<String> runningServices = new ArrayList<String>();
                // For API 16 to 25, package names of running services are compared with the found
                // services. Only the package is compared, so any running service from that package
                // counts.
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    runningServices.add(service.service.getPackageName());
                }
                for (ResolveInfo info : screenReaders) {
                    if (runningServices.contains(info.serviceInfo.packageName)) {
                        foundAnyScreenReaders = true;
                    }
                }
            }
        }
        return foundAnyScreenReaders;
    }

    //3.判断指定服务是否在系统已开启的无障碍服务列表中
    private static boolean isAccessibilitySettingsOn(Context mContext, String service) {
        // ENABLED_ACCESSIBILITY_SERVICES holds colon-separated component names, so the splitter
        // walks them in turn; for example, a/.X:b/.Y yields a/.X and then b/.Y.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        String settingValue = Settings.Secure.getString(
                mContext.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            mStringColonSplitter.setString(settingValue);
            while (mStringColonSplitter.hasNext()) {
                String accessibilityService = mStringColonSplitter.next();

                // The match ignores case and returns on the first hit. The method returns false
                // when the setting is null or when no entry matches.
                if (accessibilityService.equalsIgnoreCase(service)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns 1 only when ACCESSIBILITY_ENABLED reads 1 and the enabled-services string contains
     * AccessibilityMenuService as a substring. It returns 0 otherwise, including when reading the
     * setting throws.
     */
    private static int isAccessibilityServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Exception ignore) {
        }
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null && settingValue.contains("AccessibilityMenuService")) {
                accessibilityEnabled = 1;
            } else {
                accessibilityEnabled = 0;
            }
        }
        return accessibilityEnabled;
    }

    public static boolean isAccessibilityOpen2(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Lists enabled services with generic feedback; any one of them is enough to report
        // accessibility as open.
        List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        if (services != null && !services.isEmpty()) {
            return true; // accessibility settings opened.
        } else {
            return false; // accessibility settings closed.
        }
    }
}
