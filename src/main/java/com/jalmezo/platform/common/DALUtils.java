/*
 * Helpers shared by the SDK screens: reading a stream into a string, finding strings, layouts and
 * view ids by resource name, and showing toasts, OK dialogs and one progress dialog at a time. The
 * progress dialog lives in a static field, so each show first dismisses the one before, and a
 * cancel from any screen closes it.
 */
package com.jalmezo.platform.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源按名字查找, 提示框
 */
public class DALUtils {
    private static ProgressDialog mProgressDialog;

    /** 读完输入流 (UTF-8) 并关闭 */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096 bytes at a time until read returns -1; the whole body is held as bytes before
        // decoding, so a multi-byte character split across two reads still decodes correctly.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static String getStringByR(Context context, String name) {
        // A missing name gives id 0, for which getString throws Resources.NotFoundException.
        return context.getResources().getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** 用 DALDataCenter 的 mContext 查找 */
    public static String getStringByR(String name) {
        // Needs DALDataCenter.mContext, which DALOverSeasSDK.init sets.
        return getStringByR(DALDataCenter.getInstance().mContext, name);
    }

    public static int getLayoutByR(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewByR(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static void doShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void doShowProgressDialog(Context context, String msg) {
        doCancelProgressDialog(context);
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        // It cannot be cancelled by the user, so only doCancelProgressDialog closes it; every
        // request must reach that call on both success and failure.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void doCancelProgressDialog(Context context) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /** 标题为 "tip" 的提示框 */
    public static void doShowDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        // The title comes from the string resource named tip.
        doShowDialog(context, getStringByR(context, "tip"), msg, listener);
    }

    public static void doShowDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener)
                .create()
                .show();
    }
}
