/*
 * Room data access object for the MusicData table: insert one row, delete one row by id, delete
 * every row, and read all rows back as MusicData objects. The write statements are built once in
 * the constructor and reused through acquire and release. Each write runs in its own transaction,
 * which commits only if setTransactionSuccessful is reached before endTransaction. Every method
 * asserts it is off the main thread, so callers must run them on a worker thread.
 */
package app.alarm.musicpicker;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garvezo.mp3.song.music.alarm.picker.MusicDataPersistence;

import java.util.ArrayList;
import java.util.List;

public final class MusicDataDao implements MusicDataPersistence.MusicDataDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<MusicData> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<MusicData> deletionAdapter;
    /**
     * Shared statement that empties the whole table; clear acquires it and releases it on both the
     * success and failure paths.
     */
    public final SharedSQLiteStatement clearStatement;

    public MusicDataDao(RoomDatabase db) {
        database = db;
        insertionAdapter = new EntityInsertionAdapter<MusicData>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, MusicData musicData) {
                // Bind positions 1 to 6 follow the column list in the INSERT below. Reordering
                // those columns means renumbering every index here.
                statement.bindLong(1, musicData.id);
                String name = musicData.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                String title = musicData.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                String label = musicData.label;
                if (label == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, label);
                }
                String uri = musicData.uri;
                if (uri == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, uri);
                }
                String duration = musicData.duration;
                if (duration == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, duration);
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so the database assigns one, while a
                // nonzero id is inserted as given and a clash with an existing id aborts the
                // insert.
                return "INSERT OR ABORT INTO `MusicData` (`id`,`name`,`title`,`label`,`uri`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<MusicData>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, MusicData musicData) {
                // Only the id is bound, matching the single placeholder; the other fields play no
                // part, so any object with the same id removes the row.
                statement.bindLong(1, musicData.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `MusicData` WHERE `id` = ?";
            }
        };
        clearStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM MusicData";
            }
        };
    }

    @Override
    public List<MusicData> getAll() {
        // The query takes zero arguments; the finally block below returns it to Room's pool after
        // the cursor is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MusicData", 0);
        database.assertNotMainThread();
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList<MusicData> list;
        try {
            // Columns are looked up by name once, before the loop; a missing column throws before
            // any row is read, and the finally still closes the cursor.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int uriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            // An empty table gives an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                String label = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
                String uri = cursor.isNull(uriIndex) ? null : cursor.getString(uriIndex);
                String duration = cursor.isNull(durationIndex) ? null : cursor.getString(durationIndex);
                MusicData musicData = new MusicData(name, title, label, uri, duration);
                // id is not a constructor argument, so it is assigned after construction from the
                // row.
                musicData.id = cursor.getInt(idIndex);
                list.add(musicData);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void delete(MusicData musicData) {
        database.assertNotMainThread();
        // Room's guard against running this blocking call inside a suspending transaction; it
        // throws before any work starts.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            SupportSQLiteStatement statement = deletionAdapter.acquire();
            // If binding or executing throws, release receives the statement and the error is
            // rethrown. The release below is then skipped.
            try {
                statement.bindLong(1, musicData.id);
                statement.executeUpdateDelete();
            } catch (Throwable t) {
                deletionAdapter.release(statement);
                throw t;
            }
            // Hand the shared statement back for reuse.
            deletionAdapter.release(statement);
            // Reached only when the delete did not throw; the finally block runs either way.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(MusicData musicData) {
        database.assertNotMainThread();
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The new row id comes back as a long and is cast to int before being written into the
            // caller's object, so the object carries its id after the call.
            musicData.id = (int) insertionAdapter.insertAndReturnId(musicData);
            // Reached only when the insert did not throw; the finally block runs either way.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        database.assertNotMainThread();
        // The statement is fetched before the transaction starts, whereas delete fetches it inside
        // the transaction.
        SupportSQLiteStatement statement = clearStatement.acquire();
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Removes every row; on an empty table it affects none and still commits.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            // On failure the transaction ends without being marked successful, so it rolls back,
            // and the statement is still released before the error is rethrown.
            database.endTransaction();
            clearStatement.release(statement);
            throw t;
        }
        // Success path: the transaction commits because setTransactionSuccessful ran, and then the
        // statement is handed back.
        database.endTransaction();
        clearStatement.release(statement);
    }
}
