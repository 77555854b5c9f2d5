/*
 * Sets up the app's shared services once per process in onCreate, and keeps itself in a static
 * field that requireInstance returns. Most setup runs in order on the main thread. The storage
 * configuration and the default asset copy are handed to AsyncHelper instead. The method ends by
 * reporting a heartbeat event. It then opens an install referrer connection, unless a preference
 * flag says this was already done.
 */
package com.quadetec.sticker

import com.facebook.stetho.Stetho
import com.quadetec.sticker.base.api.APICC
import com.quadetec.sticker.base.api.cache.CacheManager
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppInitializer
import unnamed.AppUsageTracker
import unnamed.AsyncHelper
import unnamed.BaseApplication
import unnamed.CopyDefaultAssetsTask
import unnamed.DebugLog
import unnamed.EventManager
import unnamed.EventParams
import unnamed.FrescoInitializer
import unnamed.InstallReferrerClient
import unnamed.InstallReferrerListener
import unnamed.InstallReferrerTracker
import unnamed.NetworkClient
import unnamed.OssConfig
import unnamed.OssManager
import unnamed.PageViewTracker
import unnamed.PathManager
import unnamed.ScreenUtils
import unnamed.StickerManager
import unnamed.StickerManager2
import unnamed.URLCenter
import unnamed.appPreferences

class App : BaseApplication() {

    companion object {
        private lateinit var mApp: App

        /**
         * Valid only after onCreate has assigned mApp; before that, reading the lateinit field
         * throws UninitializedPropertyAccessException.
         */
        fun requireInstance(): App {
            return mApp
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup, so code reached from the calls below can already use
        // requireInstance.
        mApp = this

        URLCenter.initialize()
        CacheManager.init(this)
        EventManager.getInstance().init(this)
        Stetho.initializeWithDefaults(this)

        AppInitializer.init(this)

        FrescoInitializer.initialize(this, PathManager.getFrescoDir())

        StickerManager2.init(this)

        APICC.init(this)

        val httpClient = ApiClient.getInstance().httpClient
        // Retrofit gets the client instance obtained from ApiClient rather than building its
        // own.
        NetworkClient.init(URLCenter.host(), httpClient)

        registerActivityLifecycleCallbacks(PageViewTracker())
        registerActivityLifecycleCallbacks(AppUsageTracker())

        AppConfig.init(this)

        val params = EventParams()
        params.put("action", "heartBeat")

        DebugLog.debug(EventManager.getInstance(), "eventId : 10010 == $params")

        EventManager.getInstance().reportEvent("10010", params)

        // The configuration reads its values from URLCenter, so it has to run after
        // URLCenter.initialize above.
        AsyncHelper.execute(this) {
            OssManager.configure(OssConfig(
                this@App,
                URLCenter.getAliyunOssSts(),
                URLCenter.getHostAliyunEndPoint(),
                URLCenter.getHostAliyunBucket(),
                URLCenter.getHostAliyunDownloadHost()))
        }

        AsyncHelper.execute(StickerManager, CopyDefaultAssetsTask(this))
        ScreenUtils.init(this)

        // Connect to the referrer client only while the flag is not yet stored
        val referrerFlag = InstallReferrerTracker()
        // The default of false means that, on a first run with nothing stored, the connection is
        // attempted; the listener gets the flag object so it can use the same key.
        if (!appPreferences.getBoolean(referrerFlag.key, false)) {
            val referrerClient = InstallReferrerClient.builder(this).build()
            referrerClient.startConnection(InstallReferrerListener(referrerFlag, referrerClient))
        }
    }
}
