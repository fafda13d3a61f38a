/*
 * Binds MyArtWorkFragment's grid, empty view and open-library button, and routes that button's
 * clicks to onOpenLibraryClick.
 */
package com.obnenor.unicorn.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.obnenor.unicorn.R;

public class MyArtWorkFragment_ViewBinding implements Unbinder {
  private MyArtWorkFragment target;

  private View btnOpenLibraryView;

  public MyArtWorkFragment_ViewBinding(final MyArtWorkFragment target, View source) {
    this.target = target;

    target.rvPictures = b_2.a(source, R.id.rvPictures, "field 'rvPictures'", RecyclerView.class);
    target.emptyView = b_2.a(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    View view;
    // The button is looked up once, with a description naming both the field and the click method,
    // and then assigned to the field as a Button. The raw view is kept so unbinding can detach its
    // listener.
    view = b_2.a(source, R.id.btnOpenLibrary, "field 'btnOpenLibrary' and method 'onOpenLibraryClick'");
    target.btnOpenLibrary = b_2.b(view, R.id.btnOpenLibrary, "field 'btnOpenLibrary'", Button.class);
    btnOpenLibraryView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onOpenLibraryClick(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. Otherwise it nulls the three view fields and
   * removes the click listener set in the constructor.
   */
  @Override
  public void a() {
    MyArtWorkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPictures = null;
    target.emptyView = null;
    target.btnOpenLibrary = null;

    btnOpenLibraryView.setOnClickListener(null);
    btnOpenLibraryView = null;
  }
}
