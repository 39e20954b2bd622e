/*
 * Draws a row of page indicators, one for each page up to maxPage. The indicator for nowPage uses
 * the selected image and the others use the normal image. Both textures are looked up by fixed
 * identifiers in onLoad and released in onUnload, and nothing is drawn while either is missing.
 * Page values come from callers such as the item panel's setScrollPointer, and no setter clamps
 * them.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UIPageSelector extends UIHideNShowComponent {

	private UITextureInf normalImage;
	private UITextureInf selectedImage;
	
	// 左右の余白
	public int horizontalPad = 0;
	
	// 最大ページ数
	int maxPage = 1;
	
	// 現在のページ
	int nowPage = 0;

	@Override
	public int getWidth() {
		// Reports the scaled size of a single indicator, not of the whole row.
		return isCalculateSize() == false
			|| normalImage == null ? 0
					: VirtualManager.get().getScaleInt(normalImage.getClippingRectWidth());
	}

	@Override
	public int getHeight() {
		return isCalculateSize() == false
			|| normalImage == null ? 0
					: VirtualManager.get().getScaleInt(normalImage.getClippingRectHeight());
	}

	@Override
	public void onChildAdded(UIComponent component) {
	}

	@Override
	protected void onUnload() {
		if(normalImage != null) {
			normalImage.release();
			normalImage = null;
		}
		if(selectedImage != null) {
			selectedImage.release();
			selectedImage = null;
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode prevOrientation) {
	}

	@Override
	protected void onLoad() {
		// インターフェースベースからそれぞれ読み込み
		normalImage = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_PAGE_NON"));
		selectedImage = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_PAGE_SELECT"));
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
		if( !this.isVisible()) { return; }
		if( normalImage == null ) { return; }
		if( selectedImage == null ) { return; }
		
		// The step between indicators is the unscaled clipping width plus horizontalPad. With
		// width 20 and pad 4, indicator i is drawn at X + 24i. If nowPage is outside 0..maxPage-1,
		// every indicator is drawn unselected.
		int cellW = normalImage.getClippingRectWidth() + horizontalPad;
		
		//一個一個描画
		for(int i = 0; i < maxPage; i++) {
			//現在のページかどうか
			if( i != nowPage ) {
				//無選択
				SpriteBatch.get().draw2D(normalImage.getTextureUsageInf(),
						this.getXPosition() + i * cellW,
						this.getYPosition(),
						zValue,
						0f, 1f, 1f, Align.TOPLEFT);

			} else {
				//選択済み
				SpriteBatch.get().draw2D(selectedImage.getTextureUsageInf(),
						this.getXPosition() + i * cellW,
						this.getYPosition(),
						zValue,
						0f, 1f, 1f, Align.TOPLEFT);
			}
		}
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}
	
	/**
	 * ページ数を設定
	 * @param maxPage
	 */
	public void setMaxPage(int maxPage) {
		// Changes only how many indicators are drawn; nowPage is kept even if it now falls outside
		// the range.
		this.maxPage = maxPage;
	}
	
	/**
	 * 1ページインクリメント
	 */
	public void incPage() {
		// No bounds check: incPage and decPage can move nowPage outside 0..maxPage-1.
		nowPage ++;
	}

	/**
	 * 1ページデクリメント
	 */
	public void decPage() {
		nowPage --;
	}

	/**
	 * ページ数を変更する
	 */
	public void setPage(int nowPage) {
		this.nowPage = nowPage;
	}

	/**
	 * 現在のページ数
	 * @return
	 */
	public int getCurrentPage() {
		return nowPage;
	}
}
