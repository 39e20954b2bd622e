/*
 * Static helpers that decide whether a touch falls outside one, two or three components, or inside
 * a visible child of a component. The outside checks report only on down events and return false
 * for a null event or component. One static flag switches the checks off for all callers: while it
 * is off, the outside checks return false and the child check returns true.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class UITouchHelper {
	
	
	/**
	 * Shared by every caller and starting as true; only setEnableTouchOutside and
	 * setDisableTouchOutside change it.
	 */
	private static boolean enableTouchOutside = true;

	
	/**
	 * あるコンポーネント(windowなど)の外側がタッチされたかを検知します。
	 * @param ev MotionEvent
	 * @param theComponent コンポーネント(windowなど)
	 * @return　外側をタッチしたらtrue
	 */
	public static boolean isTouchOutsideOfComponentArea( BsMotionEventWrap ev, UIComponent theComponent )
	{
		boolean ret = false;

		if( enableTouchOutside == false )
			return false;
		
		if( theComponent == null )
			return false;
		
		if( ev == null )
			return false;
		
		// Only down actions count, so a move or up event outside the component still returns
		// false.
		if( DLBsTouchSynchronizer.isDownEvent(ev.getAction()) )
		{
			ret = !theComponent.containsXY(ev.getX(), ev.getY() );
		}

		return( ret );
	}
	
	/**
	 * あるコンポーネント(windowなど2つ)の両方の外側がタッチされたかを検知します。
	 * @param ev MotionEvent
	 * @param theComponent1 コンポーネント(windowなど)
	 * @param theComponent2 コンポーネント(windowなど)
	 * @return　外側をタッチしたらtrue
	 */
	public static boolean isTouchOutsideOfComponentArea( BsMotionEventWrap ev, UIComponent theComponent1, UIComponent theComponent2 )
	{
		boolean ret = false;

		if( enableTouchOutside == false )
			return false;

		if( theComponent1 == null )
			return false;

		if( theComponent2 == null )
			return false;

		if( ev == null )
			return false;

		if( DLBsTouchSynchronizer.isDownEvent(ev.getAction()) )
		{
			// True only when the point lies outside both components; a touch inside either one
			// gives false.
			ret = !theComponent1.containsXY(ev.getX(), ev.getY() ) && !theComponent2.containsXY(ev.getX(), ev.getY() );
		}

		return( ret );
	}
	
	/**
	 * あるコンポーネント(windowなど3つ)のすべての外側がタッチされたかを検知します。
	 * @param ev MotionEvent
	 * @param theComponent1 コンポーネント(windowなど)
	 * @param theComponent2 コンポーネント(windowなど)
	 * @param theComponent3 コンポーネント(windowなど)
	 * @return　外側をタッチしたらtrue
	 */
	public static boolean isTouchOutsideOfComponentArea( BsMotionEventWrap ev, UIComponent theComponent1, UIComponent theComponent2 ,UIComponent theComponent3)
	{
		boolean ret = false;
		
		if( enableTouchOutside == false )
			return false;

		if( theComponent1 == null )
			return false;
		
		if( theComponent2 == null )
			return false;
		
		if( theComponent3 == null )
			return false;
		
		if( ev == null )
			return false;
		
		if( DLBsTouchSynchronizer.isDownEvent(ev.getAction()) )
		{
			// With three components, a touch inside any one of them gives false.
			ret = !theComponent1.containsXY(ev.getX(), ev.getY() ) && !theComponent2.containsXY(ev.getX(), ev.getY() ) && !theComponent3.containsXY(ev.getX(), ev.getY() );
		}
		
		return( ret );
	}
	
	/**
	 * あるコンポーネントの子のコンポーネント(windowなど)の内側がタッチされたかを検知します。
	 * 外側の判定が無効な場合は常にtrueを返します。
	 * @param ev MotionEvent
	 * @param theComponent コンポーネント
	 * @return　内側をタッチしたらtrue
	 */
	public static boolean isTouchInsideOfChildsComponentArea( BsMotionEventWrap ev, UIComponent theComponent )
	{
		boolean ret = false;

		// Unlike the outside checks, a disabled flag gives true here, so callers treat every touch
		// as landing inside a child.
		if( enableTouchOutside == false )
			return true;

		if( theComponent == null )
			return false;

		if( ev == null )
			return false;

		// 親コンポーネントが表示されていなければ、チェックする必要はない
		if( theComponent.isVisible() == false )
			return false;

		// Any action counts here, not only down events, and each child is tested against the raw
		// event coordinates.
		for( UIComponent comp : theComponent.getChilds())
		{
			// 子コンポーネントに含まれるか
			if (comp.containsXY(ev.getX(), ev.getY())) {
				// A child that contains the point but is hidden does not count, and the search
				// goes on; the first visible child containing the point ends it with true.
				if (comp.isVisible()) {
					ret = true;
					break;
				}
			}

		}

		return( ret );
	}
	
	/**
	 * 外部の判定を有効にします。　TouchOutside
	 */
	static public void setEnableTouchOutside()
	{
		enableTouchOutside = true;
	}
	
	/**
	 * 外部の判定を無効にします。　TouchOutside
	 */
	static public void setDisableTouchOutside()
	{
		// 外側の判定をしない
		enableTouchOutside = false;
	}
}
