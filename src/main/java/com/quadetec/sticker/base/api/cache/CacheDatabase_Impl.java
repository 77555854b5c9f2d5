/*
 * Builds the Room database behind the HTTP cache: one HTTP_CACHE table keyed by TOKEN, with
 * optional CONTENT text and a TIME integer. createOpenHelper gives a RoomOpenHelper delegate at
 * schema version 1 that creates, drops, opens and validates the table, and passes it to the
 * configured SupportSQLiteOpenHelper factory. The invalidation tracker watches HTTP_CACHE.
 * clearAllTables empties that table off the main thread, and cacheDao lazily builds one
 * HttpCacheDao_Impl that every caller shares.
 */
package com.quadetec.sticker.base.api.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.HashMap;
import java.util.HashSet;

public final class CacheDatabase_Impl extends CacheDatabase {
  /**
   * Volatile so that the unlocked read in cacheDao sees a fully built instance that another thread
   * created under the lock.
   */
  private volatile HttpCacheDao _httpCacheDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The first string after the delegate is the same identity hash that createAllTables writes
    // into room_master_table, which ties a database created here to this schema on later opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(final SupportSQLiteDatabase db) {
        // TOKEN is the primary key, so each token has at most one row; CONTENT is the only
        // nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HTTP_CACHE` (`TOKEN` TEXT NOT NULL, `CONTENT` TEXT, `TIME` INTEGER NOT NULL, PRIMARY KEY(`TOKEN`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"870de111b078bf8d6ca1cf26ff7a33a3\")");
      }

      @Override
      public final void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `HTTP_CACHE`");
      }

      @Override
      public final void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i);
          }
        }
      }

      @Override
      public final void onOpen(final SupportSQLiteDatabase db) {
        // Stores the open database before the invalidation tracker is set up on it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i);
          }
        }
      }

      @Override
      public final void validateMigration(final SupportSQLiteDatabase db) {
        // Rebuilds the expected shape of HTTP_CACHE (column name, type, NOT NULL flag, primary-key
        // position) and compares it with the table read from disk. Any difference, such as TIME
        // becoming nullable, throws instead of opening a mismatched database.
        final HashMap<String, TableInfo.Column> _columnsHttpCache = new HashMap<String, TableInfo.Column>(3);
        _columnsHttpCache.put("TOKEN", new TableInfo.Column("TOKEN", "TEXT", true, 1));
        _columnsHttpCache.put("CONTENT", new TableInfo.Column("CONTENT", "TEXT", false, 0));
        _columnsHttpCache.put("TIME", new TableInfo.Column("TIME", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHttpCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHttpCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHttpCache = new TableInfo("HTTP_CACHE", _columnsHttpCache, _foreignKeysHttpCache, _indicesHttpCache);
        final TableInfo _existingHttpCache = TableInfo.read(db, "HTTP_CACHE");
        if (!_infoHttpCache.equals(_existingHttpCache)) {
          throw new IllegalStateException("Migration didn't properly handle HTTP_CACHE(com.quadetec.sticker.base.api.cache.HttpCache).\n"
                  + " Expected:\n" + _infoHttpCache + "\n"
                  + " Found:\n" + _existingHttpCache);
        }
      }
    }, "870de111b078bf8d6ca1cf26ff7a33a3", "0692e8cc03d8848f3957a016bad00fce");
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _configBuilder.name(config.name);
    _configBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "HTTP_CACHE");
  }

  @Override
  public final void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HTTP_CACHE`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint and then VACUUM reclaim the freed space.
      // VACUUM runs only when no outer transaction is open, because SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final HttpCacheDao cacheDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check under the lock stops two racing threads from each building one.
    if (_httpCacheDao != null) {
      return _httpCacheDao;
    } else {
      synchronized(this) {
        if(_httpCacheDao == null) {
          _httpCacheDao = new HttpCacheDao_Impl(this);
        }
        return _httpCacheDao;
      }
    }
  }
}
