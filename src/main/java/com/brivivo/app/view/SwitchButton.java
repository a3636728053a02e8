/*
 * Adds no behaviour to Switch; each constructor only passes its arguments up, so attributes and
 * styles work as they do for Switch.
 */
package com.brivivo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮：可在布局XML中使用的CompoundButton, 选中状态即开关状态
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
