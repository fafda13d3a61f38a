/*
 * Shows Picture rows from Realm results, each with a status badge and a preview bitmap produced in
 * the background. The constructor registers a listener on the results that turns each change set
 * into RecyclerView notifications and evicts cached previews of changed rows. Attaching subscribes
 * to settings.isPurchased() and rebinds every row on each emission. Every bind starts a
 * PreviewRenderer load whose Disposable is kept on the ViewHolder for onViewRecycled, which also
 * clears the preview. dispose() calls c on the container holding the isPurchased() subscription.
 */
package com.obnenor.unicorn.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.render.PreviewRenderer;
import com.obnenor.unicorn.realm.Picture;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.BitmapMemoryCache;
import com.obnenor.unicorn.view.TileLayout;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.realm.OrderedCollectionChangeSet;
import io.realm.RealmResults;

public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.ViewHolder> {

    private final Activity activity;
    private final AppPreferences settings;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final RealmResults<Picture> pictures;


    public PicturesAdapter(Activity activity, AppPreferences settings, RealmResults<Picture> pictures) {
        this.activity = activity;
        this.settings = settings;
        this.pictures = pictures;
        this.pictures.a((results, changeSet) -> {
            // A null change set is handled as a full reload.
            if (changeSet == null) {
                notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.b();
            // If changeSet.a() is non-empty the whole list is refreshed; otherwise only the
            // removed ranges from b() and the changed ranges from c() are reported.
            if (changeSet.a().length > 0) {
                notifyDataSetChanged();
            } else {
                // Going from last to first keeps earlier start indexes valid. With removals at
                // start 2 length 1 and start 5 length 2, removing 5 to 6 first leaves index 2
                // unchanged for the next call.
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    notifyItemRangeRemoved(range.a, range.b);
                }

                for (OrderedCollectionChangeSet.Range range : changeSet.c()) {
                    for (int changedPosition = range.a; changedPosition < range.a + range.b; changedPosition++) {
                        // Evicts the preview cached under this row's id before the range is
                        // rebound.
                        String fileName = pictures.get(changedPosition).getId();
                        BitmapMemoryCache.getInstance().removeBitmap(BitmapMemoryCache.getPreviewKey(fileName));
                    }
                    notifyItemRangeChanged(range.a, range.b);
                }
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each emission rebinds all rows so the status badges are recomputed; the subscription
        // sits in disposables until dispose().
        disposables.a(
            settings.isPurchased().b().d()
                .a(io.reactivex.a.b.a_2.a())
                .b(value -> notifyItemRangeChanged(0, getItemCount()))
        );
    }

    @NonNull
    @Override
    public PicturesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.il_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // loadDisposable is null for a holder that was never bound. Clearing the image afterwards
        // keeps the old preview from showing while the next one loads.
        if (holder.loadDisposable != null) {
            holder.loadDisposable.a();
        }
        holder.imgPreview.setImageDrawable(null);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull PicturesAdapter.ViewHolder assetHolder, int i) {
        c.a.a_2.b("onBindViewHolder %d", i);
        // Badges are checked in order and the first match wins. A downloaded picture shows
        // finished_art; otherwise a free picture while isPurchased().a() is false shows
        // premium_art; otherwise the badge is hidden.
        if (getPicture(i).isDownloaded()) {
            assetHolder.imgStatus.setVisibility(View.VISIBLE);
            assetHolder.imgStatus.setImageResource(R.drawable.finished_art);
        } else if (getPicture(i).isFree() && !settings.isPurchased().a()) {
            assetHolder.imgStatus.setVisibility(View.VISIBLE);
            assetHolder.imgStatus.setImageResource(R.drawable.premium_art);
        } else {
            assetHolder.imgStatus.setVisibility(View.GONE);
            assetHolder.imgStatus.setImageDrawable(null);
        }
        PreviewRenderer.
            loadOrRender(activity, getPicture(i).getId(), getPicture(i).getDrawer(), getPicture(i).getPath(), getPicture(i).getFileName())
            .b(io.reactivex.f.a_2.b())
            .b(bitmap -> {
                BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                // Filtering is turned off so scaling keeps hard pixel edges instead of blurring
                // them.
                drawable.getPaint().setFilterBitmap(false);
                return drawable;
            })
            .a(io.reactivex.a.b.a_2.a())
            .a(new SingleObserver<BitmapDrawable>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept on the holder so onViewRecycled can act on this load when the holder is
                    // reused.
                    assetHolder.loadDisposable = d;
                }

                @Override
                public void onSuccess(BitmapDrawable bitmap) {
                    assetHolder.imgPreview.setImageDrawable(bitmap);
                }

                @Override
                public void onError(Throwable error) {
                    // On failure the preview stays empty and only a stack trace is printed.
                    error.printStackTrace();
                }
            });
    }

    @Override
    public int getItemCount() {
        return pictures != null ? pictures.size() : 0;
    }

    /**
     * There is no bounds check, so the position must lie between 0 and getItemCount() - 1.
     */
    public Picture getPicture(int position) {
        return pictures.get(position);
    }

    public void dispose() {
        disposables.c();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tileView)
        TileLayout tileLayout;
        @BindView(R.id.imgPreview)
        ImageView imgPreview;
        @BindView(R.id.imgStatus)
        ImageView imgStatus;

        /**
         * Handle of the holder's current preview load, set in onSubscribe during onBindViewHolder.
         */
        Disposable loadDisposable;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }


    }
}
