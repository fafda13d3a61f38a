/*
 * Assigns PixelArtLayout's three bound view fields from the source view by resource id at
 * construction, and unbind sets them back to null.
 */
package com.obnenor.unicorn.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class PixelArtLayout_ViewBinding implements Unbinder {
  private PixelArtLayout target;

  public PixelArtLayout_ViewBinding(PixelArtLayout target, View source) {
    this.target = target;

    target.pixelArtContainer = Utils.a(source, R.id.pixelArtContainer, "field 'pixelArtContainer'", ViewGroup.class);
    target.imgNumbers = Utils.a(source, R.id.imgNumbers, "field 'imgNumbers'", NumbersLayer.class);
    target.imgDrawn = Utils.a(source, R.id.imgDrawn, "field 'imgDrawn'", DrawnLayer.class);
  }

  @Override
  public void unbind() {
    PixelArtLayout target = this.target;
    // The target is cleared before the fields, so a second unbind throws IllegalStateException
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pixelArtContainer = null;
    target.imgNumbers = null;
    target.imgDrawn = null;
  }
}
