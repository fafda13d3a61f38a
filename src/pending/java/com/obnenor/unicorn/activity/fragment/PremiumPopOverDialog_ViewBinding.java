/*
 * Binds PremiumPopOverDialog's start-trial button as a field and connects it and the close button
 * to onOkClick and onCloseClick through debouncing listeners. Both views are kept so unbind can
 * remove their listeners. unbind also clears the button field and the target, so a second call
 * throws.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class PremiumPopOverDialog_ViewBinding implements Unbinder {
  private PremiumPopOverDialog target;

  private View startTrialView;

  private View closeView;

  public PremiumPopOverDialog_ViewBinding(final PremiumPopOverDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnStartTrial, "field 'btnStartTrial' and method 'onOkClick'");
    // The same view found above becomes both the field and the source of clicks.
    target.btnStartTrial = Utils.b(view, R.id.btnStartTrial, "field 'btnStartTrial'", Button.class);
    startTrialView = view;
    // Debouncing stops a burst of rapid taps from calling onOkClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PremiumPopOverDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the field, then detaches both listeners so neither view calls back into the released
    // dialog.
    target.btnStartTrial = null;

    startTrialView.setOnClickListener(null);
    startTrialView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
