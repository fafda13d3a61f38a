package com.obnenor.unicorn.activity.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

/**
 * Binds loadingAnim and imagePreview as ImageViews. A missing id or a view of another type fails
 * at bind time.
 */
public final class BannerRewardedFragment_ViewBinding implements Unbinder {

  private BannerRewardedFragment target;

  public BannerRewardedFragment_ViewBinding(BannerRewardedFragment target, View source) {
    this.target = target;
    target.loadingAnim = Utils.findRequiredViewAsType(source, R.id.loadingAnim, "field 'loadingAnim'", ImageView.class);
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.imagePreview, "field 'imagePreview'", ImageView.class);
  }

  @Override
  public void unbind() {
    BannerRewardedFragment target = this.target;
    // Clearing target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingAnim = null;
    target.imagePreview = null;
  }
}
