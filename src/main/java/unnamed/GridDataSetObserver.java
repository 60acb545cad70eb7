/*
 * Both callbacks only request a new layout pass of the grid, so a data change and an invalidation
 * are handled the same way.
 */
package unnamed;

import android.database.DataSetObserver;

import com.belrebex.framework.layoutComponents.StaticGridView;

/**
 * Lays the grid out again whenever its adapter's data changes or is invalidated.
 */
public final class GridDataSetObserver extends DataSetObserver {
	public final StaticGridView grid;

	public GridDataSetObserver(StaticGridView grid) {
		this.grid = grid;
	}

	@Override
	public final void onChanged() {
		grid.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		grid.requestLayout();
	}
}
