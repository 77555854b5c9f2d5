/*
 * Holds the app-wide Room database and the sticker-pack operations built on it. init must run
 * before getDao, getDatabase or addStickerPack, because db is lateinit and the DAO is taken from
 * it lazily on first use. addStickerPack copies sticker and tray files into the private
 * rede_stickers folder, then records the pack and its stickers in one transaction. The other
 * methods check that the com.whatsapp package is enabled, ask its provider whether an identifier
 * is whitelisted, and send the intent asking it to add a pack.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.quadetec.sticker.common.sticker.AppDatabase
import java.io.File

object StickerManager2 {

    private lateinit var db: AppDatabase

    /**
     * Guards init, so repeated calls keep the first database instead of building another.
     */
    private var initialized = false

    private val stickerDao: StickerDao by lazy { db.getStickerDao() }

    fun getDao(): StickerDao {
        return stickerDao;
    }

    fun getDatabase(): AppDatabase {
        return db
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun init(app: Context) {
        if (!this.initialized) {
            // MIGRATION_1_2 lets an existing database at schema 1 be upgraded to 2 in place.
            this.db = Room.databaseBuilder(app, AppDatabase::class.java, "was").addMigrations(MIGRATION_1_2).build()
            this.initialized = true
        }
    }

    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            if (database.isOpen) {
                // Existing rows receive 0, so they sort after any pack stored with a real
                // timestamp in the createTimestamp DESC queries.
                database.execSQL("ALTER TABLE PackInfo ADD COLUMN createTimestamp INTEGER NOT NULL Default 0")
            }
        }
    }

    fun isWhatsAppInstalled(context: Context) =
            isPackageEnabled("com.whatsapp", context.packageManager)

    fun isWhitelisted(context: Context, identifier: String): Boolean {
        return checkWhitelist(context, identifier, "com.whatsapp")
    }

    private fun checkWhitelist(context: Context, stickerPackIdentifier: String, authority: String): Boolean {
        val packageManager = context.packageManager
        // An absent or disabled package returns true, so the caller treats the pack as already
        // whitelisted. A missing whitelist provider returns false.
        if (!isPackageEnabled(authority, packageManager)) return true
        val queryAuthority = authority + ".provider.sticker_whitelist_check"
        val info = packageManager.resolveContentProvider(queryAuthority, PackageManager.GET_META_DATA)
                ?: return false
        val queryUri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(queryAuthority)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", "com.quadetec.sticker.common.sticker.StickerProvider")
                .appendQueryParameter("identifier", stickerPackIdentifier)
                .build()
        // A row whose result column is 1 means whitelisted. A null cursor or an empty result falls
        // through to false, and use closes the cursor on every path, including the early return.
        context.contentResolver.query(queryUri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1
            }
        }
        return false
    }

    private fun isPackageEnabled(identifier: String, packageManager: PackageManager): Boolean {
        return try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false, the same as a disabled one.
            packageManager.getApplicationInfo(identifier, 0)?.enabled == true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun sendEnableIntent(activity: Activity, identifier: String, stickerPackName: String) {
        val intent = Intent().apply {
            action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            putExtra("sticker_pack_id", identifier)
            putExtra("sticker_pack_authority", "com.quadetec.sticker.common.sticker.StickerProvider")
            putExtra("sticker_pack_name", stickerPackName)
        }
        try {
            // Request code 200 identifies this request in the activity's onActivityResult. The
            // chooser lets the user pick which app handles the intent.
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.web_add)), 200)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(activity, R.string.add_fail_query_store, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 存储贴纸包到本地
     */
    fun addStickerPack(context: Context, packInfo: PackInfo, list: Map<Sticker, File>, trayFile: File) {
        val externalStickers = File(context.filesDir, "rede_stickers")
        // Each existing file is copied over any earlier copy. A failed copy, including a name
        // rejected by fileInDir, is printed and skipped while the other stickers continue.
        for ((tempSticker, tempFile) in list) {
            if (tempFile.exists()) {
                try {
                    tempFile.copyTo(
                        fileInDir(externalStickers, tempSticker.fileName), true
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Unlike the sticker copies, a failed tray copy or rejected tray name propagates before
        // the transaction starts, so no database rows are written.
        trayFile.copyTo(
            fileInDir(externalStickers, packInfo.trayFileName), true
        )
        // Any exception rolls back the whole pack and sticker write, is logged and rethrown.
        db.beginTransaction()
        try {
            val pid = stickerDao.insertPack(packInfo)
            DebugLog.error(this, "插入数据库的pid:$pid")
            // Each sticker is tied to the new pack by its returned row id and the pack's
            // identifier, so these values must be set before insertStickers runs.
            list.keys.forEach {
                it.owner = pid.toInt()
                it.ownerIdentifier = packInfo.identifier
            }
            stickerDao.deletePack(packInfo.pid)
            stickerDao.insertStickers(*list.keys.toTypedArray())
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            DebugLog.error(this, "出错了:${e.message}")
            throw e
        } finally {
            db.endTransaction()
        }
    }

    private fun fileInDir(dir: File, name: String): File {
        val target = File(dir, name)
        // Appending the separator stops a sibling such as rede_stickers2 from passing the prefix
        // test. With dir /x/rede_stickers, the name ../a.png resolves to /x/a.png and is rejected.
        val dirPath = dir.canonicalPath + File.separator
        if (!target.canonicalPath.startsWith(dirPath)) {
            throw IllegalArgumentException("File name outside storage directory: $name")
        }
        return target
    }

}
