/*
 * Gives typed access to the login screen's root RelativeLayout, its two TextInputLayout wrappers
 * with their edit fields, and the login button. inflate builds the activity_login layout and
 * passes its root to bind, and bind can also be called on a view that was inflated elsewhere. bind
 * searches for every child by id and either returns a complete object or throws, so no field is
 * null once an instance exists.
 */
package com.talrenix.subhahuattendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talrenix.subhahuattendance.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton loginBtn;

  @NonNull
  public final TextInputEditText passwordTie;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputLayout tilUserName;

  @NonNull
  public final TextInputEditText userNameTie;

  /**
   * Private, so instances come only from bind, after each child view has been found.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton loginBtn,
      @NonNull TextInputEditText passwordTie, @NonNull TextInputLayout tilPassword,
      @NonNull TextInputLayout tilUserName, @NonNull TextInputEditText userNameTie) {
    this.rootView = rootView;
    this.loginBtn = loginBtn;
    this.passwordTie = passwordTie;
    this.tilPassword = tilPassword;
    this.tilUserName = tilUserName;
    this.userNameTie = userNameTie;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards. parent is still passed so the
    // root's layout params are built for it. attachToParent set to true needs a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // id and missingId are set before each lookup, so a break reports the first view not found.
      // The reported name is the field name, so a missing R.id.til_password is reported as
      // tilPassword.
      id = R.id.loginBtn;
      missingId = "loginBtn";
      MaterialButton loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.passwordTie;
      missingId = "passwordTie";
      TextInputEditText passwordTie = rootView.findViewById(id);
      if (passwordTie == null) {
        break missingId;
      }

      id = R.id.til_password;
      missingId = "tilPassword";
      TextInputLayout tilPassword = rootView.findViewById(id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.til_user_name;
      missingId = "tilUserName";
      TextInputLayout tilUserName = rootView.findViewById(id);
      if (tilUserName == null) {
        break missingId;
      }

      id = R.id.userNameTie;
      missingId = "userNameTie";
      TextInputEditText userNameTie = rootView.findViewById(id);
      if (userNameTie == null) {
        break missingId;
      }

      // This cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLoginBinding((RelativeLayout) rootView, loginBtn, passwordTie,
          tilPassword, tilUserName, userNameTie);
    }
    // This is reached only through a break. For example, if passwordTie is absent, the message
    // ends in passwordTie and the views after it are not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
