// Stand-in for androidx.room.RoomDatabase (Room is not served here): the database that compiles
// statements, backed by a real android.database.sqlite.SQLiteDatabase.
package androidx.room;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import sqlite.SqlStatement;

public class RoomDatabase {
    private final SQLiteDatabase db;

    public RoomDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public SqlStatement compileStatement(String sql) {
        // There is no main-thread check here. Room's compileStatement throws IllegalStateException
        // on the main thread unless main-thread queries are allowed.
        final SQLiteStatement statement = db.compileStatement(sql);
        return new SqlStatement() {
            public void bindNull(int index) { statement.bindNull(index); }
            public void bindLong(int index, long value) { statement.bindLong(index, value); }
            public void bindDouble(int index, double value) { statement.bindDouble(index, value); }
            public void bindString(int index, String value) { statement.bindString(index, value); }
            public void bindBlob(int index, byte[] value) { statement.bindBlob(index, value); }
            public long executeInsert() { return statement.executeInsert(); }
            public void close() { statement.close(); }
        };
    }
}
