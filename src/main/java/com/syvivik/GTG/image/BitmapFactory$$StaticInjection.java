/*
 * Fills BitmapFactory's static DeviceUtils field: attach looks up the binding, and inject, which
 * needs attach to have run first, writes its value into the static field.
 */
package com.syvivik.GTG.image;

import com.syvivik.GTG.utils.DeviceUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class BitmapFactory$$StaticInjection extends StaticInjection {
    private Binding<DeviceUtils> _deviceUtils;

    @Override public void attach(Linker linker) {
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.syvivik.GTG.utils.DeviceUtils", BitmapFactory.class);
    }

    @Override public void inject() {
        BitmapFactory._deviceUtils = _deviceUtils.get();
    }
}
