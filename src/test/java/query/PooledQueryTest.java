/*
 * Checks PooledQuery's static pool, a sorted map keyed by capacity, and its binding. The first
 * test shows that acquire takes the smallest pooled query whose capacity fits and gives it the new
 * SQL, and that release trims the pool once it grows past fifteen. The second test records one
 * value of each type and copies them onto a compiled statement with bindTo.
 */
package query;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sqlite.SqlStatement;

@RunWith(RobolectricTestRunner.class)
public class PooledQueryTest {

    @Test
    public void poolsBySmallestFittingCapacityAndTrimsPastFifteen() {
        // The pool is static and shared by every test in the JVM, so it is emptied first.
        PooledQuery.pool.clear();
        PooledQuery three = PooledQuery.acquire("a", 3);
        PooledQuery eight = PooledQuery.acquire("b", 8);
        three.release();
        eight.release();
        // For capacity 5, the pooled 3 is too small and 8 is the smallest that fits.
        PooledQuery got = PooledQuery.acquire("c", 5);
        assertSame(eight, got);
        assertEquals("c", got.getSql());
        assertSame(three, PooledQuery.acquire("d", 2));
        assertTrue(PooledQuery.pool.isEmpty());

        List<PooledQuery> held = new ArrayList<>();
        for (int i = 1; i <= 16; i++)
            held.add(PooledQuery.acquire("e", i));
        for (int i = 0; i < 15; i++)
            held.get(i).release();
        assertEquals(15, PooledQuery.pool.size());
        // This release makes sixteen entries, so the pool is cut to ten. Capacities 1 to 10 are
        // kept and the larger ones are dropped.
        held.get(15).release();
        assertEquals(10, PooledQuery.pool.size());
        assertEquals(10, (int) PooledQuery.pool.lastKey());
    }

    @Test
    public void bindsEachTypeOntoAProgram() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t(a, b, c, d, e)");
        PooledQuery q = PooledQuery.acquire("INSERT INTO t VALUES(?,?,?,?,?)", 5);
        q.bindNull(1);
        q.bindLong(2, 42);
        q.bindDouble(3, 1.5);
        q.bindString(4, "word");
        q.bindBlob(5, new byte[] {7, 8});
        SqlStatement stmt = new RoomDatabase(db).compileStatement(q.getSql());
        q.bindTo(stmt);
        // The first row of a new table gets rowid 1.
        assertEquals(1, stmt.executeInsert());
        // Columns declared without a type keep each value's own storage class, so typeof and hex
        // show exactly what was bound.
        Cursor c = db.rawQuery("SELECT typeof(a), b, c, d, hex(e) FROM t", null);
        assertTrue(c.moveToFirst());
        assertEquals("null", c.getString(0));
        assertEquals(42, c.getLong(1));
        assertEquals(1.5, c.getDouble(2), 0);
        assertEquals("word", c.getString(3));
        assertEquals("0708", c.getString(4));
        c.close();
        db.close();
    }
}
