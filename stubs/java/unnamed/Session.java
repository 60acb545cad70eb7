// Stand-in for a library's session type, named only as a type by EntityOwner.
package unnamed;

public interface Session {
}
