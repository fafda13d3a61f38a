/*
 * Looks up each bound view of BucketPopOverDialog by id in the inflated layout and writes it into
 * the dialog's matching field, then clears those fields on unbind. The constructor must run before
 * the dialog touches any bound field, and unbind may be called only once per instance.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class BucketPopOverDialog_ViewBinding implements Unbinder {
  private BucketPopOverDialog target;

  public BucketPopOverDialog_ViewBinding(BucketPopOverDialog target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws when the id is missing or the view has another
    // type, naming the field in the message.
    target.btnTryPremium = Utils.findRequiredViewAsType(source, R.id.btnTryPremium, "field 'btnTryPremium'", ViewGroup.class);
    target.btnViewReworded = Utils.findRequiredViewAsType(source, R.id.btnViewReworded, "field 'btnViewReworded'", ViewGroup.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'errorMessage'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    target.rwSubTitle = Utils.findRequiredViewAsType(source, R.id.rwSubTitle, "field 'rwSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BucketPopOverDialog target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to views of the destroyed layout.
    target.btnTryPremium = null;
    target.btnViewReworded = null;
    target.viewFlipper = null;
    target.btnRetry = null;
    target.errorMessage = null;
    target.btnClose = null;
    target.rwSubTitle = null;
  }
}
