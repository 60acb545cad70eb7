/*
 * Holds one BaseEditText reference, fixed at construction.
 */
package unnamed;

public final class ContentHolder {
   public final BaseEditText editText;

   public ContentHolder(BaseEditText baseEditText) {
      this.editText = baseEditText;
   }
}
