package app.alarm.musicpicker;

import android.database.Cursor;

import com.garvezo.mp3.song.music.alarm.picker.MusicDataPersistence;

import java.util.ArrayList;
import java.util.List;

public final class MusicDataDao implements MusicDataPersistence.MusicDao {
    public final g.x.j_2 database;
    public final g.x.f_2<MusicData> insertionAdapter;
    public final g.x.e<MusicData> deletionAdapter;
    public final g.x.n clearStatement;

    public MusicDataDao(g.x.j_2 db) {
        database = db;
        insertionAdapter = new g.x.f_2(db) {
            @Override
            public void e(g.z.a.f_2 statement, Object o) {
                MusicData musicData = (MusicData) o;
                // Bind positions 1 to 6 follow the column list in the INSERT above. Reordering
                // those columns means renumbering every index here.
                statement.x(1, musicData.id);
                String name = musicData.name;
                // A null field and a set field take different calls, but both use the same
                // position.
                if (name == null) {
                    statement.m(2);
                } else {
                    statement.g(2, name);
                }
                String title = musicData.title;
                if (title == null) {
                    statement.m(3);
                } else {
                    statement.g(3, title);
                }
                String label = musicData.label;
                if (label == null) {
                    statement.m(4);
                } else {
                    statement.g(4, label);
                }
                String uri = musicData.uri;
                if (uri == null) {
                    statement.m(5);
                } else {
                    statement.g(5, uri);
                }
                String duration = musicData.duration;
                if (duration == null) {
                    statement.m(6);
                } else {
                    statement.g(6, duration);
                }
            }

            @Override
            public String c() {
                // OR ABORT makes a constraint clash fail this statement instead of replacing the
                // row. nullif(?, 0) stores an id of 0 as NULL.
                return "INSERT OR ABORT INTO `MusicData` (`id`,`name`,`title`,`label`,`uri`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        deletionAdapter = new g.x.e<MusicData>(db) {
            @Override
            public String c() {
                // Matches on id only; the other fields of the passed object play no part.
                return "DELETE FROM `MusicData` WHERE `id` = ?";
            }
        };
        clearStatement = new g.x.n(db) {
            @Override
            public String c() {
                // No WHERE clause, so every row in the table is removed.
                return "DELETE FROM MusicData";
            }
        };
    }

    @Override
    public List<MusicData> loadAll() {
        g.x.l query = g.x.l.w("SELECT * FROM MusicData", 0);
        database.b();
        Cursor cursor = g.x.p.b.c(database, query, false, null);
        ArrayList<MusicData> list;
        try {
            int idIndex = g.v.m.B(cursor, "id");
            int nameIndex = g.v.m.B(cursor, "name");
            int titleIndex = g.v.m.B(cursor, "title");
            int labelIndex = g.v.m.B(cursor, "label");
            int uriIndex = g.v.m.B(cursor, "uri");
            int durationIndex = g.v.m.B(cursor, "duration");
            // The list is sized from the row count. An empty table gives an empty list, never
            // null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each text column is checked for NULL before it is read, so a NULL column reaches
                // the object as null.
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                String label = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
                String uri = cursor.isNull(uriIndex) ? null : cursor.getString(uriIndex);
                String duration = cursor.isNull(durationIndex) ? null : cursor.getString(durationIndex);
                MusicData musicData = new MusicData(name, title, label, uri, duration);
                // The constructor takes only the five text fields, so id is assigned afterwards.
                musicData.id = cursor.getInt(idIndex);
                list.add(musicData);
            }
        } finally {
            cursor.close();
            query.B();
        }
        return list;
    }

    @Override
    public void remove(MusicData musicData) {
        database.b();
        g.x.j_2 db = database;
        db.a();
        db.g();
        try {
            g.x.n adapter = deletionAdapter;
            g.z.a.f_2 statement = adapter.a();
            // If binding or executing throws, d receives the statement and the error is rethrown.
            // The flag reset below is then skipped.
            try {
                statement.x(1, musicData.id);
                statement.i();
            } catch (Throwable t) {
                adapter.d(statement);
                throw t;
            }
            // Hand the shared statement back for reuse.
            if (statement == adapter.c) {
                adapter.a.set(false);
            }
            // Reached only when the delete did not throw; h in finally runs either way.
            database.l();
        } finally {
            database.h();
        }
    }

    @Override
    public void add(MusicData musicData) {
        database.b();
        g.x.j_2 db = database;
        db.a();
        db.g();
        try {
            insertionAdapter.f(musicData);
            // Reached only when the insert did not throw; h in finally runs either way.
            database.l();
        } finally {
            database.h();
        }
    }

    @Override
    public void clear() {
        database.b();
        // The statement is fetched before the transaction starts, whereas remove fetches it inside
        // the transaction.
        g.z.a.f_2 statement = clearStatement.a();
        g.x.j_2 db = database;
        db.a();
        db.g();
        try {
            statement.i();
            database.l();
        } catch (Throwable t) {
            database.h();
            clearStatement.d(statement);
            throw t;
        }
        database.h();
        g.x.n statementHolder = clearStatement;
        if (statement == statementHolder.c) {
            statementHolder.a.set(false);
        }
    }
}
