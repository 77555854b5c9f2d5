/*
 * Room's implementation of EventDatabase. Its open helper creates event_log and the
 * room_master_table holding the schema identity, checks event_log against the expected columns
 * after a migration, and starts invalidation tracking when the database opens. clearAllTables
 * empties event_log inside a transaction, and getEventDao hands out one EventLogDaoImpl per
 * database instance.
 */
package com.quadetec.sticker.eventreporter.db;

import java.util.HashMap;
import java.util.HashSet;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.EventDao;
import unnamed.EventLogDaoImpl;

/**
 * The event store that Room opens for EventDatabase: the event_log table that EventLogDaoImpl reads and writes.
 */
public final class EventDatabase_Impl extends EventDatabase {
  /**
   * Room compares this hash with the one stored in room_master_table when it opens the file. The
   * literal written in createAllTables must stay equal to it.
   */
  private static final String IDENTITY = "345da47036d6870ecb9c7d328c02dea9";

  /**
   * volatile so that the double-checked initialisation in getEventDao publishes a fully built DAO
   * to other threads.
   */
  private volatile EventDao _eventDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 1 is the schema version that Room compares with the file's version to choose between
    // creating and migrating.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(final SupportSQLiteDatabase db) {
        // id is the primary key, so two events cannot share an id. data, priority and server may
        // be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_log` (`id` TEXT NOT NULL, `data` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER, `server` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must match IDENTITY, or the next open sees a schema mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"345da47036d6870ecb9c7d328c02dea9\")");
      }

      @Override
      public final void dropAllTables(final SupportSQLiteDatabase db) {
        // Only event_log is dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `event_log`");
      }

      @Override
      public final void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public final void onOpen(final SupportSQLiteDatabase db) {
        // Keeps the opened database in the base class and starts invalidation tracking on it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public final void validateMigration(final SupportSQLiteDatabase db) {
        // Expected schema, one Column per column. The last argument is the primary-key position: 1
        // for id and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(5);
        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columns.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columns.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0));
        _columns.put("server", new TableInfo.Column("server", "INTEGER", false, 0));
        final TableInfo _info = new TableInfo("event_log", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "event_log");
        // Any difference in columns, types, nullability or key between this and the table on disk
        // throws. A migration must therefore leave event_log exactly as createAllTables makes it.
        if (!_info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle event_log.\n Expected:\n" + _info + "\n Found:\n" + _existing);
        }
      }
    }, IDENTITY, IDENTITY);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory builds the real open helper, with the RoomOpenHelper above as
    // its callback.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Only event_log is watched for changes.
    return new InvalidationTracker(this, "event_log");
  }

  @Override
  public final void clearAllTables() {
    // Clearing is refused on the main thread. endTransaction sits in finally so the transaction
    // closes even if the DELETE throws.
    super.assertNotMainThread();
    try {
      super.beginTransaction();
      super.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `event_log`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public final EventDao getEventDao() {
    // The outer check skips the lock once the DAO exists. The inner check stops two threads that
    // both saw null from each building one.
    if (_eventDao == null) {
      synchronized (this) {
        if (_eventDao == null) {
          _eventDao = new EventLogDaoImpl(this);
        }
      }
    }
    return _eventDao;
  }
}
