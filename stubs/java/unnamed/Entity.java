// Stand-in for a library's entity type, named only as a type by EntityOwner.
package unnamed;

public interface Entity {
}
