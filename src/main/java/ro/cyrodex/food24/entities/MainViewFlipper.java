/*
 * Adds nothing to ViewFlipper; the two constructors let it be created in code or inflated from
 * layout XML.
 */
package ro.cyrodex.food24.entities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class MainViewFlipper extends ViewFlipper {
	
	public MainViewFlipper(Context context) {
		super(context);
	}
	
	public MainViewFlipper(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	
}
