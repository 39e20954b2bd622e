/*
 * Fills up to sixteen labeled buttons with the enabled emotions that have a text entry, plus an
 * optional weapon slot, and runs the chosen emotion through EmotionManager when a button is
 * pressed. onLoad builds the emotion list once and writes each button's action string, which
 * carries the emotion's entity id after a fixed prefix. setComponentVisible and onActionPerformed
 * later parse that id back out. A list button shows the emotion buttons, and an alpha uniform
 * makes it flash in onUpdate while listButtonVisible is set. updateWithCurrentEntities gives that
 * button its shader and hides every button.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.emotion.Emotion;
import com.veldevo.deathland.entity.entity.emotion.EmotionText;
import com.veldevo.deathland.entity.facade.emotion.EmotionFacade;
import com.veldevo.deathland.entity.facade.emotion.EmotionTextFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class EmotionUI extends HideNShowUI {
	
	/**
	 * Buttons are found by this prefix plus a slot index from 0 to EMOTION_NUM - 1.
	 */
	private static final String BUTTON_NAME_EMOTION = "emotionButton";
	
	/**
	 * The emotion prefix is followed by an entity id, where 0 marks an empty slot.
	 */
	private static final String ACTION_EMOTION = "emotionAction";
	private static final String ACTION_WEAPON = "weaponAction";
	
	private static final int EMOTION_NUM = 16;
	
	/**
	 * Holds an enabled emotion with its display text, in the order onLoad found them. The entity
	 * id goes into the button action, and the name becomes the caption.
	 */
	class EmotionData {
		private long entityId = 0;
		private int emotionId = 0;
		private String emotionName = "";
		
		public EmotionData(long entityId, int emotionId, String emotionName) {
			this.entityId = entityId;
			this.emotionId = emotionId;
			this.emotionName = emotionName;
		}
		
		public long getEntityId() {
			return entityId;
		}
		
		public int getEmotionId() {
			return emotionId;
		}
		
		public String getEmotionName() {
			return emotionName;
		}
	}
	
	/**
	 * Uniform whose second value is the flash alpha. The same Pair object sits in alphaUniform and
	 * is changed in onUpdate, so the list passed to setMyUniforms carries the latest value.
	 */
	private Pair<Integer, Float> alpha = new Pair<Integer, Float>(0, 0.f);
	private List<Pair<Integer, Float>> alphaUniform = new ArrayList<Pair<Integer, Float>>();
	/**
	 * Gates the flash in onUpdate. setComponentVisible sets it to false whenever the list button
	 * exists.
	 */
	private boolean listButtonVisible = false;
	
	private List<EmotionData> emotionList = new ArrayList<EmotionData>();
	
	public EmotionUI() {
		super();
	}
	
	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		
		// The empty check runs list building and button setup only on the first load; later loads
		// keep the existing actions.
		if(emotionList.size() == 0) {
			LongSparseArray<Entity> allList = EmotionFacade.get().getSparseArray();
			for(int i = 0, len = allList.size(); i < len; ++i) {
				 Emotion emotion = (Emotion) allList.valueAt(i);
				 // Disabled emotions and ones without a text entry get no slot, so a slot index
				 // can differ from the array index.
				 if(emotion.isEnable()) {
					 EmotionText text = EmotionTextFacade.get().findById(emotion.getEmotion_name_id());
					 if(text != null) {
						 emotionList.add(new EmotionData(emotion.getId(), (int) emotion.getEmotion_id(), text.getText()));
					 }
				 }
			}
			
			for(int i = 0; i < EMOTION_NUM; ++i) {
				UILabelButtonEx emotionButton = (UILabelButtonEx) getChildByName(BUTTON_NAME_EMOTION + i);
				if(emotionButton != null) {
					// Example: with three emotions and weapon display on, slots 0-2 get the
					// emotions, slot 3 gets the weapon, and slots 4-15 get the id 0 action with no
					// caption. With weapon display off, slot 3 also gets id 0. Emotions beyond the
					// sixteenth slot get no button.
					if(i < emotionList.size()) {
						emotionButton.action = ACTION_EMOTION + emotionList.get(i).getEntityId();
						emotionButton.setCaption(emotionList.get(i).getEmotionName());
					} else {
						if(SystemProperties.get().isEnableWeaponDisplayInLobby() && i == emotionList.size()) {
							emotionButton.action = ACTION_WEAPON;
							emotionButton.setCaption("武器");
						} else {
							emotionButton.action = ACTION_EMOTION + 0;
							emotionButton.setCaption("");
						}
					}
				}
			}
		}
		
		// The check stops a reload from adding the same uniform twice.
		if(!alphaUniform.contains(alpha)) {
			alphaUniform.add(alpha);
		}
	}

	@Override
	protected void onUpdate() {
		
		if(listButtonVisible) {
			UIButtonEx listButton = (UIButtonEx) getChildByName("showListButton");
			if(listButton != null) {
				if(BuildManager.get().isCameraRemoteControl()) {
					// カメラリモコンを使うときはフラッシュを表示させない
					alpha.setSecond(0.f);
				} else {
					float ratio = GameUIManager.get().getFlashTimerRatio();
					// The button is lit for ratios up to 0.6 and dark above that: a ratio of 0.3
					// gives alpha 1, and 0.8 gives 0.
					if(ratio <= 0.6f) {
						alpha.setSecond(1.f);
					} else {
						alpha.setSecond(0.f);
					}
				}
				listButton.setMyUniforms(alphaUniform);
			}
		}
	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode curMode) {

	}

	@Override
	public boolean onActionPerformed(UIComponent c) {
		boolean keyConsumed = false;
		// Showing the list hides the list button and shows the emotion buttons.
		if(c.action.equals("showListAction")) {
			setComponentVisible(false, true);
			keyConsumed = true;
		} else if(c.action.startsWith(ACTION_EMOTION)) {
			// エモーションをしたのでリストを非表示に
			long entityId = Long.parseLong(c.action.substring(ACTION_EMOTION.length()));
			Emotion entity = EmotionFacade.get().findById(entityId);
			if(entity != null) {
				EmotionManager.get().runEmotion(entityId);
			}
			setComponentVisible(false, false);
			keyConsumed = true;
		} else if(c.action.startsWith(ACTION_WEAPON)) {
			// ロビーでの武器表示状態に応じた武器エモーションを実行する
			DLCharacterView view = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
			boolean isShow = view.getBattleSlots().isShowWeaponInLobby();
			// Passes -2 when the weapon is shown in the lobby and -1 otherwise, instead of an
			// entity id.
			EmotionManager.get().runEmotion(isShow ? -2L : -1L);
			setComponentVisible(false, false);
			keyConsumed = true;
		}
		return keyConsumed;
	}

	@Override
	public void onChildAdded(UIComponent addedComponent) {

	}

	@Override
	public void updateWithCurrentEntities() {
		
		UIButtonEx listButton = (UIButtonEx) getChildByName("showListButton");
		if(listButton != null) {
			listButton.setUseShader(ShaderManager.getShaderName("shaders/spritealpha.vs", 
					"shaders/spritealpha.fs"));
		}
		
		setComponentVisible(false, false);
	}

	@Override
	public void onWindowClosed(UIDynamicWindow closedWindow) {
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow closedWindow) {
		
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow closedWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow closedWindow) {
		
	}

	@Override
	public void onStateChanged(UIComponent changedComponent, StateChangedEvent state) {
		
	}
	
	public void updateAndComeIn() {
		updateWithCurrentEntities();
		comeIn();
	}
	
	/**
	 * Only isEmotionButtonVisible affects what is shown. The list button and id 0 slots are always
	 * hidden, and emotion and weapon slots follow the flag. Buttons whose action has neither
	 * prefix keep their current visibility.
	 */
	public void setComponentVisible(boolean isListButtonVisible, boolean isEmotionButtonVisible) {
		
		// リストボタンは常に非表示
		UIButtonEx listButton = (UIButtonEx) getChildByName("showListButton");
		if(listButton != null) {
			listButton.setVisible(false);
			listButtonVisible = false;
		}
		
		for(int i = 0; i < EMOTION_NUM; ++i) {
			UILabelButtonEx emotionButton = (UILabelButtonEx) getChildByName(BUTTON_NAME_EMOTION + i);
			if(emotionButton != null) {
				if(emotionButton.action.startsWith(ACTION_EMOTION)) {
					long id = Long.parseLong(emotionButton.action.substring(ACTION_EMOTION.length()));
					if(id == 0L) {
						emotionButton.setVisible(false);
					} else {
						emotionButton.setVisible(isEmotionButtonVisible);
					}
				} else if(emotionButton.action.startsWith(ACTION_WEAPON)) {
					emotionButton.setVisible(isEmotionButtonVisible);
				}
			}
		}
	}
	
	/**
	 * Stops at the first missing button, so buttons after a gap in the numbering are not checked.
	 * Returns true as soon as one button is visible.
	 */
	public boolean isShowEmotionList() {
		boolean isShow = false;
		for(int i = 0; i < EMOTION_NUM; ++i) {
			UILabelButtonEx emotionButton = (UILabelButtonEx) getChildByName(BUTTON_NAME_EMOTION + i);
			if(emotionButton == null) {
				break;
			}
			if(emotionButton.isVisible()) {
				isShow = true;
				break;
			}
		}
		return isShow;
	}

	@Override
	public void reconnectUpdate() {
		
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onDrop(DragAndDroppable draggingObject, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}
}
