/*
 * A Message that also exposes its Session and its Entity.
 */
package unnamed;

public interface EntityOwner extends Message {
   Session getSession();

   Entity getEntity();
}
