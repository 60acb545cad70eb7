/*
 * Flattens a display cutout into four parallel float arrays. They are handed to
 * FeralDisplayCutoutWatcher under the hash code of the view's context.
 */
package unnamed;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;

import com.belrebex.framework.FeralDisplayCutoutWatcher;

import java.util.List;

/**
 * Sends the cutout's bounding rectangles to native code, one array per edge coordinate (entry i of
 * each array belongs to rectangle i). A null cutout sends empty arrays.
 */
public final class CutoutUpdateRunnable implements Runnable {
    public final View view;
    public final DisplayCutout cutout;

    public CutoutUpdateRunnable(View view, DisplayCutout cutout) {
        this.view = view;
        this.cutout = cutout;
    }

    @Override
    public final void run() {
        List<Rect> rects = this.cutout == null ? List.of() : this.cutout.getBoundingRects();
        // count sizes all four arrays, so entries at the same index always describe the same
        // rectangle.
        int count = rects.size();
        float[] left = new float[count];
        float[] top = new float[count];
        float[] right = new float[count];
        float[] bottom = new float[count];
        for (int i = 0; i < count; i++) {
            Rect rect = rects.get(i);
            // For example, if rectangle 0 is (100, 0, 300, 80), then left[0] = 100, top[0] = 0,
            // right[0] = 300 and bottom[0] = 80.
            left[i] = rect.left;
            top[i] = rect.top;
            right[i] = rect.right;
            bottom[i] = rect.bottom;
        }
        // Uses the context's hash code as the key, so cutouts from different contexts are reported
        // separately.
        FeralDisplayCutoutWatcher.setCutouts(this.view.getContext().hashCode(), left, top, right, bottom);
    }
}
