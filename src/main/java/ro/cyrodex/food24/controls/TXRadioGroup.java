/*
 * Radio group whose buttons may sit inside nested layouts. select walks every child, descending
 * into child view groups, checks only the button with the given id and unchecks the rest. It
 * mirrors each state into the RequiredAttribute held as that button's tag, then asks the hosting
 * ProductActivity once to recompute variations.
 */
package ro.cyrodex.food24.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import ro.cyrodex.food24.ProductActivity;
import ro.cyrodex.food24.entities.product.RequiredAttribute;

public class TXRadioGroup extends RadioGroup {
	public TXRadioGroup(Context context) {
		super(context);
	}
	
	public TXRadioGroup(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void select(int id) {
		this.select(0, this, id);
	}
	
	public void select(int level, ViewGroup parent, int id) {
        for(int i = 0; i < parent.getChildCount(); i++) {
        	View view = parent.getChildAt(i);
        	if(view instanceof TXRadioButton) {

	        	TXRadioButton btn = (TXRadioButton) view; 
	        	if(btn.getId() == id) {
	                btn.setChecked(true);
	                RequiredAttribute attr = (RequiredAttribute)btn.getTag();
	                attr.selected = true;
	        	} else {
	                btn.setChecked(false);
	                RequiredAttribute attr = (RequiredAttribute)btn.getTag();
	                attr.selected = false;                
	        	}        		
        	} else if(view instanceof ViewGroup) {
        		
        		ViewGroup v = (ViewGroup) view;
        		// Nested groups are walked with the same id, so a matching button at any depth is
        		// checked.
        		this.select(level+1, v, id);
        	}
        }
        
        // Only the outermost call recomputes, so nested walks do not trigger it once per layout.
        if(level == 0) {
        	((ProductActivity)this.getContext()).computeVariations();
        }
    }	
}
