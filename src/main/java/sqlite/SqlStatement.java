package sqlite;

/**
 * A compiled statement that can be run as an insert.
 */
public interface SqlStatement extends SqlProgram {

    /**
     * Runs the statement and returns the row id of the inserted row, or -1 on failure.
     */
    long executeInsert();
}
