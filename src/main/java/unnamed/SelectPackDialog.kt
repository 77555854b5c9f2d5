/*
 * Shows a bottom sheet listing sticker packs, lets the user pick one and hands the pending
 * stickers to StickerManager to add. loadPacks reads every pack from the DAO off the UI thread,
 * keeps the whitelisted ones, and on the UI thread rebuilds packs (a new-pack placeholder at index
 * 0 followed by those packs) and installedPacks (the same packs without the placeholder), so packs
 * index p matches installedPacks index p - 1. selectedPosition indexes packs; it is saved as the
 * chosen pack's pid and restored on each reload and show. mode decides whether the network
 * stickers from setStickers or localStickers are added and counted against the 30-sticker cap.
 * release must be called to stop refresh events from reloading.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.App
import com.quadetec.sticker.R
import com.quadetec.sticker.business.sticker.bean.LocalSticker
import com.quadetec.sticker.business.sticker.bean.StickerNet
import io.reactivex.disposables.Disposable

class SelectPackDialog(
    private val activity: Activity,
    val addFrom: StickerScreen
) : BottomDialog(activity, R.layout.dialog_select_pack) {

    /**
     * Cap used by isPackFull and shown as the second number of each row's count, e.g. "12/30".
     */
    private val maxStickersPerPack = 30

    private val packs = mutableListOf<PackWithStickers>()
    val installedPacks = mutableListOf<PackWithStickers>() // 所有包

    private var packAdapter: GenericAdapter<PackWithStickers>? = null
    private val stickers = mutableListOf<StickerNet>()
    val localStickers = mutableListOf<LocalSticker>()

    /**
     * Index into packs: -1 means nothing chosen, 0 the new-pack placeholder, and larger values a
     * stored pack.
     */
    private var selectedPosition = -1

    var onPackSelected: ((pack: StickerPackType, identifier: String) -> Unit)? = null
    var onPackError: ((pack: StickerPackType, packName: String) -> Unit)? = null

    /**
     * 1 adds and counts localStickers; any other value uses stickers. setStickers resets it to 0,
     * and nothing here sets 1.
     */
    var mode = 0

    private var subscription: Disposable? = null

    /**
     * Runs before onCreate, so packAdapter is still null if this first load finishes early;
     * onCreate then hands packs to the adapter itself. Each refresh event reloads until release
     * disposes the subscription.
     */
    init {
        loadPacks()

        subscription = StickerEventBus.subscribeSelectPackRefresh {
            loadPacks()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = getDecorView()
        getDecorView().findViewById<AppCompatImageView>(R.id.select_pack_close).setOnClickListener { dismiss() }

        getDecorView().findViewById<TextView>(R.id.select_pack_add).setOnClickListener {
            // Maps the packs index to installedPacks by subtracting the placeholder slot; the
            // placeholder (0), no selection (-1) or an index past the list all yield null.
            val selectedPack =
                if (selectedPosition != 0 && (selectedPosition - 1 in installedPacks.indices)) {
                    installedPacks[selectedPosition - 1].packInfo
                } else {
                    null
                }

            // Both paths reload packs on success so the new sticker counts show, then forward to
            // onPackSelected; the dialog is dismissed right away without waiting for either.
            if (mode != 1) {
                StickerManager.addStickerNetsToPack(activity, addFrom, stickers, selectedPack, { pack, identifier ->
                    loadPacks()
                    onPackSelected?.invoke(pack, identifier)
                }, onPackError)
            } else {
                StickerManager.addLocalStickersToPack(activity, localStickers, selectedPack, { pack, identifier ->
                    loadPacks()
                    onPackSelected?.invoke(pack, identifier)
                }, onPackError)
            }
            dismiss()
        }
        val recyclerView = getDecorView().findViewById<RecyclerView>(R.id.select_pack_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        packAdapter = GenericAdapter(PackItemDelegate()) { view: View, item: PackWithStickers, position: Int ->
            val pack = item.packInfo
            // Only stored packs get icon, name and count; the placeholder row uses its own layout
            // from PackItemDelegate and skips this block.
            if (pack?.remoteId != null && pack.remoteId != "-1") {
                val socialUrl = StickerManager.getPackIconUrl(pack)
                view.findViewById<SimpleDraweeView>(R.id.item_pack_icon).setImageURI(socialUrl)
                view.findViewById<TextView>(R.id.item_pack_name).text = pack.name
                view.findViewById<TextView>(R.id.item_pack_sticker_count).text =
                    "${item.list.size}/$maxStickersPerPack"

                //判断文件数量
                if (isPackFull(position)) {
                    // Full rows are drawn dimmed; both branches set every colour and the alpha,
                    // since a reused row view would otherwise keep the previous row's look.
                    ViewUtils.setTextColor(
                        view.findViewById<TextView>(R.id.item_pack_sticker_count),
                        colorOf(R.color.select_pack_text_full)
                    )
                    view.findViewById<SimpleDraweeView>(R.id.item_pack_icon).alpha = 0.3f
                    ViewUtils.setTextColor(
                        view.findViewById<TextView>(R.id.item_pack_name),
                        colorOf(R.color.select_pack_text_full)
                    )
                } else {
                    ViewUtils.setTextColor(
                        view.findViewById<TextView>(R.id.item_pack_sticker_count),
                        colorOf(R.color.select_pack_text)
                    )
                    view.findViewById<SimpleDraweeView>(R.id.item_pack_icon).alpha = 1f
                    ViewUtils.setTextColor(
                        view.findViewById<TextView>(R.id.item_pack_name),
                        colorOf(R.color.select_pack_text)
                    )
                }
            }

            //判断是否是选中状态
            val backgroundColor = if (selectedPosition == position) {
                colorOf(R.color.select_pack_item_selected)
            } else {
                colorOf(R.color.select_pack_item_unselected)
            }
            view.setBackgroundColor(backgroundColor)
            // position is captured at bind time; notifyDataSetChanged below rebinds every row so
            // only the new selection gets the selected background.
            view.setOnClickListener {
                // Choosing the placeholder saves pid 0, which restoreLastSelectedPosition ignores,
                // so the placeholder is never restored later.
                selectedPosition = position
                DebugLog.error(this, "selectPosition:$selectedPosition")

                //保存选择的id
                saveLastSelectedId(pack?.pid)

                //判断限制个数
                val isLimit = isPackFull(position)
                // The add button is enabled only when the chosen pack can still take all pending
                // stickers.
                refreshAddButton(!isLimit)

                getDecorView().findViewById<RecyclerView>(R.id.select_pack_recycler_view).adapter?.notifyDataSetChanged()
            }
        }
        // Set the adapter
        val recyclerViewAdapter = getDecorView().findViewById<RecyclerView>(R.id.select_pack_recycler_view)
        recyclerViewAdapter.adapter = packAdapter
        // 初始化个人贴纸
        packAdapter?.setData(packs)
        setCanceledOnTouchOutside(false)

        // A placeholder selection is not kept across dismissals: selection falls back to none and
        // the add button is greyed out and disabled.
        setOnDismissListener {
            if (selectedPosition == 0) {
                selectedPosition = -1
                getDecorView().findViewById<TextView>(R.id.select_pack_add).isEnabled = false
                ViewUtils.setTextColor(getDecorView().findViewById<TextView>(R.id.select_pack_add), 0xFFBBBBBB.toInt())
                packAdapter?.selectItem(0)
            }
        }

        //默认+无
        if (selectedPosition > 0) {
            // Applies a restored stored-pack selection to the add button; with none or the
            // placeholder selected the button keeps its current state.
            val isLimit = isPackFull(selectedPosition)
            refreshAddButton(!isLimit)
        }
    }

    fun loadPacks() {
        AsyncHelper.execute(this) {
            val allPacks = StickerManager2.getDao().getAllPackWithStickers()
            // Packs with null info or identifier are dropped, along with those StickerManager2
            // does not whitelist.
            val whitelistedPacks = allPacks
                .filter { pack ->
                    val identifier = pack.packInfo?.identifier
                    identifier != null &&
                            StickerManager2.isWhitelisted(App.requireInstance(), identifier)
                }
            // Both lists are rebuilt on the UI thread, where the adapters read them, so reloads
            // cannot interleave their clear and add steps.
            AsyncHelper.runOnUiThread(this) {
                packs.clear()
                installedPacks.clear()

                // The placeholder goes in first so stored packs start at index 1, matching the
                // installedPacks offset used by the add button.
                addNewPackPlaceholder() // 在顶部添加一个空包
                // 添加从本地加载的包
                installedPacks.addAll(whitelistedPacks)
                packs.addAll(whitelistedPacks)
                // 恢复用户上次选择的框
                restoreLastSelectedPosition()
                DebugLog.error(this, "SelectPackDialog 刷新数据:${packs.size}")
                // Posted again, so the adapter gets the rebuilt list on a later pass of the UI
                // thread rather than at once.
                AsyncHelper.runOnUiThread(this) {
                    // 更新适配器显示的包
                    packAdapter?.setData(packs)
                }
                if (packs.size >= 3) {
                    DebugLog.error(this, "lalalalalal ${packs[2].list.size}")
                }
            }

        }
    }

    /**
     * Looks up the saved pid in packs; -1 (nothing saved) and 0 (the placeholder's pid) are
     * skipped. The return inside forEachIndexed leaves the whole method, so the first match wins,
     * e.g. saved pid 7 at index 3 sets selectedPosition to 3; with no match selectedPosition keeps
     * its old value.
     */
    private fun restoreLastSelectedPosition() {
        //拿到上次选择的id
        val lastSelectedId = appPreferences.getInt("LastSelectedId", -1)
        DebugLog.error(this, "get get get lastSelectedId:$lastSelectedId")

        if (lastSelectedId == -1 || lastSelectedId == 0) {
            return
        }

        packs.forEachIndexed { index, pack ->
            if (pack.packInfo?.pid == lastSelectedId) {
                selectedPosition = index
                return
            }
        }
    }

    private fun refreshAddButton(isEnabled: Boolean) {
        DebugLog.error(this, "refreshAddButton isEnabled:$isEnabled")
        getDecorView().findViewById<TextView>(R.id.select_pack_add).isEnabled = isEnabled
        ViewUtils.setTextColor(
            getDecorView().findViewById<TextView>(R.id.select_pack_add),
            if (isEnabled) ContextCompat.getColor(
                activity,
                R.color.select_pack_add_enabled
            ) else 0xFFBBBBBB.toInt()
        )
    }

    /**
     * A pack is full when its stickers plus the pending ones exceed the cap: 25 stored plus 5
     * pending is 30 and still fits, while 25 plus 6 is 31 and is full. position must be a valid
     * index into packs.
     */
    private fun isPackFull(position: Int): Boolean {
        return if (mode == 1) {
            packs[position].list.size + localStickers.size > maxStickersPerPack
        } else {
            packs[position].list.size + stickers.size > maxStickersPerPack
        }
    }

    /**
     * Copies the elements, so later changes to the caller's list do not change what gets added.
     */
    fun setStickers(stickers: List<StickerNet>) {
        mode = 0
        this.stickers.clear()
        this.stickers.addAll(stickers)
    }

    /**
     * Restores before super.show so that onCreate, which runs on the first show, already sees the
     * saved selection when it sets up the add button.
     */
    override fun show() {
        //恢复上次选择的位置
        restoreLastSelectedPosition()
        super.show()
    }

    /**
     * Dismisses if still showing and disposes the refresh subscription, so later events no longer
     * reload the packs.
     */
    fun release() {
        if (isShowing) {
            dismiss()
        }
        subscription?.dispose()
    }

    /**
     * 在adapter里面添加一个新建包的位置
     */
    private fun addNewPackPlaceholder() {
        // Placeholder with pid 0 and remoteId "-1", the value PackItemDelegate and the row binder
        // use to tell it apart; it has no stickers, so it counts as full only when more than 30
        // are pending.
        val pack = PackInfo(
            0,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "-1",
            System.currentTimeMillis()
        )
        packs.add(0, PackWithStickers(pack, emptyList()))
    }

    private fun colorOf(@ColorRes colorId: Int) = ContextCompat.getColor(activity, colorId)

    private fun saveLastSelectedId(integer: Int?) {
        DebugLog.error(this,"set set set pid:$integer")
        // A null pid, from a row without packInfo, leaves the saved value unchanged; apply writes
        // the preference in the background.
        if (integer != null) {
            appPreferences.edit().putInt("LastSelectedId", integer).apply()
        }
    }
}
