// Stand-in for the class-initialisation trigger of androidx.transition's ViewUtils.
package unnamed;

public final class InsetsDefaults {
    public static final ViewLayerHelper layerHelper = new ViewLayerHelper();
}
