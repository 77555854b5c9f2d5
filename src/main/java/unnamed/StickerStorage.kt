package unnamed

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.quadetec.sticker.App
import java.io.File
import okhttp3.Request

object StickerStorage {

    /**
     * Built once, on first use of the object, from the primary external storage root.
     */
    val stickerFolderPath: String = Environment.getExternalStorageDirectory().absolutePath +
            File.separator + "whatsapp/media/WhatsApp Stickers"

    /**
     * Where sticker and tray files wait until a pack is saved from them.
     */
    private val storeDir: File
        get() = File(App.requireInstance().filesDir, "sticker_store")

    fun initDefaults() {
        storeDir.mkdirs()
    }

    fun getStickerFile(name: String) = File(storeDir, name)

    fun getDefaultFileName(index: Int) = "default_sticker_$index.webp"

    fun getDefaultTrays() = DefaultTrayInfo.createDefaults()

    /**
     * Copies the asset of that name into the store.
     */
    fun copyDefaultSticker(context: Context, name: String) {
        initDefaults()
        context.assets.open(name).use { input ->
            getStickerFile(name).outputStream().use { input.copyTo(it) }
        }
    }

    /**
     * A new pack adds to no pack; stickers added to a pack that exists are single stickers.
     */
    fun getPackType(pack: PackInfo?) = if (pack == null) StickerPackType.Pack else StickerPackType.Sticker

    /**
     * A pack made by the app, named and iconed after one of the default trays.
     */
    fun createPack(pid: Int): PackInfo {
        val tray = getDefaultTrays()[Math.floorMod(pid, getDefaultTrays().size)]
        val config = AppConfig.getStickerGroupStatic()
        val publisher = PathManager.appName ?: ""
        return PackInfo(
            pid, "pack_$pid", tray.name, publisher, "", "",
            config?.privacyPoliceWeb ?: "",
            config?.licenseAgreementWeb ?: "",
            config?.iosAppStoreLink ?: "",
            config?.androidPlayStoreLink ?: "",
            "", tray.assetName, "", System.currentTimeMillis()
        )
    }

    /**
     * The pack's stored stickers with their files in the store.
     */
    fun getPackFiles(pack: PackInfo): MutableMap<Sticker, File> =
        StickerManager2.getDao().getStickersOfPack(pack.identifier)
            .associateWithTo(mutableMapOf()) { getStickerFile(it.fileName) }

    /**
     * The file that Fresco's disk cache holds for the image at url, or null when it has none.
     */
    fun getCachedFile(url: String): File? {
        val key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url) ?: return null, null)
        val resource = Fresco.getImagePipelineFactory().mainFileCache.getResource(key)
        return (resource as? FileBinaryResource)?.file
    }

    /**
     * The uri of a saved pack's file.
     */
    fun resolveFileUri(name: String): String =
        Uri.fromFile(File(File(App.requireInstance().filesDir, "rede_stickers"), name)).toString()

    /**
     * Downloads url into the store; null when it fails.
     */
    fun download(url: String): File? = try {
        initDefaults()
        val request = Request.Builder().url(URLCenter.onServer(url)).build()
        ApiClient.getInstance().httpClient.newCall(request).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) null
            else getStickerFile(Uri.parse(url).lastPathSegment ?: Md5Util.md5(url)).also { file ->
                file.outputStream().use { body.byteStream().copyTo(it) }
            }
        }
    } catch (e: Exception) {
        null
    }
}
