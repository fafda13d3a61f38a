/*
 * Wires the three views of a PicturesAdapter.ViewHolder for ButterKnife. The constructor fills
 * tileLayout, imgPreview and imgStatus from R.id.tileView, R.id.imgPreview and R.id.imgStatus in
 * the given view, and unbind sets all three back to null.
 */
package com.obnenor.unicorn.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.view.TileLayout;

public class PicturesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PicturesAdapter.ViewHolder target;

  public PicturesAdapter$ViewHolder_ViewBinding(PicturesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The field tileLayout is filled from the view whose id is tileView, so the two names differ.
    target.tileLayout = butterknife.a.b_2.a(source, R.id.tileView, "field 'tileLayout'", TileLayout.class);
    target.imgPreview = butterknife.a.b_2.a(source, R.id.imgPreview, "field 'imgPreview'", ImageView.class);
    target.imgStatus = butterknife.a.b_2.a(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    PicturesAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed; target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tileLayout = null;
    target.imgPreview = null;
    target.imgStatus = null;
  }
}
