/*
 * Shows a grid of pictures, either those of one category or the new ones, chosen from the
 * arguments. onCreate injects the realm and builds the adapter from the matching query.
 * onCreateView sets up the grid and reports tapped picture ids to the selection subject the owner
 * supplied. onDestroyView disposes the adapter and clears the UI component.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.adapter.PicturesAdapter;
import com.obnenor.unicorn.callback.RecyclerTouchListener;
import com.obnenor.unicorn.data.repository.PicturesQueryFactory;
import com.obnenor.unicorn.decoration.GridSpacingDecoration;
import com.obnenor.unicorn.util2.PreferencesStore;
import com.obnenor.unicorn.util2.RemoteConfigManager;

import javax.inject.Inject;

public class ImagesFragment extends BaseFragment {

    /**
     * Supplied by the owner through setSelectionSubject; while it is null, taps are ignored.
     */
    private io.b.j.b_2<Long> selectionSubject;

    @BindView(R.id.rvPictures) RecyclerView rvPictures;

    @Inject io.realm.p realm;
    @Inject PreferencesStore pictureRepository;
    @Inject RemoteConfigManager rewardManager;

    private PicturesAdapter picturesAdapter;

    /**
     * onCreate reads both values back; when isNew is true, catId is not used.
     */
    public static ImagesFragment newInstance(long catId, boolean isNew) {
        final ImagesFragment f = new ImagesFragment();
        final Bundle args = new Bundle();

        args.putLong("cat_id", catId);
        args.putBoolean("is_new", isNew);

        f.setArguments(args);

        return f;
    }

    /**
     * Chainable; it must be set before taps are to be reported.
     */
    public ImagesFragment setSelectionSubject(io.b.j.b_2<Long> selectionSubject) {
        this.selectionSubject = selectionSubject;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        long catId = (args != null) ? args.getLong("cat_id", 0) : 0;
        // Missing arguments give catId 0 and isNew false, which leads to a category query for id
        // 0.
        boolean isNew = (args != null) && args.getBoolean("is_new", false);

        // Must come before the adapter is built, which needs realm and pictureRepository.
        App.Companion.getAppComponent().getUiComponent().inject(this);

        // For example, newInstance(5, false) queries getByCategory(realm, 5), while newInstance(5,
        // true) queries the new pictures and ignores 5.
        picturesAdapter = new PicturesAdapter(
                getActivity(),
                pictureRepository,
                isNew ? PicturesQueryFactory.INSTANCE.getNewPictures(realm).d() : PicturesQueryFactory.INSTANCE.getByCategory(realm, catId).d()
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.il_category, container, false);

        setUnbinder(ButterKnife.bind(this, v));

        rvPictures.setHasFixedSize(true);

        // The column count comes from a resource, so it can differ between device configurations.
        GridLayoutManager lm = new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.span_count),
                GridLayoutManager.VERTICAL, false);

        rvPictures.setLayoutManager(lm);
        rvPictures.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.grid_spacing));
        rvPictures.setAdapter(picturesAdapter);
        // With no item animator, item changes show without animation.
        rvPictures.setItemAnimator(null);

        rvPictures.addOnItemTouchListener(new RecyclerTouchListener(getContext(), rvPictures, new RecyclerTouchListener.TapListener() {
            @Override
            public void onTap(View v, int position) {
                // The tapped picture's id is sent only when a subject is set and realm.k() returns
                // false.
                if (selectionSubject != null && !realm.k()) {
                    selectionSubject.a_(picturesAdapter.getPicture(position).getId());
                }
            }

            @Override
            public void onTapConfirmed(View view, int position) {

            }

            @Override
            public void onDoubleTap2(View child, int position) {

            }

            @Override
            public void onLongPress2(View view, int position) {

            }
        }));

        return v;
    }

    @Override
    public void onDestroyView() {
        // The adapter is disposed before the UI component is cleared and the base class tears down
        // the view.
        picturesAdapter.dispose();
        App.Companion.getAppComponent().clearUiComponent();
        super.onDestroyView();
    }
}
