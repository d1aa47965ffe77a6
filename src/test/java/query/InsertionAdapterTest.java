/*
 * Checks that an InsertionAdapter runs every insert through one shared statement and releases it
 * after each call, even when binding throws. The anonymous subclass supplies the SQL and the
 * binding and records every acquire and release. The rows are then read back from an in-memory
 * SQLite database.
 */
package query;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sqlite.SqlStatement;

@RunWith(RobolectricTestRunner.class)
public class InsertionAdapterTest {

    @Test
    public void insertsThroughOneSharedStatementItAcquiresAndReleases() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE w(word TEXT, len INTEGER)");
        final List<SqlStatement> used = new ArrayList<>();
        final List<SqlStatement> released = new ArrayList<>();
        InsertionAdapter<String> adapter = new InsertionAdapter<String>(new RoomDatabase(db)) {
            protected String createQuery() {
                return "INSERT INTO w VALUES(?,?)";
            }

            protected void bind(SqlStatement s, String word) {
                s.bindString(1, word);
                s.bindLong(2, word.length());
            }

            public SqlStatement acquire() {
                SqlStatement s = super.acquire();
                used.add(s);
                return s;
            }

            public void release(SqlStatement s) {
                released.add(s);
                super.release(s);
            }
        };
        adapter.insert("APPLE");
        try {
            // bindString rejects a null value with IllegalArgumentException before word.length()
            // is reached, so this insert adds no row.
            adapter.insert(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        adapter.insert("KIWI");
        // Three acquires for three calls, so the failed insert still acquired. Releases must match
        // acquires one for one and in order.
        assertEquals(3, used.size());
        assertSame(used.get(0), used.get(1));
        assertSame(used.get(0), used.get(2));
        assertEquals(used, released);
        // Only APPLE and KIWI are stored.
        assertEquals(2, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM w", null));
        assertEquals(4, DatabaseUtils.longForQuery(db, "SELECT len FROM w WHERE word='KIWI'", null));
        // While one statement is held and not released, a second acquire has to give a different
        // one.
        SqlStatement held = adapter.acquire();
        assertNotSame(held, adapter.acquire());
        db.close();
    }
}
