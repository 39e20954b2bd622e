// Stand-in for Google Play services' SignInButton: a box holding a clickable label for the Google+ sign-in.
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout
{
	private final TextView label;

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
		setBackgroundColor(Color.rgb(0xDD, 0x4B, 0x39));
		label = new TextView(context);
		label.setText("Google+");
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/**
	 * As the SDK's button does: the click on the button inside reaches the listener, with this
	 * view as the one clicked.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		label.setOnClickListener(listener == null ? null : v -> listener.onClick(this));
	}
}
