/*
 * Reuses one compiled statement across calls without two users holding it at once. acquire and
 * release must be paired, because a caller that never releases leaves every later acquire
 * compiling a fresh statement.
 */
package query;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SqlStatement;

/**
 * Holds one compiled statement of its query for reuse. acquire hands it out while it is free; a
 * caller that finds it taken gets a fresh statement instead.
 */
public abstract class SharedStatement {
    private final AtomicBoolean lock = new AtomicBoolean(false);
    private final RoomDatabase database;
    private volatile SqlStatement stmt;

    public SharedStatement(RoomDatabase database) {
        this.database = database;
    }

    /**
     * The SQL of the statement.
     */
    protected abstract String createQuery();

    public SqlStatement acquire() {
        // compareAndSet lets only one caller at a time win the shared statement, which is compiled
        // on first use.
        if (lock.compareAndSet(false, true)) {
            if (stmt == null)
                stmt = database.compileStatement(createQuery());
            return stmt;
        }
        return database.compileStatement(createQuery());
    }

    /**
     * Frees the shared statement; call it once done with what acquire returned.
     */
    public void release(SqlStatement statement) {
        // A fresh statement from the busy path is not the shared one, so releasing it leaves the
        // lock alone.
        if (statement == stmt)
            lock.set(false);
    }
}
