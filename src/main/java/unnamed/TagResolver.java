/*
 * Contract for resolving a string tag to an object, or deriving a resolver from a value and a tag.
 */
package unnamed;

public interface TagResolver {
    Object resolve(String tag);

    TagResolver withTag(Object value, String tag);
}
