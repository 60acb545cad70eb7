package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import unnamed.GridDataSetObserver;

/**
 * GridView that grows to the full height of all its rows and, in AUTO_FIT mode without a requested
 * width, sizes columns to the widest child.
 */
public class StaticGridView extends GridView
{
	public StaticGridView(Context context)
	{
		super(context);
	}

	public StaticGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StaticGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public StaticGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		notLaidOut = false;
	}
	
	@Override
	public final void onMeasure(int widthSpec, int heightSpec)
	{
		// Children are measured against the largest size with AT_MOST so they report their full
		// natural height.
		int heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(android.view.View.MEASURED_SIZE_MASK, android.view.View.MeasureSpec.AT_MOST);
	    
	    final int childCount = getExpectedChildCount();
		if (childCount > 0)
	    {
		    // We gather two types of information: First, the widest child's width.
	    	// Since we're planning to auto-scale the column width, the widest child width
	    	// will need to be taken, otherwise clipping could occur. Second, the children's
	    	// measured heights at the column width the grid then chooses, kept below.

	    	columnWidthDirty |= (getNumColumns() == AUTO_FIT) && (getRequestedColumnWidth() <= 0);
	    	
			int maxChildWidth = 0;

			final int widthSize = android.view.View.MeasureSpec.getSize(widthSpec);
			
			// A width change or pending column width forces the children to be measured again.
			needsMeasure |= (columnWidthDirty || lastWidth != widthSize);

			if (columnWidthDirty)
			{
				for (int i = 0; i < childCount; i++)
				{
					// Before the first layout no child views exist, so items come from the adapter
					// with no parent.
					final android.view.View child = notLaidOut ? getAdapter().getView(i, null, null) : getChildAt(i);
					child.measure(widthSpec, heightMeasureSpec);

					maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
				}

				super.setColumnWidth(maxChildWidth);
				columnWidthDirty = false;
			}

			if (needsMeasure)
			{
				super.onMeasure(widthSpec, heightMeasureSpec);

				final int nCol = getNumColumns();
				// Row heights are taken at the column width the grid has just chosen: wrapping text
				// is taller in a column than across the whole grid.
				final int columnSpec = android.view.View.MeasureSpec.makeMeasureSpec(getColumnWidth(), android.view.View.MeasureSpec.EXACTLY);
				childHeights.ensureCapacity(childCount);
				childHeights.clear();
				for (int i = 0; i < childCount; i++)
				{
					final android.view.View child = notLaidOut ? getAdapter().getView(i, null, null) : getChildAt(i);
					child.measure(columnSpec, heightMeasureSpec);
					childHeights.add(child.getMeasuredHeight());
				}

				int totalContentHeight = 0;
				int rowNum = 0;
				// Each row takes its tallest item. Five items in two columns with heights 10, 30,
				// 20, 20, 15 give rows of 30, 20 and 15, so 65 plus padding.
				while ((rowNum * nCol) < childCount)
				{
					int height = 0;
					for (int i = 0; (i < nCol) && (rowNum * nCol + i < childCount); i++)
					{
						height = Math.max(height, childHeights.get(rowNum * nCol + i));
					}
					totalContentHeight += height;
					rowNum++;
				}

				contentHeight = getPaddingTop() + totalContentHeight + getPaddingBottom();

				lastWidth = getMeasuredWidth();
				needsMeasure = false;
				
				if( contentHeight != getMeasuredHeight() )
				{
					// The grid's own measurement is replaced by the summed content height.
					setMeasuredDimension( lastWidth, contentHeight );
				}
			}
			else
			{
				// Nothing changed, so the cached width and height are reused.
				super.onMeasure( 	android.view.View.MeasureSpec.makeMeasureSpec(lastWidth, android.view.View.MeasureSpec.EXACTLY),
									android.view.View.MeasureSpec.makeMeasureSpec(contentHeight, android.view.View.MeasureSpec.EXACTLY) );
			}
			
			// The measured height is written to the layout params so the parent keeps it; the
			// params must already be set.
			this.getLayoutParams().height = getMeasuredHeight();
		}
		else
		{
			super.onMeasure(widthSpec, heightMeasureSpec);
		}
	}
	
	private int getExpectedChildCount()
	{
		// With no adapter yet there is nothing to measure.
		return notLaidOut ? ( getAdapter() != null ? getAdapter().getCount() : 0 ) : getChildCount();
	}
	
    @Override
    public final void requestLayout()
    {
    	// Every layout request remeasures; the column width is recomputed only in auto-fit mode.
    	columnWidthDirty |= autoFitColumns;
    	needsMeasure = true;
    	
        super.requestLayout();
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
    	// One observer is created on first use and moved from the old adapter to the new one.
    	if(dataSetObserver == null)
    	{
    		dataSetObserver = new GridDataSetObserver(this);
    	}
    	else if ( getAdapter() != null)
		{
			getAdapter().unregisterDataSetObserver(dataSetObserver);
		}
    	
    	super.setAdapter(adapter);
    	// The adapter must not be null; registration runs unconditionally.
    	adapter.registerDataSetObserver(dataSetObserver);
    }
    
	@Override
	public void setColumnWidth(int columnWidth)
	{
		// An explicit positive width turns off auto sizing until the next layout request in
		// auto-fit mode.
		if (columnWidth > 0)
		{
			columnWidthDirty = false;
		}
		super.setColumnWidth(columnWidth);
	}
	
	@Override
	public void setNumColumns(int numColumns)
	{
		// Only AUTO_FIT without a requested column width enables automatic column width.
		autoFitColumns = columnWidthDirty = (numColumns == AUTO_FIT) && (getRequestedColumnWidth() <= 0);
		needsMeasure = true;
		super.setNumColumns(numColumns);
	}
	
	public int contentHeight;
	public int lastWidth;
	
	// Left without initialisers: GridView's constructor has already set them through
	// setNumColumns, and an initialiser would run afterwards and undo that.
	public boolean autoFitColumns;
	public boolean notLaidOut = true;
	public boolean columnWidthDirty;
	public boolean needsMeasure = true;
	
	public GridDataSetObserver dataSetObserver = null;
	
	public final ArrayList<Integer> childHeights = new ArrayList<Integer>();
}
