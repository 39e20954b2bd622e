/*
 * A Button styled as a login button: the two-argument constructor sets its colors, text size, icon
 * and padding, looking each resource up by name through RFileManager, and the fixed label is
 * applied once inflation finishes. The three-argument constructor only calls super, so buttons
 * built through it get no styling here.
 */
package com.facebook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.veldevo.resource.RFileManager;

public class MyLoginButton
    extends Button
{
    /**
     * Fixed label that setButtonText applies after inflation.
     */
    private final String loginText = "ログイン";
    
    public MyLoginButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
        this.setTextColor(this.getResources().getColor(RFileManager.get().getID("R.color.com_facebook_button_login_silver_background_color")));
        // getDimension already converts the resource to pixels, so the size is passed in
        // COMPLEX_UNIT_PX to keep it from being scaled a second time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(RFileManager.get().getID("R.dimen.com_facebook_loginview_text_size")));
        this.setTypeface(Typeface.DEFAULT_BOLD);
        // In the layout editor preview only the background is set, and the icon and padding
        // lookups in the other branch are skipped.
        if(this.isInEditMode())
        {
            this.setBackgroundColor(this.getResources().getColor(RFileManager.get().getID("R.color.com_facebook_blue")));
        }else{
	        this.setBackgroundColor(this.getResources().getColor(RFileManager.get().getID("R.color.com_facebook_blue")));
	        this.setCompoundDrawablesWithIntrinsicBounds(RFileManager.get().getID("R.drawable.com_facebook_button_icon_blue"), 0, 0, 0);
	        this.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(RFileManager.get().getID("R.dimen.facebook_share_button_compound_drawable_padding")));
	        this.setPadding(this.getResources().getDimensionPixelSize(RFileManager.get().getID("R.dimen.facebook_share_button_padding_left")),
	            this.getResources().getDimensionPixelSize(RFileManager.get().getID("R.dimen.facebook_share_button_padding_top")),
	            this.getResources().getDimensionPixelSize(RFileManager.get().getID("R.dimen.facebook_share_button_padding_right")),
	            this.getResources().getDimensionPixelSize(RFileManager.get().getID("R.dimen.facebook_share_button_padding_bottom")));
        }
    }
    
    public MyLoginButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Runs after inflation, so the fixed label replaces any text given by the layout's XML
        // attributes.
        finishInit();
    }
    
    private void finishInit()
    {
        setButtonText();
    }
    
    private void setButtonText()
    {
        setText(loginText);
    }
}
