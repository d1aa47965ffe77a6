/*
 * Keeps a process-wide pool of reusable query objects that hold SQL text plus typed positional
 * arguments and replay them onto another SqlProgram. acquire takes the smallest pooled object
 * whose capacity fits the argument count, or builds a new one. Callers bind arguments by 1-based
 * index, call bindTo to pass them on, and call release to return the object. Pool access
 * synchronizes on the map.
 */
package query;

import sqlite.SqlProgram;
import sqlite.SqlQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledQuery implements SqlQuery, SqlProgram {
    /**
     * Keyed by capacity. TreeMap keys are unique, so releasing a second object of the same
     * capacity replaces the stored one.
     */
    static final TreeMap<Integer, PooledQuery> pool = new TreeMap<>();
    private volatile String query;
    final int capacity;
    int argCount;
    /**
     * Type code per index: 1 null, 2 long, 3 double, 4 string, 5 blob. The matching value array
     * holds the data.
     */
    private final int[] bindTypes;
    final long[] longArgs;
    final double[] doubleArgs;
    final String[] stringArgs;
    final byte[][] blobArgs;

    private PooledQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot because bind indices start at 1, which makes index capacity valid.
        int limit = capacity + 1;
        bindTypes = new int[limit];
        longArgs = new long[limit];
        doubleArgs = new double[limit];
        stringArgs = new String[limit];
        blobArgs = new byte[limit][];
    }

    public static PooledQuery acquire(String query, int argumentCount) {
        TreeMap<Integer, PooledQuery> pool = PooledQuery.pool;
        synchronized (pool) {
            // Takes the smallest capacity at least argumentCount: asking for 3 with capacities 2,
            // 5 and 8 pooled takes the 5.
            Map.Entry<Integer, PooledQuery> entry = pool.ceilingEntry(argumentCount);
            if (entry != null) {
                PooledQuery sqliteQuery;
                pool.remove(entry.getKey());
                sqliteQuery = entry.getValue();
                sqliteQuery.init(query, argumentCount);
                return sqliteQuery;
            }
        }
        // Built outside the lock when no pooled object fits.
        PooledQuery sqliteQuery = new PooledQuery(argumentCount);
        sqliteQuery.init(query, argumentCount);
        return sqliteQuery;
    }

    void init(String query, int argumentCount) {
        this.query = query;
        argCount = argumentCount;
    }

    public void release() {
        TreeMap<Integer, PooledQuery> pool = PooledQuery.pool;
        synchronized (pool) {
            pool.put(capacity, this);
            trimPool();
        }
    }

    /**
     * Walks indices 1 through argCount. An index whose code is not 1 to 5, such as 0 for one never
     * bound, is skipped.
     */
    @Override
    public void bindTo(SqlProgram program) {
        for (int i = 1; i <= argCount; i++) {
            int argType = bindTypes[i];
            if (argType == 1) {
                program.bindNull(i);
            } else if (argType != 2) {
                if (argType != 3) {
                    if (argType != 4) {
                        if (argType == 5) {
                            program.bindBlob(i, blobArgs[i]);
                        }
                    } else {
                        program.bindString(i, stringArgs[i]);
                    }
                } else {
                    program.bindDouble(i, doubleArgs[i]);
                }
            } else {
                program.bindLong(i, longArgs[i]);
            }
        }
    }

    @Override
    public String getSql() {
        return query;
    }

    /**
     * Does nothing; the object returns to the pool only through release.
     */
    @Override
    public void close() {

    }

    /**
     * Once the pool holds more than 15 entries, drops the largest capacities until 10 remain: with
     * 16 entries, 6 are removed.
     */
    private static void trimPool() {
        final TreeMap<Integer, PooledQuery> pool = PooledQuery.pool;
        if (pool.size() > 15) {
            int toBeRemoved = pool.size() - 10;
            final Iterator<Integer> iterator = pool.descendingKeySet().iterator();
            while (toBeRemoved-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindNull(int index) {
        this.bindTypes[index] = 1;
    }

    @Override
    public void bindLong(int index, long value) {
        this.bindTypes[index] = 2;
        this.longArgs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.bindTypes[index] = 3;
        this.doubleArgs[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        this.bindTypes[index] = 4;
        this.stringArgs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.bindTypes[index] = 5;
        this.blobArgs[index] = value;
    }

}
