/*
 * Declares how a compiled program takes its arguments: one bind call per value type, each
 * addressed by a 1-based index.
 */
package sqlite;

import java.io.Closeable;

/**
 * A compiled SQL program whose 1-based arguments can be bound.
 */
public interface SqlProgram extends Closeable {

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
