package com.s.core.common;

import android.content.Context;
import android.widget.Toast;

public class SUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
