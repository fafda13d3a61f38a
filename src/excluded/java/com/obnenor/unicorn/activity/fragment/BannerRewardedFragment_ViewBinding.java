/*
 * The binder holds the target and the button view from construction until unbind. unbind nulls the
 * three fields first and then removes the click listener through its own view reference, because
 * target.btnShowView is already null by then.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

/**
 * Binds loadingAnim and imagePreview as ImageViews, and btnShowView with its clicks routed to
 * onGetClick. A missing id or a view of another type fails at bind time.
 */
public final class BannerRewardedFragment_ViewBinding implements Unbinder {

  private BannerRewardedFragment target;

  /**
   * Kept apart from the target field so the listener can still be removed after btnShowView is
   * cleared.
   */
  private View showButtonView;

  public BannerRewardedFragment_ViewBinding(final BannerRewardedFragment target, View source) {
    this.target = target;
    target.loadingAnim = Utils.findRequiredViewAsType(source, R.id.loadingAnim, "field 'loadingAnim'", ImageView.class);
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.imagePreview, "field 'imagePreview'", ImageView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btnShowView, "field 'btnShowView' and method 'onGetClick'");
    target.btnShowView = Utils.castView(view, R.id.btnShowView, "field 'btnShowView'", ImageButton.class);
    showButtonView = view;
    // ButterKnife's debouncing listener drops a second click that comes right after the first, so
    // a double tap does not call onGetClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BannerRewardedFragment target = this.target;
    // A second unbind throws instead of touching the cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingAnim = null;
    target.imagePreview = null;
    target.btnShowView = null;

    showButtonView.setOnClickListener(null);
    showButtonView = null;
  }
}
