/*
 * Holds a host, a StatePool and a count starting at zero; defaultConfig is one static instance
 * shared across the class.
 */
package unnamed;

public final class StateHolder {
   public static final StateConfig defaultConfig = new StateConfig(6, false);
   public int count = 0;
   public final StatePool pool = new StatePool();
   public final StateHost host;

   public StateHolder(StateHost host) {
      this.host = host;
   }
}
