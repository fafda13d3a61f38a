/*
 * Binds the premium banner's button to onGetClick through a debouncing click listener. unbind
 * detaches the listener and drops the references.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class BannerPremiumFragment_ViewBinding implements Unbinder {
  private BannerPremiumFragment target;

  private View viewBtnGet;

  public BannerPremiumFragment_ViewBinding(final BannerPremiumFragment target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming onGetClick if the layout has no btnGet view.
    view = Utils.findRequiredView(source, R.id.btnGet, "method 'onGetClick'");
    viewBtnGet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind is rejected. Clearing target first makes later calls fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Removing the listener stops clicks from reaching a fragment that is gone.
    viewBtnGet.setOnClickListener(null);
    viewBtnGet = null;
  }
}
