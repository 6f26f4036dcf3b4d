package lanroro.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import raldezo.money.R;

import util.ReflectUtils;

/**
 * Vertical LinearLayout that gives every child the list item padding as bottom margin and the first child the same top margin.
 */
public class LinearLayoutEVM extends LinearLayout {
	public final int itemPaddingStart;

	public LinearLayoutEVM(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		itemPaddingStart = (int)ReflectUtils.resolveDimension(context, R.attr.listPreferredItemPaddingStart);
	}

	@Override
	public final void onViewAdded(View child) {
		// This runs after the child is already in the list, so getChildAt(0) below tells whether
		// it was inserted at the front.
		super.onViewAdded(child);
		// Every child gets the item padding as bottom margin, and padding takes the same value for
		// the top margin.
		int padding = ((LayoutParams)child.getLayoutParams()).bottomMargin = itemPaddingStart;
		if(child==getChildAt(0)) {
			((LayoutParams)child.getLayoutParams()).topMargin = padding;
			if(getChildCount()>=2) {
				//The former first child is no longer first and loses its top margin
				((LayoutParams)getChildAt(1).getLayoutParams()).topMargin = 0;
			}
		}
	}

	@Override
	public final void onViewRemoved(View view) {
		super.onViewRemoved(view);
		// When the first child was removed, the new first child takes over the top margin; an
		// empty layout has nothing to update.
		if(getChildCount()>0)
			((LayoutParams)getChildAt(0).getLayoutParams()).topMargin = itemPaddingStart;
	}
}
