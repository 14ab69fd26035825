/*
 * Gives typed access to a progress dialog layout: a RelativeLayout root with a HiveProgressView
 * and a message TextView. inflate builds progress_alert_dialog and passes the root to bind, which
 * either returns both children or throws naming the missing one.
 */
package com.talrenix.subhahuattendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenix.subhahuattendance.R;
import com.talrenix.subhahuattendance.helpers.HiveProgressView;

public final class ProgressAlertDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HiveProgressView hiveProgress;

  @NonNull
  public final TextView message;

  /**
   * Private, so instances exist only after bind has found both children.
   */
  private ProgressAlertDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull HiveProgressView hiveProgress, @NonNull TextView message) {
    this.rootView = rootView;
    this.hiveProgress = hiveProgress;
    this.message = message;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.progress_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // The reported name is the field name, not the resource name: a missing R.id.hive_progress
      // appears as hiveProgress.
      id = R.id.hive_progress;
      missingId = "hiveProgress";
      HiveProgressView hiveProgress = rootView.findViewById(id);
      if (hiveProgress == null) {
        break missingId;
      }

      id = R.id.message;
      missingId = "message";
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ProgressAlertDialogBinding((RelativeLayout) rootView, hiveProgress, message);
    }
    // This is reached only by a break. If hiveProgress is missing, message is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
