/*
 * Builds the Room database for sticker packs: a PackInfo table of pack metadata and a Sticker
 * table whose owner column references PackInfo.pid. createOpenHelper supplies a RoomOpenHelper
 * delegate at schema version 3 that creates, drops, opens and validates both tables, and it turns
 * on foreign-key enforcement on every open. The invalidation tracker watches both tables.
 * clearAllTables deletes stickers before packs, with foreign-key handling that depends on the API
 * level. getStickerDao lazily builds one StickerPackDaoImpl that it returns as the StickerDao.
 */
package com.quadetec.sticker.common.sticker;

import android.os.Build;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.StickerDao;
import unnamed.StickerPackDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile for the double-checked locking in getStickerDao, so a thread that skips the lock
   * still sees a fully built DAO.
   */
  private volatile StickerDao stickerDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The identity hash passed after the delegate is the same one written into room_master_table
    // in createAllTables, which ties a database created here to this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public final void createAllTables(final SupportSQLiteDatabase db) {
        // pid is AUTOINCREMENT, so SQLite never reuses an id, even after rows are deleted; every
        // other PackInfo column is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PackInfo` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `publisher` TEXT NOT NULL, `publisherEmail` TEXT NOT NULL, `publisherWebsite` TEXT NOT NULL, `privacyPolicyWebsite` TEXT NOT NULL, `licenseAgreementWebsite` TEXT NOT NULL, `iosAppStoreLink` TEXT NOT NULL, `androidPlayStoreLink` TEXT NOT NULL, `trayURL` TEXT NOT NULL, `trayFileName` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `createTimestamp` INTEGER NOT NULL)");
        // Each sticker's owner must equal an existing PackInfo.pid; for example, owner 5 needs a
        // pack with pid 5. NO ACTION on update and delete means that changing or removing a pack
        // that still has stickers fails the check rather than cascading. download, remoteId and
        // localFileSign may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emojis` TEXT NOT NULL, `fileName` TEXT NOT NULL, `owner` INTEGER NOT NULL, `ownerIdentifier` TEXT NOT NULL, `download` TEXT, `position` INTEGER NOT NULL, `remoteId` TEXT, `localFileSign` TEXT, FOREIGN KEY(`owner`) REFERENCES `PackInfo`(`pid`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e717f541862bad56ceb3150e25b60120\")");
      }

      @Override
      public final void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `PackInfo`");
        db.execSQL("DROP TABLE IF EXISTS `Sticker`");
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
        mDatabase = db;
        // SQLite leaves foreign-key enforcement off per connection by default, so it is switched
        // on each time the database opens; without it the Sticker foreign key would go unchecked.
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i);
          }
        }
      }

      // After a migration, rebuilds the expected shape of both tables and compares it with what is
      // on disk. PackInfo is checked first, so a mismatch there throws before Sticker is examined.
      @Override
      public final void validateMigration(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsPackInfo = new HashMap<String, TableInfo.Column>(14);
        // Each Column carries the name, declared type, NOT NULL flag and primary-key position;
        // pid, at position 1, is the only key column.
        _columnsPackInfo.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1));
        _columnsPackInfo.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 0));
        _columnsPackInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsPackInfo.put("publisher", new TableInfo.Column("publisher", "TEXT", true, 0));
        _columnsPackInfo.put("publisherEmail", new TableInfo.Column("publisherEmail", "TEXT", true, 0));
        _columnsPackInfo.put("publisherWebsite", new TableInfo.Column("publisherWebsite", "TEXT", true, 0));
        _columnsPackInfo.put("privacyPolicyWebsite", new TableInfo.Column("privacyPolicyWebsite", "TEXT", true, 0));
        _columnsPackInfo.put("licenseAgreementWebsite", new TableInfo.Column("licenseAgreementWebsite", "TEXT", true, 0));
        _columnsPackInfo.put("iosAppStoreLink", new TableInfo.Column("iosAppStoreLink", "TEXT", true, 0));
        _columnsPackInfo.put("androidPlayStoreLink", new TableInfo.Column("androidPlayStoreLink", "TEXT", true, 0));
        _columnsPackInfo.put("trayURL", new TableInfo.Column("trayURL", "TEXT", true, 0));
        _columnsPackInfo.put("trayFileName", new TableInfo.Column("trayFileName", "TEXT", true, 0));
        _columnsPackInfo.put("remoteId", new TableInfo.Column("remoteId", "TEXT", true, 0));
        _columnsPackInfo.put("createTimestamp", new TableInfo.Column("createTimestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPackInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPackInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPackInfo = new TableInfo("PackInfo", _columnsPackInfo, _foreignKeysPackInfo, _indicesPackInfo);
        final TableInfo _existingPackInfo = TableInfo.read(db, "PackInfo");
        if (!_infoPackInfo.equals(_existingPackInfo)) {
          throw new IllegalStateException("Migration didn't properly handle PackInfo(com.quadetec.sticker.common.sticker.PackInfo).\n"
                  + " Expected:\n" + _infoPackInfo + "\n"
                  + " Found:\n" + _existingPackInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsSticker = new HashMap<String, TableInfo.Column>(9);
        _columnsSticker.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSticker.put("emojis", new TableInfo.Column("emojis", "TEXT", true, 0));
        _columnsSticker.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0));
        _columnsSticker.put("owner", new TableInfo.Column("owner", "INTEGER", true, 0));
        _columnsSticker.put("ownerIdentifier", new TableInfo.Column("ownerIdentifier", "TEXT", true, 0));
        _columnsSticker.put("download", new TableInfo.Column("download", "TEXT", false, 0));
        _columnsSticker.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsSticker.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0));
        _columnsSticker.put("localFileSign", new TableInfo.Column("localFileSign", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSticker = new HashSet<TableInfo.ForeignKey>(1);
        // The foreign key on disk must match the target table, both actions and the owner-to-pid
        // column pairing, or the check throws.
        _foreignKeysSticker.add(new TableInfo.ForeignKey("PackInfo", "NO ACTION", "NO ACTION", Arrays.asList("owner"), Arrays.asList("pid")));
        final HashSet<TableInfo.Index> _indicesSticker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSticker = new TableInfo("Sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker);
        final TableInfo _existingSticker = TableInfo.read(db, "Sticker");
        if (!_infoSticker.equals(_existingSticker)) {
          throw new IllegalStateException("Migration didn't properly handle Sticker(com.quadetec.sticker.common.sticker.Sticker).\n"
                  + " Expected:\n" + _infoSticker + "\n"
                  + " Found:\n" + _existingSticker);
        }
      }
    }, "e717f541862bad56ceb3150e25b60120", "49d6edfd9adf8b614f98d6625d9b820c");
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _configBuilder.name(config.name);
    _configBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Changes to either table notify the observers registered for that table.
    return new InvalidationTracker(this, "PackInfo","Sticker");
  }

  @Override
  public final void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Below API 21, foreign keys are disabled for the whole clear; from API 21 on they are
    // deferred, so the checks wait until commit.
    boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= 21;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }

      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys applies only to the current transaction, and SQLite resets it at
        // commit or rollback, so it needs no undo here.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Stickers are deleted before packs, so when the checks run at commit no sticker points at a
      // removed pack.
      _db.execSQL("DELETE FROM `Sticker`");
      _db.execSQL("DELETE FROM `PackInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Restores the enforcement that the pre-21 path turned off. It runs in finally, so a failed
      // delete still leaves foreign keys on.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint and then VACUUM reclaim the space freed by the deletes. VACUUM runs
      // only when no outer transaction is open, because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final StickerDao getStickerDao() {
    // The fast path returns the existing DAO without locking; the second null check under the lock
    // keeps two racing threads from each creating one.
    if (stickerDao != null) {
      return stickerDao;
    } else {
      synchronized(this) {
        if(stickerDao == null) {
          stickerDao = new StickerPackDaoImpl(this);
        }
        return stickerDao;
      }
    }
  }
}
