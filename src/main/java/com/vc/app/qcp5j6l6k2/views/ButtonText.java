/*
 * A vertical toggle tile: a 40x40 image button above a small white label, where the whole layout
 * takes the touches. A quick tap flips between on and off. It runs runnableStateTrue or
 * runnableStateFalse first, then updates the selected look. When selected is false, only the
 * runnable runs, and the tile never leaves its current state. setState drives the same path from
 * code, and setEnable dims the whole tile to half alpha.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.app.qcp5j6l6k2.R;

public class ButtonText extends LinearLayout {
	/**
	 * Event times in milliseconds. Their difference is the press length that onTouchEvent tests.
	 */
	private long downTime;
	private long upTime;
	public Runnable runnableStateTrue;
	public Runnable runnableStateFalse;
	private Button image;
	public String label;
	/**
	 * When false, taps run the runnable but keep the state. For example, with state off, every tap
	 * calls runOnState and runs runnableStateTrue again.
	 */
	public boolean selected = true;
	private boolean state = false; // is off
	public ButtonText(Context context) {
		super(context);
		
	}
	
	/**
	 * The width is in pixels and the height fills the parent. imageId is a drawable used as the
	 * button background, and titleId is a string resource.
	 */
	public ButtonText(Context ctx, int imageId, int titleId, int width) {
		super(ctx);
		
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(width, LayoutParams.FILL_PARENT);
		
		setLayoutParams(layoutParams);
		setBackgroundResource(R.drawable.item_background);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		image = new Button(ctx);
		LayoutParams llparams = new LayoutParams(40, 40);
		image.setLayoutParams(llparams);
		image.setBackgroundResource(imageId);
		// The inner button must not be clickable, so that it does not take the touch stream from
		// this layout.
		image.setClickable(false);
		addView(image);
				
		TextView text = new TextView(ctx);
		text.setTextColor(Color.WHITE);
		text.setTextSize(10);
		text.setGravity(Gravity.CENTER);
		text.setText(titleId);
		addView(text);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Actions other than DOWN and UP, such as MOVE, return false.
		boolean result = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = event.getEventTime();
			result = true;
			break;

		case MotionEvent.ACTION_UP:
			upTime = event.getEventTime();
			// A press held 1000 ms or longer, or any press while disabled, is ignored, but the UP
			// is still consumed.
			if (isEnabled() && upTime - downTime < 1000) {
				// to check if user click
				if (state) { 
					runOffState();
				} else {
					runOnState();
				}				
			}
			result = true;

			break;
		}
		return result;
	}

	private void runOnState() {
		if (runnableStateTrue != null) {
			runnableStateTrue.run();
		}		
		if (selected) {
			image.setSelected(true);
			setSelected(true);
			// state is changed only after the runnable has run, so the runnable cannot see the new
			// value.
			this.state = true;
		} else {
			this.state = false;
		}	
	}
	
	private void runOffState() {
		if (runnableStateFalse != null) {
			runnableStateFalse.run();
		}		
		if (selected){
			image.setSelected(false);
			setSelected(false);
			this.state = false;
		} else {
			this.state = true;
		}
	}
	
	/**
	 * The final assignment overrides what runOnState or runOffState left behind. setState(true)
	 * therefore leaves state true even when selected is false.
	 */
	public void setState(boolean buttonState) {
		if (buttonState) {
			runOnState();
		} else {
			runOffState();
		}
		this.state = buttonState;
	}

	public void setEnable(boolean enable) {
		
		image.setEnabled(enable);
		setEnabled(enable);
		if (enable) {
			setAlphaForView(this, 1.0f);
		} else {
			setAlphaForView(this, 0.5f);
		}
		
	}

	/**
	 * A zero-length animation from alpha to alpha, with fillAfter, holds the view at that alpha
	 * until another animation replaces it.
	 */
	private void setAlphaForView(View v, float alpha){
		AlphaAnimation alphaAnimationTransparency= new AlphaAnimation(alpha, alpha);
		alphaAnimationTransparency.setDuration(0); 
		alphaAnimationTransparency.setFillAfter(true);
		v.startAnimation(alphaAnimationTransparency);
	}
}
