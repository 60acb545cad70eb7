/*
 * Runs one pooled statement for one item or a sequence of items. Each handle method takes a
 * statement from acquire, lets the subclass's bind fill it for each item and adds up what execute
 * returns. The statement goes back through release in a finally block, even when bind or execute
 * throws.
 */
package unnamed;

import java.util.Objects;

public abstract class BulkBinder extends StatementPool
{
    public BulkBinder(DatabaseHelper outer) { super(outer); }

    public abstract void bind(BoundStatement stmt, Object item);

    public final int handle(Object item)
    {
        BoundStatement stmt = acquire();

        int retval = -1;

        try
        {
            bind(stmt, item);
            retval = stmt.execute();
        }
        finally { release(stmt); }

        return retval;
    }

    /**
     * The one statement is rebound for each item, so bind must set every value it uses. An empty
     * iterable returns 0. Example: executes returning 1, 0 and 1 give 2.
     */
    public final int handleMultiple(Iterable<Object> items)
    {
        Objects.requireNonNull(items);

        BoundStatement stmt = acquire();
        int count = 0;

        try
        {
            for (Object item : items)
            {
                bind(stmt, item);
                count += stmt.execute();
            }
        }
        finally { release(stmt); }

        return count;
    }

    public final int handleMultiple(Object[] array)
    {
        Objects.requireNonNull(array);

        BoundStatement stmt = acquire();
        int count = 0;

        try
        {
            for (Object item : array)
            {
                bind(stmt, item);
                count += stmt.execute();
            }
        }
        finally { release(stmt); }

        return count;
    }
}
