/*
 * Binds the colorItemView field of a ColorsAdapter.ViewHolder for ButterKnife. The constructor
 * fills it from R.id.colorItemView in the given view, and unbind sets it back to null.
 */
package com.obnenor.unicorn.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.view.ColorItemView;

public class ColorsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ColorsAdapter.ViewHolder target;

  public ColorsAdapter$ViewHolder_ViewBinding(ColorsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.colorItemView = butterknife.a.b_2.a(source, R.id.colorItemView, "field 'colorItemView'", ColorItemView.class);
  }

  @Override
  public void unbind() {
    ColorsAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorItemView = null;
  }
}
