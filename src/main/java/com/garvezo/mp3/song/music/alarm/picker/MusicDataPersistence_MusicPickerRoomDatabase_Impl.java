package com.garvezo.mp3.song.music.alarm.picker;

import android.content.Context;

import app.alarm.music.picker.song.storage.room.MusicDataDaoImpl;

import g.x.i_2;
import g.x.k_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MusicDataPersistence_MusicPickerRoomDatabase_Impl extends MusicDataPersistence.MusicPickerRoomDatabase {
    public volatile MusicDataPersistence.MusicDataDao musicDataDao;

    @Override
    public g.z.a.c_2 d(g.x.c_2 configuration) {
        k_2 _openCallback = new k_2(configuration, new k_2.a(1) {
            @Override
            public void a(g.z.a.b _db) {
                // Both tables use IF NOT EXISTS, so reruns keep existing rows. The hash inserted
                // below is the same string as the first one passed to this callback, so change
                // both together.
                _db.f("CREATE TABLE IF NOT EXISTS `MusicData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `title` TEXT NOT NULL, `label` TEXT NOT NULL, `uri` TEXT NOT NULL, `duration` TEXT NOT NULL)");
                _db.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a89e0a5af1d9216ef1659ae0865a875c')");
            }

            @Override
            public void b(g.z.a.b _db) {
                // Drops the table, discarding every stored row.
                _db.f("DROP TABLE IF EXISTS `MusicData`");
                if (MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4 != null) {
                    int _size = MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4.size();
                    for (int _i = 0; _i < _size; _i++) {
                        Objects.requireNonNull(MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4.get(_i));
                    }
                }
            }

            @Override
            public void c(g.z.a.b _db) {
                if (MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4 != null) {
                    int _size = MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4.size();
                    for (int _i = 0; _i < _size; _i++) {
                        Objects.requireNonNull(MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4.get(_i));
                    }
                }
            }

            @Override
            public void d(g.z.a.b _db) {
                // The database is stored and passed on before the loop, so every entry called
                // there sees it opened.
                MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.a_4 = _db;
                MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.i(_db);
                if (MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4 != null) {
                    int _size = MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MusicDataPersistence_MusicPickerRoomDatabase_Impl.this.g_4.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void e(g.z.a.b _db) {
            }

            @Override
            public void f(g.z.a.b _db) {
                g.x.p.b.a(_db);
            }

            @Override
            public k_2.b g(g.z.a.b _db) {
                // The expected layout has six non-null columns with id as the primary key, no
                // foreign keys and no indices.
                HashMap<String, g.x.p.c_2.a> _columnsMusicData = new HashMap(6);
                _columnsMusicData.put("id", new g.x.p.c_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsMusicData.put("name", new g.x.p.c_2.a("name", "TEXT", true, 0, null, 1));
                _columnsMusicData.put("title", new g.x.p.c_2.a("title", "TEXT", true, 0, null, 1));
                _columnsMusicData.put("label", new g.x.p.c_2.a("label", "TEXT", true, 0, null, 1));
                _columnsMusicData.put("uri", new g.x.p.c_2.a("uri", "TEXT", true, 0, null, 1));
                _columnsMusicData.put("duration", new g.x.p.c_2.a("duration", "TEXT", true, 0, null, 1));
                HashSet<g.x.p.c_2.b> _foreignKeysMusicData = new HashSet(0);
                HashSet<g.x.p.c_2.d> _indicesMusicData = new HashSet(0);
                g.x.p.c_2 _infoMusicData = new g.x.p.c_2("MusicData", _columnsMusicData, _foreignKeysMusicData, _indicesMusicData);
                // The on-disk table is compared with the expected layout. Any difference returns
                // false, with both descriptions for the error message.
                g.x.p.c_2 _existingMusicData = g.x.p.c_2.a(_db, "MusicData");
                if (_infoMusicData.equals(_existingMusicData)) {
                    return new k_2.b(true, null);
                }
                return new k_2.b(false, "MusicData(com.garvezo.mp3.song.music.alarm.picker.MusicData).\n Expected:\n" + _infoMusicData + "\n" + " Found:\n" + _existingMusicData);
            }
        }, "a89e0a5af1d9216ef1659ae0865a875c", "3e82584cb3583437082325546c0158e4");
        Context context = configuration.b;
        String name = configuration.c;

        // A null context fails here, before any helper is built.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        g.z.a.g.c_2 factory = (g.z.a.g.c_2) configuration.a;
        return new g.z.a.g.b(context, name, _openCallback, false);
    }

    @Override
    public i_2 c() {
        // Only the MusicData table is named, with no shadow tables or views.
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        return new i_2(this, _shadowTablesMap, _viewTables, new String[]{"MusicData"});
    }

    @Override
    public MusicDataPersistence.MusicDataDao getMusicDataDao() {
        // Double-checked lazy creation. The volatile field lets the unlocked read see a fully
        // built DAO, and the lock makes sure only one is created.
        if (this.musicDataDao != null) {
            return this.musicDataDao;
        }
        synchronized (this) {
            if (this.musicDataDao == null) {
                this.musicDataDao = new MusicDataDaoImpl(this);
            }
            return this.musicDataDao;
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> e() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        // The DAO class maps to an empty list, so no classes are registered for it.
        _typeConvertersMap.put(MusicDataPersistence.MusicDataDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }
}
