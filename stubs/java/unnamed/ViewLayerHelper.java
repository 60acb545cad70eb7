// Stand-in for androidx.transition's ViewUtils implementation.
package unnamed;

public class ViewLayerHelper {
}
