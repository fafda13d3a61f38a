/*
 * Sets a ToolInAppDialog's presenter and campaigns presenter by direct field writes. Each setter
 * replaces the field's current value and checks nothing, so it also accepts null.
 */
package com.obnenor.unicorn.promo;

import com.obnenor.unicorn.campaigns.CampaignsPresenter;

/**
 * Writes the injected values straight into the dialog's fields.
 */
public final class ToolInAppDialogInjector {
  public static void setPresenter(ToolInAppDialog instance, ToolInAppPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setCampaignsPresenter(ToolInAppDialog instance, CampaignsPresenter campaignsPresenter) {
    instance.campaignsPresenter = campaignsPresenter;
  }
}
