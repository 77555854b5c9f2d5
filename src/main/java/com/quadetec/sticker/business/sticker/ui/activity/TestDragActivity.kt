/*
 * A test screen that wires a drag-enabled RecyclerView, three buttons and a few background tasks
 * together in onCreate. The list gets 51 placeholder strings, and row touch gestures go to
 * ItemMoveCallback. The first two buttons pass asset names or URLs to StickerSaver. The third
 * button reads stickerList, which only the sticker-list network callback fills, so it finds data
 * only after that request succeeds. Other work just logs results: an asset image's bounds and
 * decode time, and the extras of any activity result.
 */
package com.quadetec.sticker.business.sticker.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.App
import com.quadetec.sticker.R
import com.quadetec.sticker.base.api.ApiWrapper
import com.quadetec.sticker.base.api.StickerAPI
import com.quadetec.sticker.base.api.bean.StickerListResult
import com.quadetec.sticker.base.api.task.Callback
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.commonui.view.ErrorRetryView
import unnamed.AsyncHelper
import unnamed.BalloonListAdapter
import unnamed.DebugLog
import unnamed.ItemMoveCallback
import unnamed.PlaceholderViewModel
import unnamed.StickerSaver
import java.io.File

class TestDragActivity : AppCompatActivity() {
    private lateinit var viewModel : PlaceholderViewModel
    private lateinit var adapter: BalloonListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_drag_layout)
        // ViewModelProviders.of(this) scopes the view model to this activity, so the same instance
        // is returned after a configuration change.
        viewModel = ViewModelProviders.of(this).get(PlaceholderViewModel::class.java)

        adapter = BalloonListAdapter()
        findViewById<RecyclerView>(R.id.list_test).layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        findViewById<RecyclerView>(R.id.list_test).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.list_test).adapter = adapter
        // Drag and swipe gestures on the list rows are handled by ItemMoveCallback through this
        // helper.
        ItemTouchHelper(ItemMoveCallback()).attachToRecyclerView(findViewById<RecyclerView>(R.id.list_test))
        findViewById<Button>(R.id.button_test).setOnClickListener {
            val arrayOf = arrayOf(
                "wamate_3sdfsdf.webp",
                "default_sticker_1.webp",
                "default_sticker_2.webp",
                "default_sticker_3.webp",
                "default_sticker_4.webp",
                "default_sticker_5.webp",
                "default_sticker_6.webp",
                "default_sticker_7.webp"
            )
            // Only these three asset names are passed, with the tray image and the pack identifier
            // as the last two arguments.
            StickerSaver.saveFromAssets(this, arrayOf("default_sticker_0.webp", "default_sticker_1.webp", "default_sticker_2.webp"), "tray_cyan.png", "lalallapp")
        }
        findViewById<Button>(R.id.button_test_net).setOnClickListener {
            StickerSaver.saveFromUrls(this, arrayOf(
                "https://storage.example/test/sticker100.webp",
                "https://storage.example/test/sticker101.webp",
                "https://storage.example/test/sticker102.webp",
                "https://storage.example/test/sticker104.webp"
            ), "https://storage.example/test/tray_brown.png", "netpack")

        }
        findViewById<Button>(R.id.button_test_sticker_add).setOnClickListener {
            // stickerList stays empty until onSuccess fills it, so a tap before the request
            // returns or after it fails shows the toast.
            if(stickerList.isNotEmpty()){
                val stickerNet = stickerList[0]
                findViewById<SimpleDraweeView>(R.id.lalala).setImageURI(stickerNet.urlLink)
                viewModel.addSticker(this, stickerNet)
            }else{
                val toast = Toast.makeText(this@TestDragActivity, "没有获取到stickerNet的数据", Toast.LENGTH_SHORT)
                toast.show()
            }

        }

        // The timing block is handed to AsyncHelper together with the activity.
        AsyncHelper.execute(this) {
            val currentTimeMillis = System.currentTimeMillis()
            val option = BitmapFactory.Options()
            // With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight and
            // returns null, so decodeStream is null and the let block below is skipped.
            option.inJustDecodeBounds = true
            // use closes the asset stream once decoding finishes, even if decoding throws.
            val decodeStream = assets.open("a.webp").use { BitmapFactory.decodeStream(it, Rect(0, 0, 0, 0), option) }
            val file = File(App.requireInstance().cacheDir.absolutePath, "gouzi.webp")
            DebugLog.error(this, "option.outWidth:${option.outWidth}")
            DebugLog.error(this, "option.outHeight:${option.outHeight}")
            decodeStream?.let {
                DebugLog.error(this, "bitmap.width:${decodeStream.width}")
                DebugLog.error(this, "bitmap.height:${decodeStream.height}")
            }
            // The elapsed time covers opening the asset and reading its header, not decoding
            // pixels.
            DebugLog.error(this, "耗时:${System.currentTimeMillis() - currentTimeMillis}ms")
        }

        // 0..50 is inclusive, so this builds 51 strings with suffixes 0 through 50.
        val list = (0..50).map { "测试数据$it" }
        // Clearing first replaces any existing rows, and notifyDataSetChanged redraws the whole
        // list instead of animating single changes.
        adapter.items.clear()
        adapter.items.addAll(list)
        adapter.notifyDataSetChanged()

        // The request is made with argument 1, and its result is delivered to the callback below.
        ApiWrapper.create(StickerAPI::class.java).getStickerList(1).go(object :Callback<StickerListResult>{
            override fun onSuccess(result:StickerListResult?) {
                DebugLog.error(this, "success")
                DebugLog.error(this, "网络请求:${result?.list?.size}")
                // A null result leaves the previous list in place, while a non-null one replaces
                // its entire contents.
                if (result != null) {
                    stickerList.clear()
                    stickerList.addAll(result.list)
                }
            }

            // A failure is only logged, and stickerList keeps whatever it held before.
            override fun onError(e:Exception) {
                DebugLog.error(this, "error")
                DebugLog.error(this, "网络请求:error")
            }

        })

        // This image is shown at start, and the add button later replaces it with the first
        // sticker's urlLink.
        findViewById<SimpleDraweeView>(R.id.lalala).setImageURI("https://img.example/stickers/sticker113.webp")
        findViewById<ErrorRetryView>(R.id.errorRetryView).updateTitle("为啥呢")
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including right after onCreate, so the error view is always
        // shown once the screen is active.
        findViewById<ErrorRetryView>(R.id.errorRetryView).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing is logged unless the returned intent carries extras, and the validation_error
        // entry is read from them.
        data?.extras?.let {
            DebugLog.error(this, "requestCode:$requestCode,resultCode:$resultCode")
            DebugLog.error(this, "data.extras:${data.extras }")
            DebugLog.error(this, """data.extras["validation_error"]:${data.extras?.get("validation_error")}""")
        }
    }

    /**
     * This initializer runs when the activity is constructed, before onCreate, so the listeners
     * and callback above can use the list safely.
     */
    private val stickerList: MutableList<StickerNet> = ArrayList()
}
