/*
 * Dagger binding that builds the singleton AuthenticationApi from an AuthenticationProvider, then
 * applies JsApiService member injection to the new instance. attach must be called before get,
 * getDependencies or injectMembers, since it is what sets the two binding fields.
 */
package com.syvivik.GTG.jsapi;

import com.syvivik.GTG.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    // The true argument marks this binding as a singleton, in line with the @Singleton annotation
    // on AuthenticationApi.
    super("com.syvivik.GTG.jsapi.AuthenticationApi", "members/com.syvivik.GTG.jsapi.AuthenticationApi", true, com.syvivik.GTG.jsapi.AuthenticationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.syvivik.GTG.auth.AuthenticationProvider", com.syvivik.GTG.jsapi.AuthenticationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.syvivik.GTG.jsapi.JsApiService", com.syvivik.GTG.jsapi.AuthenticationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The provider is needed to construct the object, while the supertype binding only injects
    // members, so they are reported in separate sets.
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    // Constructor injection comes first and member injection second, so inherited fields are
    // present only once get returns.
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }

}
