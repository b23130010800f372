/*
 * Requests four runtime permissions for an Activity and reacts when they are denied: external
 * storage write and read, phone state and accounts. checkPhonePermission looks at each missing
 * permission. If the system says a rationale should be shown, it opens a dialog; otherwise it adds
 * the permission to one batched request under PERMISSION_REQUEST_CODE. The activity is expected to
 * pass the system's answer to onPermisionsResult, which opens the same dialog for any of those
 * permissions that was denied with a rationale available. The dialog's only button closes the
 * activity. Every passed Context must be an Activity, because it is cast to one.
 */
package com.jalmezo.platform.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;

import java.util.ArrayList;
import java.util.List;

public class DALPermissionChecker {
    private static DALPermissionChecker checker;
    /**
     * Ties a request to its result; onPermisionsResult ignores any callback carrying a different
     * code.
     */
    private final int PERMISSION_REQUEST_CODE = 1235;  // 用户权限申请的返回码


    //使用单例
    public static synchronized DALPermissionChecker getInstance() {
        // The synchronized getter ensures that threads calling it at the same time still share one
        // instance.
        if (checker == null) {
            checker = new DALPermissionChecker();
        }
        return checker;
    }


    //申请权限返回的结果
    public void onPermisionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        //判断返回code 是不是和定义的一样
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // permissions and grantResults are parallel arrays, so index i in one matches index i
            // in the other.
            for (int i = 0; i < permissions.length; i++) {
                //PERMISSION_DENIED = -1
                //PERMISSION_GRANTED = 0
                if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                    //Manifest.permission.READ_PHONE_STATE = android.permission.READ_PHONE_STATE
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        // shouldShowRequestPermissionRationale returns false once the user picks
                        // "don't ask again", and in that case the denial passes without any
                        // dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                            showMissingPermissionDialog(context, DALUtils.getStringByR(context, "dal_get_phone_permission_failed"));
                        }
                    }
                } else if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showMissingPermissionDialog(context, DALUtils.getStringByR(context, "dal_get_write_permission_failed"));
                        }
                    }

                } else if (permissions[i].equals("android.permission.GET_ACCOUNTS")) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.GET_ACCOUNTS)) {
                            showMissingPermissionDialog(context, DALUtils.getStringByR(context, "dal_get_google_permission_failed"));
                        }
                    }
                } else if (permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // Read access reuses the write-failure message, the same pairing used
                            // in checkPhonePermission.
                            showMissingPermissionDialog(context, DALUtils.getStringByR(context, "dal_get_write_permission_failed"));
                        }
                    }
                }
            }
        }
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog(final Context context, String message) {
        // Nothing limits these dialogs to one, so several denied permissions can stack several
        // dialogs.
        DALLog.e("showMissingPermissionDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(DALUtils.getStringByR(context, "tip"));
        // The label is a fixed string and not a resource; dismissing first and then finishing the
        // activity closes the game.
        builder.setPositiveButton("Close game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        builder.create().show();
    }

    //app 检查是否有手机权限的通过（比如phone权限）
    public void checkPhonePermission(Context context) {
        // Collects only the permissions that can be requested without first showing a rationale.
        List<String> permissions = new ArrayList<>();
        //第一次申请权限被拒绝后，返回ture, 再次点击申请权限，需要手动添加权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Example: storage was denied once and phone state was never asked for. The storage
            // dialog appears, and phone state is still added to the list, so the dialog and the
            // system prompt can both show.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMissingPermissionDialog(context, DALUtils.getStringByR(context, "dal_get_write_permission_failed"));
            } else {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                showMissingPermissionDialog(context, DALUtils.getStringByR(context, "dal_get_phone_permission_failed"));
            } else {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.GET_ACCOUNTS)) {
                showMissingPermissionDialog(context, DALUtils.getStringByR(context, "dal_get_google_permission_failed"));
            } else {
                permissions.add(Manifest.permission.GET_ACCOUNTS);
            }
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showMissingPermissionDialog(context, DALUtils.getStringByR(context, "dal_get_write_permission_failed"));
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        //说明需要去申请权限
        if (permissions.size() > 0) {
            // One batched request covers all collected permissions; if all are granted, or all
            // need a rationale, no request is sent.
            ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
        }
    }

}
