/*
 * Singleton that coordinates adding stickers to packs. It routes local or network stickers either
 * straight into a pack or through a pack selection dialog. It copies files and writes database
 * rows on a background thread via AsyncHelper and posts results to the main thread. Across calls
 * it keeps the identifier of the last pack operated on and the source, pack id and extra of the
 * last add. onActivityResult reads these after request code 200 returns. It also refreshes
 * installed flags on sticker lists by matching database rows and asking
 * StickerManager2.isWhitelisted about the owning pack.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quadetec.sticker.App
import com.quadetec.sticker.business.sticker.bean.LocalSticker
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.business.sticker.bean.StickerPackNet
import com.quadetec.sticker.business.sticker.ui.activity.StickerDetailActivity
import com.quadetec.sticker.business.sticker.ui.activity.StickersManagerActivity
import java.io.File
import java.lang.ref.WeakReference

object StickerManager {

    /**
     * StickerStorage itself serves as the store; getStickerStore hands it to tasks such as
     * SavePackFromNetTask.
     */
    private val stickerStore = StickerStorage

    /**
     * Set whenever a pack is created or added to; onActivityResult uses it to delete that pack's
     * sticker rows if the add is not confirmed, and an empty value means there is nothing to undo.
     */
    private var latestOperateIdentifier: String = ""
    fun getStickerStore() = stickerStore
    fun getLatestOperateIdentifier() = latestOperateIdentifier

    fun setLatestOperateIdentifier(identifier: String) {
        latestOperateIdentifier = identifier
    }

    fun startStickersManager(activity: Activity) {
        activity.start<StickersManagerActivity>()
    }

    /**
     * Both detail screens share the extra key, with either a single network sticker or a whole
     * network pack as its value.
     */
    fun openStickerDetail(activity: Context, stickerNet: StickerNet) {
        activity.start<StickerDetailActivity>("data_sticker" to stickerNet)
    }

    fun openStickerPackDetail(activity: Context, stickerPackNet: StickerPackNet) {
        activity.start<StickerDetailActivity>("data_sticker" to stickerPackNet)
    }

    /**
     * Chooses where new local stickers go. With no installed pack a new one is created. With
     * exactly one installed pack that stays within 30 stickers after the add, they go straight
     * into it. Otherwise the dialog is shown in mode 1 with a copy of the list. For example, one
     * pack of 25 plus 5 new makes 30 and is added directly, while 6 new makes 31 and opens the
     * dialog.
     */
    fun addLocalStickers(
        activity: Activity,
        selectPackDialog: SelectPackDialog,
        localStickers: List<LocalSticker>,
        onPackSelected: ((StickerPackType, id: String) -> Unit)? = null,
        onPackError: ((StickerPackType, id: String) -> Unit)? = null
    ) {
        if (selectPackDialog.installedPacks.isEmpty()) {
            addLocalStickersToPack(activity, localStickers = localStickers, pack = null, onPackSelected, onPackError)
            return
        }
        if (selectPackDialog.installedPacks.size == 1 &&
            selectPackDialog.installedPacks[0].list.size + localStickers.size <= 30
        ) {
            addLocalStickersToPack(
                activity,
                localStickers,
                selectPackDialog.installedPacks[0].packInfo,
                onPackSelected,
                onPackError
            )
        } else {
            // The callbacks are handed to the dialog rather than called here.
            selectPackDialog.onPackSelected = onPackSelected
            selectPackDialog.onPackError = onPackError
            selectPackDialog.mode = 1
            selectPackDialog.apply {
                // Cleared first so that stickers from an earlier showing do not stay in the
                // dialog's list.
                this.localStickers.clear()
                this.localStickers.addAll(localStickers)
            }
            selectPackDialog.show()
        }
    }

    /**
     * Does its work on a background thread. A null pack creates a new pack with the next free id,
     * copies each file into storage and hands the files to savePackLocally. An existing pack
     * instead gets its files copied and its rows rewritten so the new stickers come first.
     * Callbacks are posted to the main thread with the pack type and identifier.
     */
    fun addLocalStickersToPack(
        activity: Activity,
        localStickers: List<LocalSticker>,
        pack: PackInfo? = null,
        onPackSelected: ((StickerPackType, id: String) -> Unit)? = null,
        onPackError: ((StickerPackType, id: String) -> Unit)? = null
    ) {
        DebugLog.error(this, "本地添加来了")
        // Held weakly so the background work does not keep the Activity alive; if it is gone by
        // the time files are ready, savePackLocally is skipped.
        val reference = WeakReference(activity)
        AsyncHelper.execute(this) { async ->
            val packType = stickerStore.getPackType(pack)
            if (pack == null) {
                val newPack = stickerStore.createPack(getPid())
                // Recorded so that onActivityResult can remove this new pack's rows if the add is
                // later cancelled.
                setLatestOperateIdentifier(newPack.identifier)
                setLatestAddInfo(StickerScreen.ReceivedStickers, "Default", null)
                StickerAnalytics.logLocalAddStickers(true, localStickers.size)
                try {
                    val trayFile = stickerStore.getStickerFile(newPack.trayFileName)
                    // Begins with the files storage already lists for the new pack, and each
                    // copied sticker is added on top; copyTo with true overwrites an existing
                    // destination.
                    val stickerFiles = stickerStore.getPackFiles(newPack)
                    for ((index, localSticker) in localStickers.withIndex()) {
                        val sticker = localSticker.toSticker(index, newPack.pid, newPack.identifier)
                        val source = File(localSticker.uri)
                        stickerFiles[sticker] = source.copyTo(stickerStore.getStickerFile(localSticker.fileName), true)
                    }
                    // Posted before savePackLocally runs, so the caller hears of the pack before
                    // it is registered and the enable intent is sent.
                    AsyncHelper.postToMain(async) {
                        onPackSelected?.invoke(packType, newPack.identifier)
                    }
                    reference.get()
                        ?.let {
                            savePackLocally(it, newPack, stickerFiles, trayFile)
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AsyncHelper.postToMain(async) {
                        onPackError?.invoke(packType, newPack.identifier)
                    }
                }
            } else {
                setLatestAddInfo(StickerScreen.ReceivedStickers, "Default", null)
                StickerAnalytics.logLocalAddStickers(false, localStickers.size)
                try {
                    DebugLog.error(async, pack.toString())
                    val savedStickers = localStickers
                        .mapIndexed { index, localSticker ->
                            val file = stickerStore.getStickerFile(localSticker.fileName)
                            val source = File(localSticker.uri)
                            // A file already in storage is kept; copyTo without overwrite would
                            // throw FileAlreadyExistsException, so the check avoids that.
                            if (!file.exists()) {
                                source.copyTo(file)
                            }
                            // A second copy also goes under filesDir/rede_stickers with the pack's
                            // other files, overwritten every time.
                            val sticker = File(
                                App.requireInstance().filesDir,
                                "rede_stickers"
                            )
                            source.copyTo(File(sticker, localSticker.fileName), true)
                            localSticker.toSticker(index, pack.pid, pack.identifier)
                        }
                    // Stickers already in the pack move behind the new ones
                    val dbSaved = StickerManager2
                        .getDao()
                        .getStickersOfPack(pack.identifier)
                        .map {
                            // Positions are shifted in place by the number of new stickers, e.g.
                            // three new stickers at 0 to 2 push existing ones at 0 and 1 to 3 and
                            // 4.
                            it.position += savedStickers.size
                            it
                        }
                    // New rows are written first, one call each; the existing rows are passed to
                    // insertStickers again with their shifted positions.
                    for (sticker in savedStickers + dbSaved) {
                        StickerManager2.getDao().insertStickers(sticker)
                    }
                    // isInstalled is set on the main thread only after every database write has
                    // gone through without an exception.
                    AsyncHelper.postToMain(async) {
                        StickerAnalytics.logLocalAddStickersOver(false)
                        for (localSticker in localStickers) {
                            localSticker.isInstalled = true
                        }
                        onPackSelected?.invoke(packType, pack.identifier)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AsyncHelper.postToMain(async) {
                        onPackError?.invoke(packType, pack.identifier)
                    }
                }
            }
        }
    }

    /**
     * Same routing as addLocalStickers with the same 30-sticker limit, but for network stickers;
     * the dialog receives them through setStickers and no mode is set here.
     */
    fun addStickerNets(
        activity: Activity,
        selectPackDialog: SelectPackDialog,
        stickerNets: List<StickerNet>,
        onPackSelected: ((StickerPackType, id: String) -> Unit)? = null,
        onPackError: ((StickerPackType, id: String) -> Unit)? = null
    ) {
        if (selectPackDialog.installedPacks.isEmpty()) {
            addStickerNetsToPack(
                activity,
                addFrom = selectPackDialog.addFrom,
                stickerNets,
                null,
                onPackSelected,
                onPackError
            )
            return
        }
        if (selectPackDialog.installedPacks.size == 1 &&
            selectPackDialog.installedPacks[0].list.size + stickerNets.size <= 30
        ) {
            addStickerNetsToPack(
                activity,
                selectPackDialog.addFrom,
                stickerNets,
                selectPackDialog.installedPacks[0].packInfo,
                onPackSelected,
                onPackError
            )
        } else {
            selectPackDialog.onPackSelected = onPackSelected
            selectPackDialog.onPackError = onPackError
            selectPackDialog.setStickers(stickerNets)
            selectPackDialog.show()
        }
    }

    /**
     * A null pack pairs each cached network image with a new Sticker and saves a new pack through
     * savePackLocally. An existing pack gets each cached image copied under
     * filesDir/rede_stickers, and all of the pack's rows are written in one insertStickers call.
     */
    fun addStickerNetsToPack(
        activity: Activity,
        addFrom: StickerScreen,
        stickerNets: List<StickerNet>,
        pack: PackInfo? = null,
        onPackSelected: ((StickerPackType, id: String) -> Unit)? = null,
        onPackError: ((StickerPackType, id: String) -> Unit)? = null
    ) {
        val reference = WeakReference(activity)
        // Returning here matters because both branches read stickerNets[0] for the add info and
        // analytics.
        if (stickerNets.isEmpty()) {
            return
        }
        AsyncHelper.execute(this) { async ->
            val packType = stickerStore.getPackType(pack)
            if (pack == null) {
                val newPack = stickerStore.createPack(getPid())
                // The new pack is logged as "Default" with the first sticker's id as extra, the
                // same values onActivityResult reports when the add completes.
                setLatestAddInfo(addFrom, "Default", stickerNets[0].id.toString())
                StickerAnalytics.logAddStickers(addFrom, "Default", stickerNets[0].id.toString(), stickerNets.size)
                setLatestOperateIdentifier(newPack.identifier)
                try {
                    val trayFile = stickerStore.getStickerFile(newPack.trayFileName)
                    val existsFiles = mutableMapOf<Sticker, File>()
                    for ((index, wrapper) in stickerNets.withIndex()) {
                        // Stickers whose image is not cached are left out, and the rest keep their
                        // list index, so positions may skip numbers.
                        val sticker = getStickerStore().getCachedFile(wrapper.urlLink)
                        if (sticker != null) {
                            existsFiles[wrapper.toSticker(index, newPack.pid, newPack.identifier)] = sticker
                        }
                    }
                    val stickerFiles = stickerStore.getPackFiles(newPack)
                    // For a Sticker key present in both maps, putAll makes the file listed by
                    // storage replace the cached one.
                    existsFiles.putAll(stickerFiles)
                    DebugLog.error(async, "pack:" + newPack.toString())
                    DebugLog.error(
                        async, "要保存的trayFile:" +
                                trayFile.exists() + " " + trayFile
                    )
                    for (file in existsFiles.values) {
                        DebugLog.error(
                            async, "要保存的sticker " + file
                                .length() + ":" + file.exists() + " " + file
                        )
                    }
                    AsyncHelper.postToMain(async) {
                        onPackSelected?.invoke(packType, newPack.identifier)
                    }
                    reference.get()
                        ?.let {
                            savePackLocally(it, newPack, existsFiles, trayFile)
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AsyncHelper.postToMain(async) {
                        onPackError?.invoke(packType, newPack.identifier)
                    }
                }
            } else {
                try {
                    // For an existing pack the add is recorded under the pack's remote id, with no
                    // extra.
                    setLatestAddInfo(addFrom, pack.remoteId, null)
                    val stickerId = stickerNets[0].id
                    val stickerCount = stickerNets.size

                    DebugLog.error(
                        StickerAnalytics, "数据库添加打点: packId:" + pack.remoteId + ",stickerId:" + stickerId.toString() + ",itemCount:"
                                + stickerCount
                    )
                    StickerAnalytics.sendEvent(
                        mapOf(
                            Pair("action", "addToWa"),
                            Pair("stickerType", "stickers"),
                            Pair("addFrom", StickerAnalytics.addFromName(addFrom)),
                            Pair("packId", pack.remoteId),
                            Pair("stickerId", stickerId.toString()),
                            Pair("itemCount", stickerCount)
                        )
                    )
                    DebugLog.error(async, pack.toString())
                    val savedStickers = stickerNets
                        .mapIndexedNotNull { index, wrapper ->
                            val fileName = if (wrapper.urlLink.contains("/") && wrapper.urlLink.contains(".webp")) {
                                wrapper.urlLink.substring(wrapper.urlLink.lastIndexOf("/") + 1)
                            } else {
                                ""
                            }
                            // Links without a "/" or ".webp" are dropped from the list; their
                            // positions stay free.
                            if (fileName.isBlank()) {
                                return@mapIndexedNotNull null
                            }
                            val pic = File(
                                App.requireInstance().filesDir,
                                "rede_stickers"
                            )
                            val sticker = wrapper.toSticker(index, pack.pid, pack.identifier)
                            val file = File(pic, sticker.fileName)
                            val source = getStickerStore().getCachedFile(wrapper.urlLink)
                            // An existing file is not replaced, and a sticker whose image is not
                            // cached still gets a row without any copied file.
                            if (source != null && !file.exists()) {
                                source.copyTo(file, true)
                            }
                            sticker
                        }
                        .toMutableList()
                    // Stickers already in the pack move behind the new ones
                    val dbSaved = StickerManager2
                        .getDao()
                        .getStickersOfPack(pack.identifier)
                        .map {
                            // The shift uses the full input count, so dropped links still take up
                            // positions; e.g. 4 inputs with one dropped put existing stickers from
                            // 4 onward.
                            it.position += stickerNets.size
                            it
                        }
                    savedStickers.addAll(dbSaved)
                    // New and shifted rows go in a single call, and its return value is only
                    // logged.
                    val addLongs = StickerManager2
                        .getDao()
                        .insertStickers(*savedStickers.toTypedArray())
                    DebugLog.error(async, "addLongs:" + addLongs.toString())
                    AsyncHelper.postToMain(async) {
                        for (wrapper in stickerNets) {
                            // One completion event is sent per input sticker, including any that
                            // were dropped above.
                            StickerAnalytics.sendEvent(
                                mapOf(
                                    Pair("action", "addToWaOver"),
                                    Pair("stickerType", "stickers"),
                                    Pair("addFrom", StickerAnalytics.addFromName(addFrom)),
                                    Pair("packId", pack.remoteId),
                                    Pair("stickerId", wrapper.id.toString())
                                )
                            )
                            wrapper.isInstalled = true
                        }
                        onPackSelected?.invoke(packType, pack.identifier)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AsyncHelper.postToMain(async) {
                        onPackError?.invoke(packType, pack.identifier)
                    }
                }
            }
        }
    }

    /**
     * Pass-through to the DAO, run on the calling thread.
     */
    fun saveStickers(vararg stickers: Sticker) {
        StickerManager2.getDao().insertStickers(*stickers)
    }

    /**
     * A pack counts as installed when StickerManager2 reports its identifier as whitelisted.
     */
    fun isPackInstalled(context: Context, identifier: String): Boolean {
        return StickerManager2.isWhitelisted(context, identifier)
    }

    // Smallest pack id from 1000 upwards that no stored pack uses yet
    fun getPid(): Int {
        val allPackId = StickerManager2.getDao().getPackIds()
        DebugLog.error(this, "allPackId:" + allPackId.size)
        var id = 1000
        // Each taken id costs one more contains check, e.g. stored ids 1000 and 1001 give 1002.
        while (allPackId.contains(id)) {
            id += 1
        }
        return id
    }

    fun getPackIconUrl(pack: PackInfo?): String? {
        if (pack == null) {
            return null
        }
        return if (pack.trayURL.isBlank()) {
            stickerStore.resolveFileUri(pack.trayFileName)
        } else if (pack.trayURL.startsWith("http://") || pack.trayURL.startsWith("https://")) {
            pack.trayURL
        } else if (pack.trayURL.startsWith("/data")) {
            "file://" + pack.trayURL
        } else {
            pack.trayURL
        }
    }

    fun getStickerFileUri(sticker: Sticker) = stickerStore.resolveFileUri(sticker.fileName)

    /**
     * Last add source, pack id and extra, set by setLatestAddInfo and read by onActivityResult for
     * its completion event.
     */
    private var latestAddPackId: String = ""
    private var latestAddFrom: StickerScreen = StickerScreen.StickersFeed
    private var latestAddExtra: String? = null

    /**
     * Acts only on request code 200. RESULT_OK logs completion for the last add source and calls
     * addSuccess. Any other result deletes the last operated pack's sticker rows in the background
     * and passes the error text from the result extras to validationError.
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        addSuccess: () -> Unit,
        validationError: (error: String?) -> Unit
    ) {
        DebugLog.error(this, "requestCode:$requestCode,resultCode:$resultCode,data:$data")
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // Local adds are recorded with ReceivedStickers as source, so that value picks the
                // local completion event.
                if (latestAddFrom == StickerScreen.ReceivedStickers) {
                    StickerAnalytics.logLocalAddStickersOver(true)
                } else {
                    StickerAnalytics.logAddStickersOver(latestAddFrom, latestAddPackId, latestAddExtra)
                }
                addSuccess()
            } else {
                // The pack was not added, so the records saved for it are dropped again
                if (latestOperateIdentifier.isNotBlank()) {
                    AsyncHelper.execute(this) {
                        DebugLog.error(it, "删除 latestOperateIdentifier:" + getLatestOperateIdentifier())
                        val packs = StickerManager2.getDao().getStickersByIdentifier(getLatestOperateIdentifier())
                        for (pack in packs) {
                            StickerManager2.getDao().deleteSticker(pack)
                        }
                        val pack = StickerManager2.getDao().getPackByIdentifier(getLatestOperateIdentifier())
                        StickerManager2.getDao().updatePack(pack)
                        // Cleared so that a later failed result does not delete this pack's rows
                        // again.
                        setLatestOperateIdentifier("")
                    }
                }
                var error: String? = null
                // Without extras the error stays null; with extras but no such key or a null value
                // it becomes "nothing".
                data?.extras?.let { bundle ->
                    error = bundle.getString("validation_error", "nothing")
                }
                validationError.invoke(error)
            }
        }
    }

    /**
     * Background form of markInstalled: it updates isInstalled and packIdentifierDB on the given
     * objects in place and posts the same list to the main thread.
     */
    fun checkInstalledStickers(stickerNets: List<StickerNet>, callback: (List<StickerNet>) -> Unit) {
        AsyncHelper.execute(this) {
            for (net in stickerNets) {
                val sticker = StickerManager2.getDao().getStickerById(net.id.toString())
                if (sticker != null) {
                    // A matching row is not enough, since the owning pack must also be
                    // whitelisted; packIdentifierDB is written only then and otherwise keeps its
                    // previous value.
                    net.isInstalled = isPackInstalled(App.requireInstance(), sticker.ownerIdentifier)
                    if (net.isInstalled) {
                        net.packIdentifierDB = sticker.ownerIdentifier
                    }
                } else {
                    net.isInstalled = false
                }
            }
            AsyncHelper.postToMain(it) {
                callback(stickerNets)
            }
        }

    }

    /**
     * Same check as checkInstalledStickers but on the calling thread; it returns a new list
     * holding the same objects, updated in place.
     */
    fun markInstalled(stickerNets: List<StickerNet>): List<StickerNet> {
        val stickers = stickerNets.toMutableList().apply {
            for (net in this) {
                val sticker = StickerManager2.getDao().getStickerById(net.id.toString())
                if (sticker != null) {
                    if (net.urlLink == "https://stickers.example/726.webp") {
                        DebugLog.error(this@StickerManager, sticker.toString())
                    }
                    net.isInstalled = isPackInstalled(App.requireInstance(), sticker.ownerIdentifier)
                    if (net.isInstalled) {
                        net.packIdentifierDB = sticker.ownerIdentifier
                    }
                } else {
                    net.isInstalled = false
                }
            }
        }
        return stickers
    }

    /**
     * Deletes the row whose id equals the network sticker's id and clears its flag; if an
     * exception is thrown it is only logged and neither callback fires.
     */
    fun removeSticker(stickerNet: StickerNet, success: () -> Unit, fail: () -> Unit) {
        AsyncHelper.execute(this) {
            try {
                val sticker = StickerManager2.getDao().getStickerById(stickerNet.id.toString())
                if (sticker != null) {
                    StickerManager2.getDao().deleteSticker(sticker)
                    stickerNet.isInstalled = false
                    AsyncHelper.postToMain(it) {
                        success()
                    }
                } else {
                    DebugLog.error(it, "数据库未找到相配的sticker")
                    AsyncHelper.postToMain(it) {
                        fail()
                    }
                }
            } catch (e: Exception) {
                DebugLog.error(it, "删除数据库sticker失败")
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on the calling thread and calls back synchronously. Rows are matched by file name
     * rather than id. Items with isLetter set are skipped and keep their current isInstalled
     * value.
     */
    fun refreshLocalInstalled(stickerNets: List<LocalSticker>, callback: (List<LocalSticker>) -> Unit) {
        val stickers = stickerNets.toMutableList().apply {
            for (net in this) {
                if (net.isLetter) {
                    continue
                }
                val sticker = StickerManager2.getDao().getStickerByFileName(net.fileName)
                if (sticker != null) {
                    net.isInstalled = StickerManager2.isWhitelisted(App.requireInstance(), sticker.ownerIdentifier)
                } else {
                    net.isInstalled = false
                }
            }
        }
        callback.invoke(stickers)
    }

    /**
     * Only the latest add is remembered, since each call replaces all three values.
     */
    fun setLatestAddInfo(addFrom: StickerScreen, packId: String, extra: String?) {
        latestAddFrom = addFrom
        latestAddPackId = packId
        latestAddExtra = extra
    }

    fun savePackLocally(
        activity: Activity,
        pack: PackInfo,
        stickerFiles: Map<Sticker, File>,
        trayFile: File
    ) {
        // The pack is registered before the enable intent naming its identifier and name is sent.
        StickerManager2.addStickerPack(activity, pack, stickerFiles, trayFile)
        StickerManager2.sendEnableIntent(activity, pack.identifier, pack.name)
    }

}
