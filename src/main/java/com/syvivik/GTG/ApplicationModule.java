/*
 * Supplies application-wide objects to the dependency-injection graph from one stored
 * MainApplication. The plain accessors return that application, its resources or its graph on
 * every request. The @Singleton methods each build one shared database helper, download manager,
 * animator factory, connectivity service, authentication provider, image loader and scheduled
 * thread pool. Two of them call back into the application graph, to inject the database helper or
 * to fetch an authentication service, so that graph must be reachable from the application when
 * they first run. The annotation lists the types the graph may inject and the classes that receive
 * static injection.
 */
package com.syvivik.GTG;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.syvivik.GTG.analytics.AnalyticsAppStartCloseMonitor;
import com.syvivik.GTG.analytics.AnalyticsFolioController;
import com.syvivik.GTG.analytics.AnalyticsOverlayTrackingMonitor;
import com.syvivik.GTG.analytics.OmnitureTracker;
import com.syvivik.GTG.analytics.TrackerService;
import com.syvivik.GTG.analytics.TrackerServiceUtils;
import com.syvivik.GTG.analytics.overlays.OverlayStartTracker;
import com.syvivik.GTG.analytics.overlays.OverlayTracker;
import com.syvivik.GTG.analytics.overlays.VideoOverlayTracker;
import com.syvivik.GTG.auth.AuthProgressDialogFactory;
import com.syvivik.GTG.auth.AuthenticationFragment;
import com.syvivik.GTG.auth.AuthenticationHandler;
import com.syvivik.GTG.auth.AuthenticationHandlerFactory;
import com.syvivik.GTG.auth.AuthenticationProvider;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.content.AssetView;
import com.syvivik.GTG.content.ContentFactory;
import com.syvivik.GTG.content.CrossfadeView;
import com.syvivik.GTG.content.HtmlAssetView;
import com.syvivik.GTG.content.MediaPlaybackManager;
import com.syvivik.GTG.content.MemoryManager;
import com.syvivik.GTG.content.RendererFactory;
import com.syvivik.GTG.content.delegates.ContentLifecycleDelegateFactory;
import com.syvivik.GTG.content.overlays.AnimatorSetFactory;
import com.syvivik.GTG.content.overlays.BackgroundAudioService;
import com.syvivik.GTG.content.overlays.ButtonOverlayView;
import com.syvivik.GTG.content.overlays.CrossfadeOverlayView;
import com.syvivik.GTG.content.overlays.CustomVideoControls;
import com.syvivik.GTG.content.overlays.CustomVideoView;
import com.syvivik.GTG.content.overlays.FullscreenCustomVideoControls;
import com.syvivik.GTG.content.overlays.FullscreenVideoActivity;
import com.syvivik.GTG.content.overlays.ImageOverlayView;
import com.syvivik.GTG.content.overlays.ImagePanOverlayView;
import com.syvivik.GTG.content.overlays.ImageSequenceOverlayView;
import com.syvivik.GTG.content.overlays.MultiStateOverlayView;
import com.syvivik.GTG.content.overlays.ScrollableFrameOverlayView;
import com.syvivik.GTG.content.overlays.SlideshowAnimator;
import com.syvivik.GTG.content.overlays.VideoOverlayView;
import com.syvivik.GTG.content.overlays.binding.OverlayActionTasks;
import com.syvivik.GTG.content.overlays.binding.OverlayBindingActionService;
import com.syvivik.GTG.content.overlays.web.WebOverlayView;
import com.syvivik.GTG.distribution.DistributionService;
import com.syvivik.GTG.entitlement.DirectEntitlementParser;
import com.syvivik.GTG.entitlement.DirectEntitlementService;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.entitlement.EntitlementXmlParser;
import com.syvivik.GTG.foliomodel.parser.FolioXmlReader;
import com.syvivik.GTG.folioview.FolioActivity;
import com.syvivik.GTG.folioview.controller.ArticleContentViewController;
import com.syvivik.GTG.folioview.controller.ArticleViewController;
import com.syvivik.GTG.folioview.controller.FolioViewController;
import com.syvivik.GTG.folioview.controller.FolioViewUtils;
import com.syvivik.GTG.folioview.controller.NavigationController;
import com.syvivik.GTG.folioview.controller.ViewControllerFactory;
import com.syvivik.GTG.folioview.model.ContentViewModel;
import com.syvivik.GTG.folioview.model.FolioViewModel;
import com.syvivik.GTG.folioview.model.VideoOverlayViewModel;
import com.syvivik.GTG.folioview.toc.TocListAdapter;
import com.syvivik.GTG.folioview.toc.TocListItemView;
import com.syvivik.GTG.folioview.toc.TocListView;
import com.syvivik.GTG.folioview.view.ArticleInfoView;
import com.syvivik.GTG.folioview.view.ScrollView2D;
import com.syvivik.GTG.image.BitmapFactory;
import com.syvivik.GTG.image.BitmapPool;
import com.syvivik.GTG.jsapi.AnalyticsApi;
import com.syvivik.GTG.jsapi.ConfigurationApi;
import com.syvivik.GTG.jsapi.DeviceApi;
import com.syvivik.GTG.jsapi.DialogApi;
import com.syvivik.GTG.jsapi.FolioDataApi;
import com.syvivik.GTG.jsapi.JsApiMediator;
import com.syvivik.GTG.jsapi.LibraryApi;
import com.syvivik.GTG.jsapi.LibraryApiMediator;
import com.syvivik.GTG.jsapi.ReadingApi;
import com.syvivik.GTG.jsapi.ReadingApiMediator;
import com.syvivik.GTG.jsapi.SettingsApi;
import com.syvivik.GTG.jsapi.TransactionApi;
import com.syvivik.GTG.library.CoverGridView;
import com.syvivik.GTG.library.CoverView;
import com.syvivik.GTG.library.EntitlementBannerView;
import com.syvivik.GTG.library.FolioOpenController;
import com.syvivik.GTG.library.HtmlLibraryView;
import com.syvivik.GTG.library.PreviewCachingStrategyFactory;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.library.model.LibraryViewModel;
import com.syvivik.GTG.library.operation.ArticleParse;
import com.syvivik.GTG.library.operation.BaseFolioDownload;
import com.syvivik.GTG.library.operation.BaseSectionDownload;
import com.syvivik.GTG.library.operation.DownloadManager;
import com.syvivik.GTG.library.operation.FolioArchive;
import com.syvivik.GTG.library.operation.FolioDownload;
import com.syvivik.GTG.library.operation.FolioParse;
import com.syvivik.GTG.library.operation.FolioPurchase;
import com.syvivik.GTG.library.operation.FolioUpdate;
import com.syvivik.GTG.library.operation.GetFolioInfo;
import com.syvivik.GTG.library.operation.LibraryUpdate;
import com.syvivik.GTG.library.operation.LoadPreview;
import com.syvivik.GTG.library.operation.OperationFactory;
import com.syvivik.GTG.library.operation.OperationManager;
import com.syvivik.GTG.library.operation.PartDownload;
import com.syvivik.GTG.library.operation.PersistenceUtils;
import com.syvivik.GTG.library.operation.RegisterReceipt;
import com.syvivik.GTG.library.operation.SectionDownload;
import com.syvivik.GTG.library.operation.SectionUpdate;
import com.syvivik.GTG.library.operation.SignIn;
import com.syvivik.GTG.library.operation.SignOut;
import com.syvivik.GTG.library.operation.StackDownloadManager;
import com.syvivik.GTG.library.operation.Subscribe;
import com.syvivik.GTG.library.operation.ViewFolio;
import com.syvivik.GTG.library.preview.FolioPreviewProvider;
import com.syvivik.GTG.library.preview.FolioPreviewProviderDependencyFactory;
import com.syvivik.GTG.library.settings.SettingsActivity;
import com.syvivik.GTG.library.settings.SettingsFragment;
import com.syvivik.GTG.library.settings.StorageSelectorFragment;
import com.syvivik.GTG.logging.LoggingService;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.FolioFactory;
import com.syvivik.GTG.model.OtherFolioPart;
import com.syvivik.GTG.model.Section;
import com.syvivik.GTG.model.Subscription;
import com.syvivik.GTG.net.HttpUrlConnectionFactory;
import com.syvivik.GTG.pdf.MuPdfLibrary;
import com.syvivik.GTG.pdf.PdfManager;
import com.syvivik.GTG.persistence.ApplicationOpenHelper;
import com.syvivik.GTG.persistence.ModelObjectCache;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.persistence.UpgradeHelper;
import com.syvivik.GTG.placeholder.SdcardBrowserActivity;
import com.syvivik.GTG.purchasing.PurchasingServiceFactory;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.signal.collection.SignalingArrayList;
import com.syvivik.GTG.signal.collection.SignalingHashMap;
import com.syvivik.GTG.utils.ActivityLifecycleService;
import com.syvivik.GTG.utils.AlertUtils;
import com.syvivik.GTG.utils.BitmapUtils;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.ExternalIntentHandler;
import com.syvivik.GTG.utils.FileUtils;
import com.syvivik.GTG.utils.FolioDescriptorUtils;
import com.syvivik.GTG.utils.HttpUtils;
import com.syvivik.GTG.utils.JsonUtils;
import com.syvivik.GTG.utils.MediaUtils;
import com.syvivik.GTG.utils.NetworkUtils;
import com.syvivik.GTG.utils.NotificationHelper;
import com.syvivik.GTG.utils.PreferencesService;
import com.syvivik.GTG.utils.RenditionUtils;
import com.syvivik.GTG.utils.SharedPreferencesFactory;
import com.syvivik.GTG.utils.StorageLocation;
import com.syvivik.GTG.utils.StorageLocationFactory;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;
import com.syvivik.GTG.utils.concurrent.ThreadUtils;
import com.syvivik.GTG.utils.factories.ScrollerFactory;
import com.syvivik.GTG.utils.factories.StreamFactory;
import com.syvivik.GTG.utils.factories.ViewFactory;
import com.syvivik.GTG.web.WebViewUtils;
import com.syvivik.GTG.webview.DpsAbstractWebView;
import com.syvivik.GTG.webview.DpsWebViewClient;
import com.syvivik.GTG.webview.DpsWebViewGestureListener;
import com.syvivik.GTG.webview.DpsWebViewJavascriptInterface;
import com.syvivik.GTG.webview.InAppBrowserFragment;
import com.syvivik.GTG.webview.JavascriptEventToViewerGesture;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

@dagger.Module(
	injects = {
		ActivityLifecycleService.class,
		AlertUtils.class,
		AnalyticsAppStartCloseMonitor.class,
		AnalyticsApi.class,
		AnalyticsFolioController.class,
		AnalyticsOverlayTrackingMonitor.class,
		ApplicationOpenHelper.class,
		Article.class,
		ArticleContentViewController.class,
		ArticleInfoView.class,
		ArticleParse.class,
		ArticleViewController.class,
		AssetView.class,
		AuthenticationFragment.class,
		AuthenticationHandler.class,
		AuthenticationHandlerFactory.class,
		AuthProgressDialogFactory.class,
		BackgroundAudioService.class,
		BackgroundExecutor.class,
		BitmapFactory.class,
		BitmapPool.class,
		BitmapUtils.class,
		ButtonOverlayView.class,
		SettingsService.class,
		ContentFactory.class,
		ContentLifecycleDelegateFactory.class,
		ContentViewModel.class,
		CoverGridView.class,
		CoverView.class,
		CrossfadeOverlayView.class,
		CrossfadeView.class,
		CustomVideoControls.class,
		CustomVideoView.class,
		DeviceApi.class,
		ConfigurationApi.class,
		DeviceUtils.class,
		DialogApi.class,
		DirectEntitlementParser.class,
		DirectEntitlementService.class,
		DistributionService.class,
		DpsAbstractWebView.class,
		DpsWebViewClient.class,
		DpsWebViewGestureListener.class,
		DpsWebViewJavascriptInterface.class,
		EntitlementBannerView.class,
		EntitlementService.class,
		EntitlementXmlParser.class,
		ExternalIntentHandler.class,
		FileUtils.class,
		Folio.class,
		FolioActivity.class,
		FolioArchive.class,
		FolioDescriptorUtils.class,
		FolioFactory.class,
		FolioDataApi.class,
		FolioDownload.class,
		FolioOpenController.class,
		FolioParse.class,
		FolioPreviewProvider.class,
		FolioPreviewProviderDependencyFactory.class,
		FolioPurchase.class,
		FolioUpdate.class,
		FolioViewController.class,
		FolioViewModel.class,
		FolioViewUtils.class,
		FolioXmlReader.class,
		GetFolioInfo.class,
		FullscreenCustomVideoControls.class,
		FullscreenVideoActivity.class,
		HtmlLibraryFragment.class,
		HtmlLibraryView.class,
		HtmlAssetView.class,
		HttpUrlConnectionFactory.class,
		HttpUtils.class,
		ImageOverlayView.class,
		ImagePanOverlayView.class,
		ImageSequenceOverlayView.class,
		JavascriptEventToViewerGesture.class,
		JsApiMediator.class,
		JsonUtils.class,
		LibraryActivity.class,
		LibraryApi.class,
		LibraryApiMediator.class,
		LibraryModel.class,
		LibraryUpdate.class,
		LibraryViewModel.class,
		LoadPreview.class,
		LoggingService.class,
		MediaPlaybackManager.class,
		MediaUtils.class,
		MemoryManager.class,
        ModelObjectCache.class,
		MultiStateOverlayView.class,
		NativeLibraryFragment.class,
		NavigationController.class,
		NetworkUtils.class,
		NotificationHelper.class,
		OmnitureTracker.class,
		OperationFactory.class,
		OperationManager.class,
		OtherFolioPart.class,
		OverlayActionTasks.OpenLinkActionTask.class,
		OverlayActionTasks.ParallelActionTask.class,
		OverlayBindingActionService.class,
		OverlayStartTracker.class,
		OverlayTracker.class,
		PartDownload.class,
		PdfManager.class,
		PersistenceManager.class,
		PersistenceUtils.class,
		PreviewCachingStrategyFactory.class,
		PreferencesService.class,
		PurchasingServiceFactory.class,
		ReadingApi.class,
		ReadingApiMediator.class,
		RegisterReceipt.class,
		RendererFactory.class,
		RenditionUtils.class,
		ScrollableFrameOverlayView.class,
		ScrollerFactory.class,
		ScrollView2D.class,
		SdcardBrowserActivity.class,
        ViewerSdkService.SdkBinder.class,
		Section.class,
		SectionDownload.class,
		SectionUpdate.class,
		SettingsActivity.class,
		SettingsApi.class,
		SettingsFragment.class,
		SharedPreferencesFactory.class,
		SignalFactory.class,
		SignIn.class,
		SignOut.class,
		StorageLocation.class,
		StorageLocationFactory.class,
		StorageSelectorFragment.class,
		StorageUtils.class,
		InAppBrowserFragment.class,
		SlideshowAnimator.class,
		StackDownloadManager.class,
		StreamFactory.class,
		Subscription.class,
		Subscribe.class,
		TransactionApi.class,
		ThreadUtils.class,
		TocListAdapter.class,
		TocListView.class,
		TocListItemView.class,
		TrackerService.class,
		TrackerServiceUtils.class,
		UpgradeHelper.class,
		VideoOverlayTracker.class,
		VideoOverlayView.class,
		VideoOverlayViewModel.class,
		ViewControllerFactory.class,
		ViewerSdkService.class,
		ViewFactory.class,
		ViewFolio.class,
		WebOverlayView.class,
		WebViewActivity.class,
		WebViewUtils.class
	},
	staticInjections = {
		BitmapFactory.class,
		FolioViewUtils.class,
		BaseFolioDownload.class,
		BaseSectionDownload.class,
		FolioArchive.class,
		Article.class,
		Folio.class,
		MuPdfLibrary.class,
		OtherFolioPart.class,
		Section.class,
		SignalingHashMap.class,
        SignalingArrayList.class,
		Subscription.class,
		ARApp.class
	},
	library = true
)
public class ApplicationModule
{
	// The application that the accessor providers return and that the singleton providers call
	// into. It stays null when the no-argument constructor is used.
	private MainApplication _app;
	
	// Constructor needed for any provider that reads or calls into the application.
	public ApplicationModule(MainApplication app)
	{
		this._app = app;
	}
	
	// Leaves _app null. With a module built this way, the application and context providers return
	// null, and every provider that calls a method on _app throws NullPointerException.
	public ApplicationModule(){}
	
	@Provides Application provideApplication()
	{
		return this._app;
	}

	// Returns the same object as provideApplication, typed as the concrete class so injected code
	// can call its methods, such as getApplicationGraph, without a cast.
	@Provides MainApplication provideMainApplication()
	{
		return this._app;
	}

	@Provides Context provideContext()
	{
		return this._app;
	}

	// Not a singleton, so each request returns whatever getApplicationGraph gives at that moment.
	@Provides ObjectGraph provideGraph()
	{
		return this._app.getApplicationGraph();
	}
	
	@Provides Resources provideResources()
	{
		return this._app.getResources();
	}
	
	// Singleton, so the helper is acquired from OpenHelperManager only once per graph. The helper
	// class is registered with the manager before getHelper asks it for a helper of that class for
	// the given context.
	@Provides @Singleton ApplicationOpenHelper providesApplicationOpenHelper(final Context appContext)
	{
		OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
		final ApplicationOpenHelper helper = OpenHelperManager.getHelper(appContext, ApplicationOpenHelper.class);

		// The manager, not the graph, constructs the helper, so its @Inject members are filled
		// here. This needs the application graph to already exist when the helper is first
		// requested.
		this._app.getApplicationGraph().inject(helper);

		return helper;
	}
	
	@Provides @Singleton DownloadManager provideDownloadManager()
	{
		// Binds the DownloadManager type to a StackDownloadManager built with the application. As
		// a singleton, every injection point shares this one manager.
		return new StackDownloadManager(this._app);
	}
	
	@Provides @Singleton AnimatorSetFactory provideAnimatorSetFactory()
	{
		return new AnimatorSetFactory();
	}

    @Provides @Singleton ConnectivityManager provideConnectivityManager()
    {
        // Uses the static application context instead of _app, so it does not depend on how the
        // module was constructed. The cast is needed because getSystemService returns Object.
        return (ConnectivityManager)MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides @Singleton AuthenticationProvider provideAuthenticationProvider(final SettingsService settingsService)
    {
        // Picks one implementation when the provider first runs. If the settings flag is true it
        // returns the DistributionService from the application graph; otherwise it returns the
        // EntitlementService. Because the provider is a singleton, that choice holds for the life
        // of the graph even if the flag changes later. Fetching either service through the graph
        // gives it its own injected dependencies.
        return settingsService.isAdobeContentViewer() ? this._app.getApplicationGraph().get(DistributionService.class) : this._app.getApplicationGraph().get(EntitlementService.class);
    }
    
    @Provides @Singleton ImageLoader provideImageLoader()
    {
    		// Like the connectivity provider, this reads the static application context rather
    		// than _app.
    		final Context appContext = MainApplication.getAppContext();
        // Default display options keep images on disk but not in memory, so a repeated display
        // reads the disk cache instead of keeping decoded bitmaps around.
        final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        	.cacheOnDisc(true)
        	.cacheInMemory(false)
        	.build();
        
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads. The disk
        // cache has no size limit and lives in the app's own cache directory. LIFO order runs the
        // most recently queued image task first.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .defaultDisplayImageOptions(defaultOptions)
			.discCache(
				new UnlimitedDiscCache(
					StorageUtils.getIndividualCacheDirectory(appContext), 
					new Md5FileNameGenerator() {

						// Keeps the MD5 file naming but hashes only the part of the URI before the
						// first "?".
						@Override
						public String generate(String imageUri)
						{
							// Cache key ignores the query string
							final int queryStart = imageUri.indexOf("?");
							// For example, "covers/a.jpg?v=1" and "covers/a.jpg?v=2" both become
							// "covers/a.jpg" and map to one cache file, so a URI whose query
							// changed is served from the cached image. A URI without "?" gets -1
							// from indexOf and is hashed unchanged.
							return super.generate(queryStart >= 0 ? imageUri.substring(0, queryStart) : imageUri);
						}
						
					}
				)				
			)
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
        
        // init configures the process-wide ImageLoader. Code that calls ImageLoader.getInstance
        // directly therefore gets the same configured loader as code that has it injected.
        ImageLoader.getInstance().init(config);

        return ImageLoader.getInstance();
    }

    @Provides @Singleton ScheduledExecutorService provideScheduledExecutor()
    {
        // Creates a pool of six core threads named through ThreadUtils' factory with the
        // "ScheduledExecutor" label. Because the provider is a singleton, the whole graph shares
        // this one pool.
        return Executors.newScheduledThreadPool(6, ThreadUtils.getNamedThreadFactory("ScheduledExecutor"));
    }
}
