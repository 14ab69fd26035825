/*
 * Gives typed access to the main screen's thirteen child views: a GraphicOverlay, a
 * CameraSourcePreview, the frames and RelativeLayouts around them, several TextViews and a
 * LinearLayout, all under a RelativeLayout root. inflate builds the activity_main layout and hands
 * its root to bind, which looks up each child by id in a fixed order. bind returns an instance
 * only when every lookup succeeds; otherwise it throws a NullPointerException naming the first
 * missing view. The result is that callers can use every public field without null checks.
 */
package com.talrenix.subhahuattendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenix.subhahuattendance.R;
import com.talrenix.subhahuattendance.vissionclasses.CameraSourcePreview;
import com.talrenix.subhahuattendance.vissionclasses.GraphicOverlay;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GraphicOverlay faceOverlay;

  @NonNull
  public final FrameLayout frameCamera;

  @NonNull
  public final TextView logoutIv;

  @NonNull
  public final RelativeLayout logoutRl;

  @NonNull
  public final FrameLayout messageFrameLayout;

  @NonNull
  public final RelativeLayout messageRl;

  @NonNull
  public final TextView messageTextView;

  /**
   * This is a child RelativeLayout found under R.id.parent, separate from rootView and from the
   * ViewGroup parameter of inflate.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final TextView smileTv;

  @NonNull
  public final TextView switchCameraIv;

  @NonNull
  public final TextView timerTv;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Private, so the only route to an instance is bind, which supplies non-null views for all
   * thirteen fields.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull GraphicOverlay faceOverlay, @NonNull FrameLayout frameCamera,
      @NonNull TextView logoutIv, @NonNull RelativeLayout logoutRl,
      @NonNull FrameLayout messageFrameLayout, @NonNull RelativeLayout messageRl,
      @NonNull TextView messageTextView, @NonNull RelativeLayout parent,
      @NonNull CameraSourcePreview preview, @NonNull TextView smileTv,
      @NonNull TextView switchCameraIv, @NonNull TextView timerTv,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.faceOverlay = faceOverlay;
    this.frameCamera = frameCamera;
    this.logoutIv = logoutIv;
    this.logoutRl = logoutRl;
    this.messageFrameLayout = messageFrameLayout;
    this.messageRl = messageRl;
    this.messageTextView = messageTextView;
    this.parent = parent;
    this.preview = preview;
    this.smileTv = smileTv;
    this.switchCameraIv = switchCameraIv;
    this.timerTv = timerTv;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type is narrowed to RelativeLayout, so callers need no cast to use
    // layout-specific methods on the root.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inside this method, parent means the ViewGroup parameter, which shadows the field of the
    // same name. The layout is inflated unattached and added afterwards, so attachToParent set to
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // Each step records id and missingId before searching, so a break leaves missingId holding
      // the name of the view that failed. findViewById searches rootView and its descendants.
      id = R.id.faceOverlay;
      missingId = "faceOverlay";
      GraphicOverlay faceOverlay = rootView.findViewById(id);
      if (faceOverlay == null) {
        break missingId;
      }

      id = R.id.frameCamera;
      missingId = "frameCamera";
      FrameLayout frameCamera = rootView.findViewById(id);
      if (frameCamera == null) {
        break missingId;
      }

      id = R.id.logoutIv;
      missingId = "logoutIv";
      TextView logoutIv = rootView.findViewById(id);
      if (logoutIv == null) {
        break missingId;
      }

      id = R.id.logoutRl;
      missingId = "logoutRl";
      RelativeLayout logoutRl = rootView.findViewById(id);
      if (logoutRl == null) {
        break missingId;
      }

      id = R.id.messageFrameLayout;
      missingId = "messageFrameLayout";
      FrameLayout messageFrameLayout = rootView.findViewById(id);
      if (messageFrameLayout == null) {
        break missingId;
      }

      id = R.id.messageRl;
      missingId = "messageRl";
      RelativeLayout messageRl = rootView.findViewById(id);
      if (messageRl == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      missingId = "messageTextView";
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.parent;
      missingId = "parent";
      // This local parent is the child view with R.id.parent, not the inflate parameter.
      RelativeLayout parent = rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.preview;
      missingId = "preview";
      CameraSourcePreview preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.smileTv;
      missingId = "smileTv";
      TextView smileTv = rootView.findViewById(id);
      if (smileTv == null) {
        break missingId;
      }

      id = R.id.switchCameraIv;
      missingId = "switchCameraIv";
      TextView switchCameraIv = rootView.findViewById(id);
      if (switchCameraIv == null) {
        break missingId;
      }

      id = R.id.timerTv;
      missingId = "timerTv";
      TextView timerTv = rootView.findViewById(id);
      if (timerTv == null) {
        break missingId;
      }

      // topLayout is the last lookup, so it is reported missing only when the twelve views before
      // it were found.
      id = R.id.topLayout;
      missingId = "topLayout";
      LinearLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, faceOverlay, frameCamera, logoutIv,
          logoutRl, messageFrameLayout, messageRl, messageTextView, parent, preview, smileTv,
          switchCameraIv, timerTv, topLayout);
    }
    // This is reached only by a break. For example, if preview is missing, the message ends in
    // preview, and smileTv, switchCameraIv, timerTv and topLayout are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
