/*
 * Gives image-based ad views a shared interaction listener and two notifications, left-application
 * and clicked, for subclasses to call. Each notification is posted to the UI thread. The listener
 * is read only when the posted task runs, so a listener set or cleared in between is the one used.
 * If the listener is null at that moment, the event is dropped.
 */
package com.yahoo.ads.vastcontroller;

import utils.ThreadUtils;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * This provides some functionality for dealing with clicking images in a view.
 */
abstract class ClickableAdImageView extends AppCompatImageView {

    protected VastController.InteractionListener interactionListener;

    protected ClickableAdImageView(Context context) {
        super(context);
    }

    public void setInteractionListener(VastController.InteractionListener interListener) {
        interactionListener = interListener;
    }

    protected void notifyAdLeftApplication() {
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copying the field to a local keeps the null check and the call on one value.
                VastController.InteractionListener interactionListener = ClickableAdImageView.this.interactionListener;
                if (interactionListener != null) {
                    interactionListener.onAdLeftApplication();
                }
            }
        });
    }

    protected void notifyOnClicked() {
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                VastController.InteractionListener interactionListener = ClickableAdImageView.this.interactionListener;
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
            }
        });
    }
}
