// Stand-in for SupportSQLiteStatement: runs the bound statement and returns the rows it changed.
package unnamed;

public interface BoundStatement {
    int execute();
}
