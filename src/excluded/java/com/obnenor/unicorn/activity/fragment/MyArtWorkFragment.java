/*
 * Shows the pictures returned by PictureRepository's query in a grid and acts as the PaletteView
 * for a ProjectPresenter. The query results are shared by the adapter and the touch listener, so a
 * tap position indexes the same list the grid draws. A confirmed tap publishes the picture id, a
 * long press offers to reset that picture's progress, and the open-library button publishes its
 * view. The count is pushed on creation, on each reported change and on each resume; setEnabled
 * shows or hides the empty view.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.adapter.PicturesAdapter;
import com.obnenor.unicorn.callback.RecyclerTouchListener;
import com.obnenor.unicorn.coloring.presenter.ProjectPresenter;
import com.obnenor.unicorn.data.repository.PictureRepository;
import com.obnenor.unicorn.coloring.view.PaletteView;
import com.obnenor.unicorn.decoration.GridSpacingDecoration;
import com.obnenor.unicorn.model.PictureData;
import com.obnenor.unicorn.util2.PreferencesStore;
import com.obnenor.unicorn.util2.RemoteConfigManager;

import io.b.d_2;
import io.realm.ab;
import io.realm.p;

import javax.inject.Inject;

public class MyArtWorkFragment extends BaseFragment implements PaletteView {

    private final io.b.j.b_2<Long> pictureSelectedSubject = io.b.j.b_2.i();
    private final io.b.j.b_2<Integer> pictureCountSubject = io.b.j.b_2.i();
    private final io.b.j.b_2<View> openLibrarySubject = io.b.j.b_2.i();
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.btnOpenLibrary)
    Button btnOpenLibrary;
    @BindView(R.id.rvPictures)
    RecyclerView rvPictures;
    @Inject
    p realm;
    @Inject
    RemoteConfigManager remoteConfig;
    @Inject
    PreferencesStore preferences;
    private PicturesAdapter adapter;
    private ProjectPresenter presenter;
    private ab<PictureData> pictures;
    private RecyclerView.m touchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.Companion.getAppComponent().getUiComponent().inject(this);
        presenter = new ProjectPresenter(getActivity());

        pictures = PictureRepository.Companion.picturesQuery(realm).d();
        // The adapter is created here rather than in onCreateView, so the same instance is
        // attached to each new RecyclerView.
        adapter = new PicturesAdapter(getActivity(), preferences, pictures);
        // The registered callback refreshes the whole grid and pushes the new size; if the results
        // drop from five pictures to four, 4 is emitted.
        pictures.a(pics -> {
            adapter.notifyDataSetChanged();
            pictureCountSubject.a_(pics.size());
            j.a.a_2.b("Change detected %d", pics.size());
        });
        // Seeds the count so observers get a value before any change is reported.
        pictureCountSubject.a_(pictures.size());
    }

    @Override
    public void onDestroy() {
        if (pictures != null) {
            pictures.e();
        }
        realm.close();

        pictureCountSubject.D_();
        pictureSelectedSubject.D_();
        openLibrarySubject.D_();

        App.Companion.getAppComponent().clearUiComponent();

        super.onDestroy();
    }

    @OnClick
    public void onOpenLibraryClick(View view) {
        openLibrarySubject.a_(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_artwork, container, false);
        setUnbinder(ButterKnife.a(this, view));

        touchListener = new RecyclerTouchListener(getActivity(), rvPictures, new RecyclerTouchListener.TapListener() {
            @Override
            public void onTapConfirmed(View view, int position) {
                // Ignores stale positions: with three pictures, position 3 is dropped, as is any
                // position while the list is empty.
                if (pictures != null && !pictures.isEmpty() && pictures.size() > position)
                    pictureSelectedSubject.a_(pictures.get(position).getId());
            }

            @Override
            public void onTap(View view, int position) {

            }

            @Override
            public void onDoubleTap2(View view, int position) {
            }

            @Override
            public void onLongPress2(View view, int position) {
                // Same position guard as a confirmed tap, but opens the reset dialog instead of
                // publishing the id.
                if (pictures != null && !pictures.isEmpty() && pictures.size() > position)
                    showDeleteDialog(pictures.get(position).getId());
            }
        });

        rvPictures.setHasFixedSize(true);
        // The column count comes from the span_count integer resource, so it can differ by device
        // configuration.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.span_count), GridLayoutManager.VERTICAL, false);
        rvPictures.setLayoutManager(manager);
        rvPictures.addItemDecoration(new GridSpacingDecoration(getActivity(), R.dimen.grid_spacing));

        rvPictures.setAdapter(adapter);
        rvPictures.addOnItemTouchListener(touchListener);
        // With no item animator, the full notifyDataSetChanged refresh from the results callback
        // redraws without item animations.
        rvPictures.setItemAnimator(null);
        presenter.setView(this);

        return view;
    }

    private void showDeleteDialog(long pictureId) {
        // Confirming resets the picture's progress through a new PictureRepository, opens the
        // returned id in MainActivity and dismisses the dialog, with the subscription kept in the
        // fragment's disposables. Declining just dismisses.
        new android.support.v7.app.b_2.a_2(getActivity())
                .a(getResources()
                        .getString(R.string.clean_image))
                .b(getResources()
                        .getString(R.string.alert_clean_title))
                .a(android.R.drawable.ic_dialog_alert)
                .a(android.R.string.yes, (dialog1, whichButton) -> addDisposable(new PictureRepository(getContext())
                        .resetPictureProgress(pictureId)
                        .a(io.b.a.b.a_2.a())
                        .c(id -> {
                            ((MainActivity) getActivity()).loadPicture(id);
                            dialog1.dismiss();
                        })))
                .b(android.R.string.no, (dialog, whichButton) -> dialog.dismiss()).c();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-emits the adapter's count on each resume so observers can refresh the empty-view
        // state.
        pictureCountSubject.a_(adapter.getItemCount());
    }

    @Override
    public void onDestroyView() {
        adapter.dispose();
        rvPictures.removeOnItemTouchListener(touchListener);
        presenter.start();
        super.onDestroyView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        j.a.a_2.b("setDummyViewVisible %b", enabled);

        // true shows the empty view; false removes it from the layout with GONE.
        emptyView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public d_2<Integer> observeCount() {
        return pictureCountSubject;
    }

    @Override
    public d_2<Long> observePictureId() {
        return pictureSelectedSubject;
    }

    public d_2<View> getOpenLibraryStream() {
        return openLibrarySubject;
    }
}
