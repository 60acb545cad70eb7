// Stand-in for a library's an entity type, named only as a type by EntityOwner.
package unnamed;

public interface Entity {
}
