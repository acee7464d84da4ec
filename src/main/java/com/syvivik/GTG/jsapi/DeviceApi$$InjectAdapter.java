/*
 * Dagger binding that builds the singleton DeviceApi from DeviceUtils, NetworkUtils and
 * PurchasingServiceFactory, then applies JsApiService member injection. attach resolves all four
 * binding fields and must precede get and injectMembers, which read those fields.
 */
package com.syvivik.GTG.jsapi;

import com.syvivik.GTG.purchasing.PurchasingServiceFactory;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi> implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;
  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    // The true argument marks the binding as a singleton, in keeping with the @Singleton
    // annotation on DeviceApi.
    super("com.syvivik.GTG.jsapi.DeviceApi", "members/com.syvivik.GTG.jsapi.DeviceApi", true, com.syvivik.GTG.jsapi.DeviceApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.syvivik.GTG.utils.DeviceUtils", com.syvivik.GTG.jsapi.DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.syvivik.GTG.utils.NetworkUtils", com.syvivik.GTG.jsapi.DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("com.syvivik.GTG.purchasing.PurchasingServiceFactory", com.syvivik.GTG.jsapi.DeviceApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.syvivik.GTG.jsapi.JsApiService", com.syvivik.GTG.jsapi.DeviceApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The three constructor dependencies are reported as get bindings, and the supertype as a
    // member-injection binding.
    getBindings.add(deviceUtils);
    getBindings.add(networkUtils);
    getBindings.add(purchasingServiceFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeviceApi get() {
    // Arguments are passed in constructor order, and members are injected only once construction
    // has finished.
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceApi object) {
    supertype.injectMembers(object);
  }

}
