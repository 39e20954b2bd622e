/*
 * Serves as a check screen that plays SynthesizerFontEffect banners from fixed buttons and can
 * show the spirit level-up UI alone. Each button maps to one fixed English/Japanese text pair, and
 * the RANK UP button also attaches a skill icon. onUpdate advances the effect and onDraw draws it
 * every frame. When drawFillRectFlg is set, onDraw first paints a full-screen fader rectangle. The
 * fader shader name is static, filled in onXmlPropertiesSet and shared by every instance.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.effect.SynthesizerOptionData;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.ui.goldtree.top.gameui.SpiritLevelUpUI;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class LayoutCheckUI_01 extends HideNShowUI {
	
	/**
	 * Static, so the null check in onXmlPropertiesSet resolves it once for all instances. It stays
	 * null until that method runs.
	 */
	private static String faderShader;
	private List<Pair<Integer,Float>> winUniforms = new ArrayList<Pair<Integer,Float>>();
	/**
	 * Turned off only by button11 or the setter. Any other action turns it back on.
	 */
	private boolean drawFillRectFlg = true;

	public LayoutCheckUI_01() {
		super();
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean isActionPerformed = true;
		// Runs for every action except button11, unknown ones included. For example, button11
		// followed by button0 first restores the fader and dismisses the spirit UI, then sets the
		// SUCCESS! text.
		if (!actionComponent.action.equals("button11")) {
			drawFillRectFlg = true;
			getSpiritLevelUpUI().getOut();
		}
		if (actionComponent.action.equals("exitAction")) {
			getSpiritLevelUpUI().getOut();
			getOut();
		} else if(actionComponent.action.equals("button0")){
			// Every plain effect button passes the same four position numbers and differs only in
			// its two strings.
			SynthesizerFontEffect.get().setText("SUCCESS!", 0, -56, "合成成功", 0, 80);
		} else if(actionComponent.action.equals("button1")){
			SynthesizerFontEffect.get().setText("GREAT!", 0, -56, "大成功", 0, 80);
		} else if(actionComponent.action.equals("button2")){
			SynthesizerFontEffect.get().setText("MIRACLE!", 0, -56, "奇跡", 0, 80);
		} else if(actionComponent.action.equals("button3")){
			SynthesizerFontEffect.get().setText("LEVEL UP", 0, -56, "階級上昇", 0, 80);
		} else if(actionComponent.action.equals("button4")){
			SynthesizerFontEffect.get().setText("SKILL UP", 0, -56, "技術向上", 0, 80);
		} else if(actionComponent.action.equals("button5")){
			SynthesizerFontEffect.get().setText("REQUEST CLEAR", 0, -56, "条件解除", 0, 80);
		} else if(actionComponent.action.equals("button6")){
			SynthesizerFontEffect.get().setText("OVERDOSE", 0, -56, "精神侵食", 0, 80);
		} else if(actionComponent.action.equals("button7")){
			SynthesizerFontEffect.get().setText("ITEM GET", 0, -56, "物品獲得", 0, 80);
		} else if(actionComponent.action.equals("button8")){
			// The icon of the skill with this fixed ID is wrapped as a single option. The longer
			// setText overload receives the option list and a true flag.
			Skill skill = SkillFacade.get().findById(112003950042L);
			List<SynthesizerOptionData> option = new ArrayList<SynthesizerOptionData>();
			option.add(new SynthesizerOptionData(skill.getIconImage(), 0, 14, 0.8f));
			SynthesizerFontEffect.get().setText("RANK UP", 0, -56, "等級上昇", 0, 80, option,true);
		} else if(actionComponent.action.equals("button9")){
			SynthesizerFontEffect.get().setText("MISSION COMPLETE", 0, -56, "作戦成功", 0, 80);
		} else if(actionComponent.action.equals("button10")){
			SynthesizerFontEffect.get().setText("MISSION FAILED", 0, -56, "作戦失敗", 0, 80);
		}  else if (actionComponent.action.equals("button11")) {
			// 精霊レベルアップUIの単体表示
			drawFillRectFlg = false;
			// The spirit comes from the CharacterFacade record of the local user's playing
			// character and is passed with -100. The fader was just turned off, so only the spirit
			// UI shows over the scene.
			getSpiritLevelUpUI().updateAndComeIn(CharacterFacade.get().findById(User.getLocalUser().getPlayingCharacter().getCharacterId()).getEquippedSpirit(), -100);
		} else {
			// Unmatched actions return false, but the block above has already restored the fader
			// and dismissed the spirit UI for them.
			isActionPerformed = false;
		}
		return isActionPerformed;
	}

	/**
	 * Looked up by name on every call instead of being cached.
	 */
	private SpiritLevelUpUI getSpiritLevelUpUI() {
		return (SpiritLevelUpUI) OnTheSpotLoadUIManager.get().getUI("spiritLevelUpUI");
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void reconnectUpdate() {
		// Forwards to updateWithCurrentEntities, which is empty here, so a reconnect changes
		// nothing in this class.
		updateWithCurrentEntities();
	}

	@Override
	public void updateWithCurrentEntities() {
		
	}
	
	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onLoad() {
		// Both onLoad and onUnload rebuild the same four pairs, so the list holds index 0 = 0.7
		// and indices 1 to 3 = 0 after either runs.
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0,0.7f));
		winUniforms.add(new Pair<Integer, Float>(1,0f));
		winUniforms.add(new Pair<Integer, Float>(2,0f));
		winUniforms.add(new Pair<Integer, Float>(3,0f));
		
	}

	@Override
	protected void onUnload() {
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0,0.7f));
		winUniforms.add(new Pair<Integer, Float>(1,0f));
		winUniforms.add(new Pair<Integer, Float>(2,0f));
		winUniforms.add(new Pair<Integer, Float>(3,0f));
	}

	@Override
	protected void onUpdate() {
		// Advances the effect every frame whether or not the fader is drawn.
		SynthesizerFontEffect.get().update();
	}

	@Override
	protected void onDraw() {
		// The fader rectangle is issued before the effect's draw call, covering the screen from
		// the origin to the virtual width and height at a fixed depth.
		if (drawFillRectFlg) {
			SpriteBatch.get().drawRect(faderShader, 0, 0, -299.5f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
		SynthesizerFontEffect.get().draw();
	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) {
		// The null guard makes this a one-time lookup for the static field.
		if (faderShader == null) {
			faderShader = ShaderManager.getShaderName("fader","fader");
		}
	}

	/**
	 * Lets other code hide or show the fader. The next action other than button11 sets it back to
	 * true.
	 */
	public void setDrawFillRectFlg(boolean drawFillRectFlg) {
		this.drawFillRectFlg = drawFillRectFlg;
	}
}
