// Stand-in for the TakePhoto library (photo pick & crop): the storage permission for a gallery pick.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionManager {
    public enum TPermissionType { GRANTED, DENIED, WAIT }

    private static final int REQUEST_PERMISSION = 2001;

    /** GRANTED when the gallery can be read; otherwise asks for the permission and returns WAIT. */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        // This stub ignores method and only checks storage-read permission, whereas TakePhoto
        // chooses the permissions from the method's name.
        Activity activity = contextWrap.getActivity();
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This stub ignores requestCode and permissions and judges only grantResults, whereas
        // TakePhoto answers only its own request code.
        if (grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /** GRANTED: runs the held-back picker call; DENIED: reports the failure to the listener. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getTarget(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                listener.takeFail(new TResult(null), "打开相册失败");
            }
        } else if (type == TPermissionType.DENIED) {
            listener.takeFail(new TResult(null), "没有读取相册的权限，无法选择图片");
        }
    }
}
