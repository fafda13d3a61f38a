/*
 * Lists the palette colors of a PixelMapRepository as numbered items, marking one as selected and
 * each one as complete or not. The repository arrives through setSelectedItem. While the adapter
 * is attached to a RecyclerView, it follows the repository's color status observable and rebinds
 * every item on each emission. The attached flag decides whether setColors subscribes at once or
 * leaves the subscription to onAttachedToRecyclerView.
 */
package com.obnenor.unicorn.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.data.PixelMapRepository;
import com.obnenor.unicorn.realm.Picture;
import com.obnenor.unicorn.view.ColorItemView;

import io.reactivex.disposables.CompositeDisposable;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ViewHolder> {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private PixelMapRepository colors;
    /**
     * Defaults to 0, so the first color shows as selected until setSelectedPosition runs.
     */
    private int selectedPosition = 0;
    private boolean attached;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every item rather than just the old and new selection.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setSelectedItem(@Nullable final Picture selectedPicture) {
        // A null picture leaves the current colors in place.
        if (selectedPicture != null) {
            setColors(selectedPicture.getDrawer());
        }
    }

    private void setColors(@NonNull final PixelMapRepository colors) {
        this.colors = colors;
        disposables.c();
        // While detached, subscribing waits for onAttachedToRecyclerView, which checks colors.
        if (attached) {
            disposables.a(
                colors.getColorStatusObservable().b(colorCode -> notifyItemRangeChanged(0, getItemCount()))
            );
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = true;
        // Colors may not be set yet; in that case setColors subscribes later, because attached is
        // now true.
        if (colors != null) {
            disposables.a(
                colors.getColorStatusObservable().b(colorCode -> notifyItemRangeChanged(0, getItemCount()))
            );
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // attached is reset before disposables.c, so a later setColors call does not subscribe
        // while detached.
        attached = false;
        disposables.c();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ColorsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.il_color, parent, false);
        return new ColorsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorsAdapter.ViewHolder assetHolder, int i) {
        // Reached only once colors is set, since getItemCount is 0 while it is null. Palette
        // positions are zero-based but the shown code is one-based, so position 0 shows code 1.
        assetHolder.colorItemView.setColor(colors.getPaletteColor(i));
        assetHolder.colorItemView.setColorCode(i + 1);
        assetHolder.colorItemView.setSelected(selectedPosition == i);
        assetHolder.colorItemView.setIsComplete(colors.getColorStatus(i).b());
        assetHolder.colorItemView.invalidate();
    }

    @Override
    public int getItemCount() {
        // Stays 0 until a picture with colors has been set.
        return colors != null ? colors.getPaletteColors().size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.colorItemView)
        ColorItemView colorItemView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
