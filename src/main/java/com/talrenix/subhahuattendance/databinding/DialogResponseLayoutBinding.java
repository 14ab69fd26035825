/*
 * Gives typed access to a dialog layout whose root is a MaterialCardView holding two TextViews and
 * a CircleImageView. inflate builds dialog_response_layout and passes its root to bind, which
 * looks up each child by id. bind returns an instance only when all three are present.
 */
package com.talrenix.subhahuattendance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.talrenix.subhahuattendance.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class DialogResponseLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final TextView officerNameTv;

  @NonNull
  public final CircleImageView officerPicIv;

  private DialogResponseLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView messageTv, @NonNull TextView officerNameTv,
      @NonNull CircleImageView officerPicIv) {
    this.rootView = rootView;
    this.messageTv = messageTv;
    this.officerNameTv = officerNameTv;
    this.officerPicIv = officerPicIv;
  }

  /**
   * The return type is MaterialCardView, matching the cast made in bind.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResponseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the card detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResponseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is inflated unattached and then added if requested, so attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_response_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResponseLayoutBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // missingId is updated before each lookup, so a failed break reports the view that was
      // absent rather than an earlier one.
      id = R.id.messageTv;
      missingId = "messageTv";
      TextView messageTv = rootView.findViewById(id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.officerNameTv;
      missingId = "officerNameTv";
      TextView officerNameTv = rootView.findViewById(id);
      if (officerNameTv == null) {
        break missingId;
      }

      id = R.id.officerPicIv;
      missingId = "officerPicIv";
      CircleImageView officerPicIv = rootView.findViewById(id);
      if (officerPicIv == null) {
        break missingId;
      }

      // The root must be a MaterialCardView here; another root type throws ClassCastException.
      return new DialogResponseLayoutBinding((MaterialCardView) rootView, messageTv, officerNameTv,
          officerPicIv);
    }
    // This is reached only by a break. For example, if officerPicIv is missing, the message ends
    // in officerPicIv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
