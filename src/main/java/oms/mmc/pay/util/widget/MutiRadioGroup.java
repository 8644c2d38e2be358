/*
 * A RadioGroup that keeps a single selection across RadioButtons placed directly in it or one
 * ViewGroup level below. When a layout is added, each of its direct RadioButton children gets a
 * touch listener. A touch checks that button, unchecks every other reachable button through
 * checkRadioButton, and reports the id to the listener kept by the overridden
 * setOnCheckedChangeListener. getCheckId and checkRadioButton walk the same two levels, and deeper
 * buttons are ignored.
 */
package oms.mmc.pay.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MutiRadioGroup extends RadioGroup {

	private OnCheckedChangeListener mOnCheckedChangeListener;

	public MutiRadioGroup(Context context) {
		super(context);
	}

	public MutiRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// The listener is stored here and never passed to super, so only the touch listeners
		// installed in addView call it.
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A nested layout is scanned once, at the moment it is added. RadioButtons added to it
		// later, or nested deeper, get no listener. A RadioButton added directly goes to
		// super.addView with the stock group behavior.
		if (child instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) child;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				View vChild = vg.getChildAt(i);
				if (vChild instanceof RadioButton) {
					final RadioButton button = (RadioButton) vChild;
					button.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							button.setChecked(true);

							checkRadioButton(button);
							if (mOnCheckedChangeListener != null) {
								mOnCheckedChangeListener.onCheckedChanged(MutiRadioGroup.this, button.getId());
							}
							// Returning true consumes every touch event, so the button's own click
							// handling never runs. The checked-change listener is called for each
							// event of a gesture, such as down, move and up, not once per tap.
							return true;
						}
					});
				}
			}
		}
		super.addView(child, index, params);
	}

	/**
	 * Returns the id of the first checked button in layout order, or 0 when no reachable button is
	 * checked.
	 */
	public int getCheckId() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View vChild = getChildAt(i);
			if (vChild instanceof RadioButton) {
				final RadioButton button = (RadioButton) vChild;
				if (button.isChecked()) {
					return button.getId();
				}
			} else if (vChild instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) vChild;
				int childCount = vg.getChildCount();
				for (int z = 0; z < childCount; z++) {
					View vgChild = vg.getChildAt(z);
					if (vgChild instanceof RadioButton) {
						final RadioButton button = (RadioButton) vgChild;
						if (button.isChecked()) {
							return button.getId();
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * findViewById searches the whole subtree. An id that is not found, or that does not belong to
	 * a RadioButton, is ignored.
	 */
	public void checkRadioButton(int id) {
		View view = findViewById(id);
		if (view instanceof RadioButton) {
			checkRadioButton((RadioButton) view);
		}
	}

	/**
	 * Every reachable button is set explicitly, compared by reference, so only rb ends up checked.
	 * If rb is not within the two scanned levels, all reachable buttons end up unchecked.
	 */
	public void checkRadioButton(RadioButton rb) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View vChild = getChildAt(i);
			if (vChild instanceof RadioButton) {
				RadioButton b = (RadioButton) vChild;
				if (vChild == rb) {
					b.setChecked(true);
				} else {
					b.setChecked(false);
				}
			} else if (vChild instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) vChild;
				int childCount = vg.getChildCount();
				for (int z = 0; z < childCount; z++) {
					View vgChild = vg.getChildAt(z);
					if (vgChild instanceof RadioButton) {
						RadioButton b = (RadioButton) vgChild;
						if (b == rb) {
							b.setChecked(true);
						} else {
							b.setChecked(false);
						}
					}
				}
			}
		}
	}

}
