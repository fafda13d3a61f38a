/*
 * Shows pictures in a two-column grid, either the set from queryByHash when built as new or the
 * pictures of one category, and reports the id of a tapped picture through an optional
 * PublishSubject. newInstance puts the choice into the arguments bundle, and onCreate reads it
 * back, injects realm and prefs and builds the adapter. onCreateView wires the RecyclerView to
 * that adapter, and onDestroyView disposes it.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.adapter.PicturesAdapter;
import com.obnenor.unicorn.drawings.DrawingRepository;
import com.obnenor.unicorn.decoration.GridSpacingItemDecoration;
import com.obnenor.unicorn.touch.RecyclerItemTouchListener;
import com.obnenor.unicorn.utils.AppPreferences;

import io.reactivex.subjects.PublishSubject;

import io.realm.Realm;

import javax.inject.Inject;

public class PicturesFragment extends BaseFragment {

    private PicturesAdapter adapter;
    private PublishSubject<Long> clickSubject;
    private long categoryId;
    private boolean isNew;

    @Inject
    Realm realm;

    @Inject
    AppPreferences prefs;

    /**
     * The keys cat_id and is_new must match the ones read in onCreate; arguments are kept by the
     * system when it recreates the fragment.
     */
    public static PicturesFragment newInstance(long categoryId, boolean isNew) {
        Bundle args = new Bundle();
        args.putLong("cat_id", categoryId);
        args.putBoolean("is_new", isNew);

        PicturesFragment fragment = new PicturesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance; the subject is held only in the field,
     * not in the arguments bundle.
     */
    public PicturesFragment setClickSubject(PublishSubject<Long> clickSubject) {
        this.clickSubject = clickSubject;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments fall back to category 0 and not new, so a fragment made with the plain
        // constructor queries category 0.
        this.categoryId = args != null ? args.getLong("cat_id", 0) : 0;
        this.isNew = args != null ? args.getBoolean("is_new", false) : false;

        App app = (App) getActivity().getApplication();
        // Injection must come before the adapter is built, because the adapter is given prefs and
        // realm.
        app.getProfileComponent().inject(this);

        this.adapter = new PicturesAdapter(getActivity(), prefs, this.isNew ?
                DrawingRepository.queryByHash(realm).b() :
                DrawingRepository.queryByCategory(realm, this.categoryId).b());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.il_category, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvPictures);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getContext(), R.dimen.grid_spacing));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks made before setClickSubject is called are dropped; otherwise the id of
                // the picture at the tapped adapter position is emitted.
                if (clickSubject != null) {
                    clickSubject.onNext(adapter.getPicture(position).getId());
                }
            }

            @Override
            public void onItemDoubleTap(View view, int position) {

            }

            @Override
            public void onItemLongPress(View view, int position) {

            }

            @Override
            public void onItemSingleTapConfirmed(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is disposed before the base class clears its own disposables and unbinds
        // views.
        adapter.dispose();
        super.onDestroyView();
    }
}
