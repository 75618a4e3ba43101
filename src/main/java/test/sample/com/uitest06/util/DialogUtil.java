/*
 * Shows a message dialog at once with a single OK button.
 */
package test.sample.com.uitest06.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {
    /**
     * 显示带“确定”按钮的提示框，cancelable为false时只能点“确定”关闭
     */
    public static void showDialog(Context ctx, String msg, boolean cancelable) {
        new AlertDialog.Builder(ctx)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定", null)
                .show();
    }
}
