/*
 * Runs runtime permission checks for one activity. checkPermission either calls back at once or
 * starts a request; the activity must then pass its onRequestPermissionsResult arguments to
 * handleRequestResult or handleRequestResultFinish. Those methods call back on a grant, ask again
 * when a rationale is due, or show a popup leading to the app's settings page. Only the first
 * permission and result of each request are examined.
 */
package com.ixbeza.yueka.selection;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.util.Log;
import android.view.View;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.ui.view.DialogSelect;

public class PermissionHelper {

    Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * This field is static, so every instance shares it and compares results against this one
     * code.
     */
    public static int requestCode = 101;

    /**
     * 检查权限，如果有则直接进行
     * 后续操作，如果没有则申请权限
     *
     * @param permission 要申请的权限
     */
    public void checkPermission(String permission, PermissionCallback callback) {
        // API 23 and up grant dangerous permissions at run time; older versions grant them at
        // install, so the callback runs at once.
        if (Build.VERSION.SDK_INT > 22) {
            if (activity.getPackageManager().checkPermission(permission,
                    activity.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                // No callback runs here, because the outcome arrives later through the activity's
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, new String[]{permission},
                        requestCode);
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * 处理权限请求结果
     */
    public void handleRequestResult(int requestCode,  @NonNull String[] permissions,
                                    @NonNull int[] grantResults, String permissionName,View mView,PermissionCallback callback) {
        // An interrupted or cancelled request returns empty arrays: nothing is granted or asked.
        if (requestCode == this.requestCode && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissions.length != 0) {
                    // This is true after a plain denial and false once the user has chosen not to
                    // be asked again, when only the settings page can grant the permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            permissions[0])) {
                        // 允许弹出提示
                        ActivityCompat.requestPermissions(activity, permissions, 0x11);
                    } else {
                        // 输出提示
                        showPermissionDialog(permissionName,activity,mView,false);

                    }
                }
            } else {
                callback.onGranted();
            }
        } else if (requestCode == 0x11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }

    /**
     * 处理权限请求结果
     * 如果用户在弹窗中选择暂不，则关闭当前页面
     */
    public void handleRequestResultFinish(int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] grantResults, String permissionName,View mView,PermissionCallback callback ) {
        // Differs from handleRequestResult in two ways: the repeat request reuses requestCode, so
        // its result returns here and can prompt again, and the popup's cancel button finishes the
        // activity.
        if (requestCode == this.requestCode && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissions.length != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            permissions[0])) {
                        // 弹出提示
                        ActivityCompat.requestPermissions(activity, permissions, this.requestCode);

                    } else {
                        // 不提示，直接出dialog
                        showPermissionDialog(permissionName,activity,mView,true);
                    }
                }
            } else {
                callback.onGranted();
            }
        } else if (requestCode == 0x11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }

    /**
     * 显示权限申请的提示弹窗
     */
    public void  showPermissionDialog( String permissionName, final Activity activity, View mView, final boolean isFinish) {
        // The popup is anchored at mView, inflated from pop_dialog_select, and its message embeds
        // permissionName. Both buttons close it first; cancel finishes the passed activity only
        // when isFinish is true.
        final DialogSelect dialog=new DialogSelect();
        dialog.initSelectPop(mView,activity.getWindowManager(), activity.getLayoutInflater().inflate(R.layout.pop_dialog_select,null,false),"\u60a8\u672a\u5141\u8bb8\u7ea6\u5494\u83b7\u53d6"+permissionName+"\u6743\u9650\uff0c\u60a8\u53ef\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u5f00\u542f","","","\u53bb\u8bbe\u7f6e","\u6682\u4e0d",new DialogSelect.Listener() {
            @Override
            public void onOk() {
                dialog.closeSelectPop();
                openAppSettings();
            }

            @Override
            public void onCancel() {
                dialog.closeSelectPop();
                if (isFinish){
                    activity.finish();
                }
            }
        }) ;


    }

    /**
     * 打开App的设置界面
     */
    private void openAppSettings() {
        // The package URI makes the system open this app's own details page, where the user can
        // switch permissions on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }


    public  void checkXiaomiPermission(String permission, XiaomiCallback callback){
        // Maps the permission to its app-op name and notes that op for this package. Before
        // Android M the resulting state is ignored and onAllowed is called.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        int state = AppOpsManagerCompat.noteProxyOp(activity,  op,activity.getPackageName());
        Log.d("PermissionsChecker", "checkXiaoMi: "+state +"=="+op);
        // state为1表示该操作被系统忽略，即权限被拒绝
        if (state == 1 && Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
            callback.onDenied();
        else
            callback.onAllowed();
    }


    /**
     * There is no denial callback: a denial is handled by asking again or by the settings popup.
     */
    public interface PermissionCallback{
        public void  onGranted();
    }

    /**
     * Each checkXiaomiPermission call invokes exactly one of these.
     */
    public interface XiaomiCallback{
        void onAllowed();
        void onDenied();
    }

}
