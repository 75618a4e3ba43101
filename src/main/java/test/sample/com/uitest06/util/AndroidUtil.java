/*
 * Builds a titled dialog that lists the items but does not show it; the caller adds more or calls
 * show().
 */
package test.sample.com.uitest06.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AndroidUtil {
    /**
     * 列表对话框，点第which项时回调listener
     */
    public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
                                                           DialogInterface.OnClickListener listener) {
        // setItems passes the tapped row's index as which, and the dialog closes after the tap.
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
    }
}
