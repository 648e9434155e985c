package com.oblaria.android.features.names;

/**
 *  Listener notified when an animation cycle stops.
 */

public interface OnAnimationStoppedListener {
    /**
     * Takes no arguments, so listeners cannot tell which animation stopped.
     */
    void AnimationStopped();
}
