/*
 * Holds a statically injected SignalFactory shared by all its instances.
 */
package com.syvivik.GTG.signal.collection;

import com.syvivik.GTG.signal.SignalFactory;

import javax.inject.Inject;

public class SignalingHashMap {
    @Inject static SignalFactory _signalFactory;
}
