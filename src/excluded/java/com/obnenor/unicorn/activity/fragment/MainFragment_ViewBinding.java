/*
 * Binds MainFragment's bottom navigation bar and pager from the inflated view, and unbind sets
 * both fields and its own target to null.
 */
package com.obnenor.unicorn.activity.fragment;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Each lookup passes the field's name as the text used in any binding error.
    target.bottomNavigationView = Utils.a(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.vpLibs = Utils.a(source, R.id.vpLibs, "field 'vpLibs'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.vpLibs = null;
  }
}
