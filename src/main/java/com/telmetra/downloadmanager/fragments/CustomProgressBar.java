/*
 * Shows a percentage as the text of a TextView and fills its background to match. The background
 * must be a LayerDrawable whose second layer is a ClipDrawable. setValue scales the value against
 * maxValue, which is 100 unless setMaxValue changes it.
 */
package com.telmetra.downloadmanager.fragments;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmetra.downloadmanager.R;

public class CustomProgressBar extends TextView{
	
	private int maxValue = 100;

	public CustomProgressBar(Context context) {
		super(context);
		
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public void setMaxValue(int max){
		this.maxValue = max;
	}

	/**
	 * ClipDrawable levels run from 0 to 10000, so the value is scaled to that range. With maxValue
	 * 100, a value of 50 gives level 5000 (half shown); with maxValue 200 it gives 2500.
	 */
	public synchronized void setValue(int value) {
        setText(value + "%");
    	this.setTextColor(getResources().getColor(R.color.black));
        LayerDrawable ld = (LayerDrawable)this.getBackground();
    				  
        // Index 1 is the second layer, the clipped fill drawn over the first layer.
        Drawable d = ld.getDrawable(1);
    				  
        ((ClipDrawable)d).setLevel(value * 10000 / this.maxValue);
    			  
        this.drawableStateChanged();
    }
}
