/*
 * Builds on ViewModelSource with a non-suspending loadViewModel, plus suspending createViewModel
 * and initialize calls, each view model chosen by a type string and a parameter map.
 */
package com.draratix.android.presentation;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Loads view models.
 */
public interface ViewModelLoader extends ViewModelSource {

    Object loadViewModel(String viewModelType, Map<String, ? extends Object> params);

    Object createViewModel(
            String viewModelType,
            Map<String, ? extends Object> params,
            Continuation<Object> continuation
    );

    /**
     * Initializes the loader.
     */
    Object initialize(Continuation<? super Unit> continuation);

    /**
     * Applies the default arguments selected by the mask bits.
     */
    final class DefaultImpls {
        public static Object createViewModel$default(ViewModelLoader loader, String viewModelType, Map params,
                Continuation continuation, int mask, Object marker) {
            // Bit 2 of the mask marks params as omitted, so it becomes null: mask 2 calls
            // createViewModel(type, null, continuation), while mask 0 passes params through.
            return loader.createViewModel(viewModelType, (mask & 2) != 0 ? null : params, continuation);
        }
    }
}
