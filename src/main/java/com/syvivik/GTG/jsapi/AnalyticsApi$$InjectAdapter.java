/*
 * Dagger binding that builds the singleton AnalyticsApi by passing a TrackerService to its
 * constructor, then lets the JsApiService members binding inject inherited fields. attach must run
 * first, because it fills both binding fields that get and injectMembers read.
 */
package com.syvivik.GTG.jsapi;

import com.syvivik.GTG.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi> implements MembersInjector<AnalyticsApi>, Provider<AnalyticsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public AnalyticsApi$$InjectAdapter() {
    // The true argument marks the binding as a singleton, matching the @Singleton annotation on
    // AnalyticsApi.
    super("com.syvivik.GTG.jsapi.AnalyticsApi", "members/com.syvivik.GTG.jsapi.AnalyticsApi", true, com.syvivik.GTG.jsapi.AnalyticsApi.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("com.syvivik.GTG.analytics.TrackerService", com.syvivik.GTG.jsapi.AnalyticsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.syvivik.GTG.jsapi.JsApiService", com.syvivik.GTG.jsapi.AnalyticsApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The tracker is a constructor dependency, while the supertype is only needed for member
    // injection, so each goes into its own set.
    getBindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AnalyticsApi get() {
    // Construction and member injection happen in this order, so inherited fields are set only
    // after the constructor has run.
    AnalyticsApi result = new AnalyticsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnalyticsApi object) {
    supertype.injectMembers(object);
  }

}
