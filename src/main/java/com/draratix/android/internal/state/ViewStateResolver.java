package com.draratix.android.internal.state;

/**
 * Resolves view state controllers from state tags.
 */
public interface ViewStateResolver {

    /**
     * Resolves the [ViewController] for the given state tag.
     *
     * @param viewStateTag A state tag as a string.
     *
     * @return The found state controller.
     */
    ViewController getState(String viewStateTag);
}
