/*
 * Reads and writes HTTP_CACHE rows through the RoomDatabase it is given. addNew binds an
 * HttpCache's token, content and time into an INSERT OR REPLACE inside a transaction, so saving
 * under an existing token overwrites that row. getCache looks up a token and maps the matching row
 * back to an HttpCache, or returns null when there is none.
 */
package com.quadetec.sticker.base.api.cache;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class HttpCacheDao_Impl implements HttpCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHttpCache;

  public HttpCacheDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds parameters 1 to 3 in column order TOKEN, CONTENT, TIME. Null strings are bound as SQL
    // NULL, while TIME is a primitive and is always bound as a long.
    this.__insertionAdapterOfHttpCache = new EntityInsertionAdapter<HttpCache>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, HttpCache entity) {
        if (entity.getToken() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getToken());
        }
        if (entity.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getContent());
        }
        statement.bindLong(3, entity.getTime());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `HTTP_CACHE`(`TOKEN`,`CONTENT`,`TIME`) VALUES (?,?,?)";
      }
    };
  }

  @Override
  public void addNew(final HttpCache httpCache) {
    // The transaction makes the insert atomic; endTransaction in finally rolls it back if insert
    // throws before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHttpCache.insert(httpCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HttpCache getCache(final String token) {
    final String _sql = "SELECT * FROM HTTP_CACHE WHERE TOKEN = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token binds NULL, and TOKEN = NULL matches no row in SQL, so the lookup then returns
    // null.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("TOKEN");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("CONTENT");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("TIME");
      final HttpCache _result;
      // TOKEN is the primary key, so at most one row comes back; an empty cursor gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result = new HttpCache(_tmpToken,_tmpContent,_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query to Room even when mapping the row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
