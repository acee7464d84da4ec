/*
 * Dagger provider that builds DirectEntitlementService purely through its constructor. attach
 * resolves five bindings by their fully qualified type keys, getDependencies reports them to the
 * linker, and get passes one instance from each to the constructor. No MembersInjector is
 * implemented, since the service receives everything through constructor arguments.
 */
package com.syvivik.GTG.entitlement;

import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.HttpUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DirectEntitlementService$$InjectAdapter extends Binding<DirectEntitlementService> implements Provider<DirectEntitlementService> {
  private Binding<SignalFactory> signalFactory;
  private Binding<HttpUtils> httpUtils;
  private Binding<SettingsService> settingsService;
  private Binding<DeviceUtils> deviceUtils;
  private Binding<DirectEntitlementParser> xmlParser;

  public DirectEntitlementService$$InjectAdapter() {
    // The true argument marks the binding as a singleton, matching the @Singleton annotation on
    // the service.
    super("com.syvivik.GTG.entitlement.DirectEntitlementService", "members/com.syvivik.GTG.entitlement.DirectEntitlementService", true, DirectEntitlementService.class);
  }

  @Override public void attach(Linker linker) {
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.syvivik.GTG.signal.SignalFactory", DirectEntitlementService.class);
    httpUtils = (Binding<HttpUtils>) linker.requestBinding("com.syvivik.GTG.utils.HttpUtils", DirectEntitlementService.class);
    settingsService = (Binding<SettingsService>) linker.requestBinding("com.syvivik.GTG.configuration.SettingsService", DirectEntitlementService.class);
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.syvivik.GTG.utils.DeviceUtils", DirectEntitlementService.class);
    xmlParser = (Binding<DirectEntitlementParser>) linker.requestBinding("com.syvivik.GTG.entitlement.DirectEntitlementParser", DirectEntitlementService.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(signalFactory);
    getBindings.add(httpUtils);
    getBindings.add(settingsService);
    getBindings.add(deviceUtils);
    getBindings.add(xmlParser);
  }

  @Override public DirectEntitlementService get() {
    // Arguments follow the constructor's parameter order, and each binding supplies its own
    // instance, so the parser comes from its own adapter's get.
    return new DirectEntitlementService(signalFactory.get(), httpUtils.get(), settingsService.get(), deviceUtils.get(), xmlParser.get());
  }

}
