package query;

import androidx.room.RoomDatabase;

import sqlite.SqlStatement;

/**
 * An abstract {@link SharedStatement} implementation for inserting an entity in the table.
 */
public abstract class InsertionAdapter<T> extends SharedStatement {

    /**
     * Creates an InsertionAdapter that can insert the entity type T into the given database.
     *
     * @param database The database to insert into.
     */
    public InsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Binds the fields of the entity to the insert query.
     *
     * @param statement The insert query.
     * @param entity    The entity whose fields should be bound to the insert query.
     */
    protected abstract void bind(SqlStatement statement, T entity);

    /**
     * Inserts the entity into the database.
     *
     * @param entity The entity to insert.
     */
    public final void insert(T entity) {
        // release runs in finally, so the statement is handed back even when bind or executeInsert
        // throws.
        final SqlStatement stmt = acquire();
        try {
            // bind must fill every placeholder of the insert query before it runs.
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
