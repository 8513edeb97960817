/*
 * Rejects an edit to a numeric field unless the existing text followed by the inserted text parses
 * as an integer within the two bounds, inclusive, whichever order the bounds were given in.
 */
package com.ws.up.ui.frags.scene;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter
{
	private int min = 0;
	private int max;
	
	/**
	 * 构造函数
	 * */
	public RangeInputFilter(int min, int max)
	{
		this.min = min;
		this.max = max;
	}
	
	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend)
	{
		try
		{
			String destTmp = dest.toString();
			String sourceTmp = source.toString();
			String res = destTmp + sourceTmp;
			// With bounds 0 and 23, field "2" plus typed "5" gives 25, which is out of range, so
			// returning "" drops the keystroke; non-digit text throws and is dropped the same way.
			int tmpValue = Integer.parseInt(res);

			boolean isInRange;
			if (max > min)
			{
				isInRange = tmpValue >= min && tmpValue <= max;
			}
			else
			{
				isInRange = tmpValue >= max && tmpValue <= min;
			}
			
			if (isInRange)
			{
				// Returning null keeps the change as typed.
				return null;
			}
		}
		catch (NumberFormatException nfe)
		{
			// No action
		}
		return "";
	}
}
