/*
 * Shows and hides one app-wide loading dialog held in a static field. Both steps are posted to the
 * given activity's UI thread, so callers on any thread can use them. The dialog is built only when
 * none is held, so a second show before a hide keeps the first message.
 */
package com.talrenix.subhahuattendance.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.talrenix.subhahuattendance.R;

public class ProgressDialog {
    /**
     * Shared across all activities; null means no dialog is held.
     */
    static Dialog dialog;

    public static void showProgressDialog(Activity activity, final Context mContext, final String strMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {

                    dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.progress_alert_dialog);
                    // Not cancelable, so a back press leaves it up and only hideProgressDialog
                    // removes it.
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(strMessage);

                    if (!dialog.isShowing())
                        dialog.show();
                }


            }
        });

    }

    public static void hideProgressDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    // Cleared, even when it no longer shows, so the next show builds a fresh
                    // dialog with the new message.
                    dialog = null;
                }
            }
        });

    }
}
