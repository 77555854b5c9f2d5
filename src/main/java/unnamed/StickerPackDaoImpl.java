/*
 * Stores and reads sticker packs and their stickers in the Room tables PackInfo and Sticker, using
 * hand-written SQL and column-by-column cursor mapping. Every write runs in its own transaction on
 * the shared RoomDatabase, through the insertion adapters, deletion adapters or shared statements
 * built once in the constructor. Each read binds its arguments into a pooled RoomSQLiteQuery and
 * maps the rows to PackInfo or Sticker objects. One-shot reads release the query in a finally
 * block, and the LiveData readers release it in finalize. Pack-with-stickers reads first create
 * one PackWithStickers per pack row, each holding an empty list keyed by pid, and then
 * attachStickersToPacks fills those lists with a few IN queries. The LiveData readers run their
 * query again whenever the InvalidationTracker reports a change to a table they observe.
 */
package unnamed;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements StickerDao against one RoomDatabase, and every member below routes its SQL through
 * __db.
 */
public final class StickerPackDaoImpl implements StickerDao {
    /**
     * The database that runs every query, transaction and statement in this class. It is
     * package-private, and the anonymous LiveData classes reach it through
     * StickerPackDaoImpl.this.
     */
    final RoomDatabase __db;
    /**
     * Writes one PackInfo row with INSERT OR REPLACE. Its bind order must match the fourteen
     * columns listed in its query.
     */
    private final EntityInsertionAdapter packInsertAdapter;
    /**
     * Writes one Sticker row with INSERT OR REPLACE. Its bind order must match the nine columns
     * listed in its query.
     */
    private final EntityInsertionAdapter stickerInsertAdapter;
    /**
     * Deletes a PackInfo row by its pid alone, so the other fields of the object passed in play no
     * part.
     */
    private final EntityDeletionOrUpdateAdapter packDeleteAdapter;
    /**
     * Deletes a Sticker row by its id alone, so the other fields of the object passed in play no
     * part.
     */
    private final EntityDeletionOrUpdateAdapter stickerDeleteAdapter;
    /**
     * Reusable statement that deletes every sticker whose owner equals the bound value. Each use
     * must pair acquire with release.
     */
    private final SharedSQLiteStatement deleteStickersByOwnerStatement;
    /**
     * Shared statement that deletes PackInfo rows by identifier, built alongside the others in the
     * constructor.
     */
    private final SharedSQLiteStatement deletePackByIdentifierStatement;

    /**
     * Builds each adapter and shared statement against the same database. The SQL string each one
     * returns from createQuery is the statement Room compiles for it.
     */
    public StickerPackDaoImpl(final RoomDatabase appDatabase) {
        this.__db = appDatabase;
        this.packInsertAdapter = new EntityInsertionAdapter(appDatabase) {
            @Override

            public final String createQuery() {
                // nullif(?, 0) turns a pid of 0 into NULL. When pid is an integer primary key, a
                // PackInfo not yet saved (pid still 0) therefore gets a key chosen by SQLite. A
                // nonzero pid instead replaces any existing row that has that key.
                return "INSERT OR REPLACE INTO `PackInfo`(`pid`,`identifier`,`name`,`publisher`,`publisherEmail`,`publisherWebsite`,`privacyPolicyWebsite`,`licenseAgreementWebsite`,`iosAppStoreLink`,`androidPlayStoreLink`,`trayURL`,`trayFileName`,`remoteId`,`createTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement sQLiteStatement, Object object) {
                // Placeholders are 1-based and follow the column order in createQuery: pid is 1,
                // identifier is 2, and so on up to createTimestamp at 14. Reordering either side
                // shifts values into the wrong columns without any error.
                PackInfo packInfo = (PackInfo) object;
                sQLiteStatement.bindLong(1, packInfo.pid);
                // Each nullable string is bound as an explicit NULL, because the Android SQLite
                // bindString rejects a null value.
                if (packInfo.identifier == null) {
                    sQLiteStatement.bindNull(2);
                } else {
                    sQLiteStatement.bindString(2, packInfo.identifier);
                }
                if (packInfo.name == null) {
                    sQLiteStatement.bindNull(3);
                } else {
                    sQLiteStatement.bindString(3, packInfo.name);
                }
                if (packInfo.publisher == null) {
                    sQLiteStatement.bindNull(4);
                } else {
                    sQLiteStatement.bindString(4, packInfo.publisher);
                }
                if (packInfo.publisherEmail == null) {
                    sQLiteStatement.bindNull(5);
                } else {
                    sQLiteStatement.bindString(5, packInfo.publisherEmail);
                }
                if (packInfo.publisherWebsite == null) {
                    sQLiteStatement.bindNull(6);
                } else {
                    sQLiteStatement.bindString(6, packInfo.publisherWebsite);
                }
                if (packInfo.privacyPolicyWebsite == null) {
                    sQLiteStatement.bindNull(7);
                } else {
                    sQLiteStatement.bindString(7, packInfo.privacyPolicyWebsite);
                }
                if (packInfo.licenseAgreementWebsite == null) {
                    sQLiteStatement.bindNull(8);
                } else {
                    sQLiteStatement.bindString(8, packInfo.licenseAgreementWebsite);
                }
                if (packInfo.iosAppStoreLink == null) {
                    sQLiteStatement.bindNull(9);
                } else {
                    sQLiteStatement.bindString(9, packInfo.iosAppStoreLink);
                }
                if (packInfo.androidPlayStoreLink == null) {
                    sQLiteStatement.bindNull(10);
                } else {
                    sQLiteStatement.bindString(10, packInfo.androidPlayStoreLink);
                }
                if (packInfo.trayURL == null) {
                    sQLiteStatement.bindNull(11);
                } else {
                    sQLiteStatement.bindString(11, packInfo.trayURL);
                }
                if (packInfo.trayFileName == null) {
                    sQLiteStatement.bindNull(12);
                } else {
                    sQLiteStatement.bindString(12, packInfo.trayFileName);
                }
                if (packInfo.remoteId == null) {
                    sQLiteStatement.bindNull(13);
                } else {
                    sQLiteStatement.bindString(13, packInfo.remoteId);
                }
                // pid and createTimestamp are bound with bindLong and have no null branch, so this
                // adapter never stores them as NULL.
                sQLiteStatement.bindLong(14, packInfo.createTimestamp);
            }
        };
        this.stickerInsertAdapter = new EntityInsertionAdapter(appDatabase) {
            @Override

            public final String createQuery() {
                // The same nullif rule applies here to id. owner holds the value that
                // attachStickersToPacks later matches against pack pids.
                return "INSERT OR REPLACE INTO `Sticker`(`id`,`emojis`,`fileName`,`owner`,`ownerIdentifier`,`download`,`position`,`remoteId`,`localFileSign`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement sQLiteStatement, Object object) {
                // Positions follow the createQuery column list. owner (4) and position (7) go
                // through bindLong with no null branch, and every other column can be NULL.
                Sticker sticker = (Sticker) object;
                sQLiteStatement.bindLong(1, sticker.id);
                if (sticker.emojis == null) {
                    sQLiteStatement.bindNull(2);
                } else {
                    sQLiteStatement.bindString(2, sticker.emojis);
                }
                if (sticker.fileName == null) {
                    sQLiteStatement.bindNull(3);
                } else {
                    sQLiteStatement.bindString(3, sticker.fileName);
                }
                sQLiteStatement.bindLong(4, sticker.owner);
                if (sticker.ownerIdentifier == null) {
                    sQLiteStatement.bindNull(5);
                } else {
                    sQLiteStatement.bindString(5, sticker.ownerIdentifier);
                }
                if (sticker.download == null) {
                    sQLiteStatement.bindNull(6);
                } else {
                    sQLiteStatement.bindString(6, sticker.download);
                }
                sQLiteStatement.bindLong(7, sticker.position);
                if (sticker.remoteId == null) {
                    sQLiteStatement.bindNull(8);
                } else {
                    sQLiteStatement.bindString(8, sticker.remoteId);
                }
                if (sticker.localFileSign == null) {
                    sQLiteStatement.bindNull(9);
                } else {
                    sQLiteStatement.bindString(9, sticker.localFileSign);
                }
            }
        };
        this.packDeleteAdapter = new EntityDeletionOrUpdateAdapter(appDatabase) {
            @Override

            public final String createQuery() {
                return "DELETE FROM `PackInfo` WHERE `pid` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement sQLiteStatement, Object object) {
                // Only pid is bound, so any PackInfo carrying that pid removes the row, whatever
                // its other fields hold.
                sQLiteStatement.bindLong(1, ((PackInfo) object).pid);
            }
        };
        this.stickerDeleteAdapter = new EntityDeletionOrUpdateAdapter(appDatabase) {
            @Override

            public final String createQuery() {
                return "DELETE FROM `Sticker` WHERE `id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement sQLiteStatement, Object object) {
                // Only id is bound, so any Sticker carrying that id removes the row, whatever its
                // other fields hold.
                sQLiteStatement.bindLong(1, ((Sticker) object).id);
            }
        };
        this.deleteStickersByOwnerStatement = new SharedSQLiteStatement(appDatabase) {
            @Override

            public final String createQuery() {
                // Removes all stickers whose owner equals the bound value. If no row matches,
                // nothing is deleted and no error is raised.
                return "DELETE FROM Sticker WHERE owner=?";
            }
        };
        this.deletePackByIdentifierStatement = new SharedSQLiteStatement(appDatabase) {
            @Override

            public final String createQuery() {
                return "DELETE FROM PackInfo WHERE identifier=?";
            }
        };
    }

    /**
     * Returns the rowid that insertAndReturnId reports, which is the stored pid when pid is an
     * integer primary key. setTransactionSuccessful is reached only if the insert did not throw.
     * endTransaction in finally then commits the insert, or rolls it back after an exception.
     */
    @Override
    public final long insertPack(final PackInfo packInfo) {
        this.__db.beginTransaction();
        try {
            long insertAndReturnId = packInsertAdapter.insertAndReturnId(packInfo);
            __db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts all the stickers in one transaction, so an exception on any element also rolls back
     * those inserted before it. The returned ids follow the order of the varargs array, and an
     * empty array gives an empty result.
     */
    @Override
    public final long[] insertStickers(final Sticker... stickerArr) {
        this.__db.beginTransaction();
        try {
            long[] insertAndReturnIdsArray = this.stickerInsertAdapter.insertAndReturnIdsArray(stickerArr);
            this.__db.setTransactionSuccessful();
            return insertAndReturnIdsArray;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void updatePack(final PackInfo packInfo) {
        this.__db.beginTransaction();
        try {
            this.packDeleteAdapter.handle(packInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes one sticker by id in its own transaction. A sticker whose id has no row changes
     * nothing and does not throw.
     */
    @Override
    public final void deleteSticker(final Sticker sticker) {
        this.__db.beginTransaction();
        try {
            this.stickerDeleteAdapter.handle(sticker);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void deletePack(final int i) {
        // The shared statement is acquired before the transaction begins and released in finally
        // only after endTransaction. It therefore goes back to Room whether or not the delete
        // succeeds.
        SupportSQLiteStatement acquire = this.deleteStickersByOwnerStatement.acquire();
        this.__db.beginTransaction();
        try {
            // Binding index 1 overwrites whatever value a previous use left on this shared
            // statement.
            acquire.bindLong(1, i);
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteStickersByOwnerStatement.release(acquire);
        }
    }

    /**
     * Returns the first sticker whose localFileSign equals the argument, or null when no row
     * matches. If several rows match, only the first one the cursor yields is used.
     */
    @Override
    public final Sticker getStickerById(String str) {
        Sticker sticker;
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE localFileSign=?", 1);
        // A null argument is bound as NULL instead of through bindString. With the SQL "="
        // operator, a NULL never matches, so no row is returned.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        Cursor query = __db.query(acquire);
        try {
            // Column indexes are looked up by name once, before any row is read, so the mapping
            // does not depend on the table's column order. getColumnIndexOrThrow throws if a
            // column is missing from the result of SELECT *.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("emojis");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("fileName");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("owner");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("ownerIdentifier");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("download");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("position");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("remoteId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("localFileSign");
            if (query.moveToFirst()) {
                // Arguments are passed in table column order. getString returns null for a NULL
                // text column, while getInt reads a NULL id, owner or position as 0.
                sticker = new Sticker(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9));
            } else {
                sticker = null;
            }
            return sticker;
        } finally {
            // The cursor is closed first, then the query goes back to Room's pool. After release
            // the RoomSQLiteQuery may be reused by another caller, so it must not be touched here.
            query.close();
            acquire.release();
        }
    }

    /**
     * Matches on the remoteId column and returns the first matching sticker, or null when none
     * matches.
     */
    @Override
    public final Sticker getStickerByFileName(String str) {
        Sticker sticker;
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE remoteId=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        Cursor query = __db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("emojis");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("fileName");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("owner");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("ownerIdentifier");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("download");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("position");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("remoteId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("localFileSign");
            if (query.moveToFirst()) {
                sticker = new Sticker(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9));
            } else {
                sticker = null;
            }
            return sticker;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Reads column 0 only, since the SELECT lists pid alone. A NULL pid is added as a null Integer
     * rather than 0, so callers may see null entries. An empty table gives an empty list, never
     * null.
     */
    @Override
    public final List<Integer> getPackIds() {
        List<Integer> list;
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT pid FROM PackInfo", 0);
        Cursor query = __db.query(acquire);
        try {
            list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                list.add(!query.isNull(0) ? Integer.valueOf(query.getInt(0)) : null);
            }
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Runs the pack query and the sticker lookup inside one transaction, so both read the same
     * database state. Packs come back in the order SQLite returns PackInfo rows, which this query
     * does not fix.
     */
    @Override
    public final List<PackWithStickers> getPackWithStickersList() {
        List<PackWithStickers> list;
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PackInfo", 0);
        __db.beginTransaction();
        try {
            Cursor query = __db.query(acquire);
            try {
                // The keys are pids. Each value list is the same object handed to that pack's
                // PackWithStickers, so filling the map later fills the returned objects.
                ArrayMap<Long, ArrayList<Sticker>> arrayMap = new ArrayMap<>();
                int columnIndexOrThrow = query.getColumnIndexOrThrow("pid");
                int columnIndexOrThrow2 = query.getColumnIndexOrThrow("identifier");
                int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
                int columnIndexOrThrow4 = query.getColumnIndexOrThrow("publisher");
                int columnIndexOrThrow5 = query.getColumnIndexOrThrow("publisherEmail");
                int columnIndexOrThrow6 = query.getColumnIndexOrThrow("publisherWebsite");
                int columnIndexOrThrow7 = query.getColumnIndexOrThrow("privacyPolicyWebsite");
                int columnIndexOrThrow8 = query.getColumnIndexOrThrow("licenseAgreementWebsite");
                int columnIndexOrThrow9 = query.getColumnIndexOrThrow("iosAppStoreLink");
                int columnIndexOrThrow10 = query.getColumnIndexOrThrow("androidPlayStoreLink");
                int columnIndexOrThrow11 = query.getColumnIndexOrThrow("trayURL");
                int columnIndexOrThrow12 = query.getColumnIndexOrThrow("trayFileName");
                int columnIndexOrThrow13 = query.getColumnIndexOrThrow("remoteId");
                int columnIndexOrThrow14 = query.getColumnIndexOrThrow("createTimestamp");
                list = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    PackInfo packInfo;
                    // The PackInfo is left null only when all fourteen columns are NULL. If any
                    // one column has a value, the object is built, with NULL strings read as null
                    // and NULL numbers read as 0.
                    if (query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14)) {
                        packInfo = null;
                    } else {
                        packInfo = new PackInfo(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9), query.getString(columnIndexOrThrow10), query.getString(columnIndexOrThrow11), query.getString(columnIndexOrThrow12), query.getString(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14));
                    }
                    PackWithStickers packWithStickers = new PackWithStickers();
                    // Stickers are attached only when pid is not NULL. Two rows with the same pid
                    // would share one list instance and so show the same stickers.
                    if (!query.isNull(columnIndexOrThrow)) {
                        Long pid = query.getLong(columnIndexOrThrow);
                        ArrayList<Sticker> arrayList = arrayMap.get(pid);
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                            arrayMap.put(pid, arrayList);
                        }
                        packWithStickers.setList(arrayList);
                    }
                    packWithStickers.packInfo = packInfo;
                    list.add(packWithStickers);
                }
                // Must run after the loop, once every pid is in the map. It issues one query per
                // batch of up to 999 owners rather than one per pack. For example, pids 1, 2 and 5
                // lead to a single query with owner IN (?,?,?).
                attachStickersToPacks(arrayMap);
                // The transaction is marked successful only after stickers are attached. An
                // exception before this point ends the transaction without commit, and since this
                // method only reads, no data changes.
                __db.setTransactionSuccessful();
                return list;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            // This runs after the inner finally, so the cursor is already closed and the query
            // released when the transaction ends.
            __db.endTransaction();
        }
    }

    /**
     * Same mapping as getPackWithStickersList, but packs are ordered newest createTimestamp first.
     * This version opens no transaction, so the pack query and the sticker query run as separate
     * reads.
     */
    @Override
    public final List<PackWithStickers> getAllPackWithStickers() {
        List<PackWithStickers> list;
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PackInfo ORDER BY createTimestamp DESC", 0);
        Cursor query = __db.query(acquire);
        try {
            ArrayMap<Long, ArrayList<Sticker>> arrayMap = new ArrayMap<>();
            int columnIndexOrThrow = query.getColumnIndexOrThrow("pid");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("identifier");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("publisher");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("publisherEmail");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("publisherWebsite");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("privacyPolicyWebsite");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("licenseAgreementWebsite");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("iosAppStoreLink");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("androidPlayStoreLink");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("trayURL");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("trayFileName");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("remoteId");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("createTimestamp");
            list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                PackInfo packInfo;
                if (query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14)) {
                    packInfo = null;
                } else {
                    packInfo = new PackInfo(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9), query.getString(columnIndexOrThrow10), query.getString(columnIndexOrThrow11), query.getString(columnIndexOrThrow12), query.getString(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14));
                }
                PackWithStickers packWithStickers = new PackWithStickers();
                if (!query.isNull(columnIndexOrThrow)) {
                    Long pid = query.getLong(columnIndexOrThrow);
                    ArrayList<Sticker> arrayList = arrayMap.get(pid);
                    if (arrayList == null) {
                        arrayList = new ArrayList<>();
                        arrayMap.put(pid, arrayList);
                    }
                    packWithStickers.setList(arrayList);
                }
                packWithStickers.packInfo = packInfo;
                list.add(packWithStickers);
            }
            // Only the contents of the lists change here, so the list of packs keeps its
            // createTimestamp order.
            attachStickersToPacks(arrayMap);
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns LiveData whose value is computed on Room's query executor rather than the caller's
     * thread. The RoomSQLiteQuery is acquired once here and reused for every recomputation.
     */
    @Override
    public final LiveData<List<PackInfo>> getLivePackInfos() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PackInfo", 0);
        return new ComputableLiveData<List<PackInfo>>(this.__db.getQueryExecutor()) {
            // Created on the first compute and then kept, so later changes to the table keep
            // triggering recomputes for as long as this object lives.
            private InvalidationTracker.Observer observer;

            @Override
            public final List<PackInfo> compute() {
                // This null check registers the observer only once, even though compute runs again
                // after every invalidation.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("PackInfo") {
                        @Override
                        public final void onInvalidated(Set<String> set) {
                            // Asks ComputableLiveData to run compute again, which rereads the
                            // whole PackInfo table.
                            invalidate();
                        }
                    };
                    StickerPackDaoImpl.this.__db.getInvalidationTracker().addObserver(this.observer);
                }
                List<PackInfo> list;
                Cursor query = StickerPackDaoImpl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("pid");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("identifier");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("publisher");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("publisherEmail");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("publisherWebsite");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("privacyPolicyWebsite");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("licenseAgreementWebsite");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("iosAppStoreLink");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("androidPlayStoreLink");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("trayURL");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("trayFileName");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("remoteId");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("createTimestamp");
                    list = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // Unlike the pack-with-stickers readers, there is no all-NULL check here,
                        // so every row becomes a PackInfo.
                        list.add(new PackInfo(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9), query.getString(columnIndexOrThrow10), query.getString(columnIndexOrThrow11), query.getString(columnIndexOrThrow12), query.getString(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14)));
                    }
                    return list;
                } finally {
                    // Only the cursor is closed. The query stays acquired because the next
                    // invalidation runs the same object again.
                    query.close();
                }
            }

            // The pooled query goes back to Room only when this object is garbage-collected, since
            // until then any later compute still needs it.
            @Override
            protected final void finalize() {
                acquire.release();
            }
        }.getLiveData();
    }

    /**
     * Same pattern as getLivePackInfos, applied to the whole Sticker table. The observer watches
     * only Sticker, so changes to PackInfo alone do not refresh this value.
     */
    @Override
    public final LiveData<List<Sticker>> getLiveStickers() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Sticker", 0);
        return new ComputableLiveData<List<Sticker>>(this.__db.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            public final List<Sticker> compute() {
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("Sticker") {
                        @Override
                        public final void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    StickerPackDaoImpl.this.__db.getInvalidationTracker().addObserver(this.observer);
                }
                List<Sticker> list;
                Cursor query = StickerPackDaoImpl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("emojis");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("fileName");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("owner");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("ownerIdentifier");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("download");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("position");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("remoteId");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("localFileSign");
                    list = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        list.add(new Sticker(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9)));
                    }
                    return list;
                } finally {
                    query.close();
                }
            }

            @Override
            protected final void finalize() {
                acquire.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the first PackInfo whose identifier equals the argument, or null when no row
     * matches. Unlike the pack-with-stickers readers, it builds the object even when columns are
     * NULL.
     */
    @Override
    public final PackInfo getPackByIdentifier(String str) {
        PackInfo packInfo;
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PackInfo WHERE identifier=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        Cursor query = __db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("pid");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("identifier");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("publisher");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("publisherEmail");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("publisherWebsite");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("privacyPolicyWebsite");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("licenseAgreementWebsite");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("iosAppStoreLink");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("androidPlayStoreLink");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("trayURL");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("trayFileName");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("remoteId");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("createTimestamp");
            if (query.moveToFirst()) {
                packInfo = new PackInfo(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9), query.getString(columnIndexOrThrow10), query.getString(columnIndexOrThrow11), query.getString(columnIndexOrThrow12), query.getString(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14));
            } else {
                packInfo = null;
            }
            return packInfo;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every sticker whose ownerIdentifier equals the argument, in whatever order SQLite
     * yields them. The list is empty when nothing matches.
     */
    @Override
    public final List<Sticker> getStickersByIdentifier(String str) {
        List<Sticker> list;
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE ownerIdentifier=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        Cursor query = __db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("emojis");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("fileName");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("owner");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("ownerIdentifier");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("download");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("position");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("remoteId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("localFileSign");
            list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                list.add(new Sticker(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9)));
            }
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Uses the same filter as getStickersByIdentifier, ordered by position ascending. Stickers
     * with equal positions come in no defined order.
     */
    @Override
    public final List<Sticker> getStickersOfPack(final String str) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE ownerIdentifier=? ORDER BY position", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("emojis");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("fileName");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("owner");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("ownerIdentifier");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("download");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("position");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("remoteId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("localFileSign");
            final List<Sticker> list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                list.add(new Sticker(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9)));
            }
            return list;
        }
        finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * LiveData form of getPackWithStickersList, recomputed on the query executor with the query
     * acquired once and released in finalize.
     */
    @Override
    public final LiveData<List<PackWithStickers>> getLivePackWithStickers() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PackInfo", 0);
        return new ComputableLiveData<List<PackWithStickers>>(this.__db.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            public final List<PackWithStickers> compute() {
                if (this.observer == null) {
                    // The value depends on both tables, so inserting or deleting a sticker
                    // refreshes the packs too, not only changes to PackInfo rows.
                    this.observer = new InvalidationTracker.Observer("Sticker", "PackInfo") {
                        @Override
                        public final void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    StickerPackDaoImpl.this.__db.getInvalidationTracker().addObserver(this.observer);
                }
                // The transaction wraps both the pack read and the sticker read, so each emitted
                // list reflects one consistent state.
                StickerPackDaoImpl.this.__db.beginTransaction();
                try {
                    Cursor query = StickerPackDaoImpl.this.__db.query(acquire);
                    try {
                        ArrayMap<Long, ArrayList<Sticker>> arrayMap = new ArrayMap<>();
                        int columnIndexOrThrow = query.getColumnIndexOrThrow("pid");
                        int columnIndexOrThrow2 = query.getColumnIndexOrThrow("identifier");
                        int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
                        int columnIndexOrThrow4 = query.getColumnIndexOrThrow("publisher");
                        int columnIndexOrThrow5 = query.getColumnIndexOrThrow("publisherEmail");
                        int columnIndexOrThrow6 = query.getColumnIndexOrThrow("publisherWebsite");
                        int columnIndexOrThrow7 = query.getColumnIndexOrThrow("privacyPolicyWebsite");
                        int columnIndexOrThrow8 = query.getColumnIndexOrThrow("licenseAgreementWebsite");
                        int columnIndexOrThrow9 = query.getColumnIndexOrThrow("iosAppStoreLink");
                        int columnIndexOrThrow10 = query.getColumnIndexOrThrow("androidPlayStoreLink");
                        int columnIndexOrThrow11 = query.getColumnIndexOrThrow("trayURL");
                        int columnIndexOrThrow12 = query.getColumnIndexOrThrow("trayFileName");
                        int columnIndexOrThrow13 = query.getColumnIndexOrThrow("remoteId");
                        int columnIndexOrThrow14 = query.getColumnIndexOrThrow("createTimestamp");
                        List<PackWithStickers> arrayList = new ArrayList<>(query.getCount());
                        while (query.moveToNext()) {
                            PackInfo packInfo;
                            if (query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14)) {
                                packInfo = null;
                            } else {
                                packInfo = new PackInfo(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9), query.getString(columnIndexOrThrow10), query.getString(columnIndexOrThrow11), query.getString(columnIndexOrThrow12), query.getString(columnIndexOrThrow13), query.getLong(columnIndexOrThrow14));
                            }
                            PackWithStickers packWithStickers = new PackWithStickers();
                            if (!query.isNull(columnIndexOrThrow)) {
                                Long pid = query.getLong(columnIndexOrThrow);
                                ArrayList<Sticker> stickers = arrayMap.get(pid);
                                if (stickers == null) {
                                    stickers = new ArrayList<>();
                                    arrayMap.put(pid, stickers);
                                }
                                packWithStickers.setList(stickers);
                            }
                            packWithStickers.packInfo = packInfo;
                            arrayList.add(packWithStickers);
                        }
                        // Runs inside the open transaction, after every pid has been put into the
                        // map.
                        StickerPackDaoImpl.this.attachStickersToPacks(arrayMap);
                        StickerPackDaoImpl.this.__db.setTransactionSuccessful();
                        return arrayList;
                    } finally {
                        // Only the cursor is closed here. The query is kept for later recomputes.
                        query.close();
                    }
                } finally {
                    StickerPackDaoImpl.this.__db.endTransaction();
                }
            }

            @Override
            protected final void finalize() {
                acquire.release();
            }
        }.getLiveData();
    }

    /**
     * Fills each list in the map, in place, with the stickers whose owner equals that list's key,
     * using IN queries of at most 999 bound parameters. Keys with no matching stickers keep empty
     * lists, and nothing is returned.
     */
    private void attachStickersToPacks(ArrayMap<Long, ArrayList<Sticker>> stickersByPack) {
        ArrayMap<Long, ArrayList<Sticker>> batch = stickersByPack;
        Set<Long> set;
        // Maps with more than 999 keys are queried in batches of at most 999 keys.
        while (true) {
            set = batch.keySet();
            // An empty map, for example from an empty PackInfo table, returns before any SQL is
            // built, so no query with an empty IN list is run.
            if (set.isEmpty()) {
                return;
            }
            // The common case: a map of 999 keys or fewer leaves the loop and is queried once
            // below.
            if (batch.size() <= 999) {
                break;
            }
            // For a larger map, keys and values are copied in index order into chunks. Each full
            // chunk is passed to a recursive call, which holds exactly 999 keys and so queries
            // directly.
            ArrayMap<Long, ArrayList<Sticker>> chunk = new ArrayMap<>(999);
            int size = batch.size();
            int index = 0;
            int count = 0;
            while (index < size) {
                chunk.put(batch.keyAt(index), batch.valueAt(index));
                index++;
                // Example: 2500 keys lead to recursive calls for indexes 0 to 998 and 999 to 1997.
                // The 502 keys left in chunk become the new batch, and the next pass of the loop
                // breaks and queries them below.
                if (++count == 999) {
                    attachStickersToPacks(chunk);
                    chunk = new ArrayMap<>(999);
                    count = 0;
                }
            }
            // A count of 0 means the size was an exact multiple of 999, such as 1998 keys. Every
            // key was then already handled by the recursive calls and nothing remains.
            if (count <= 0) {
                return;
            }
            // The values in chunk are the caller's own list objects, so filling them here fills
            // the caller's lists.
            batch = chunk;
        }
        // Appends one placeholder per key. With 3 keys the SQL ends in IN (?,?,?), and the query
        // is acquired with 3 arguments.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT `id`,`emojis`,`fileName`,`owner`,`ownerIdentifier`,`download`,`position`,`remoteId`,`localFileSign` FROM `Sticker` WHERE `owner` IN (");
        int size = set.size();
        StringUtil.appendPlaceholders(builder, size);
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int argIndex = 1;
        // Parameters are bound in key-set iteration order to positions 1 through size. The order
        // does not matter for IN.
        for (Long owner : set) {
            if (owner == null) {
                acquire.bindNull(argIndex);
            } else {
                acquire.bindLong(argIndex, owner);
            }
            argIndex++;
        }
        Cursor query = __db.query(acquire);
        try {
            // getColumnIndex returns -1 rather than throwing. In that case no stickers are
            // attached and every list stays empty.
            int ownerColumnIndex = query.getColumnIndex("owner");
            if (ownerColumnIndex == -1) {
                return;
            }
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("emojis");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("fileName");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("owner");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("ownerIdentifier");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("download");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("position");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("remoteId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("localFileSign");
            while (query.moveToNext()) {
                // Rows with a NULL owner, or an owner missing from this batch, are skipped. Each
                // matching row is appended to its list, so stickers follow the order the query
                // returns them, which this SQL does not specify.
                if (!query.isNull(ownerColumnIndex)) {
                    ArrayList<Sticker> stickers = batch.get(query.getLong(ownerColumnIndex));
                    if (stickers != null) {
                        stickers.add(new Sticker(query.getInt(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9)));
                    }
                }
            }
        } finally {
            query.close();
        }
    }
}
