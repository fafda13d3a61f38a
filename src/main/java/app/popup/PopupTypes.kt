package app.popup

/** What a popup reports of the campaign it shows: the older copy's campaign listener. */
typealias PopupCallback = com.obnenor.gandalf.alert.CampaignListener

/** Optional hooks run while a popup appears: the older copy's alert defaults. */
typealias PopupAnimator = com.obnenor.gandalf.alert.AlertDefaults
