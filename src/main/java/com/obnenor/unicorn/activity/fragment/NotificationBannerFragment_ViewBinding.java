/*
 * Connects btnTurnOn in the inflated layout to NotificationBannerFragment.onGetClick through a
 * debouncing listener, and unbind removes that listener. The view reference is kept only so unbind
 * can detach it.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class NotificationBannerFragment_ViewBinding implements Unbinder {
  private NotificationBannerFragment target;

  private View turnOnView;

  public NotificationBannerFragment_ViewBinding(final NotificationBannerFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when btnTurnOn is missing, naming the bound method in its message.
    view = Utils.findRequiredView(source, R.id.btnTurnOn, "method 'onGetClick'");
    turnOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    turnOnView.setOnClickListener(null);
    turnOnView = null;
  }
}
