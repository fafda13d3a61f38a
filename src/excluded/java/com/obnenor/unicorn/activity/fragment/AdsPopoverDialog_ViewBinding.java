/*
 * Binds AdsPopoverDialog's btnOk field by id and sends clicks on it to onOkClick through a
 * debouncing listener. unbind undoes both steps and may be called only once.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class AdsPopoverDialog_ViewBinding implements Unbinder {
  private AdsPopoverDialog target;
  private View btnOkView;

  public AdsPopoverDialog_ViewBinding(final AdsPopoverDialog target, View source) {
    this.target = target;

    View view;
    // Throws with this field-and-method description when the layout has no btnOk view.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onOkClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    // Kept apart from target.btnOk so unbind can still detach the listener after that field is
    // nulled.
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onOkClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AdsPopoverDialog target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
