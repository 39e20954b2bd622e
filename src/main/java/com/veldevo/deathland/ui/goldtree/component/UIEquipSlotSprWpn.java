/*
 * A tappable equipment slot built from three sub-images: an unselected background, a selected
 * frame and an equip marker. The sub-images are created in onXmlPropertiesSet from the three
 * image-definition strings. onUpdate then shows or hides them from the equipped and selected flags
 * that callers set. A touch release or fling passes the component to the top UI's performAction.
 * The slot enum's ordinal is the inventory id used to find the item equipped on the local user's
 * current character.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class UIEquipSlotSprWpn extends UIHideNShowComponent {
	// 表示位置調整用X座標
	private static final int OFF_X = -6;
	// 表示位置調整用Y座標
	private static final int OFF_Y = -6;

	/**
	 * Copied into the sub-images in onXmlPropertiesSet, so they must already hold their XML values
	 * when that hook runs.
	 */
	public String unselectedImageDef;
	public String selectedImageDef;
	public String equipImageDef;
	
	/**
	 * Its ordinal is the inventory id for item lookups, so it must be set before
	 * getAttachedInventoryId or getAttachedWeapon is called.
	 */
	public EquipSlot equip_slot;
	
	UIImage unselectedBg;
	UIImage selectedBg;
	UIImage equipTxt;
	
	/**
	 * Both flags are read only in onUpdate, so a change made through a setter shows on the next
	 * update, not at once.
	 */
	boolean equipped;
	boolean selected;

	public UIEquipSlotSprWpn() {
		super();
	}

	@Override
	public int getHeight() {
		// Size comes from the selected frame, which exists only after onXmlPropertiesSet has run.
		if(!isCalculateSize()) return 0;
		return selectedBg.getHeight();
	}

	@Override
	public int getWidth() {
		if(!isCalculateSize()) return 0;
		return selectedBg.getWidth();
	}

	@Override
	public void onLoad() {
		setTouchListener(new TouchListener(){
			// Pointer captured on touch down or enter, so drag callbacks follow the same finger
			// during multi-touch.
			int pid = -1;
			@Override
			public int onTouchUp(BsMotionEventWrap event) {
				getTopUI().performAction(UIEquipSlotSprWpn.this);
				return event.getPointerId();
			}
			@Override
			public int onTouchDrag(BsMotionEventWrap event) {
				return event.getMultiPointerId(pid);
			}
			@Override
			public int onTouchDown(BsMotionEventWrap event) {
				pid = event.getPointerId();
				return event.getPointerId();
			}
			@Override
			public int onExit(BsMotionEventWrap event) {
				return event.getPointerId();
			}
			@Override
			public int onEnter(BsMotionEventWrap event) {
				pid = event.getPointerId();
				return event.getPointerId();
			}
			@Override
			public int onDoubleTapDrag(BsMotionEventWrap event) {
				return event.getMultiPointerId(pid);
			}
			@Override
			public int onDoubleTap(BsMotionEventWrap event) {
				return event.getPointerId();
			}
			@Override
			public int onFling(BsMotionEventWrap event) {
				// A fling counts as a release, so a swipe that ends on the slot still triggers the
				// action.
				return onTouchUp(event);
			}
		});
	}

	@Override
	public void onDraw() {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		unselectedBg = new UIImage();
		selectedBg = new UIImage();
		equipTxt = new UIImage();
		unselectedBg.imageDef = unselectedImageDef;
		unselectedBg.zValue = zValue;
		selectedBg.imageDef = selectedImageDef;
		// The 0.5 lower zValue keeps the selected frame at a separate depth from the other two
		// images, which share the component's zValue.
		selectedBg.zValue = zValue-0.5f;
		equipTxt.imageDef = equipImageDef;
		
		// The selected frame is shifted by -6 on both axes, so it sits up and left of the
		// unselected background.
		selectedBg.offsetX = OFF_X;
		selectedBg.offsetY = OFF_Y;
		equipTxt.zValue = zValue;
		
		addSubUI(unselectedBg);
		addSubUI(selectedBg);
		addSubUI(equipTxt);
		
		// Sub-images are configured with the framework's standard parser, not the parser passed to
		// this hook.
		unselectedBg.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		selectedBg.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		equipTxt.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onUpdate() {
		// The equip marker and the unselected background are mutually exclusive. The selected
		// frame depends only on the selected flag, so it can overlay either one.
		equipTxt.setVisible(isEquipped());
		unselectedBg.setVisible(!isEquipped());
		selectedBg.setVisible(isSelected());
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode currentMode) {
		
	}
	
	public void setSelected(boolean b) {
		selected = b;
	}

	public void setEquipped(boolean b) {
		equipped = b;
	}

	public boolean isEquipped() {
		return equipped;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public int getAttachedInventoryId() {
		// For example, the third EquipSlot constant gives inventory id 2.
		return equip_slot.ordinal();
	}

	public UserSpirit getAttachedSpirit() {
		UserCharacter uch = UserFacade.get().getLocalUser().getUsingCharacter();
		if ( uch != null ) {
			//ユーザーアイテムモデルから装備スロットと一致するアイテムを取得
			UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, getAttachedInventoryId());
		}
		
		return null;
	}

	public UserItem getAttachedWeapon() {
		UserCharacter uch = UserFacade.get().getLocalUser().getUsingCharacter();
		// Without a current character there is nothing to look up, so null is returned. Otherwise
		// the result is the EQUIPPED-group item stored at this slot's inventory id.
		if ( uch != null ) {
			//ユーザーアイテムモデルから装備スロットと一致するアイテムを取得
			return UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, getAttachedInventoryId());
		}else {
			return null;
		}
	}

	/**
	 * 武器のアイコンを変更する
	 */
	public void setWeaponIcon(String name) {
		// Requires a child named "weaponicon" that is a UIImage; the name is parsed into a texture
		// through DLXMLParser.
		UIImage icon = (UIImage) getChildByName("weaponicon");
		icon.setImageTexture(DLXMLParser.get().getParser().parseTextureUsage(name));
	}

}
