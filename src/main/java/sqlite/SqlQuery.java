/*
 * Pairs SQL text with the step that binds its arguments onto a program.
 */
package sqlite;

/**
 * A SQL string together with the arguments it binds onto a program.
 */
public interface SqlQuery {

    String getSql();

    void bindTo(SqlProgram program);
}
