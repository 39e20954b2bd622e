/*
 * A list row that shows an item icon over a background image next to a name label, all laid out
 * horizontally. A highlight sprite can be drawn behind the row. onXmlPropertiesSet builds the
 * children from the XML fields, so it must run before the size getters or onLoad are used.
 * Releasing a touch on the row passes the entry to the top UI's performAction, and callers attach
 * a UserItem for that handler to read.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.entity.item.UserItem;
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

public class UIEquipItemListEntry extends UIHideNShowComponent {
	
	public String text;
	public int textSize;
	public String imageDef;
	public String bgImageDef;
	public String hlImageDef;
	public boolean highlightable = false;
	
	protected UITextureInf highlight;

	UILabel nameLb;
	UIImage iconImg;
	UIImage iconBgImg;
	private UserItem userItem;
	private boolean hightlightVisible = false;

	public UIEquipItemListEntry() {
		super();
		ListLayout layout = new ListLayout();
		layout.orientation = Orientation.HORIZONTAL;
		layout.padding = 5;
		setContentLayout( layout );
		setTouchListener( new LeafDispatchListener( this ) {
			@Override
			public int onTouchUp( BsMotionEventWrap touchEvent ) {
				super.onTouchUp(touchEvent);
				// Runs after the default leaf handling; the pointer id is returned to the
				// dispatcher.
				UIEquipItemListEntry.this.getTopUI().performAction(UIEquipItemListEntry.this);
				return touchEvent.getPointerId();
			}
		} );
	}

	@Override
	public int getHeight() {
		// iconImg and nameLb exist only after onXmlPropertiesSet.
		return !isCalculateSize() ? 0 : iconImg.getHeight();
	}

	@Override
	public int getWidth() {
		return !isCalculateSize() ? 0 : iconImg.getWidth() + nameLb.getWidth();
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onDraw() {
		// Needs both the visibility flag and a created texture; it is drawn at this entry's
		// position, 0.1 below zValue.
		if( hightlightVisible && highlight != null )
			SpriteBatch.get().draw2D(highlight.getTextureUsageInf(), getXPosition(), getYPosition(), zValue - 0.1f, 0.0f, align);
	}

	@Override
	protected void onLoad() {
		// highlight is created in onXmlPropertiesSet, so the XML properties must be set before
		// loading.
		if (highlightable && highlight != null) {
			highlight.load();
		}
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onUnload() {
		if (highlightable && highlight != null) {
			highlight.release();
			// Nulling the texture stops onDraw from using it; only onXmlPropertiesSet creates it
			// again.
			highlight = null;
		}
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		iconImg = new UIImage();
		iconBgImg = new UIImage();
		nameLb = new UILabel();

		iconImg.imageDef = imageDef;
		// The icon sits 0.1 below its background's zValue.
		iconImg.zValue = zValue - 0.1f;
		iconImg.gravity = Gravity.CENTER;
		iconImg.offsetX = 5;
		iconImg.offsetY = 5;

		iconBgImg.imageDef = bgImageDef;
		iconBgImg.zValue = zValue;
		iconBgImg.gravity = Gravity.CENTER;
		iconBgImg.offsetX = 10;

		nameLb.text = text;
		nameLb.textSize = textSize;
		nameLb.zValue = zValue;
		nameLb.gravity = Gravity.CENTER;
		nameLb.offsetX = 10;
		
		// Each child is given the parser before it is attached.
		iconBgImg.notifyOnXmlPropertiesSet(parser);
		iconImg.notifyOnXmlPropertiesSet(parser);
		nameLb.notifyOnXmlPropertiesSet(parser);
		
		// The icon is a child of the background, so this entry's list layout places only the
		// background and the label.
		iconBgImg.addSubUI(iconImg);
		addSubUI(iconBgImg);
		addSubUI(nameLb);
		
		if (highlightable) {
			// hlImageDef is parsed through the game's shared DLXMLParser rather than the parser
			// passed in.
			highlight = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage(hlImageDef));
		}
	}

	public void setUserItem(UserItem current_item) {
		this.userItem = current_item;
	}

	public UserItem getUserItem() {
		return this.userItem;
	}

	public void setHighlightVisible(boolean b) {
		this.hightlightVisible = b;
	}
	
	public boolean isHightlightVisible() {
		return hightlightVisible;
	}
}
