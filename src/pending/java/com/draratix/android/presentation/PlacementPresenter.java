/*
 * Presents placements through a suspending call and reports presentation status as a string,
 * taking its listener setter from PresentationStatusHolder.
 */
package com.draratix.android.presentation;

import com.draratix.android.sdk.annotation.RetainMethodSignature;
import com.draratix.android.sdk.placement.PresentablePlacement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implemented by presenters of placements.
 */
public interface PlacementPresenter extends PresentationStatusHolder {

    @Override
    @RetainMethodSignature
    String getPresentationStatus();

    Object presentPlacement(PresentablePlacement placement, Continuation<? super Unit> continuation);
}
