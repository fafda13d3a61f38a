/*
 * Binds ten views of a SharingFragment from a source view tree and later clears them. The
 * constructor looks up each id with Utils.findRequiredViewAsType, which fails with a message
 * naming the field when a view is missing or of the wrong type, and assigns the view to the
 * matching target field. unbind must be called at most once after construction: it drops the
 * stored target first and then nulls every bound field.
 */
package com.obnenor.unicorn.activity.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;

public class SharingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private SharingFragment target;

  public SharingFragment_ViewBinding(SharingFragment target, View source) {
    this.target = target;

    target.sceneRoot = Utils.findRequiredViewAsType(source, R.id.sceneRoot, "field 'sceneRoot'", ViewGroup.class);
    target.imgCurrFrame = Utils.findRequiredViewAsType(source, R.id.imgCurrFrame, "field 'imgCurrFrame'", ImageView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.btnReplay = Utils.findRequiredViewAsType(source, R.id.btnReplay, "field 'btnReplay'", ImageButton.class);
    target.btnShareOther = Utils.findRequiredViewAsType(source, R.id.btnShareOther, "field 'btnShareOther'", Button.class);
    target.btnShareInstagram = Utils.findRequiredViewAsType(source, R.id.btnShareInstagram, "field 'btnShareInstagram'", Button.class);
    target.btnShareFacebook = Utils.findRequiredViewAsType(source, R.id.btnShareFacebook, "field 'btnShareFacebook'", Button.class);
    target.btnSaveToGallery = Utils.findRequiredViewAsType(source, R.id.btnSaveToGallery, "field 'btnSaveToGallery'", Button.class);
    target.buttonsArea = Utils.findRequiredViewAsType(source, R.id.buttonsArea, "field 'buttonsArea'", ViewGroup.class);
    target.hashText = Utils.findRequiredViewAsType(source, R.id.hashText, "field 'hashText'", TextView.class);
  }

  @Override
  public void unbind() {
    SharingFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field stops the fragment from holding views that are no longer in use
    // while the fragment itself lives on.
    target.sceneRoot = null;
    target.imgCurrFrame = null;
    target.btnBack = null;
    target.btnReplay = null;
    target.btnShareOther = null;
    target.btnShareInstagram = null;
    target.btnShareFacebook = null;
    target.btnSaveToGallery = null;
    target.buttonsArea = null;
    target.hashText = null;
  }
}
