// Stand-in for Room's RoomDatabase, as far as a shared statement needs it: it compiles the statement.
package unnamed;

public interface DatabaseHelper {
    BoundStatement compile();
}
