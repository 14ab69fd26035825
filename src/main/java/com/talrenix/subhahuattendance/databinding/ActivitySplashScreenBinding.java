/*
 * Gives typed access to the splash screen's root RelativeLayout, a HiveProgressView and three
 * TextViews. inflate builds the activity_splash_screen layout and passes its root to bind, which
 * finds each child by id in declaration order. Either every field is filled or a
 * NullPointerException names the first view not found.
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

public final class ActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HiveProgressView hiveProgressView;

  @NonNull
  public final TextView loadingTv;

  @NonNull
  public final TextView splashScreenInfoTv;

  @NonNull
  public final TextView splashScreenTv;

  /**
   * Private, so instances exist only after bind has found all four child views.
   */
  private ActivitySplashScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull HiveProgressView hiveProgressView, @NonNull TextView loadingTv,
      @NonNull TextView splashScreenInfoTv, @NonNull TextView splashScreenTv) {
    this.rootView = rootView;
    this.hiveProgressView = hiveProgressView;
    this.loadingTv = loadingTv;
    this.splashScreenInfoTv = splashScreenInfoTv;
    this.splashScreenTv = splashScreenTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added by hand. parent still shapes the layout
    // params, and attachToParent set to true requires it to be non-null.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // Setting missingId before each findViewById call makes the exception name the exact view
      // whose lookup returned null.
      id = R.id.hiveProgressView;
      missingId = "hiveProgressView";
      HiveProgressView hiveProgressView = rootView.findViewById(id);
      if (hiveProgressView == null) {
        break missingId;
      }

      id = R.id.loadingTv;
      missingId = "loadingTv";
      TextView loadingTv = rootView.findViewById(id);
      if (loadingTv == null) {
        break missingId;
      }

      id = R.id.splashScreenInfoTv;
      missingId = "splashScreenInfoTv";
      TextView splashScreenInfoTv = rootView.findViewById(id);
      if (splashScreenInfoTv == null) {
        break missingId;
      }

      id = R.id.splashScreenTv;
      missingId = "splashScreenTv";
      TextView splashScreenTv = rootView.findViewById(id);
      if (splashScreenTv == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivitySplashScreenBinding((RelativeLayout) rootView, hiveProgressView, loadingTv,
          splashScreenInfoTv, splashScreenTv);
    }
    // This is reached only by a break. For example, if loadingTv is absent, the message ends in
    // loadingTv and the two later TextViews are not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
