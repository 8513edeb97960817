package com.ws.up.frame.devices.slaves;

import com.ws.up.frame.UniId;

/**
 * Class implementing a light-speaker-style device.
 *
 */
public class X_LightSpeaker extends X_Light {

    /**
     * Construct a <code>X_LightSpeaker</code> with a synthesized name and a zero {@link UniId}.
     */
    @Deprecated
    public X_LightSpeaker() {
        this (new UniId(0l));
    }

    /**
     * Construct a <code>X_LightSpeaker</code> with a synthesized name.
     */
    private X_LightSpeaker(UniId id) {

        // save the name
        super(id);
        // Replaces the name chosen by X_Light with " X-Light V " and a new random number from 0 to
        // 99.
        name = (" X-Light V " + ((int)(Math.random() * 100)));
    }
}
