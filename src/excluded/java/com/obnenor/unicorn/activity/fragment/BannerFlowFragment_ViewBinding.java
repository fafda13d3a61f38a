/*
 * Binds BannerFlowFragment's ViewPager and page indicator by id with a type check, and unbind
 * nulls both. A second unbind throws.
 */
package com.obnenor.unicorn.activity.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;
import com.rd.PageIndicatorView;

public final class BannerFlowFragment_ViewBinding implements Unbinder {

  private BannerFlowFragment target;

  public BannerFlowFragment_ViewBinding(BannerFlowFragment target, View source) {
    this.target = target;
    target.vpBanners = Utils.findRequiredViewAsType(source, R.id.vpBanners, "field 'vpBanners'", ViewPager.class);
    // Fails at bind time, naming pageIndicatorView, when the layout lacks this id or holds a view
    // of another type.
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView,
      "field 'pageIndicatorView'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    BannerFlowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpBanners = null;
    target.pageIndicatorView = null;
  }
}
