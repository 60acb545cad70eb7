// Stand-in for a library's protocol message type, named only as a type by EntityOwner.
package unnamed;

public interface Message {
}
