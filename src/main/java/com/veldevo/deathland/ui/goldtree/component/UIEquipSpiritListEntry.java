/*
 * One row of a selection list: an icon beside a centred label, laid out horizontally with 5
 * padding. When highlightable, a highlight texture is built from hlImageDef at XML setup, loaded
 * in onLoad, and drawn behind the row while the highlight flag is on. A touch release passes the
 * entry to the top UI's performAction. A UserSpirit can be attached so whoever handles the action
 * can read it back.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.listener.LeafDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * 装備するアイテム選択リストを構成するエントリー。
 */
public class UIEquipSpiritListEntry extends UIHideNShowComponent {

	/**
	 * These XML values are copied into the icon and label during onXmlPropertiesSet.
	 */
	public String imageDef;
	// Highlight用
	public String hlImageDef;
	public String text;
	public int textSize;
	public boolean highlightable;

	UIImage iconImg;
	UILabel nameLb;

	// Highlight(カーソル合わせた時の表示処理)用
	protected UITextureInf highlight;
	/**
	 * Only switches drawing; the texture's lifetime is handled by onLoad and onUnload.
	 */
	private boolean hightlightVisible = false;

	private UserSpirit userSpirit;

	public UIEquipSpiritListEntry() {
		// The layout is set in the constructor so the icon and label added later line up
		// horizontally.
		ListLayout l = new ListLayout();
		l.orientation = Orientation.HORIZONTAL;
		l.padding = 5;
		setContentLayout(l);

		setTouchListener(new LeafDispatchListener(this){

			@Override
			public int onTouchUp(BsMotionEventWrap event) {
				// The default leaf dispatch runs first, then the action is reported.
				super.onTouchUp(event);
				getTopUI().performAction(UIEquipSpiritListEntry.this);
				return event.getPointerId();
			}

		});

	}

	@Override
	public int getHeight() {
		if(!isCalculateSize()) return 0;
		return iconImg.getHeight();
	}

	@Override
	public int getWidth() {
		if(!isCalculateSize()) return 0;
		// Width is the icon plus the label, without the layout's 5 padding between them.
		return iconImg.getWidth()+nameLb.getWidth();
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onDraw() {
		// highlight is null when the entry is not highlightable or after onUnload, so both checks
		// are needed.
		if (hightlightVisible && highlight != null) {
			// Highlightのみ表示
			SpriteBatch.get().draw2D(highlight.getTextureUsageInf(), getXPosition(),
					getYPosition(), zValue - 0.1f, 0, this.align);
		}
	}

	@Override
	protected void onLoad() {
		if (highlightable && highlight != null) {
			highlight.load();
		}
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {

		iconImg = new UIImage();
		nameLb = new UILabel();

		iconImg.imageDef = imageDef;
		iconImg.zValue = zValue;

		nameLb.text = text;
		nameLb.textSize = textSize;
		nameLb.zValue = zValue;
		nameLb.gravity = Gravity.CENTER;

		addSubUI(iconImg);
		addSubUI(nameLb);

		iconImg.notifyOnXmlPropertiesSet(parser);
		nameLb.notifyOnXmlPropertiesSet(parser);

		if (highlightable) {
			// The texture is only created for highlightable entries, so hlImageDef matters only
			// when highlightable is true.
			highlight = new UITextureInf(
					DLXMLParser.get().getParser().parseTextureUsage(hlImageDef));
		}
	}

	@Override
	protected void onUnload() {
		if (highlightable && highlight != null) {
			// Nulling the texture after release stops onDraw from drawing a freed texture.
			highlight.release();
			highlight = null;
		}
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode currentMode) {

	}

	public void setUserSpirit(UserSpirit user) {
		userSpirit = user;
	}

	public UserSpirit getUserSpirit() {
		return userSpirit;
	}

	/**
	 * ハイライタ表示・非表示処理.
	 * @param b true: 表示
	 */
	public void setHighlightVisible(boolean b) {
		hightlightVisible = b;
	}

	public boolean isHightlightVisible() {
		return hightlightVisible;
	}

}
