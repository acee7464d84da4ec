/*
 * Dagger binding that builds ConfigurationApi from DeviceUtils and ExternalIntentHandler, then
 * runs JsApiService member injection on the result. attach has to run before anything else,
 * because it sets the three binding fields. Since the binding is not a singleton, every get call
 * builds a fresh instance.
 */
package com.syvivik.GTG.jsapi;

import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.ExternalIntentHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // The false argument makes this a non-singleton binding, which matches ConfigurationApi having
    // no @Singleton annotation.
    super("com.syvivik.GTG.jsapi.ConfigurationApi", "members/com.syvivik.GTG.jsapi.ConfigurationApi", false, com.syvivik.GTG.jsapi.ConfigurationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.syvivik.GTG.utils.DeviceUtils", com.syvivik.GTG.jsapi.ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.syvivik.GTG.utils.ExternalIntentHandler", com.syvivik.GTG.jsapi.ConfigurationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.syvivik.GTG.jsapi.JsApiService", com.syvivik.GTG.jsapi.ConfigurationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both constructor dependencies go into the get set, while the supertype binding, needed only
    // for member injection, goes into the other set.
    getBindings.add(deviceUtils);
    getBindings.add(externalIntentHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfigurationApi get() {
    // Constructor arguments are passed in the declared order, deviceUtils first, and member
    // injection follows construction.
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigurationApi object) {
    supertype.injectMembers(object);
  }

}
