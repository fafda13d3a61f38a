/*
 * Shows a popover that offers either premium or a rewarded video that grants bucket-tool charges.
 * onCreate injects remoteConfig. onCreateView binds the layout views and subscribes to clicks on
 * four buttons, keeping every subscription in one shared CompositeDisposable. Watch and retry
 * clicks go through requestReward, which gets the ads wrapper from MainActivity on first use and
 * drives the ViewFlipper from the rewarded ad's status stream. onDestroyView unbinds the views and
 * calls disposables.c().
 */
package com.obnenor.unicorn.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.advertising.AdsWrapper;
import com.obnenor.unicorn.utils.FirebaseRemoteConfigWrapper;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class BucketPopOverDialog extends DialogFragment {

    /**
     * Holds both the click and the ad-status subscriptions, so onDestroyView can handle them all
     * in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;

    @Inject FirebaseRemoteConfigWrapper remoteConfig;
    /**
     * Not injected; loadRewardedAd fills it from MainActivity, and a non-null value also marks
     * that the status subscription already exists.
     */
    AdsWrapper adsWrapper;

    @BindView(R.id.btnTryPremium) ViewGroup btnTryPremium;
    @BindView(R.id.btnViewReworded) ViewGroup btnViewReworded;
    @BindView(R.id.viewFlipper) ViewFlipper viewFlipper;
    @BindView(R.id.btnRetry) Button btnRetry;
    @BindView(R.id.txtErrorMessage) TextView errorMessage;
    @BindView(R.id.btnClose) ImageButton btnClose;
    @BindView(R.id.rwSubTitle) TextView rwSubTitle; //charges

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App)getActivity().getApplication()).getSettingsComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bucket_popover, container, false);
        unbinder = ButterKnife.bind(this, view);
        setCancelable(true);

        disposables.addAll(
                com.jakewharton.rxbinding2.a.a_2.a(btnTryPremium).b(aVoid -> {
                    // The isAdded check keeps a late click from casting getActivity() after the
                    // fragment has left its activity.
                    if (!isAdded())
                        return;
                    ((MainActivity)getActivity()).showPremium("Bucket Tool");
                    dismiss();
                }),
                com.jakewharton.rxbinding2.a.a_2.a(btnViewReworded).b(aVoid -> {
                    if (!isAdded())
                        return;
                    requestReward();
                }),
                com.jakewharton.rxbinding2.a.a_2.a(btnRetry).b(aVoid -> {
                    if (!isAdded())
                        return;
                    requestReward();
                }),
                com.jakewharton.rxbinding2.a.a_2.a(btnClose).b(aVoid -> {
                    dismiss();
                }));
        // The charges count from remote config is passed as a string into the format resource; a
        // value of 3, for example, fills the placeholder with "3".
        rwSubTitle.setText(getResources().getString(R.string.bucket_tool_rewarding_popup_watch_subtitle, String.valueOf(remoteConfig.getBucketToolsChargesPerVideo())));
        return view;
    }

    @Override
    public void onPause() {
        // Dismissing on every pause means the popover never outlives the screen losing focus, such
        // as while a rewarded video plays.
        dismiss();
        super.onPause();
    }

    private void loadRewardedAd(){
        // Returning early once a wrapper exists keeps repeated retries from subscribing to the
        // status stream twice.
        if(this.adsWrapper != null)
            return;

        adsWrapper = ((MainActivity)getActivity()).getAdsWrapper();
        if(adsWrapper == null){
            // With no wrapper the flipper goes back to its first child and nothing is subscribed,
            // so the next click tries again.
            viewFlipper.setDisplayedChild(0);
            return;
        }

        disposables.addAll(adsWrapper.getRewardedStatuses().b(status -> {
            // Child 1 shows while loading and child 2 on either error with the matching message,
            // while LOADED or SHOWN closes the dialog; other statuses change nothing.
            if (status == AdsWrapper.RewardedStatus.LOADING){
                viewFlipper.setDisplayedChild(1);
            } else if (status == AdsWrapper.RewardedStatus.ERROR_NO_INTERNET || status == AdsWrapper.RewardedStatus.ERROR_NO_FILL) {
                errorMessage.setText(status == AdsWrapper.RewardedStatus.ERROR_NO_FILL ? R.string.rewarded_no_fill : R.string.general_no_internet);
                viewFlipper.setDisplayedChild(2);
            } else if (status == AdsWrapper.RewardedStatus.SHOWN || status == AdsWrapper.RewardedStatus.LOADED){
                dismiss();
            }
        }));
    }

    private void requestReward(){
        // loadRewardedAd runs first so the status subscription is in place before showRewarded is
        // asked to play; if MainActivity gives no wrapper, nothing is shown.
        if(adsWrapper == null)
            loadRewardedAd();

        if(adsWrapper != null)
            adsWrapper.showRewarded(new AdsWrapper.RewardedAction(AdsWrapper.RewardedAction.Action.BUCKET_CHARGE, 0L));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);

        // requestFeature has to be called before the window's content is added, and the view is
        // attached only later.
        if(dialog != null && dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // unbinder stays null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Called before super so the click and status callbacks stop before the view is torn down.
        disposables.c();
        super.onDestroyView();
    }
}
