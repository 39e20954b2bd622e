/*
 * Shows a single horizontal row of NameItemIcon slots that scrolls sideways, and null entries in
 * the item list are drawn as an empty-space image. Cell width and height come from that image's
 * clipping rectangle (plus horizontalPad for width), scaled by VirtualManager, so nothing has a
 * size until onXmlPropertiesSet creates the image. A NameItemSelectPanelListener, installed as
 * both touch and drag-and-drop listener, updates inertia each frame and moves the view through
 * incrScrollPointer and setScrollPointer. Every slot's X is shifted by scrollPointer through
 * getContentXPosition. setScrollPointer also pushes the current page number to the page selector
 * in the makeSpiritUI screen.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.ui.goldtree.listener.NameItemSelectPanelListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.MakeSpiritUI;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;
import java.util.List;

public class UINameItemSelectPanel extends UIHideNShowComponent {
	/**
	 * 空白スペースの画像
	 */
	UITextureInf emptySpaceImg;
	
	/**
	 * 1行で表示できるアイテムの数
	 */
	public int widthIcons;
	
	/**
	 * 数値を描画するためのパラーメータ群
	 */
	public NumbersDefinition numbersDefinition;
	
	/**
	 * 項目のピクセル単位設定
	 */
	public String useimage;
	
	/**
	 * 左右の余白
	 */
	public int horizontalPad = 0;
	
	/**
	 * 選択可能か？
	 */
	public boolean selectable = false;
	
	/**
	 * アイテムの一覧を保持してます
	 */
	private List<NameItemIcon> items = new ArrayList<NameItemIcon>();
	
	/**
	 * ドロップした時の個数
	 */
	int dropNumber = 1;
	
	/**
	 * スクロール座標
	 */
	int scrollPointer = 0;
	
	
	public UINameItemSelectPanel() {
		// Built with the field default selectable=false; onXmlPropertiesSet replaces this listener
		// once the XML properties are applied.
		final NameItemSelectPanelListener l = new NameItemSelectPanelListener(this, selectable);

		setTouchListener(l);
		setDragAndDropListener(l);
	}
	
	@Override
	protected void onUnload() {
		if( emptySpaceImg != null ) {
			emptySpaceImg.release();
			emptySpaceImg = null;
		}

		unloadAllIcons();
		
		// numbersDefinition is used here and in onLoad without a null check, so it must be set
		// before the panel is loaded or unloaded.
		numbersDefinition.release();
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode prevOrientation) {
		for( NameItemIcon i : items ) {
			if( i != null ) {
				i.screenOrientationChanged(prevOrientation);
			}
		}
	}

	@Override
	protected void onLoad() {
		if( (LogUtil.isEnable())){
			LogUtil.logi("UINameItemSelectPanel", "onLoad");
		}
		
		if(emptySpaceImg != null) {
			emptySpaceImg.load();
		}

		numbersDefinition.parseAndUse(GoldTree.get().getStandardXMLParser());
	}

	@Override
	protected void onUpdate() {
		((NameItemSelectPanelListener)getTouchListener()).updateInhertia();
	}

	@Override
	protected void onDraw() {
		if (!isVisible()) {
			return;
		}
		
		//ループ回して描画呼ぶ
		final int spaceWidth = getCellWidth();
		// Fixed offsets, scaled to the screen, from a cell's top-left corner to the point where
		// icons are centred and tested for visibility.
		final int name_pad_x = VirtualManager.get().getScaleInt(36);
		final int name_pad_y = VirtualManager.get().getScaleInt(40);

		int index = 0;
		for( NameItemIcon i: items ) {
			// Slot index times cell width from the scrolled content origin. With contentX 100 and
			// a 72-pixel cell, slot 3 starts at 316. The row always uses the component's own Y.
			final int drawX = getContentXPosition() + index * spaceWidth;
			final int drawY = getYPosition();
			
			//もし空欄なら空欄画像を描画
			if( i == null ) {
				if( emptySpaceImg != null ) {
					SpriteBatch.get().draw2D(emptySpaceImg.getTextureUsageInf(),
							drawX,
							drawY,
							zValue,
							0f, 1f, 1f, Align.TOPLEFT);
					
				}
			} else {
				// The position is updated even for icons that are not drawn, so getItemAt(x, y,
				// pad_x) sees current bounds for scrolled-out icons too.
				i.setPosition(drawX + name_pad_x, drawY + name_pad_y, Align.CENTER);
				
				// 画面内だけ表示
				if( this.containsXY(drawX + name_pad_x, drawY + name_pad_y) ) {
					if( selectable ) {
						i.setPosition(drawX + name_pad_x, drawY + name_pad_y, Align.CENTER);
						i.draw(drawX + name_pad_x, drawY + name_pad_y, zValue, Align.CENTER, getParent().getClippingUniforms(), false);
					} else {
						// Non-selectable panels draw the icon at the cell's top-left instead of
						// the centred point, overriding the position set above.
						i.setPosition(drawX, drawY, Align.TOPLEFT);
						i.draw(drawX, drawY, zValue, Align.TOPLEFT, getParent().getClippingUniforms(), false);
					}
				}
			}
			
			index++;
		}
	}

	@Override
	protected void onSetVisible(boolean newFlag) {
	}

	@Override
	protected void onReset() {
	}

	/**
	 * アイテムを一括解放
	 */
	public void unloadAllIcons() {
		if( (LogUtil.isEnable())){
			LogUtil.logi("UINameItemSelectPanel", "w = " + widthIcons);
		}
		
		// Each non-null icon is unloaded before the list is emptied. Afterwards no slots are
		// drawn, but widthIcons still sets the width and the column hit-test range.
		for(NameItemIcon i : items) {
			if( i != null ) {
				i.unload();
			}
		}

		while( items.size() != 0 ) {
			items.remove(0);
		}
	}
	
	/**
	 * アイテムを追加する
	 * @param i
	 */
	public void addItem(NameItemIcon i ) {
		try {
			items.add(i);
		} catch (ArrayIndexOutOfBoundsException e) {
			if( (LogUtil.isEnable())){
				LogUtil.logw("UINameItemSelectPanel", "Carrying too many items for UI panel size!! Think\u3000something");
			}
		}
	}
	
	/**
	 * アイテムを設置する
	 * @param i
	 */
	public void setItem(int x, int y, NameItemIcon i ) {
		try {
			// Only x is used, and it must index an existing slot; y is ignored because the panel
			// has one row.
			items.set(x, i);
		} catch (ArrayIndexOutOfBoundsException e) {
			if( (LogUtil.isEnable())){
				LogUtil.logw("UINameItemSelectPanel", "Carrying too many items for UI panel size!! Think\u3000something");
			}
		}
	}

	/**
	 * アイテム一覧を取得
	 * @return
	 */
	public List<NameItemIcon> getItems() {
		return items;
	}

	/**
	 * 指定された位置にあるアイテムを取得する
	 * 
	 * @param x
	 * @param y
	 * @param pad_x				当たり判定用 左右拡張分幅
	 * @return
	 */
	public NameItemIcon getItemAt(int x, int y, int pad_x) {
		// Returns the first non-null icon whose own bounds, widened by pad_x, contain the point,
		// so list order decides overlaps. This overload does not use the cell grid.
		for( NameItemIcon i: items ) {
			if( i != null && i.containsXY(x, y, pad_x)) {
				return i;
			}
		}
		
		return null;
	}

	/**
	 * 指定された位置にあるアイテムを取得する
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public NameItemIcon getItemAt(int x, int y) {
		final int spaceWidth = getCellWidth();
		final int spaceHeight = getCellHeight();

		// The divisor falls back to 1 before the image exists, which avoids division by zero.
		// Example: contentX 100, cell 72 and x 250 give block 2.
		int block_x = ((x - getContentXPosition()) / ((spaceWidth > 0) ? spaceWidth : 1));
		int block_y = ((y - getContentYPosition()) / ((spaceHeight > 0) ? spaceHeight : 1));

		// Only row 0 exists and the column must lie inside the list, so points past the last item
		// or below the row give null.
		if( block_x < 0 || block_y < 0 ||
				block_x >= items.size() || block_y >= 1 ) {
			return null;
		}
		
		if( items.get(block_x) == null ) {
			return null;
		}

		//左端から座標を引いてみて
		final int basePixcelsX = block_x * spaceWidth;
		final int basePixcelsY = block_y * spaceHeight;
		if( x - ((getContentXPosition() + basePixcelsX)) <= spaceWidth &&
				y - ((getContentYPosition() + basePixcelsY)) <= spaceHeight ) { 
			
			//問題なし
			return items.get(block_x);
		}

		return null;
	}
	
	/**
	 * 指定されたアイテムがあるのは何番目？
	 * @param draggingItem
	 * @return           見つからない場合は-1 見つかった場合は0-N
	 */
	public int getItemX(NameItemIcon draggingItem) {
		int c = 0;
		// Matches by reference, not equals, and returns the first matching index. Null empty slots
		// are counted, so the result is a slot index.
		for( NameItemIcon i: items ) {
			if( i == draggingItem) { return c; }
			c++;
		}
		
		return -1;
	}

	public int getItemY(NameItemIcon draggingItem) {		
		return  1;
	}

	/**
	 * 指定された座標にあるアイテムはどのブロックか？
	 * @param x
	 * @param y
	 * @return
	 */
	public int getBlockXAt(int x, int y) {
		final int spaceWidth = getCellWidth();
		final int spaceHeight = getCellHeight();

		//項目の先頭を正しく計算
		x = x - (this.getContentXPosition() + VirtualManager.get().getScaleInt(horizontalPad));
		y = y - (this.getYPosition());

		int block_x = ((x) / ((spaceWidth > 0) ? spaceWidth : 1));
		int block_y = ((y) / ((spaceHeight > 0) ? spaceHeight : 1));

		boolean outOfRange = false;
		if( block_x < 0 || block_y < 0 ||
				block_x >= widthIcons || block_y >= 1 ) {
			outOfRange = true;
			block_x = -1;
		}
		
		if( !outOfRange ) {
			//左端から座標を引いてみて
			final int basePixcelsX = block_x * spaceWidth;
			final int basePixcelsY = block_y * spaceHeight;
			if( x - basePixcelsX <= spaceWidth &&
					y - basePixcelsY <= spaceHeight ) {

				//問題なし
			} else {
				block_x = -1;
			}
		}

		return block_x;
	}

	public int getBlockYAt(int x, int y) {
		final int spaceWidth = getCellWidth();
		final int spaceHeight = getCellHeight();

		//項目の先頭を正しく計算
		x = x - (this.getContentXPosition() + VirtualManager.get().getScaleInt(horizontalPad));
		y = y - (this.getYPosition());

		int block_x = ((x) / ((spaceWidth > 0) ? spaceWidth : 1));
		int block_y = ((y) / ((spaceHeight > 0) ? spaceHeight : 1));

		boolean outOfRange = false;
		if( block_x < 0 || block_y < 0 ||
				block_x >= widthIcons || block_y >= 1 ) {
			outOfRange = true;
			block_y = -1;
		}

		if( !outOfRange ) {
			//左端から座標を引いてみて
			final int basePixcelsX = block_x * spaceWidth;
			final int basePixcelsY = block_y * spaceHeight;
			if( x - basePixcelsX <= spaceWidth &&
					y - basePixcelsY <= spaceHeight ) {

				//問題なし
			} else {
				block_y = -1;
			}
		}

		return block_y;
	}

	@Override
	public void onChildAdded(UIComponent component) {
	}

	@Override
	public int getWidth() {
		if( isCalculateSize() == false) {
			return 0;
		}
		
		// The width covers widthIcons cells however many items the list holds; 4 icons with
		// 72-pixel cells give 288.
		return widthIcons * getCellWidth();
	}

	@Override
	public int getHeight() {
		if( isCalculateSize() == false) {
			return 0;
		}
		
		return getCellHeight();
	}

	@Override
	public int getContentXPosition() {
		// incrScrollPointer keeps scrollPointer at or below zero, so scrolling moves every slot
		// left.
		return getXPosition() + scrollPointer;
	}
	
	/**
	 * スクロール座標を取得する
	 * @return
	 */
	public int getScrollPointer() {
		return scrollPointer;
	}
	
	/**
	 * スクロール座標を設定する
	 * @param point
	 */
	public void setScrollPointer(int point) {
		this.scrollPointer = point;
		
		// Finds the page selector by name inside the makeSpiritUI screen and casts it, so this
		// call needs that screen to be registered with OnTheSpotLoadUIManager.
		UIPageSelector pageSelector = (UIPageSelector) ((MakeSpiritUI)OnTheSpotLoadUIManager.get().getUI("makeSpiritUI")).getChildByName("pageSelector");

		
		// A page is widthIcons cells. With 72-pixel cells and widthIcons 4 a page is 288 pixels,
		// so a pointer of -576 gives page 2, and -300 gives page 1 because integer division
		// truncates.
		int onePage = -scrollPointer / ((getOneItemWidth() > 0) ? getOneItemWidth() : 1);
		
		pageSelector.setPage(onePage);
	}
	
	/**
	 * スクロール座標（グリッド化されてるバージョン）
	 * @return
	 */
	public int getScrollPointerGridded() {
		int cellWidth = getCellWidth();

		// Snaps to a page boundary by shifting half a page first. With a 72-pixel cell and
		// widthIcons 4 (page 288), pointer -200 gives offset -344, then -4 cells, -1 page and
		// result -288. Pointer -100 gives offset -244, then -3 cells, 0 pages and result 0.
		final int scroll_offset = scrollPointer - (widthIcons * cellWidth / 2);
		final int scroll_diff = scroll_offset / ((cellWidth > 0) ? cellWidth : 1) / widthIcons;
		final int scroll_new = (scroll_diff * (widthIcons * cellWidth));

		return scroll_new;
	}
	
	/**
	 * スクロール時のグリッド単位 (1項目の幅)
	 * @return
	 */
	public int getOneItemWidth() {
		return getCellWidth() * widthIcons;
	}

	/**
	 * スクロールする
	 * (ただし範囲制限）
	 * @param point
	 */
	public void incrScrollPointer(float point) {
		final int cellWidth = getCellWidth();
		
		// The float delta is added, then the int cast truncates toward zero.
		scrollPointer = (int)(scrollPointer + point );

		// Clamped between 0 and minus the cell width times the index of the first slot on the last
		// page. With 10 items, widthIcons 4 and 72-pixel cells, (10-1)/4*4 = 8, so the pointer
		// stops at -576, where slot 8 sits at the left edge.
		if(scrollPointer > 0) { scrollPointer = 0; }

		// 終点にも限界が有る
		if( scrollPointer < -cellWidth * ((items.size() - 1) / widthIcons * widthIcons) ) { scrollPointer = -cellWidth * ((items.size() - 1) / widthIcons * widthIcons); }
	}
	
	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		//画像の幅を設定する
		emptySpaceImg = new UITextureInf(parser.parseTextureUsage(useimage));
		
		// Rebuilt here, after emptySpaceImg is created from useimage, so the listener gets the
		// selectable value parsed from XML.
		final NameItemSelectPanelListener l = new NameItemSelectPanelListener(this, selectable);
		setTouchListener(l);
		setDragAndDropListener(l);
	}
	
	/**
	 * 数字定義を取得する
	 * @return
	 */
	public NumbersDefinition getNumberDefinition() {
		return numbersDefinition;
	}
	
	/**
	 * ドロップ個数を取得する
	 * @return
	 */
	public int getDropNumber() {
		return dropNumber;
	}

	public void setDropNumber(int i) {
		dropNumber = i;
	}

	public void scrollToNextPage() {
		((NameItemSelectPanelListener)getTouchListener()).scrollToNextPage();
	}

	public void scrollToPrevPage() {
		((NameItemSelectPanelListener)getTouchListener()).scrollToPrevPage();
	}
	
	private int getCellWidth() {
		// The clipping width and horizontalPad are scaled together. The result is 0 before the
		// image exists, which is why callers guard their divisions.
		return emptySpaceImg == null ? 0 : VirtualManager.get().getScaleInt(emptySpaceImg.getClippingRectWidth() + horizontalPad);
	}
	
	private int getCellHeight() {
		return emptySpaceImg == null ? 0 : VirtualManager.get().getScaleInt(emptySpaceImg.getClippingRectHeight());
	}

}
