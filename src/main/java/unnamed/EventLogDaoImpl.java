/*
 * Room data-access code for the event_log table. The constructor builds two reusable statement
 * adapters, an insert-or-ignore and a delete-by-id, and insert, insertAll and delete each wrap one
 * of them in its own transaction. The two query methods acquire a pooled statement, read at most
 * 1000 rows into EventDBEntity objects, and release the cursor and statement in finally. Entity
 * fields map to columns as id to id, content to data, type to type, extraIntOne to priority and
 * extraIntTwo to server.
 */
package unnamed;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EventLogDaoImpl implements EventDao{
  /**
   * Database that owns every transaction and query this DAO runs.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertAdapterOfEventRecord;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEventRecord;

  public EventLogDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Holds one compiled INSERT that bind fills for each entity, so a batch reuses the same
    // statement.
    this.__insertAdapterOfEventRecord = new EntityInsertionAdapter<EventDBEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that breaks a table constraint be skipped rather than failing the
        // call, leaving any existing row as it was.
        return "INSERT OR IGNORE INTO `event_log`(`id`,`data`,`type`,`priority`,`server`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventDBEntity entity) {
        // Placeholders are 1-based and follow the column order of the INSERT; nullable fields bind
        // NULL explicitly because bindString and bindLong need a value.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
        if (entity.content == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.content);
        }
        // type is a primitive int, so it is always bound as a number.
        statement.bindLong(3, entity.type);
        if (entity.extraIntOne == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.extraIntOne);
        }
        if (entity.extraIntTwo == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.extraIntTwo);
        }
      }
    };
    this.__deletionAdapterOfEventRecord = new EntityDeletionOrUpdateAdapter<EventDBEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete; an entity with a null id binds NULL, and in
        // SQL id = NULL matches no row.
        return "DELETE FROM `event_log` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventDBEntity entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
      }
    };
  }

  @Override
  public void insert(final EventDBEntity record) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back.
    __db.beginTransaction();
    try {
      __insertAdapterOfEventRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final EventDBEntity... records) {
    __db.beginTransaction();
    try {
      // All records go in one transaction, so a failure partway undoes the whole batch; rows
      // skipped by OR IGNORE do not count as failures.
      __insertAdapterOfEventRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EventDBEntity... records) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per record inside this single transaction.
      __deletionAdapterOfEventRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventDBEntity> getWaitingEvtList() {
    // Returns up to 1000 rows with type 1, in whatever order SQLite yields them, since there is no
    // ORDER BY.
    final String _sql = "SELECT * FROM event_log WHERE type = 1 LIMIT ?";
    // The second argument is the number of ? placeholders; the statement comes from Room's pool
    // and must be released, which the finally block does.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, 1000);
    final Cursor _cursor = __db.query(_stmt);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfExtraIntOne = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfExtraIntTwo = _cursor.getColumnIndexOrThrow("server");
      final List<EventDBEntity> _result = new ArrayList<EventDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventDBEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final Integer _tmpExtraIntOne;
        // Cursor.getInt returns 0 for NULL, so isNull is checked first to keep a NULL column as a
        // null Integer rather than 0.
        if (_cursor.isNull(_cursorIndexOfExtraIntOne)) {
          _tmpExtraIntOne = null;
        } else {
          _tmpExtraIntOne = _cursor.getInt(_cursorIndexOfExtraIntOne);
        }
        final Integer _tmpExtraIntTwo;
        if (_cursor.isNull(_cursorIndexOfExtraIntTwo)) {
          _tmpExtraIntTwo = null;
        } else {
          _tmpExtraIntTwo = _cursor.getInt(_cursorIndexOfExtraIntTwo);
        }
        _item = new EventDBEntity(_tmpId,_tmpContent,_tmpType,_tmpExtraIntOne,_tmpExtraIntTwo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Running in finally frees the result set and returns the statement to the pool even when
      // reading a row throws.
      _cursor.close();
      _stmt.release();
    }
  }

  @Override
  public List<EventDBEntity> getAllEvents() {
    // Returns up to 1000 rows with type 2 and server 0, the exact values EventManager.reportEvent
    // stores.
    final String _sql = "SELECT * FROM event_log WHERE type = 2 AND server = ? LIMIT ?";
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding is by position: placeholder 1 takes the server value 0 and placeholder 2 takes the
    // row limit 1000.
    _stmt.bindLong(_argIndex, 0);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, 1000);
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfExtraIntOne = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfExtraIntTwo = _cursor.getColumnIndexOrThrow("server");
      final List<EventDBEntity> _result = new ArrayList<EventDBEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventDBEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final Integer _tmpExtraIntOne;
        if (_cursor.isNull(_cursorIndexOfExtraIntOne)) {
          _tmpExtraIntOne = null;
        } else {
          _tmpExtraIntOne = _cursor.getInt(_cursorIndexOfExtraIntOne);
        }
        final Integer _tmpExtraIntTwo;
        if (_cursor.isNull(_cursorIndexOfExtraIntTwo)) {
          _tmpExtraIntTwo = null;
        } else {
          _tmpExtraIntTwo = _cursor.getInt(_cursorIndexOfExtraIntTwo);
        }
        _item = new EventDBEntity(_tmpId,_tmpContent,_tmpType,_tmpExtraIntOne,_tmpExtraIntTwo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }
}
