/*
 * Assigns ArtFragment's seven view fields by id with a type check, and unbind nulls every one of
 * them. No click listeners are set here, so ArtFragment wires its own buttons and touch handling.
 */
package com.obnenor.unicorn.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.view.BucketTool;
import com.obnenor.unicorn.view.PixelArtLayout;

public class ArtFragment_ViewBinding implements Unbinder {
    private ArtFragment target;

    public ArtFragment_ViewBinding(ArtFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing from the layout or the view
        // has another type. Binding therefore fails as a whole, never half-way.
        target.pixelArtLayout = Utils.findRequiredViewAsType(source, R.id.pixelArt, "field 'pixelArtLayout'", PixelArtLayout.class);
        target.rvColors = Utils.findRequiredViewAsType(source, R.id.rvColors, "field 'rvColors'", RecyclerView.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageButton.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
        target.artRoot = Utils.findRequiredViewAsType(source, R.id.artRoot, "field 'artRoot'", ViewGroup.class);
        target.bannerViewContainer = Utils.findRequiredViewAsType(source, R.id.bannerViewContainer, "field 'bannerViewContainer'", ViewGroup.class);
        target.bucketTool = Utils.findRequiredViewAsType(source, R.id.bucketTool, "field 'bucketTool'", BucketTool.class);
    }

    @Override
    public void unbind() {
        ArtFragment target = this.target;
        // A second unbind throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fields are null, which the null checks in ArtFragment's show methods and
        // in its delayed zoom reset rely on.
        target.pixelArtLayout = null;
        target.rvColors = null;
        target.btnShare = null;
        target.btnBack = null;
        target.artRoot = null;
        target.bannerViewContainer = null;
        target.bucketTool = null;
    }
}
