/*
 * A dialog that cannot be cancelled shows the ads popover layout with one OK button. Tapping OK
 * runs an optional callback and then dismisses the dialog. Injection in onCreate fills the tracker
 * that onCreateView uses, and onDestroy clears that UI component again. ButterKnife bindings made
 * in onCreateView are released in onDestroyView.
 */
package com.obnenor.unicorn.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.analytics.AnalyticsTracker;

import javax.inject.Inject;

public class AdsPopoverDialog extends BaseDialogFragment {

    @BindView(R.id.btnOk) Button btnOk;

    private Unbinder unbinder;
    private Runnable onOkCallback;

    @Inject
    AnalyticsTracker adsManager;

    /**
     * Returns this so it can be chained right after construction; if the callback is never set, OK
     * only dismisses.
     */
    public AdsPopoverDialog setOnOkCallback(Runnable onOkCallback) {
        this.onOkCallback = onOkCallback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which calls adsManager; without it that field would still
        // be null there.
        App.Companion.getAppComponent().getUiComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        App.Companion.getAppComponent().clearUiComponent();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ads_popover, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        // Back presses and touches outside the dialog no longer close it, so the OK button is the
        // only way out.
        this.setCancelable(false);

        // Runs on every view creation, including when the view is recreated for the same fragment.
        adsManager.trackInterstitialAttention();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null && dialog.getWindow() != null) {
            // requestFeature only works before content is added to the window, so it is done here
            // on the freshly created dialog.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @OnClick public void onOkClick(View view) {
        // The callback runs before dismiss, while the dialog is still attached.
        if (onOkCallback != null) onOkCallback.run();
        this.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Guards the case where onCreateView never ran and no binding exists.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

}
