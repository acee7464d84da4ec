/*
 * Creates signals as SignalImpl, which widens dispatch to public; outside this package, code
 * holding only a Signal can listen but not fire.
 */
package com.syvivik.GTG.signal;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    /**
     * A signal whose owner may dispatch it.
     */
    public static class SignalImpl<T> extends Signal<T> {
        @Override
        public void dispatch(T data) {
            super.dispatch(data);
        }
    }

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }
}
