/*
 * Radio button for a required product attribute. The constructor taking a group styles it and
 * sends clicks to that group's select with the button's id, so ids must differ within the group.
 * The other constructors add no styling or listener, so a click does not reach the group.
 */
package ro.cyrodex.food24.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import ro.cyrodex.food24.R;

public class TXRadioButton extends RadioButton {

	public TXRadioButton(Context context) {
		super(context);
	}
	
	public TXRadioButton(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public TXRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TXRadioButton(Context context, final TXRadioGroup group) {
		super(context);
		this.setTextColor(Color.BLACK);
		this.setTextSize(12);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        lparams.setMargins(0, 10, 10, 0);
        this.setLayoutParams(lparams);
        this.setButtonDrawable(R.drawable.radio);
        this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole group is re-evaluated by id, not only this button.
				group.select(v.getId());
			}
		});
	}

}
