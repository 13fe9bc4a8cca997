/*
 * The fields are final, but the column list is stored as passed, without a copy.
 */
package app.database.table;

import java.util.List;

/**
 * A table as the app expects it: its name and its columns, which isTableValid compares with the
 * table that a database holds.
 */
public class TableSchema {
    public final String tableName;
    public final List<Column> columns;

    public TableSchema(String tableName, List<Column> columns) {
        this.tableName = tableName;
        this.columns = columns;
    }

    /** A column of the table, by its name. */
    public static class Column {
        /**
         * Holds only a name, so any comparison made with this schema can check column names alone.
         */
        public final String name;

        public Column(String name) {
            this.name = name;
        }
    }
}
