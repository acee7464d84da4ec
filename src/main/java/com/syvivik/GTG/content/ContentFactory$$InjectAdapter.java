/*
 * Dagger 1 binding that builds ContentFactory instances and fills their seven injected fields. The
 * linker first calls attach, which resolves one binding per dependency key, and getDependencies
 * then reports those bindings so the graph can link them. Only after that may get or injectMembers
 * run: both dereference the attached bindings and would throw NullPointerException before attach.
 * get creates the object with the no-argument constructor and hands it to injectMembers, so new
 * and externally supplied instances are filled the same way.
 */
package com.syvivik.GTG.content;

import com.syvivik.GTG.folioview.controller.FolioViewUtils;
import com.syvivik.GTG.folioview.model.FolioViewModel;
import com.syvivik.GTG.image.BitmapFactory;
import com.syvivik.GTG.pdf.PdfManager;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.ActivityLifecycleService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory>
    implements MembersInjector<ContentFactory>, Provider<ContentFactory>
{
  /**
   * Each field holds the binding resolved for one dependency key in attach, and all of them stay
   * null until attach runs.
   */
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;

  public ContentFactory$$InjectAdapter()
  {
    // The arguments are the provide key, the members-injection key, and the singleton flag. The
    // flag matches the @Singleton on ContentFactory, so the graph keeps one instance. The last
    // argument is the class recorded as requiring it.
    super("com.syvivik.GTG.content.ContentFactory", "members/com.syvivik.GTG.content.ContentFactory", true, ContentFactory.class);
  }

  @Override
  public void attach(Linker linker)
  {
    _rendererFactory = (Binding<RendererFactory>)linker.requestBinding("com.syvivik.GTG.content.RendererFactory", ContentFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>)linker.requestBinding("com.syvivik.GTG.folioview.controller.FolioViewUtils", ContentFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>)linker.requestBinding("com.syvivik.GTG.image.BitmapFactory", ContentFactory.class);
    _pdfManager = (Binding<PdfManager>)linker.requestBinding("com.syvivik.GTG.pdf.PdfManager", ContentFactory.class);
    _folioViewModel = (Binding<FolioViewModel>)linker.requestBinding("com.syvivik.GTG.folioview.model.FolioViewModel", ContentFactory.class);
    _signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.syvivik.GTG.signal.SignalFactory", ContentFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>)linker.requestBinding("com.syvivik.GTG.utils.ActivityLifecycleService", ContentFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // All seven go in the members-injection set and none in the get set, because ContentFactory
    // receives them through fields rather than constructor parameters.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
  }

  @Override
  public ContentFactory get()
  {
    ContentFactory result = new ContentFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContentFactory object)
  {
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
  }
}
