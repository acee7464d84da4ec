/*
 * Dagger binding that builds DirectEntitlementParser objects: get calls the no-argument
 * constructor, then injectMembers, which hands the object to the BaseXmlParser members binding
 * looked up in attach. attach must run before get or injectMembers, since supertype stays null
 * until then.
 */
package com.syvivik.GTG.entitlement;

import com.syvivik.GTG.utils.BaseXmlParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser> implements MembersInjector<DirectEntitlementParser>, Provider<DirectEntitlementParser> {
  private Binding<BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    super("com.syvivik.GTG.entitlement.DirectEntitlementParser", "members/com.syvivik.GTG.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  @Override public void attach(Linker linker) {
    // The "members/" key asks only for the superclass's field injection, not for a way to
    // construct a BaseXmlParser.
    supertype = (Binding<BaseXmlParser>) linker.requestBinding("members/com.syvivik.GTG.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> injectionBindings, Set<Binding<?>> dependencies) {
    dependencies.add(supertype);
  }

  @Override public DirectEntitlementParser get() {
    DirectEntitlementParser result = new DirectEntitlementParser();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(DirectEntitlementParser object) {
    supertype.injectMembers(object);
  }

}
