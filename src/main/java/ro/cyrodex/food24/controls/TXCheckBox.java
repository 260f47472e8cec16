/*
 * Checkbox for an optional product attribute. The one-argument constructor styles it and sends
 * clicks to select, which copies the checked state into the OptionalAttribute held as the view's
 * tag and asks the hosting ProductActivity to recompute variations. So the tag must be set and the
 * context must be a ProductActivity.
 */
package ro.cyrodex.food24.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import ro.cyrodex.food24.ProductActivity;
import ro.cyrodex.food24.R;
import ro.cyrodex.food24.entities.product.OptionalAttribute;

public class TXCheckBox extends CheckBox {

	public TXCheckBox(Context context) {
		super(context);
		this.setTextColor(Color.BLACK);
        this.setTextSize(12);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        lparams.setMargins(0, 10, 10, 0);
        this.setLayoutParams(lparams);
        this.setButtonDrawable(R.drawable.checkbox);
        this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TXCheckBox.this.select();
			}
		});
	}
	
	/**
	 * Built from XML, it gets neither the styling nor the click listener.
	 */
	public TXCheckBox(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void select() {
		OptionalAttribute attr = (OptionalAttribute)this.getTag();
		attr.selected = this.isChecked();
		((ProductActivity)this.getContext()).computeVariations();
	}
}
