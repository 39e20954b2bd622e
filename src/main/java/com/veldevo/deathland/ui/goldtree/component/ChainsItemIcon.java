/*
 * Item icon that draws the base icon and then overlays a row of number digits from its own digit
 * textures. load fills those textures after the superclass load, unload releases them, and draw
 * skips the digits while they are null. The digits come from the cyphers array and the numcyphers
 * count held by the superclass.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.List;

/**
 * 月神種用のアイテムアイコン
 */
public class ChainsItemIcon extends MainMenuItemIcon {

	/**数字テクスチャ */
	NumbersDefinition numTex;
	
	/**
	 * コンストラクタ
	 * @param _parentComponent　親コンポーネント
	 * @param _item　アイテム
	 * @param _stackedcount 積み重ね数
	 * @param _numberDefinition 数字定義
	 * @param _imageName 画像名
	 * @param _emptyImageName　空な画像名
	 * @param _isSelectable 選択可能か
	 */
	public ChainsItemIcon(UIComponent _parentComponent, UserItem _item,
			int _stackedcount, NumbersDefinition _numberDefinition,
			String _imageName, String _emptyImageName, boolean _isSelectable) {
		
		// The last two superclass arguments are fixed at false and 0 for every instance of this
		// class.
		super(_parentComponent, _item, _stackedcount, _numberDefinition, _imageName,
				_emptyImageName, _isSelectable, false, 0);
	} // end constructor()

	/**
	 * クローン
	 */
	public Object clone() {
		ChainsItemIcon cln = null;
		try {
			cln = (ChainsItemIcon)super.clone();
			// super.clone copies fields by reference, so the cyphers array is cloned to keep the
			// copy and the original from sharing one digit array.
			cln.cyphers = this.cyphers.clone(); // 桁の配列を複製
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during cloning is printed, and the caller receives null.
			cln = null;
		}
		return(cln);
	} //end clone
	
	/**
	 * 読み込む
	 */
	public void load(){
		super.load();

		// A new definition is built on each load and parsed with the standard XML parser before
		// the digits can be drawn.
		numTex  = new NumbersDefinition();
		numTex.number0 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM0";
		numTex.number1 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM1";
		numTex.number2 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM2";
		numTex.number3 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM3";
		numTex.number4 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM4";
		numTex.number5 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM5";
		numTex.number6 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM6";
		numTex.number7 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM7";
		numTex.number8 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM8";
		numTex.number9 = "InterfaceBase.IMG_ID_TSUKIGAMI_LV_NUM9";
		numTex.parseAndUse( GoldTree.get().getStandardXMLParser() );
		
	} //end load
	
	/**
	 * 開放する
	 */
	public void unload(){
		super.unload();		
		// numTex is only set by load, so unload expects load to have run first.
		numTex.release();
	} //end unload

	/**
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#draw(int, int, float, com.veldevo.mmoframework.ui.goldtree.xml.Align, java.util.List, boolean)
	 */
	public void draw( int _offsetX, int _offsetY, float _cameraZ, Align _alignValue, List<Pair<Integer, Float>> _effect, boolean _batchComponents )
	{
		super.draw(_offsetX, _offsetY, _cameraZ, _alignValue, _effect, _batchComponents );
				
		// 強化値を表示 右から左描画
		int numExSX = VirtualManager.get().getScaleInt( 28 ); //アイコンの左上からの開始位置
		int numSY = VirtualManager.get().getScaleInt( 20 );
		int gapNum = VirtualManager.get().getScaleInt( -2 ); //文字と文字の間隔

		if( numTex != null )
		{
			// Every digit is advanced by the scaled width of digit 0, so all digits take the same
			// width.
			int numTexW = VirtualManager.get().getScaleInt( numTex.getNum( 0 ).getClippingRect().width() );
				
			for( int i=0;i<numcyphers;i++)
			{
				// The loop draws cyphers[numcyphers-1-i] at x = offset + numExSX -
				// (numcyphers-i-1)*numTexW + gapNum*i; with two digits of width W, cyphers[1]
				// lands at numExSX - W and cyphers[0] at numExSX + gapNum, so cyphers[0] is the
				// rightmost digit.
				SpriteBatch.get().draw2D( GoldTree.get().getClipSpriteShaderName(), numTex.getNum( cyphers[numcyphers -i-1] ) , 
					_offsetX + numExSX -(numcyphers-i-1)*numTexW + gapNum*i, _offsetY + numSY,
					_cameraZ -0.1f, 0.0f, 0, 0, drawScale, drawScale, 
					Align.TOPLEFT, _effect);
			}
		}//end if
		
		
		
	} //end draw()
	
	
} //end class
