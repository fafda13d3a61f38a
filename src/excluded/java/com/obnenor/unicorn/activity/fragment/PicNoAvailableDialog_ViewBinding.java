/*
 * Wires the dialog's btnOk click to onOkClick; no fields of the dialog are bound.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.obnenor.unicorn.R;

public class PicNoAvailableDialog_ViewBinding implements Unbinder {
  private PicNoAvailableDialog target;

  private View okButtonView;

  public PicNoAvailableDialog_ViewBinding(final PicNoAvailableDialog target, View source) {
    this.target = target;

    View view;
    // target is final so the anonymous listener can call it, and the view is kept so unbinding can
    // remove the listener.
    view = b_2.a(source, R.id.btnOk, "method 'onOkClick'");
    okButtonView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onOkClick(p0);
      }
    });
  }

  /**
   * A second call finds target null and throws IllegalStateException.
   */
  @Override
  public void a() {
    PicNoAvailableDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
