/*
 * Looks up the five views LibraryFragment declares with @BindView in the inflated layout and
 * assigns them to its fields, then nulls them again on unbinding.
 */
package com.obnenor.unicorn.activity.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.obnenor.unicorn.R;

public class LibraryFragment_ViewBinding implements Unbinder {
  private LibraryFragment target;

  public LibraryFragment_ViewBinding(LibraryFragment target, View source) {
    this.target = target;

    target.vpImages = b_2.a(source, R.id.vpImages, "field 'vpImages'", ViewPager.class);
    target.tabLayout = b_2.a(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.statusBarBG = b_2.a(source, R.id.statusBarBG, "field 'statusBarBG'", FrameLayout.class);
    target.collapsingLayout = b_2.a(source, R.id.collapsingLayout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    target.appBar = b_2.a(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
  }

  /**
   * The target reference is cleared first, so a second call finds it null and throws
   * IllegalStateException. Afterwards the fragment's view fields are null, the state its null
   * checks guard against.
   */
  @Override
  public void a() {
    LibraryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpImages = null;
    target.tabLayout = null;
    target.statusBarBG = null;
    target.collapsingLayout = null;
    target.appBar = null;
  }
}
