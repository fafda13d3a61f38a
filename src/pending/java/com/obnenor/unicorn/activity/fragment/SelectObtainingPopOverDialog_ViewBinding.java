/*
 * Binds ten views from SelectObtainingPopOverDialog's layout onto its fields and nulls them on
 * unbinding; it registers no click listeners.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.obnenor.unicorn.R;

public final class SelectObtainingPopOverDialog_ViewBinding implements Unbinder {
  private SelectObtainingPopOverDialog target;

  public SelectObtainingPopOverDialog_ViewBinding(SelectObtainingPopOverDialog target,
      View source) {
    this.target = target;

    // Each lookup passes the view id, a description naming the target field and the class that
    // field expects. dialogPic is an ImageView, the two option buttons are ViewGroups, and there
    // is a ViewFlipper, a retry Button, a close ImageButton and TextViews for the remaining four.
    target.dialogPic = b_2.a(source, R.id.dialogPic, "field 'dialogPic'", ImageView.class);
    target.btnTryPremium = b_2.a(source, R.id.btnTryPremium, "field 'btnTryPremium'", ViewGroup.class);
    target.btnViewReworded = b_2.a(source, R.id.btnViewReworded, "field 'btnViewReworded'", ViewGroup.class);
    target.viewFlipper = b_2.a(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    target.btnRetry = b_2.a(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.errorMessage = b_2.a(source, R.id.errorMessage, "field 'errorMessage'", TextView.class);
    target.btnClose = b_2.a(source, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    target.rwSubTitle = b_2.a(source, R.id.rwSubTitle, "field 'rwSubTitle'", TextView.class);
    target.oocText = b_2.a(source, R.id.oocText, "field 'oocText'", TextView.class);
    target.oocDescription = b_2.a(source, R.id.oocDescription, "field 'oocDescription'", TextView.class);
  }

  /**
   * target is cleared before the fields, so a second call throws IllegalStateException. After a
   * successful call, all ten view fields of the dialog are null.
   */
  @Override
  public void a() {
    SelectObtainingPopOverDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogPic = null;
    target.btnTryPremium = null;
    target.btnViewReworded = null;
    target.viewFlipper = null;
    target.btnRetry = null;
    target.errorMessage = null;
    target.btnClose = null;
    target.rwSubTitle = null;
    target.oocText = null;
    target.oocDescription = null;
  }
}
