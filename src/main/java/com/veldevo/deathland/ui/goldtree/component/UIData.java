/*
 * A component with zero width and height that only carries one value each of int, short, long,
 * float, double, boolean and String, so data can travel with a UI tree. Every lifecycle hook is
 * empty, and the copy constructor copies all seven values.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * UI上で共通してのデータ保持用クラス
 */
public class UIData extends UIHideNShowComponent {
	
	/** Int Value */
	public int		intValue	= 0;
	/** Short Value */
	public short	shortValue	= 0;
	/** Long Value */
	public long		longValue	= 0;
	/** Float Value */
	public float	floatValue	= 0.0f;
	/** Double Value */
	public double	doubleValue	= 0.0d;
	/** Boolean Value */
	public boolean	booleanValue= false;
	/** String Value */
	public String	stringValue	= "";
	
	@Override
	public int getWidth(){
		// Reports zero size regardless of state or XML settings.
		return 0;
	}
	
	@Override
	public int getHeight(){
		return 0;
	}
	
	/**
	 * 指定されたUIComponentインスタンスの持っている値をコピーし独立インスタンスを
	 * 作成します.
	 * 
	 * @param src コピー元のUIComponent
	 */
	public UIData(UIData src){
		// The super copy runs even when src is null. A null src leaves every value at its default,
		// and stringValue shares the source's String reference.
		super( src );

		if( src != null ){
			intValue	= src.intValue ;
			shortValue	= src.shortValue ;
			longValue	= src.longValue ;
			floatValue	= src.floatValue ;
			doubleValue	= src.doubleValue ;
			booleanValue= src.booleanValue ;
			stringValue	= src.stringValue ;
		}
	}
	
	/**
	 * コンストラクタ
	 */
	public UIData(){

	}
	
	/**
	 * パラメータ設定
	 * コンポーネントに設定されたXMLのプロパティ属性値が、解析され設定された際に、通知されます。
	 * 通常は各クラスに設定された属性値が、本メソッドが呼ばれる時点で、設定されているはずです。
	 * 
	 * @param parser コンポーネントのXMLの親階層の解析状態
	 */
	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}
	
	@Override
	protected void onReset() {	}

	@Override
	protected void onUnload() {	}

	@Override
	protected void onLoad() {	}

	@Override
	protected void onSetVisible(boolean visible) {	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {	}

	@Override
	protected void onUpdate() { }
	
	@Override
	protected void onDraw() { }
	
	@Override
	public void onChildAdded(UIComponent newComponent) { 	}
}
