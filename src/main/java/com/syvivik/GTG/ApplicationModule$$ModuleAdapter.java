/*
 * Connects the provider methods of ApplicationModule to the dependency-injection graph by wrapping
 * each one in a Binding keyed by its fully qualified type name. getBindings puts twelve of these
 * bindings into the graph's map. While linking, the graph calls attach so that the two bindings
 * with parameters can fetch the Context or SettingsService binding they need. Later calls to get
 * delegate straight to the matching module method. Seven bindings are marked singleton, so the
 * graph runs their module method once and reuses the result; the other five ask the module on
 * every request.
 */
package com.syvivik.GTG;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.reader.ARApp;
import com.syvivik.GTG.auth.AuthenticationProvider;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.content.overlays.AnimatorSetFactory;
import com.syvivik.GTG.folioview.controller.FolioViewUtils;
import com.syvivik.GTG.image.BitmapFactory;
import com.syvivik.GTG.library.operation.BaseFolioDownload;
import com.syvivik.GTG.library.operation.BaseSectionDownload;
import com.syvivik.GTG.library.operation.DownloadManager;
import com.syvivik.GTG.library.operation.FolioArchive;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.OtherFolioPart;
import com.syvivik.GTG.model.Section;
import com.syvivik.GTG.model.Subscription;
import com.syvivik.GTG.pdf.MuPdfLibrary;
import com.syvivik.GTG.persistence.ApplicationOpenHelper;
import com.syvivik.GTG.signal.collection.SignalingArrayList;
import com.syvivik.GTG.signal.collection.SignalingHashMap;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/**
 * Carries the module's entry points, static-injection classes and flags, and builds its bindings.
 * The type parameter ties the inherited module field, which every binding below receives, to an
 * ApplicationModule.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * Entry-point keys. The "members/" prefix asks the graph to fill the injectable fields of an
   * existing instance rather than construct one, and ObjectGraph.inject or get rejects a type
   * whose key is not listed here. Names are fully qualified and nested classes use "$", as in
   * OverlayActionTasks$OpenLinkActionTask, so renaming or moving a class also needs its string
   * updated here.
   */
  private static final String[] INJECTS = { "members/com.syvivik.GTG.utils.ActivityLifecycleService", "members/com.syvivik.GTG.utils.AlertUtils", "members/com.syvivik.GTG.analytics.AnalyticsAppStartCloseMonitor", "members/com.syvivik.GTG.jsapi.AnalyticsApi", "members/com.syvivik.GTG.analytics.AnalyticsFolioController", "members/com.syvivik.GTG.analytics.AnalyticsOverlayTrackingMonitor", "members/com.syvivik.GTG.persistence.ApplicationOpenHelper", "members/com.syvivik.GTG.model.Article", "members/com.syvivik.GTG.folioview.controller.ArticleContentViewController", "members/com.syvivik.GTG.folioview.view.ArticleInfoView", "members/com.syvivik.GTG.library.operation.ArticleParse", "members/com.syvivik.GTG.folioview.controller.ArticleViewController", "members/com.syvivik.GTG.content.AssetView", "members/com.syvivik.GTG.auth.AuthenticationFragment", "members/com.syvivik.GTG.auth.AuthenticationHandler", "members/com.syvivik.GTG.auth.AuthenticationHandlerFactory", "members/com.syvivik.GTG.auth.AuthProgressDialogFactory", "members/com.syvivik.GTG.content.overlays.BackgroundAudioService", "members/com.syvivik.GTG.utils.concurrent.BackgroundExecutor", "members/com.syvivik.GTG.image.BitmapFactory", "members/com.syvivik.GTG.image.BitmapPool", "members/com.syvivik.GTG.utils.BitmapUtils", "members/com.syvivik.GTG.content.overlays.ButtonOverlayView", "members/com.syvivik.GTG.configuration.SettingsService", "members/com.syvivik.GTG.content.ContentFactory", "members/com.syvivik.GTG.content.delegates.ContentLifecycleDelegateFactory", "members/com.syvivik.GTG.folioview.model.ContentViewModel", "members/com.syvivik.GTG.library.CoverGridView", "members/com.syvivik.GTG.library.CoverView", "members/com.syvivik.GTG.content.overlays.CrossfadeOverlayView", "members/com.syvivik.GTG.content.CrossfadeView", "members/com.syvivik.GTG.content.overlays.CustomVideoControls", "members/com.syvivik.GTG.content.overlays.CustomVideoView", "members/com.syvivik.GTG.jsapi.DeviceApi", "members/com.syvivik.GTG.jsapi.ConfigurationApi", "members/com.syvivik.GTG.utils.DeviceUtils", "members/com.syvivik.GTG.jsapi.DialogApi", "members/com.syvivik.GTG.entitlement.DirectEntitlementParser", "members/com.syvivik.GTG.entitlement.DirectEntitlementService", "members/com.syvivik.GTG.distribution.DistributionService", "members/com.syvivik.GTG.webview.DpsAbstractWebView", "members/com.syvivik.GTG.webview.DpsWebViewClient", "members/com.syvivik.GTG.webview.DpsWebViewGestureListener", "members/com.syvivik.GTG.webview.DpsWebViewJavascriptInterface", "members/com.syvivik.GTG.library.EntitlementBannerView", "members/com.syvivik.GTG.entitlement.EntitlementService", "members/com.syvivik.GTG.entitlement.EntitlementXmlParser", "members/com.syvivik.GTG.utils.ExternalIntentHandler", "members/com.syvivik.GTG.utils.FileUtils", "members/com.syvivik.GTG.model.Folio", "members/com.syvivik.GTG.folioview.FolioActivity", "members/com.syvivik.GTG.library.operation.FolioArchive", "members/com.syvivik.GTG.utils.FolioDescriptorUtils", "members/com.syvivik.GTG.model.FolioFactory", "members/com.syvivik.GTG.jsapi.FolioDataApi", "members/com.syvivik.GTG.library.operation.FolioDownload", "members/com.syvivik.GTG.library.FolioOpenController", "members/com.syvivik.GTG.library.operation.FolioParse", "members/com.syvivik.GTG.library.preview.FolioPreviewProvider", "members/com.syvivik.GTG.library.preview.FolioPreviewProviderDependencyFactory", "members/com.syvivik.GTG.library.operation.FolioPurchase", "members/com.syvivik.GTG.library.operation.FolioUpdate", "members/com.syvivik.GTG.folioview.controller.FolioViewController", "members/com.syvivik.GTG.folioview.model.FolioViewModel", "members/com.syvivik.GTG.folioview.controller.FolioViewUtils", "members/com.syvivik.GTG.foliomodel.parser.FolioXmlReader", "members/com.syvivik.GTG.library.operation.GetFolioInfo", "members/com.syvivik.GTG.content.overlays.FullscreenCustomVideoControls", "members/com.syvivik.GTG.content.overlays.FullscreenVideoActivity", "members/com.syvivik.GTG.HtmlLibraryFragment", "members/com.syvivik.GTG.library.HtmlLibraryView", "members/com.syvivik.GTG.content.HtmlAssetView", "members/com.syvivik.GTG.net.HttpUrlConnectionFactory", "members/com.syvivik.GTG.utils.HttpUtils", "members/com.syvivik.GTG.content.overlays.ImageOverlayView", "members/com.syvivik.GTG.content.overlays.ImagePanOverlayView", "members/com.syvivik.GTG.content.overlays.ImageSequenceOverlayView", "members/com.syvivik.GTG.webview.JavascriptEventToViewerGesture", "members/com.syvivik.GTG.jsapi.JsApiMediator", "members/com.syvivik.GTG.utils.JsonUtils", "members/com.syvivik.GTG.LibraryActivity", "members/com.syvivik.GTG.jsapi.LibraryApi", "members/com.syvivik.GTG.jsapi.LibraryApiMediator", "members/com.syvivik.GTG.library.model.LibraryModel", "members/com.syvivik.GTG.library.operation.LibraryUpdate", "members/com.syvivik.GTG.library.model.LibraryViewModel", "members/com.syvivik.GTG.library.operation.LoadPreview", "members/com.syvivik.GTG.logging.LoggingService", "members/com.syvivik.GTG.content.MediaPlaybackManager", "members/com.syvivik.GTG.utils.MediaUtils", "members/com.syvivik.GTG.content.MemoryManager", "members/com.syvivik.GTG.persistence.ModelObjectCache", "members/com.syvivik.GTG.content.overlays.MultiStateOverlayView", "members/com.syvivik.GTG.NativeLibraryFragment", "members/com.syvivik.GTG.folioview.controller.NavigationController", "members/com.syvivik.GTG.utils.NetworkUtils", "members/com.syvivik.GTG.utils.NotificationHelper", "members/com.syvivik.GTG.analytics.OmnitureTracker", "members/com.syvivik.GTG.library.operation.OperationFactory", "members/com.syvivik.GTG.library.operation.OperationManager", "members/com.syvivik.GTG.model.OtherFolioPart", "members/com.syvivik.GTG.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", "members/com.syvivik.GTG.content.overlays.binding.OverlayActionTasks$ParallelActionTask", "members/com.syvivik.GTG.content.overlays.binding.OverlayBindingActionService", "members/com.syvivik.GTG.analytics.overlays.OverlayStartTracker", "members/com.syvivik.GTG.analytics.overlays.OverlayTracker", "members/com.syvivik.GTG.library.operation.PartDownload", "members/com.syvivik.GTG.pdf.PdfManager", "members/com.syvivik.GTG.persistence.PersistenceManager", "members/com.syvivik.GTG.library.operation.PersistenceUtils", "members/com.syvivik.GTG.library.PreviewCachingStrategyFactory", "members/com.syvivik.GTG.utils.PreferencesService", "members/com.syvivik.GTG.purchasing.PurchasingServiceFactory", "members/com.syvivik.GTG.jsapi.ReadingApi", "members/com.syvivik.GTG.jsapi.ReadingApiMediator", "members/com.syvivik.GTG.library.operation.RegisterReceipt", "members/com.syvivik.GTG.content.RendererFactory", "members/com.syvivik.GTG.utils.RenditionUtils", "members/com.syvivik.GTG.content.overlays.ScrollableFrameOverlayView", "members/com.syvivik.GTG.utils.factories.ScrollerFactory", "members/com.syvivik.GTG.folioview.view.ScrollView2D", "members/com.syvivik.GTG.placeholder.SdcardBrowserActivity", "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder", "members/com.syvivik.GTG.model.Section", "members/com.syvivik.GTG.library.operation.SectionDownload", "members/com.syvivik.GTG.library.operation.SectionUpdate", "members/com.syvivik.GTG.library.settings.SettingsActivity", "members/com.syvivik.GTG.jsapi.SettingsApi", "members/com.syvivik.GTG.library.settings.SettingsFragment", "members/com.syvivik.GTG.utils.SharedPreferencesFactory", "members/com.syvivik.GTG.signal.SignalFactory", "members/com.syvivik.GTG.library.operation.SignIn", "members/com.syvivik.GTG.library.operation.SignOut", "members/com.syvivik.GTG.utils.StorageLocation", "members/com.syvivik.GTG.utils.StorageLocationFactory", "members/com.syvivik.GTG.library.settings.StorageSelectorFragment", "members/com.nostra13.universalimageloader.utils.StorageUtils", "members/com.syvivik.GTG.webview.InAppBrowserFragment", "members/com.syvivik.GTG.content.overlays.SlideshowAnimator", "members/com.syvivik.GTG.library.operation.StackDownloadManager", "members/com.syvivik.GTG.utils.factories.StreamFactory", "members/com.syvivik.GTG.model.Subscription", "members/com.syvivik.GTG.library.operation.Subscribe", "members/com.syvivik.GTG.jsapi.TransactionApi", "members/com.syvivik.GTG.utils.concurrent.ThreadUtils", "members/com.syvivik.GTG.folioview.toc.TocListAdapter", "members/com.syvivik.GTG.folioview.toc.TocListView", "members/com.syvivik.GTG.folioview.toc.TocListItemView", "members/com.syvivik.GTG.analytics.TrackerService", "members/com.syvivik.GTG.analytics.TrackerServiceUtils", "members/android.support.v4.util.TimeUtils", "members/com.syvivik.GTG.persistence.UpgradeHelper", "members/com.syvivik.GTG.analytics.overlays.VideoOverlayTracker", "members/com.syvivik.GTG.content.overlays.VideoOverlayView", "members/com.syvivik.GTG.folioview.model.VideoOverlayViewModel", "members/com.syvivik.GTG.folioview.controller.ViewControllerFactory", "members/com.adobe.dps.sdk.ViewerSdkService", "members/com.syvivik.GTG.utils.factories.ViewFactory", "members/com.syvivik.GTG.library.operation.ViewFolio", "members/com.syvivik.GTG.content.overlays.web.WebOverlayView", "members/com.syvivik.GTG.WebViewActivity", "members/com.syvivik.GTG.web.WebViewUtils" };

  private static final Class<?>[] STATIC_INJECTIONS = { BitmapFactory.class, FolioViewUtils.class, BaseFolioDownload.class, BaseSectionDownload.class, FolioArchive.class, Article.class, Folio.class, MuPdfLibrary.class, OtherFolioPart.class, Section.class, SignalingHashMap.class, SignalingArrayList.class, Subscription.class, ARApp.class };

  /**
   * Empty because ApplicationModule includes no other modules, so this adapter's own getBindings
   * is the only source of its bindings.
   */
  private static final Class<?>[] INCLUDES = { };

  public ApplicationModule$$ModuleAdapter() {
    // Arguments in order: the entry points; the static-injection classes; overrides false, so
    // another module binding one of these keys causes a duplicate-binding error instead of a
    // replacement; the empty includes; complete true; and library true, so bindings that no
    // injection point uses are not reported.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Called when the graph is handed the module class instead of an instance. The no-argument
   * constructor leaves the module's application null, so the application and context providers
   * then return null and providers that call into the application throw.
   */
  @Override protected ApplicationModule newModule() {
    return new ApplicationModule();
  }

  /**
   * Each key is a bare type name with no qualifier, so it matches any injection point of exactly
   * that type. A second put under a key already in the map would silently replace the first
   * binding.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.put("com.syvivik.GTG.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    // Context has its own key, separate from Application. An injection point typed Context uses
    // this binding, yet it still receives the same application object.
    map.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    // Binding the graph to itself lets injected code pull further objects on demand. The binding
    // is not a singleton, so each request asks the application for its graph again.
    map.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    map.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.put("com.syvivik.GTG.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    map.put("com.syvivik.GTG.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.put("com.syvivik.GTG.content.overlays.AnimatorSetFactory", new ProvideAnimatorSetFactoryProvidesAdapter(module));
    map.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    map.put("com.syvivik.GTG.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    map.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
    map.put("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorProvidesAdapter(module));
  }

  /**
   * Non-singleton binding with no dependencies: attach and getDependencies keep the base
   * behaviour, and every get call goes to the module.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application> implements Provider<Application> {
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      // The arguments are the provide key; null because this binding only provides and never
      // injects members; false for not a singleton; and the module method's name, which
      // diagnostics use to describe the binding.
      super("android.app.Application", null, false, "com.syvivik.GTG.ApplicationModule.provideApplication()");
      this.module = module;
      // Marked as a library binding so that the graph stays silent if nothing injects an
      // Application. This matches the module-level library flag.
      setLibrary(true);
    }

    /**
     * Returns whatever application the module was built with, which is null for a module made by
     * newModule.
     */
    @Override public Application get() {
      return module.provideApplication();
    }
  }

  /**
   * Same non-singleton pattern for the concrete application type. Requests for MainApplication,
   * Application and Context all end at the one stored application.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication> implements Provider<MainApplication> {
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      super("com.syvivik.GTG.MainApplication", null, false, "com.syvivik.GTG.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public MainApplication get() {
      return module.provideMainApplication();
    }
  }

  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      super("android.content.Context", null, false, "com.syvivik.GTG.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Same object as the Application binding, cast to Context by the module's return type.
     */
    @Override public Context get() {
      return module.provideContext();
    }
  }

  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph> implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      super("dagger.ObjectGraph", null, false, "com.syvivik.GTG.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * Not a singleton, so each request calls getResources on the application again rather than
   * caching the first result.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      super("android.content.res.Resources", null, false, "com.syvivik.GTG.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * Singleton binding with one dependency. The graph calls attach before any get, attach looks up
   * the Context binding, and get passes that binding's value to the module. The open helper is
   * built once and later requests reuse it.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper> {
    private final ApplicationModule module;

    /**
     * Null until attach runs. A get call before linking would throw NullPointerException, so the
     * graph must link this binding first.
     */
    private Binding<Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      // true marks this binding, and each binding below it in this file, as a singleton. The
      // module method therefore runs on the first request only.
      super("com.syvivik.GTG.persistence.ApplicationOpenHelper", null, true, "com.syvivik.GTG.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Resolves to ProvideContextProvidesAdapter in this module. ApplicationModule is named as
      // the requester so that a missing binding is reported against it. The cast is unchecked
      // because requestBinding returns a wildcard binding.
      appContext = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    /**
     * Lists Context in the first set, as a provision dependency rather than a members-injection
     * one, so graph validation and cycle checks see that the helper needs a Context.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    /**
     * Reads the Context through its binding on this first and only call. Because that binding is
     * not a singleton, the module returns its stored application.
     */
    @Override public ApplicationOpenHelper get() {
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  /**
   * Singleton binding with no dependencies. The module builds its StackDownloadManager on the
   * first request only.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      super("com.syvivik.GTG.library.operation.DownloadManager", null, true, "com.syvivik.GTG.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * Singleton binding with no dependencies. Every injection point shares one AnimatorSetFactory.
   */
  public static final class ProvideAnimatorSetFactoryProvidesAdapter extends Binding<AnimatorSetFactory> implements Provider<AnimatorSetFactory> {
    private final ApplicationModule module;

    public ProvideAnimatorSetFactoryProvidesAdapter(ApplicationModule module) {
      super("com.syvivik.GTG.content.overlays.AnimatorSetFactory", null, true, "com.syvivik.GTG.ApplicationModule.provideAnimatorSetFactory()");
      this.module = module;
      setLibrary(true);
    }

    @Override public AnimatorSetFactory get() {
      return module.provideAnimatorSetFactory();
    }
  }

  /**
   * Singleton binding with no dependencies. The system connectivity service is looked up once and
   * then reused.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      super("android.net.ConnectivityManager", null, true, "com.syvivik.GTG.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * Singleton binding that depends on SettingsService. The module chooses between two services
   * inside the first get, so later changes to the settings do not replace the cached provider.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider> implements Provider<AuthenticationProvider> {
    private final ApplicationModule module;

    /**
     * Null until attach. It holds the binding, not the SettingsService itself, and the graph
     * resolves the actual object when get runs.
     */
    private Binding<SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      super("com.syvivik.GTG.auth.AuthenticationProvider", null, true, "com.syvivik.GTG.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // This module's map has no entry for the SettingsService key, so the linker has to resolve
      // it from elsewhere in the graph. If it cannot, linking fails and names ApplicationModule as
      // the requester.
      settingsService = (Binding<SettingsService>) linker.requestBinding("com.syvivik.GTG.configuration.SettingsService", ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declares SettingsService as a provision dependency so that graph validation accounts for
      // it before any get call.
      getBindings.add(settingsService);
    }

    @Override public AuthenticationProvider get() {
      // Passes the settings object itself, not its binding, into the module, which reads one flag
      // from it to pick the returned service.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }

  /**
   * Singleton binding, so the module's call that configures the process-wide image loader runs
   * only once per graph.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<ImageLoader> implements Provider<ImageLoader> {
    private final ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(ApplicationModule module) {
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "com.syvivik.GTG.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ImageLoader get() {
      return module.provideImageLoader();
    }
  }

  /**
   * Singleton binding. All injection points share one scheduled pool, where a non-singleton
   * binding would create a new six-thread pool on every request.
   */
  public static final class ProvideScheduledExecutorProvidesAdapter extends Binding<ScheduledExecutorService> implements Provider<ScheduledExecutorService> {
    private final ApplicationModule module;

    public ProvideScheduledExecutorProvidesAdapter(ApplicationModule module) {
      super("java.util.concurrent.ScheduledExecutorService", null, true, "com.syvivik.GTG.ApplicationModule.provideScheduledExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ScheduledExecutorService get() {
      return module.provideScheduledExecutor();
    }
  }
}
