package com.obnenor.gandalf.model.config

/** The attribution service a promoted app's link goes through. */
enum class MediationModel {
    ADJUST,
    APPSFLYER
}
