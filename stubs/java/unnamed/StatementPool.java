// Stand-in for Room's SharedSQLiteStatement: one compiled statement, reused while it is not in use.
package unnamed;

public abstract class StatementPool {
    private final DatabaseHelper database;
    private BoundStatement cached;
    private boolean inUse;

    public StatementPool(DatabaseHelper database) {
        this.database = database;
    }

    public final synchronized BoundStatement acquire() {
        if (this.inUse) {
            return this.database.compile();
        }
        if (this.cached == null) {
            this.cached = this.database.compile();
        }
        this.inUse = true;
        return this.cached;
    }

    public final synchronized void release(BoundStatement statement) {
        if (statement == this.cached) {
            this.inUse = false;
        }
    }
}
