/*
 * Binds ImagesFragment's single RecyclerView by id and nulls it in unbind, which throws if called
 * a second time.
 */
package com.obnenor.unicorn.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class ImagesFragment_ViewBinding implements Unbinder {
  private ImagesFragment target;

  public ImagesFragment_ViewBinding(ImagesFragment target, View source) {
    this.target = target;

    // Throws, naming rvPictures, when the id is missing or the view is not a RecyclerView.
    target.rvPictures = Utils.findRequiredViewAsType(source, R.id.rvPictures, "field 'rvPictures'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPictures = null;
  }
}
