/*
 * Serves sticker pack data to other apps. query answers "metadata" with all packs, "metadata/<id>"
 * with one pack, and "stickers/<id>" with that pack's stickers, each as an in-memory MatrixCursor
 * filled from StickerManager2's DAO. openAssetFile serves sticker images by copying them from
 * internal storage into the external cache on first request. onCreate must run first, since it
 * registers every URI pattern and initializes StickerManager2. Insert, update and delete are
 * rejected.
 */
package com.quadetec.sticker.common.sticker

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import unnamed.DebugLog
import unnamed.PackInfo
import unnamed.StickerManager2

class StickerProvider : ContentProvider(){
    /**
     * The same folder name is used under filesDir for source files and under externalCacheDir for
     * the copies that are served.
     */
    private val stickersDirName = "rede_stickers"

    /**
     * Column names for pack metadata cursors; the last two columns are only for sticker cursors.
     */
    private val identifierColumn = "sticker_pack_identifier"

    private val nameColumn = "sticker_pack_name"
    private val publisherColumn = "sticker_pack_publisher"
    private val iconColumn = "sticker_pack_icon"
    private val androidPlayStoreLinkColumn = "android_play_store_link"
    private val iosAppDownloadLinkColumn = "ios_app_download_link"
    private val publisherEmailColumn = "sticker_pack_publisher_email"
    private val publisherWebsiteColumn = "sticker_pack_publisher_website"
    private val privacyPolicyWebsiteColumn = "sticker_pack_privacy_policy_website"
    private val licenseAgreementWebsiteColumn = "sticker_pack_license_agreement_website"
    private val fileNameColumn = "sticker_file_name"
    private val emojiColumn = "sticker_emoji"

    /**
     * Holds the codes registered in onCreate; any other URI matches as NO_MATCH.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private val metadataPath = "metadata"
    private val metadataCode = 1
    private val metadataItemCode = 2
    private val stickersPath = "stickers"
    private val stickersCode = 3
    private val stickersAssetPath = "stickers_asset"
    private val stickerWebpCode = 4
    private val stickerPngCode = 5

    override fun onCreate(): Boolean {
        // Requests carrying any other authority never match.
        val authority = "com.quadetec.sticker.common.sticker.StickerProvider"
        uriMatcher.addURI(authority, metadataPath, metadataCode)
        uriMatcher.addURI(authority, "$metadataPath/*", metadataItemCode)
        uriMatcher.addURI(authority, "$stickersPath/*", stickersCode)
        //these matchers should allow any type of identifier.
        uriMatcher.addURI(authority, "$stickersAssetPath/*/*", stickerPngCode)
        uriMatcher.addURI(authority, "$stickersAssetPath/*/*", stickerWebpCode)
        // StickerManager2 is initialized at most once here, and only when a context is available.
        if (!StickerManager2.isInitialized()) {
            val context = context
            if (context != null) {
                StickerManager2.init(context)
            }
        }
        return true
    }

    @Throws(FileNotFoundException::class)
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        val stickerCode = uriMatcher.match(uri)
        if (stickerCode == stickerWebpCode || stickerCode == stickerPngCode) {
            val pathSegments = uri.pathSegments
            // The three segments are the asset path, the pack identifier and the file name.
            if (pathSegments.size != 3) {
                throw IllegalArgumentException("path segments should be 3, uri is: $uri")
            }
            val fileName = pathSegments[pathSegments.size - 1]
            // The identifier is only checked for emptiness; the file is found by fileName alone.
            val identifier = pathSegments[pathSegments.size - 2]
            if (TextUtils.isEmpty(identifier)) {
                throw IllegalArgumentException("identifier is empty, uri: $uri")
            }
            if (TextUtils.isEmpty(fileName)) {
                throw IllegalArgumentException("file name is empty, uri: $uri")
            }
            // 文件名不能跳出贴纸目录
            if (fileName.contains("/") || fileName == "..") {
                throw IllegalArgumentException("file name is invalid, uri: $uri")
            }
            ////////////////////////////////
            // 需要在这里拷贝文件
            ////////////////////////////////
            requestCount++
            DebugLog.error(this,"=======================$requestCount===========================")
            DebugLog.error(this,"fetchFile uri:$uri")
            DebugLog.error(this,"fetchFile fileName:$fileName")
            DebugLog.error(this,"fetchFile identifier:$identifier")

            // Copies are served from the external cache. The source lives in the app's private
            // files directory.
            val file = File(context!!.externalCacheDir,stickersDirName)

            val targetFile = File(file,fileName)

            val source = File(context!!.filesDir,stickersDirName)
            val sourceFile = File(source,fileName)

            DebugLog.error(this,"${sourceFile.length()} ${targetFile.exists()} file:$targetFile")

            DebugLog.error(this,"${sourceFile.length()} ${sourceFile.exists()} source:$sourceFile")

            // Copies only when no cached copy exists, so an existing copy is served as is. copyTo
            // creates the missing cache folder, and a missing source throws NoSuchFileException to
            // the caller.
            if (!targetFile.exists()){
                sourceFile.copyTo(targetFile, overwrite = true)
            }

            DebugLog.error(this,"${sourceFile.length()} ${targetFile.exists()} file:$targetFile");

            DebugLog.error(this,"=======================$requestCount===========================")

            // Opened read-only whatever mode the caller asked for.
            val pfd = ParcelFileDescriptor.open(targetFile,ParcelFileDescriptor.MODE_READ_ONLY)

            // Offset 0 and length -1 (unknown length) expose the whole file.
            return AssetFileDescriptor(pfd,0,-1)
        }
        // URIs that are not asset URIs get null instead of an exception.
        return null
    }

    /**
     * Pack and sticker URIs get cursor MIME types, asset URIs get image types, and unmatched URIs
     * throw.
     */
    override fun getType(uri: Uri): String? {
        val code = uriMatcher.match(uri)
        return when (code) {
            metadataCode -> {
                "vnd.android.cursor.dir/vnd.com.redefine.sticker.common.sticker.StickerProvider." + metadataPath
            }
            metadataItemCode -> {
                "vnd.android.cursor.item/vnd.com.redefine.sticker.common.sticker.StickerProvider." + metadataPath
            }
            stickersCode -> {
                "vnd.android.cursor.dir/vnd.com.redefine.sticker.common.sticker.StickerProvider." + stickersPath
            }
            stickerWebpCode -> {
                "image/webp"
            }
            stickerPngCode -> {
                "image/png"
            }
            else -> {
                throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val code = uriMatcher.match(uri)
        DebugLog.error(this,"whats 查询 code"+code+",uri:"+uri)
        // value is whatever the LiveData currently holds. It is null until one is set, and then an
        // empty cursor is returned.
        return if (code == metadataCode) return  buildPacksCursor(uri, StickerManager2.getDao().getLivePackInfos().value?: ArrayList())
        else if (code == metadataItemCode) {
            // A missing last segment becomes "", and an unknown identifier gives an empty cursor
            // rather than an error.
            val itemId = uri.lastPathSegment?:""
            val pack = StickerManager2.getDao().getPackByIdentifier(itemId)
            buildPacksCursor(uri,if (pack == null) emptyList() else listOf(pack))
        }
        else if (code == stickersCode) {
            queryStickers(uri)
        }else{
            // Asset URIs also end up here, because they are served only through openAssetFile.
            throw IllegalArgumentException("Unknown URI: $uri")
        }

    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // The provider is read-only, so every write call throws.
        throw UnsupportedOperationException("Not supported")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException("Not supported")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Not supported")
    }


    /**
     * Counts asset requests since the provider was created, and is used only in log separators.
     */
    private var requestCount = 0

    private fun queryStickers(uri: Uri): Cursor {
        // Identifier from "stickers/<id>"; a URI with no segment looks up "".
        val identifier = uri.lastPathSegment ?: ""

        val cursor = MatrixCursor(arrayOf(fileNameColumn, emojiColumn))

        val stickers = StickerManager2.getDao().getStickersOfPack(identifier)

        stickers.forEach {
            DebugLog.error(this, "sticker $it")
        }

        stickers.map {
            // One row per sticker, with values in the same order as the two columns.
            arrayOf(it.fileName, it.emojis)
        }.forEach(cursor::addRow)

        // Lets observers of this URI be told of changes through the content resolver.
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    /**
     * Builds one row per pack. The add calls must follow the column order exactly; for example,
     * trayFileName fills iconColumn, the fourth column.
     */
    private fun buildPacksCursor(uri: Uri,list:List<PackInfo>):Cursor{
        val cursor = MatrixCursor(arrayOf(
            identifierColumn,
            nameColumn,
            publisherColumn,
            iconColumn,
            androidPlayStoreLinkColumn,
            iosAppDownloadLinkColumn,
            publisherEmailColumn,
            publisherWebsiteColumn,
            privacyPolicyWebsiteColumn,
            licenseAgreementWebsiteColumn))
        for (pack in list) {
            cursor.newRow().apply {
                add(pack.identifier)
                add(pack.name)
                add(pack.publisher)
                add(pack.trayFileName)
                add(pack.androidPlayStoreLink)
                add(pack.iosAppStoreLink)
                add(pack.publisherEmail)
                add(pack.publisherWebsite)
                add(pack.privacyPolicyWebsite)
                add(pack.licenseAgreementWebsite)
            }
        }
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

}
