// Stand-in for Google Play services' SignInButton: a plain clickable box labelled for the Google+ sign-in.
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout
{
	public SignInButton(Context context)
	{
		this(context, null);
	}

	public SignInButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SignInButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setClickable(true);
		setBackgroundColor(Color.rgb(0xDD, 0x4B, 0x39));
		TextView label = new TextView(context);
		label.setText("Google+");
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}
}
