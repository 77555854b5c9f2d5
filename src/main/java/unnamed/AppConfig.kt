/*
 * Keeps the remote app configuration in memory and in the private APP_CONFIG preferences. init
 * fetches the config on an io thread, applies selected fields on the main thread and saves the
 * whole response as JSON under configData. The static getters call loadConfig whenever their own
 * field is still null, and loadConfig rebuilds every field from that saved JSON. The same
 * preferences file also holds two flags, read and written directly: whether the guide was shown
 * and whether video is muted.
 */
package unnamed

import android.content.Context
import android.util.Base64
import com.quadetec.sticker.App
import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.base.api.bean.RemoteConfig
import com.quadetec.sticker.base.api.bean.StickerGroupStatic
import com.quadetec.sticker.base.http.Api
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object AppConfig {
  @JvmField
  var updateInfo: RemoteConfig.UpdateInfo? = null
  @JvmField
  var feedBack: RemoteConfig.FeedBack? = null
  @JvmField
  var statusTags: List<RemoteConfig.Tag>? = null
  /**
   * Of the fields from here down, init sets only stickerGroupStatic and shareContent; every other
   * one is filled only by loadConfig.
   */
  private var stickerGroupStatic: StickerGroupStatic? = null
  private var shareContent: String? = null
  var reportEmail: String? = null
  private var feedbackEmail: String? = null
  private var stickerFeedSortRule: String? = null
  var latestStickerVisible: String? = null
  var shareContentObj: RemoteConfig.ShareContent? = null
  private var statusSaver: RemoteConfig.UsageGuide? = null
  private var mySticker: RemoteConfig.UsageGuide? = null
  private var receivedSticker: RemoteConfig.UsageGuide? = null

  fun setFeedBack(feedBack: RemoteConfig.FeedBack?) {
    AppConfig.feedBack = feedBack
  }

  fun setUpdateInfo(updateInfo: RemoteConfig.UpdateInfo?) {
    AppConfig.updateInfo = updateInfo
  }

  fun setStickerGroupStatic(stickerGroupStatic: StickerGroupStatic?) {
    AppConfig.stickerGroupStatic = stickerGroupStatic
  }

  fun setStatusTags(statusTags: List<RemoteConfig.Tag>?) {
    AppConfig.statusTags = statusTags
  }

  fun setShareContent(shareContent: String?) {
    AppConfig.shareContent = shareContent
  }


  /**
   * Only a response with code 1 whose data is a RemoteConfig changes anything; any other response
   * leaves the fields and the saved preferences as they were.
   */
  fun init(context: Context) {
    NetworkClient.retrofit.create(Api::class.java)
        .getConfig()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<Any> {
          override fun onSubscribe(d: Disposable) {
          }

          override fun onNext(o: Any) {
            val bean = o as BaseNetBean<*>
            if (bean.code == 1) {
              val remoteConfig: RemoteConfig? = bean.data as? RemoteConfig
              if (remoteConfig != null) {
                setUpdateInfo(remoteConfig.updateInfo)
                setFeedBack(remoteConfig.feedBack)
                setStatusTags(remoteConfig.statusTags)
                setStickerGroupStatic(remoteConfig.stickerGroupStatic)
                remoteConfig.shareContent?.run {
                  // shareContent arrives Base64-encoded; after it is decoded as UTF-8, each
                  // literal backslash-n pair becomes a real newline, so the text a\nb becomes two
                  // lines.
                  val decode = Base64.decode(this, Base64.DEFAULT)
                  setShareContent(String(decode, Charsets.UTF_8).replace("\\n", "\n"))
                }
                // The raw config is saved with shareContent still encoded, which is why loadConfig
                // decodes it again on every load.
                context.getSharedPreferences("APP_CONFIG", Context.MODE_PRIVATE).edit().putString("configData", GsonHelper().toJson(remoteConfig)).apply()
              }
            }
          }

          override fun onError(e: Throwable) {

          }

          override fun onComplete() {

          }

        })

  }

  /**
   * The read is lazy: a null field triggers loadConfig, which reloads all fields, not just this
   * one. If no saved config supplies a value, the field stays null and the reload repeats on each
   * access.
   */
  @JvmStatic
  fun getStickerGroupStatic(): StickerGroupStatic? {
      if (stickerGroupStatic == null) {
        loadConfig()
      }
      return stickerGroupStatic
    }

  /**
   * Uses the same lazy reload as above; when no share text was loaded, a fixed English default is
   * returned, so this never yields null.
   */
  @JvmStatic
  fun getShareContent(): String? {
    if (shareContent == null) {
      loadConfig()
    }
    return shareContent ?: "\"Hi ❤️, I just found an interesting video in this app.\uD83D\uDCFA\uD83D\uDCFA Come with me to find more cool " +
        "videos.\n" +
        "*DOWNLOAD* \uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47"
  }

  /**
   * statusSaver, mySticker and receivedSticker are set only by loadConfig, so each of their
   * getters rereads preferences until a saved config provides a value.
   */
  @JvmStatic
  fun getStatusSaver(): RemoteConfig.UsageGuide? {
    if (statusSaver == null) {
      loadConfig()
    }
    return statusSaver
  }

  @JvmStatic
  fun getMySticker(): RemoteConfig.UsageGuide? {
    if (mySticker == null) {
      loadConfig()
    }
    return mySticker
  }

  @JvmStatic
  fun getReceivedSticker(): RemoteConfig.UsageGuide? {
    if (receivedSticker == null) {
      loadConfig()
    }
    return receivedSticker
  }

  /**
   * Every field is assigned from the parsed config, so a null result or an absent entry resets
   * that field to null, replacing any value set through the setters.
   */
  @JvmStatic
  fun loadConfig() {
    val context = App.requireInstance()
    val shp = context?.getSharedPreferences("APP_CONFIG", Context.MODE_PRIVATE)
    val configString = shp?.getString("configData", null)

    val remoteConfig: RemoteConfig? = GsonHelper().fromJson(configString, RemoteConfig::class.java)
    updateInfo = remoteConfig?.updateInfo
    feedBack = remoteConfig?.feedBack
    statusTags = remoteConfig?.statusTags
    // This is assigned raw first, then replaced below by its decoded form when present.
    shareContent = remoteConfig?.shareContent
    feedbackEmail = remoteConfig?.feedbackEmail
    reportEmail = remoteConfig?.reportEmail
    stickerFeedSortRule = remoteConfig?.stickerFeedSortRule
    latestStickerVisible = remoteConfig?.latestStickerVisible
    shareContentObj = remoteConfig?.shareContentObj
    statusSaver = remoteConfig?.statusSaver
    mySticker = remoteConfig?.mySticker
    receivedSticker = remoteConfig?.receivedSticker
    remoteConfig?.shareContent?.run {
      val decode = Base64.decode(this, Base64.DEFAULT)
      shareContent = String(decode, Charsets.UTF_8).replace("\\n", "\n")
    }
    stickerGroupStatic = remoteConfig?.stickerGroupStatic
  }

  /**
   * The guide flag defaults to false and setGuideShown only ever writes true, so once set it stays
   * set.
   */
  @JvmStatic
  fun isGuideShown(): Boolean {
    val context = App.requireInstance()
    return context.getSharedPreferences("APP_CONFIG", Context.MODE_PRIVATE)?.getBoolean("hasShowGuide", false)
        ?: false
  }

  @JvmStatic
  fun setGuideShown() {
    val context = App.requireInstance()
    context.getSharedPreferences("APP_CONFIG", Context.MODE_PRIVATE)?.edit()?.putBoolean("hasShowGuide", true)?.apply()
  }

  /**
   * The mute state shares the APP_CONFIG file; an unset value reads as not muted.
   */
  @JvmStatic
  fun setVideoMute(videoMute: Boolean) {
    val context = App.requireInstance()
    context.getSharedPreferences("APP_CONFIG", Context.MODE_PRIVATE)?.edit()?.putBoolean("videoMute", videoMute)?.apply()
  }

  @JvmStatic
  fun isVideoMuted(): Boolean {
    val context = App.requireInstance()
    return context.getSharedPreferences("APP_CONFIG", Context.MODE_PRIVATE)?.getBoolean("videoMute", false)
        ?: false
  }
}
