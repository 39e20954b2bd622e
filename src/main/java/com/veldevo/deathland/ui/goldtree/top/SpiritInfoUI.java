/*
 * Runs the spirit detail screen. It picks a spirit either from a battle-slot index or from a given
 * SpiritView, then fills the 3D model panel, the combat counter, the element icons, the status
 * window and the skill list, and switches between the base-info and skill tabs. One of the four
 * setup overloads must run first: each sets the source fields, calls resetWindow, then
 * updateWithCurrentEntities, which rebuilds the state that onUpdate animates each frame with
 * HotTimers. A skill rank-up is sent to the server and blocks for the answer; on success a font
 * effect plays, and when onUpdate sees it finish, commitSkillRank applies the rank and point cost
 * locally. On failure or timeout the spirits are fetched again on a worker thread and the screen
 * is reopened.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.effect.SynthesizerOptionData;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.ability.AbilityType;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeMessage;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeName;
import com.veldevo.deathland.entity.entity.level.SpiritLevel;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillAttributeManager;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.deathland.entity.facade.level.SpiritLevelFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DLAPCommandErrorCode;
import com.veldevo.deathland.online.apcommands.SpiritSkillUpAPCommand;
import com.veldevo.deathland.online.apcommands.spirit.UpdateSpiritsAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.SkillRankUpTutorialManager;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UINixieNumberValue;
import com.veldevo.deathland.ui.goldtree.component.UISoulRetioCircle;
import com.veldevo.deathland.ui.goldtree.component.UISynthesizerFontLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.UnitInfoAttribute;
import com.veldevo.deathland.ui.goldtree.top.spirit.SelectEvolutionSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SeniorSynthesizeTopUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SpiritDeleteUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SynthesizeResultUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.SynthesizeSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.CapacityAndPotentialManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * スピリット情報UI
 */
public class SpiritInfoUI extends HideNShowUI {
	/**
	 * Fixed Y rotation given to the 3D spirit model on every rebuild, so the model faces the same
	 * way whichever spirit is shown.
	 */
	private static final float DEFAULT_ROTATE_Y = -14f;

	/**
	 * Battle-slot index of the spirit to show; -1 means the spiritView field is used instead.
	 * syncSpiritsAndReload turns a -1 back into a slot index by searching the character's spirits.
	 */
	private int showSpiritIndex = 1;//使用スピリットindex
	
	/**
	 * Name of the screen that onTouchEvent returns to. onUpdate, onDraw and comeIn also test it to
	 * decide whether the cube background and gradient images are used. Only setup(int) resets it;
	 * the other overloads keep the last value, so callers set it through setExitUI.
	 */
	String exitUI = "quickChangeSpiritUI";//戻るUI

	/**
	 * Read only while showSpiritIndex is -1; the slot-based setup overloads clear it.
	 */
	SpiritView spiritView = null;//データを持ってるスピリットView
	/**
	 * Replaced on every rebuild from the chosen view; stays null when the view carries no user
	 * spirit, and most later steps check for that.
	 */
	UserSpirit currentSpirit = null;//現在のスピリット
	/**
	 * Active skills without the first one, so list position p holds skill slot p+1; that offset is
	 * why rank lookups use index+1.
	 */
	List<Skill> skillList = new ArrayList<Skill>();//スキルリスト
	/**
	 * Skill whose details are shown in the right panel; rankupButtonAction does nothing while it
	 * is null.
	 */
	private Skill selectedSkill = null;
	/**
	 * One-based skill slot of the selected skill (list row + 1), the index passed to
	 * getActive_skill_rank and to the rank-up command.
	 */
	private int selectedSkillIndex = 0;
	/**
	 * Target rank of the pending rank-up (stored rank + 1). commitSkillRank writes it and uses it
	 * to index the point-cost table.
	 */
	private int rankUpNextRank = 0;
	/**
	 * Skill points needed per target rank, looked up by rankUpNextRank. Its length is the rank
	 * cap: a next rank equal to or above the length is refused in onActionPerformed.
	 */
	private int NeedSkillPointTbl[] = null;

	/**
	 * Set while a rank-up request or its effect is in progress, so a second press cannot start
	 * another request; cleared on failure, timeout, or when the effect ends.
	 */
	private boolean rankUp = false;
	/** チュートリアル中の無料ランクアップフラグ */
	private boolean freeRankUp = false;

	// 合成エフェクト
	private boolean synthesizeEffectFlg = false;
	
	//多面キューブ用外部変数
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1);
	
	//魂比率
	private HotTimer soulRetioTimer = new HotTimer();
	/**
	 * Drives the combat counter: a first wait of 1500 ms (800+700) set on rebuild, then a 1500 ms
	 * count-up set in onUpdate.
	 */
	private HotTimer nixieFontTimer = new HotTimer();
	/**
	 * Besides 0, 1 and 2, skill-detail-only mode sets -1; no transition in onUpdate matches -1, so
	 * the label is never revealed there.
	 */
	private int soulRetioStatus = 0;//0:非表示 1:演出中 2:表示
	/**
	 * Same phases as soulRetioStatus, but for the combat counter; -1 likewise freezes it in
	 * skill-detail-only mode.
	 */
	private int nixieFontStatus = 0;//0:非表示 1:演出中 2:表示
	/**
	 * Target value of the counter, taken from the spirit's soul ratio; 0 when no spirit is loaded.
	 */
	private int combat = 0;
	
	//skillボタンのパーツ
	private static final String SKILL_SELECT_ACTION = "skillButtonAction";
	/**
	 * Skill-row template loaded once and copied for each row. It is dropped on orientation change
	 * so the next rebuild loads it again for the new layout.
	 */
	private UISelectableButton loadedTemplate = null;
	
	//スキル選択状態
	private int currentSelectedIndex = 0;
	
	//属性アイコン切り替えに使う情報
	private List<Pair<Integer, Float>> uniform = new ArrayList<Pair<Integer, Float>>();
    /**
     * The single uniform entry shared by all five element icons through the uniform list. onUpdate
     * writes a new alpha into it every frame, so all icons pulse together.
     */
    private Pair<Integer, Float> alphaPair = new Pair<Integer, Float>(0, 1.0f);
    /**
     * Times each half of the icon pulse; restarted with 1000 ms whenever it finishes.
     */
    private HotTimer attributeTimer = new HotTimer();
    /**
     * Current icon alpha, kept between 0.2 and 1.0 by onUpdate.
     */
    private float attributeAlpha = 1.0f;
    /**
     * True while the icons fade in, false while they fade out; flipped at each timer end.
     */
    private boolean alphaAddFlg = false;

    //属性アイコン関連
    private UIImage refAttributeFire = null;
    /**
     * Element icons and value labels are looked up once in onLoad and kept for setSpiritAttribute
     * and updateWithCurrentEntities.
     */
    private UIImage refAttributeWind = null;
    private UIImage refAttributeThunder = null;
    private UIImage refAttributeWater = null;
    /**
     * These labels show resistance totals (base spirit plus user growth) written on every rebuild.
     */
    private UILabel refFireValue = null;
    private UILabel refWindValue = null;
    private UILabel refThunderValue = null;
    private UILabel refWaterValue = null;
    
    //グラデーション
    private UIImage refGradBgImage01 = null;
    /**
     * Both gradient images are shown by comeIn only when the exit screen is one of the
     * synthesis-related screens.
     */
    private UIImage refGradBgImage02 = null;
    /**
     * Icon shown when the spirit's attribute equals UnitInfoAttribute.NONE; it shares the pulsing
     * shader with the other four icons.
     */
    private UIImage refAttributeNature = null;
    
    /**
     * Toggled by setDebugModeViewer. In debug builds it stops onUpdate animations, hides the gauge
     * and element parts, and makes onDraw draw a full-screen rectangle.
     */
    private boolean debugModeViewer = false;
    /**
     * Four uniform pairs passed to the fader shader in debug viewer mode; filled in onLoad.
     */
    private List<Pair<Integer, Float>> debugWinUniforms = new ArrayList<Pair<Integer, Float>>();
    
    /**
     * True when the spirit's owning character id equals the playing character's id. It gates the
     * skill-point window, the rank-up button and cost label, the money info panel, and the rank-up
     * action itself.
     */
    private boolean mySpirit = false;
    
    // スキルの詳細情報だけを開くかどうか
    private boolean skillDetailInfoOnly = false;
	
	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {}

	/**
	 * Rebuilds the whole screen from current data: resolves the view, recalculates stats, sets up
	 * the model and counter, refills the skill table, and restarts the intro timers. The setup
	 * overloads, commitSkillRank and setDebugModeViewer all call it.
	 */
	@Override
	public void updateWithCurrentEntities() {//画面構築
		// Cleared first so a rebuild never appends to the previous spirit's skills.
		skillList.clear();
		//指定されたスロットのスピリットViewを取得
		SpiritView view = null;
		// A real slot index means read from the playing character's battle slots; -1 means use the
		// view handed to setup.
		if(showSpiritIndex != -1)
		{
			DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
			if(charaView != null && charaView.getBattleSlots() != null)
			{
				// May yield null; then every spirit-dependent section below is skipped, but the
				// skill table is still rebuilt with a placeholder row.
				view = charaView.getBattleSlots().getSpirit(showSpiritIndex);
			}
		}
		else
		{
			//指定されたSpiritViewをそのまま使用
			view = spiritView;
		}
		
		// With no view, currentSpirit keeps its previous value and the status and counter sections
		// are skipped.
		if(view != null)
		{
			//ViewからuserSpiritを取得
			currentSpirit = view.getUserSpirit();
			NeedSkillPointTbl = SpiritUtil.getNeedSkillRankPoint(currentSpirit);//スキルランクアップ必要ポイント取得
			if(currentSpirit != null)
			{
				// Counts every active skill but adds only from the second one on; e.g. four active
				// skills give a three-row list for slots 1 to 3.
				int skillIndex=0;
				
				//アクティブスキルリストを設定する（先頭は除く）
				for(Skill skill : currentSpirit.getSpirit().getActiveSkills() )
				{
					
					if(skillIndex != 0)
					{
						skillList.add(skill);
					}
					skillIndex++;
				}
				
				//属性情報更新
				int strength = currentSpirit.getSpirit().getStrength() + currentSpirit.getStrength();
				int dexterity = currentSpirit.getSpirit().getDexterity() + currentSpirit.getDexterity();
				int constution = currentSpirit.getSpirit().getConstitution() + currentSpirit.getConstutition();
				int intelligence = currentSpirit.getSpirit().getIntelligence() + currentSpirit.getIntelligence();
				int wisdom = currentSpirit.getSpirit().getWisdom() + currentSpirit.getWisdom();
				int charisma = currentSpirit.getSpirit().getCharisma() + currentSpirit.getCharisma();
				int resistPhysical = currentSpirit.getSpirit().getResist_physical() + currentSpirit.getResist_phisical();
				// Each total adds the base spirit's value to the user spirit's own value; e.g.
				// base fire resistance 12 plus 5 from the user spirit shows 17.
				int resistFire = currentSpirit.getSpirit().getResist_fire() + currentSpirit.getResist_fire();
				int resistIce = currentSpirit.getSpirit().getResist_ice() + currentSpirit.getResist_ice();
				int resistLightning = currentSpirit.getSpirit().getResist_lightning() + currentSpirit.getResist_lightning();
				int resistMind = currentSpirit.getSpirit().getResist_magic() + currentSpirit.getResist_magic();
				
				// Stat logging runs only when LogUtil is enabled; the other computed stats are
				// used only in this logging.
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status strength = " + strength);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status dexterity = " + dexterity);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status constution = " + constution);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status intelligence = " + intelligence);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status wisdom = " + wisdom);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status charisma = " + charisma);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status resistPhysical = " + resistPhysical);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status resistFire = " + resistFire);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status resistIce = " + resistIce);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status resistLightning = " + resistLightning);
				if(LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Spirit Status resistMind = " + resistMind);
				
				// Only four resistances reach the screen, one per element label looked up in
				// onLoad.
				refFireValue.setText("" + resistFire);
				refWaterValue.setText("" + resistIce);
				refThunderValue.setText("" + resistLightning);
				refWindValue.setText("" + resistMind);
			}
			else
			{
				// A view without a user spirit is logged and the stats and skill rows for it are
				// left out.
				if(LogUtil.isEnable()) LogUtil.logw("SpiritInfoUI", "SpiritInfoUI.updateWithCurrentEntities() view.getUserSpirit() == null.");
			}
			
			//スピリットコンポーネント設定
			UI3DMeshPanel mesh = (UI3DMeshPanel) getChildByName("spirit3DPanel");
			if(mesh != null)
			{
				// A new RenderSettings copies only the view's MRF flag; its animation is attached
				// below.
				RenderSettings renderSettings = new RenderSettings(view.getRenderSettings().getUseMrf());
				DLPlayerCharacter playerCharacter = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();
				// Starts the status-pose animation for this view on the player character and
				// returns it, so the panel shows the same animation.
				Animation animation = playerCharacter.setAndPlaySpiritStatusAnimation(view);

				//サイズ調整
				float scale = 1.25f;
				float moveY = -0.4f;
				// With the system property on, scale and height come from the base spirit's
				// resist_science and resist_nature divided by 100; e.g. 150 and -30 give scale 1.5
				// and moveY -0.3. Otherwise the fixed 1.25 and -0.4 are used.
				boolean enableSpiritUIPosition = SystemProperties.get().getEnableSpiritUiPosition();
				if (enableSpiritUIPosition && currentSpirit != null) {
					// The cast to float happens before the division, so 150/100 gives 1.5 rather
					// than an integer 1.
					scale = (float)currentSpirit.getSpirit().getResist_science() / 100;
					moveY = (float)currentSpirit.getSpirit().getResist_nature() / 100;
				}
				
				renderSettings.setAnimation(animation);
				mesh.setMesh(view.getCharacterMesh());
				mesh.setRenderSettings(renderSettings);
				mesh.setRotateY(DEFAULT_ROTATE_Y);
				
				//高さ調整
				mesh.setMoveY(moveY);

				// The chosen scale multiplies the view's own per-axis scale, so spirits with
				// different base sizes keep their proportions.
				mesh.setScale(view.getScale().getX()*scale, view.getScale().getY()*scale, view.getScale().getZ()*scale);
				
				// The vertical offset starts from the model's own Y offset and subtracts a
				// constant that depends on the platform's isNeedChangeOffset property: 130 or 110.
				if (currentSpirit != null) {
				if (PlatformFactory.get().getUIPlatformProperties().isNeedChangeOffset()) {
					mesh.setOffsetY((int) currentSpirit.getSpirit().getSpirit3DModelOffsetY() - 130);
				} else {
					mesh.setOffsetY((int) currentSpirit.getSpirit().getSpirit3DModelOffsetY() - 110);
				}
				}
				mesh.lockContainsOffset();
			}
			
			//戦闘力設定
			UINixieNumberValue combatValue = (UINixieNumberValue) getChildByName("combatValue");
			if(combatValue != null)
			{
				if(currentSpirit != null)
				{
					// The counter target is the spirit's soul ratio; 0 if no spirit was found.
					combat = currentSpirit.getSoul_ratio();
				}
				else
				{
					combat = 0;
				}
				// Reset to 0 here; onUpdate later counts it up to combat once the wait ends.
				combatValue.updateValue(0);
			}
			
			//属性情報
			setSpiritAttribute(true);
		}
		
		//スキル設定
		DLUITableView tableView = (DLUITableView)getChildByName("skillTableView");
		// Old rows are removed before the rows for the current skill list are added.
		tableView.clearItems();
		
		//リスト枠に渡すUIPanelを作成
		int index = 0;
		// An empty list gets one placeholder Skill so the table always has a row to focus.
		if(skillList.size() == 0)
		{
			Skill skill = new Skill();
			skill.setName(1);
			skillList.add(skill);
		}
		// The template is loaded once: load the component, apply the standard XML properties, then
		// load it.
		if(loadedTemplate == null)
		{
			loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UISpiritSkillListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
		for(Skill skill : skillList)
		{
			if(skill != null)
			{
				// Each row is a copy of the template. A failed copy only skips that row's display.
				UISelectableButton template = CopyConstructorUtil.<UISelectableButton>createNewInstance(loadedTemplate);
				if(template != null)
				{
					// Row name and action carry the list position. onActionPerformed parses the
					// action suffix and setFocusSkillItem finds rows by name. The rank label shows
					// the stored rank plus one, so a stored 0 reads "Rank1".
					template.name = "skillButton" + index;
					template.action = SKILL_SELECT_ACTION + index;
					((UILabel)template.getChildByName("namePanel").getChildByName("skillName")).setText(skill.getName());
					((UILabel)template.getChildByName("namePanel").getChildByName("skillRank")).setText("Rank" + (currentSpirit.getActive_skill_rank(index+1)+1));
					
					((UIImage)template.getChildByName("skillIcon")).setImageTexture(skill.getIconImage());
					
					tableView.addItem(template);
				}
				// The index advances for every non-null skill, even when the copy failed, so row
				// names stay aligned with skillList positions.
				index ++;
			}
		}
		
		//スピリットステータス設定
		if(currentSpirit != null)
		{
				// The base status window is filled only in the normal mode; skill-detail-only mode
				// keeps it hidden.
				if (!skillDetailInfoOnly) {
					setupSpiritStatus(this, "baseInfoWindow", "parametersList", currentSpirit);
				}
				
				// The owner's skill points are shown with locale digit grouping, e.g. 12345
				// becomes 12,345 where commas group digits.
				UIDynamicWindow skillPointWindow = (UIDynamicWindow)getChildByName("skillPointWindow");
				if (skillPointWindow != null) {
					UILabel pointLabel = (UILabel) skillPointWindow.getChildByName("pointLabel");
					if (pointLabel != null) {
						pointLabel.setText("スキルポイント(SP)："+ NumberFormat.getNumberInstance().format(currentSpirit.getSkill_point()));
					}
				}
		}

		//ゲージ設定、ステータスリセット＞他のステータスと違い、スピリットで切り替わる
		UISoulRetioCircle soulRetioCircle = (UISoulRetioCircle) getChildByName("soulRetioCircle");
		// The gauge circle is set up again on each rebuild because it changes with the spirit,
		// unlike the shared parts.
		if(soulRetioCircle != null)
		{
			soulRetioCircle.setup();
		}
		UISynthesizerFontLabel soulRetioLabel = (UISynthesizerFontLabel) getChildByName("soulRetioLabel");
		if(soulRetioLabel != null)
		{
			// The label starts fully transparent; onUpdate raises its alpha during phase 1.
			soulRetioLabel.setAlpha(0.0f);
		}
		
		// A rebuild always returns to the base tab index.
		currentSelectedIndex = 0;
		// Skill-detail-only mode skips the intro: both timers are finished, both phases become -1,
		// and the first skill row is focused at once.
		if (skillDetailInfoOnly) {
			soulRetioStatus = -1;
			nixieFontStatus = -1;
			soulRetioTimer.setFinish();
			nixieFontTimer.setFinish();
			setFocusSkillItem(0);
		} else {
			// Normal mode: the soul label waits 800 ms before fading in, and the counter waits
			// 1500 ms before counting up.
			soulRetioStatus = 0;
			nixieFontStatus = 0;
			soulRetioTimer.set(800);
			nixieFontTimer.set(800+700);
		}
	}

	/**
	 * Switches the visible parts for a tab index: 0 shows base info, 2 shows the skill list and
	 * details, and 0 or 1 keep the gauge, model and element parts. mySpirit is recomputed first
	 * because it decides which skill-point parts appear.
	 */
	private void changeUIStatus(int buttonIndex)
	{
		currentSelectedIndex = buttonIndex;
		mySpirit = false;
		if(currentSpirit != null)
		{
			// Any exception in the owner check is only logged, leaving mySpirit false, so the
			// owner-only parts stay hidden.
			try
			{
				UserCharacter spiritChara = currentSpirit.getUserCharacter();
				if(spiritChara != null)
				{
					long spiritCharaId = spiritChara.getId();
					long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
					if(spiritCharaId == myCharaId)
					{
						mySpirit = true;
					}
				}
			}
			catch(Exception e)
			{
				if(LogUtil.isEnable()) LogUtil.logi("SpiritInfoUI", "changeUIStatus mySpiritCheck error = " + e);
			}
						
		}
		// The button for the tab that is no longer shown is deselected; 1 deselects both buttons.
		if((buttonIndex == 1 || buttonIndex == 2) && getChildByName("baseInfoButton") != null)
		{
			((UILabelButtonEx)getChildByName("baseInfoButton")).setSelected(false);
		}
		if((buttonIndex == 0 || buttonIndex == 1) && getChildByName("skillInfoButton") != null)
		{
			((UILabelButtonEx)getChildByName("skillInfoButton")).setSelected(false);
		}
		
		// The base window and description are visible only for index 0; the scroll position is
		// reset on every switch.
		if(getChildByName("baseInfoWindow") != null)
		{
			if(buttonIndex == 0)
			{
				getChildByName("baseInfoWindow").setVisible(true);
				getChildByName("descriptionPanel").setVisible(true);
			}
			else
			{
				getChildByName("baseInfoWindow").setVisible(false);
				getChildByName("descriptionPanel").setVisible(false);
			}
			((UIDynamicWindow)getChildByName("baseInfoWindow")).resetScrollPointer();
		}
		
		// flgData is true for the tabs that show the gauge and model, and the skill windows take
		// the opposite state.
		boolean flgData = (buttonIndex == 0 || buttonIndex == 1) ? true:false;//0:基本情報 1:スキル情報 2:スキルの詳細情報
				
		// All five gauge-related parts follow one flag here, including the element icons through
		// setSpiritAttribute.
		setSoulRetioVisible(flgData);
		
		UIDynamicWindow skillTableWindow = (UIDynamicWindow)getChildByName("skillTableWindow");
		if(skillTableWindow != null)
		{
			skillTableWindow.setVisible(!flgData);
		}
		
		UIDynamicWindow infoWindow = (UIDynamicWindow)getChildByName("infoWindow");
		if(infoWindow != null)
		{
			infoWindow.setVisible(!flgData);
		}
		
		UIDynamicWindow skillInfoWindow = (UIDynamicWindow)getChildByName("skillInfoWindow");
		if(skillInfoWindow != null)
		{
			skillInfoWindow.setVisible(!flgData);
		}
		
		DLUITableView skillTableView = (DLUITableView)getChildByName("skillTableView");
		if(skillTableView != null)
		{
			skillTableView.setVisible(!flgData);
		}
		
		// Skill-point window, cost label and rank-up button appear only on the skill tab and only
		// for the owner.
		UIDynamicWindow skillPointWindow = (UIDynamicWindow)getChildByName("skillPointWindow");
		if(skillPointWindow != null)
		{
			skillPointWindow.setVisible((mySpirit)?!flgData:false);
		}
		
		// infoWindow is looked up without a null check, so the layout must contain it.
		UILabel pointLabel = (UILabel) getChildByName("infoWindow").getChildByName("useSkillPointLabel");
		if (pointLabel != null) {
			pointLabel.setVisible((mySpirit)?!flgData:false);
		}
		
		UILabelButtonEx rankupButton = (UILabelButtonEx) getChildByName("infoWindow").getChildByName("rankupButton");
		if (rankupButton != null) {
			rankupButton.setVisible((mySpirit)?!flgData:false);
		}
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
		
	}

	/**
	 * Handles button actions by their action strings and always returns false.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		if(LogUtil.isEnable()) LogUtil.logw("SpiritInfoUI", "actionComponent.action = " + actionComponent.action);
		
		//基本情報ボタン
		if(actionComponent.action.equals("baseInfoButtonAction"))
		{
			// Leaving for the base tab hides the money panel; the skill tab shows it. Both only
			// act for the owner.
			getOutMoneyInfoUI();
			changeUIStatus(0);
		}
		//スキル情報ボタン
		else if(actionComponent.action.equals("skillInfoButtonAction"))
		{
			comeInMoneyInfoUI();
			changeUIStatus(2);
			
			//最初のスキルにフォーカスさせる
			setFocusSkillItem(0);
		}
		//スキルリスト
		else if(actionComponent.action.startsWith(SKILL_SELECT_ACTION))
		{
			// The row index is the action suffix; e.g. "skillButtonAction2" yields 2, which is
			// list position 2, skill slot 3.
			int skillIdx = Integer.parseInt(actionComponent.action.substring(SKILL_SELECT_ACTION.length()));
			setSkillInfoVisible(true, skillIdx);
		}
		//ランクアップボタン
		else if(actionComponent.action.equals("rankupButtonAction"))
		{
			// Rank-up is offered only for a loaded spirit that the playing character owns.
			if(currentSpirit != null && mySpirit)
			{
				// Next rank is the stored rank of the selected slot plus one; e.g. stored 2
				// requests rank 3.
				rankUpNextRank = currentSpirit.getActive_skill_rank(selectedSkillIndex)+1;

				//スキルランクアップ上限判定
				if (rankUpNextRank >= NeedSkillPointTbl.length) {
					StandardDialogDisplayer.get().showInformationDialog(
							"このスキルはランク上限です。$これ以上はランクを上げる事が出来ません。", true, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult)
								{
									if (dialogResult == DIALOG_RESULT.DIALOG_OK)
									{
										if(currentSpirit == null) return;
									}
								}
							});		
					return false;
				}
				
				// Enough points send the request right away. Otherwise, with point buying enabled,
				// the coin screen gets the shortfall; e.g. a cost of 300 with 120 held passes 180.
				if (currentSpirit.getSkill_point() >= NeedSkillPointTbl[rankUpNextRank]) {									
					rankupButtonAction();
				} else {
					// スキルポイント不足
					if (SystemProperties.get().getEnableBuySkillPoint() == 1)
					{
						SkillPointAddCoinUI skillPointAddCoinUI = (SkillPointAddCoinUI)OnTheSpotLoadUIManager.get().getUI("skillPointAddCoinUI");
						if(skillPointAddCoinUI != null)
						{
							skillPointAddCoinUI.setAfterSynthesize(false);
							skillPointAddCoinUI.updateAndComeIn(null, null, NeedSkillPointTbl[rankUpNextRank] -currentSpirit.getSkill_point());
						}
					} else {
						// Without point buying, the dialog shows both the cost of the next rank
						// and the points held.
						String text = "スキルポイントが足りません。$ $このスキルをランクアップするにはSPが" + NeedSkillPointTbl[rankUpNextRank] + "必要です。$(所持スキルポイント[SP] ： " + currentSpirit.getSkill_point() + ")$";
						StandardDialogDisplayer.get().showInformationDialog(
								text, true, new DialogResult() {
									@Override
									public void onDialogClosed(DIALOG_RESULT dialogResult)
									{
										if (dialogResult == DIALOG_RESULT.DIALOG_OK)
										{
											if(currentSpirit == null) return;
										}
									}
								});
					}
				}
			}
		}
		
		return false;
	}

	@Override
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
		
		
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
		
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
		
	}

	@Override
	protected void onUnload() {
		
		
	}

	/**
	 * Caches component references, sets the alpha shader and shared uniform list on the element
	 * icons, starts the pulse timer and fills the debug uniforms.
	 */
	@Override
	protected void onLoad() {
		
		refAttributeFire = (UIImage)(getChildByName("attributeFire"));
		refAttributeWind = (UIImage)(getChildByName("attributeWind"));
		refAttributeThunder = (UIImage)(getChildByName("attributeThunder"));
		refAttributeWater = (UIImage)(getChildByName("attributeWater"));
		
		refFireValue = (UILabel)(getChildByName("fireValue"));
		refWindValue = (UILabel)(getChildByName("windValue"));
		refThunderValue = (UILabel)(getChildByName("thunderValue"));
		refWaterValue = (UILabel)(getChildByName("waterValue"));
		
		refGradBgImage01 = (UIImage)(getChildByName("gradBgImage01"));
		refGradBgImage02 = (UIImage)(getChildByName("gradBgImage02"));
		refAttributeNature = (UIImage)(getChildByName("attributeNature"));

        
		// シェーダを取得し、ComponentにSetする
		String shaderName = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
        
        //属性アイコン用のシェーダーを設定
        if(refAttributeFire != null && refAttributeWind != null && refAttributeThunder != null && refAttributeWater != null && refAttributeNature != null)
        {
        	// The shader and uniforms are assigned only when all five icons exist in the layout.
        	refAttributeFire.setUseShader(shaderName);
        	refAttributeWind.setUseShader(shaderName);
        	refAttributeThunder.setUseShader(shaderName);
        	refAttributeWater.setUseShader(shaderName);
        	refAttributeNature.setUseShader(shaderName);
        	
    		// Cleared and refilled so that repeated loads keep exactly one entry, the shared
    		// alphaPair.
    		uniform.clear();
    		uniform.add(alphaPair);

    		refAttributeFire.setMyUniforms(uniform);
    		refAttributeWind.setMyUniforms(uniform);
    		refAttributeThunder.setMyUniforms(uniform);
    		refAttributeWater.setMyUniforms(uniform);
    		refAttributeNature.setMyUniforms(uniform);
        }
        
        // Starts the first 1000 ms half of the icon pulse.
        attributeTimer.set(1000);
        
        debugWinUniforms.clear();
        debugWinUniforms.add(new Pair<Integer, Float>(0, 1.0f));
        debugWinUniforms.add(new Pair<Integer, Float>(1, 0.0f));
        debugWinUniforms.add(new Pair<Integer, Float>(2, 0.0f));
        debugWinUniforms.add(new Pair<Integer, Float>(3, 0.0f));
        
        UserMoneyManager.get().updateUI();
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		// Unloads the cached row template so the next rebuild loads it again for the new
		// orientation.
		if(loadedTemplate != null)
		{
			loadedTemplate.unload();
			loadedTemplate = null;
		}
		
	}

	@Override
	protected void onUpdate() 
	{	
		// In a debug build with the viewer on, the whole frame update is skipped, which freezes
		// every animation and the rank-up effect.
		if (BuildManager.get().isDebug() && debugModeViewer) {
		} else {
		
			//多面キューブ更新
	        if(exitUI.equals("seniorSynthesizeTopUI") || exitUI.equals("selectEvolutionSpiritUI_reload") || exitUI.equals("selectBaseSpiritUI")
	           || exitUI.equals("selectEvolutionSpiritUI") || exitUI.equals("selectMaterialSpiritUI"))
	        {
	                // The cube background updates only for the five synthesis exit screens, the
	                // same list that onDraw uses to draw it.
	                bgEffect.update();
	        }
	        
			//ゲージ更新＞他の情報とタイミングを変える
			UISynthesizerFontLabel soulRetioLabel = (UISynthesizerFontLabel) getChildByName("soulRetioLabel");
	        // Soul label phases: after a rebuild the phase is 0 with an 800 ms timer. When it
	        // finishes, the phase becomes 1 and a 500 ms timer starts, during which alpha follows
	        // the elapsed ratio from 0 to 1; at its end the phase becomes 2.
	        if(soulRetioLabel != null)
	        {
	        	soulRetioTimer.run();
	        	if(soulRetioStatus == 1)
	        	{
	        		soulRetioLabel.setAlpha(soulRetioTimer.getElapsedTimeRatio());
	        	}
	        	
	    		if(soulRetioTimer.isFinished())
	    		{
	    			if(soulRetioStatus == 0)
	    			{
	    				soulRetioStatus = 1;
	        			soulRetioTimer.set(500);
	    			}
	    			else if(soulRetioStatus == 1)
	    			{
	    				soulRetioStatus = 2;
	    			}
	    		}
	    		// The label is revealed only from phase 1 on and never on the skill tab (index 2).
	    		if(currentSelectedIndex != 2 && soulRetioStatus >= 1)
	    		{
	    			soulRetioLabel.setVisible(true);
	    		}
	        }

	        //戦闘力更新＞他の情報とタイミングを変える
			UINixieNumberValue combatValue = (UINixieNumberValue) getChildByName("combatValue");
	        if(combatValue != null)
	        {
	        	nixieFontTimer.run();
	        	if(nixieFontStatus == 1)
	        	{
	        		// Counts up in proportion to elapsed time; e.g. combat 2000 halfway through
	        		// the 1500 ms count shows 1000.
	        		combatValue.updateValue((int)((float)combat * nixieFontTimer.getElapsedTimeRatio()));
	        	}
	        	
	    		if(nixieFontTimer.isFinished())
	    		{
	    			if(nixieFontStatus == 0)
	    			{
	    				nixieFontStatus = 1;
	    				nixieFontTimer.set(1500);
	    			}
	    			else if(nixieFontStatus == 1)
	    			{
	    				nixieFontStatus = 2;
	    			}
	    		}
	    		// Same reveal rule as the label: phase 1 or later, and not on the skill tab.
	    		if(currentSelectedIndex != 2 && nixieFontStatus >= 1)
	    		{
	    			combatValue.setVisible(true);
	    		}
	        }
	        
	        //属性項目の切り替え更新
	        if(attributeTimer != null)
	        {
	        	attributeTimer.run();
	        	if(alphaAddFlg)
	        	{
	        		// Fading in maps the ratio 0..1 to alpha 0.2..1.0; fading out maps it to
	        		// 1.0..0.2, so a ratio of 0.5 while fading out gives 0.6.
	        		attributeAlpha = (0.2f + (attributeTimer.getElapsedTimeRatio() * 0.8f));
	        	}
	        	else
	        	{
	        		attributeAlpha = 1.0f - (attributeTimer.getElapsedTimeRatio() * 0.8f);
	        	}
	        	// Writing the shared pair is enough: every element icon holds the same uniform
	        	// list.
	        	alphaPair.setSecond(attributeAlpha);
	        	//更新
	        	if(attributeTimer.isFinished())
	        	{
	        		// Each finished half reverses the direction and starts another 1000 ms half,
	        		// so the pulse never stops.
	        		alphaAddFlg = !alphaAddFlg;
	        		attributeTimer.set(1000);
	        	}
	        }
	        
			// 合成エフェクト
			if(synthesizeEffectFlg) {
				// The rank-up effect is stepped here. When it ends, the rank is committed first,
				// then touch is enabled again and the rankUp guard is cleared, so no new request
				// can start before the local data changes.
				SynthesizerFontEffect.get().update();
				if(SynthesizerFontEffect.get().isFinished()) {
					SynthesizerFontEffect.get().reset();
					synthesizeEffectFlg = false;
					commitSkillRank();
					
					DeathLand.getContext().setScreenTouchable(true);

				    setRankUp(false);
				}
			}
			
		}		
	}

	@Override
	protected void onDraw() {

		// Draw order: cube background for synthesis exits, then the debug fader rectangle, then
		// the rank-up effect on top.
		if(exitUI.equals("seniorSynthesizeTopUI") || exitUI.equals("selectEvolutionSpiritUI_reload") || exitUI.equals("selectBaseSpiritUI")
		       || exitUI.equals("selectEvolutionSpiritUI") || exitUI.equals("selectMaterialSpiritUI"))
		{
		        //多面キューブ描画
		        bgEffect.draw();
		}
		
		if (BuildManager.get().isDebug() && debugModeViewer) {
			// The debug rectangle covers the full virtual screen and uses the four uniforms built
			// in onLoad.
			SpriteBatch.get().drawRect(ShaderManager.getShaderName("fader", "fader"), 0, 0, 10, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), debugWinUniforms);
		}
		
		// ランクアップエフェクト
		SynthesizerFontEffect.get().draw();
		
		
	}
	
	@Override
	protected void onSetVisible(boolean visible) {
		
		
	}
	
	@Override
	protected void onReset() {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		// Applies the mode-dependent visibility once the layout's XML properties are set.
		resetWindow();
	}
	
	/**
	 * Applies skillDetailInfoOnly to the windows and buttons: detail-only mode shows the skill
	 * list and detail windows and hides base info and the tab buttons; normal mode shows base info
	 * with the base tab selected.
	 */
	private void resetWindow() {
		// skillDetailInfoOnlyを反映する

		UIDynamicWindow baseInfoWindow = (UIDynamicWindow) getChildByName("baseInfoWindow");
		UIDynamicWindow skillTableWindow = (UIDynamicWindow) getChildByName("skillTableWindow");
		DLUITableView skillTableView = (DLUITableView) getChildByName("skillTableView");
		UIDynamicWindow skillInfoWindow = (UIDynamicWindow) getChildByName("skillInfoWindow");
		UIDynamicWindow infoWindow = (UIDynamicWindow) getChildByName("infoWindow");
		UIDynamicWindow skillPointWindow = (UIDynamicWindow) getChildByName("skillPointWindow");
		UIPanel descriptionPanel = (UIPanel) getChildByName("descriptionPanel");

		if (baseInfoWindow != null) {
			baseInfoWindow.setVisible(!skillDetailInfoOnly);
		}
		if (skillTableWindow != null) {
			skillTableWindow.setVisible(skillDetailInfoOnly);
		}
		if (skillTableView != null) {
			skillTableView.setVisible(skillDetailInfoOnly);
		}
		if (skillInfoWindow != null) {
			skillInfoWindow.setVisible(skillDetailInfoOnly);
		}
		
		if (infoWindow != null) {
			infoWindow.setVisible(skillDetailInfoOnly);
			
			UILabel pointLabel = (UILabel) infoWindow.getChildByName("useSkillPointLabel");
			UILabelButtonEx rankupButton = (UILabelButtonEx) infoWindow.getChildByName("rankupButton");
			
			if (pointLabel != null) {
				pointLabel.setVisible(skillDetailInfoOnly);
			}
			
			if (rankupButton != null) {
				rankupButton.setVisible(skillDetailInfoOnly);
			}
		}
		
		if (skillPointWindow != null) {
			skillPointWindow.setVisible(skillDetailInfoOnly);
		}
		
		if (descriptionPanel != null) {
			descriptionPanel.setVisible(!skillDetailInfoOnly);
		}

		UILabelButtonEx baseInfoButton = (UILabelButtonEx) getChildByName("baseInfoButton");
		UILabelButtonEx skillInfoButton = (UILabelButtonEx) getChildByName("skillInfoButton");
		if (skillDetailInfoOnly) {
			// Detail-only mode hides every gauge part. Normal mode shows circle, model and element
			// icons, while the counter and label stay hidden until onUpdate reveals them.
			setSoulRetioVisible(false, false, false, false, false);
			if (baseInfoButton != null) {
				baseInfoButton.setVisible(false);
			}
			if (skillInfoButton != null) {
				skillInfoButton.setVisible(false);
			}
		} else {
			setSoulRetioVisible(false, true, true, false, true);
			if (baseInfoButton != null) {
				baseInfoButton.setVisible(true);
				baseInfoButton.setSelected(true);
			}
			if (skillInfoButton != null) {
				skillInfoButton.setVisible(true);
				skillInfoButton.setSelected(false);
			}
		}
		
		// The money panel is hidden on every reset; the call acts only if mySpirit is already
		// true.
		getOutMoneyInfoUI();		
	}
	
	/**
	 * Shows or hides the skill detail panel for a list row and, when showing, fills rank,
	 * attribute, cast time, cool time, range and description from that row's skill.
	 */
	private void setSkillInfoVisible(boolean visible, int index)
	{
		UIPanel listRight = ((UIPanel)getChildByName("skillInfoWindow").getChildByName("parametersList"));
		
		UIDynamicWindow infoWindow = (UIDynamicWindow)getChildByName("infoWindow");
		// The cost label and rank-up button follow the visible flag only for the owner; others
		// never see them.
		infoWindow.getChildByName("useSkillPointLabel").setVisible((mySpirit)? visible:false);
		infoWindow.getChildByName("rankupButton").setVisible((mySpirit)? visible:false);
		
		if(listRight != null)
		{
			listRight.setVisible(visible);
			
			if(visible)
			{
				// Row 0 maps to slot 1, matching the one-skill offset used when skillList was
				// built.
				selectedSkill = skillList.get(index);
				selectedSkillIndex = index + 1;
				
				
				((UILabel)listRight.getChildByName("levelPan").getChildByName("levelLbl")).setText("Rank " + (currentSpirit.getActive_skill_rank(selectedSkillIndex)+1));
				UIPanel attriPan = ((UIPanel)listRight.getChildByName("levelPan").getChildByName("attriPan"));

				// Attribute icon and name come from the skill's first resist type through
				// SkillAttributeManager.
				if(attriPan != null)
				{
					((UIImage)attriPan.getChildByName("icon")).setImageTexture(SkillAttributeManager.get().getIcon(selectedSkill.getResist_type00()));
					((UILabel)attriPan.getChildByName("value")).setText(SkillAttributeManager.get().getName(selectedSkill.getResist_type00()));
				}
				((UILabel)listRight.getChildByName("timePan").getChildByName("value")).setText(UITextFormatUtil.getTimeString(selectedSkill.getCast_time()));
				((UILabel)listRight.getChildByName("coolPan").getChildByName("value")).setText(UITextFormatUtil.getTimeString(selectedSkill.getRecast_time()));
				((UILabel)listRight.getChildByName("rangePan").getChildByName("value")).setText(SkillUtil.getSkillRangeString(selectedSkill, currentSpirit.getActive_skill_rank(selectedSkillIndex)));
				((UITextBox)listRight.getChildByName("description")).setText(skillList.get(index).getMessage());

				// 再配置する。
				recalculatePosition();
			}
		}
		// The cost label is refreshed even when visible is false, then using whatever slot was
		// selected last.
		UILabel useSkillPointLabel = (UILabel) getChildByName("infoWindow").getChildByName("useSkillPointLabel");
		if (useSkillPointLabel != null) {
				useSkillPointLabel.setText("消費SP：" + SpiritUtil.getNeedSkillRankPointText(currentSpirit, selectedSkillIndex));
		}
	}

	/**
	 * Shows the spirit in a battle slot in normal mode and resets the exit screen to the
	 * quick-change screen. The order matters: the fields must be set before resetWindow and the
	 * rebuild read them.
	 */
	public void setup(int selectIndex)
	{
		showSpiritIndex = selectIndex;
		spiritView = null;
		exitUI = "quickChangeSpiritUI";
		skillDetailInfoOnly = false;

		resetWindow();
		updateWithCurrentEntities();
	}
	
	/**
	 * Shows a given view in normal mode; showSpiritIndex -1 makes the rebuild use this view, and
	 * exitUI keeps its current value.
	 */
	public void setup(SpiritView spiritView)
	{
		this.spiritView = spiritView;
		showSpiritIndex = -1;
		skillDetailInfoOnly = false;

		resetWindow();
		updateWithCurrentEntities();
	}

	/**
	 * Skill-detail-only variant for a battle slot: only the skill list and details are shown, with
	 * no intro animation.
	 */
	public void setupSkillDetailInfoOnly(int selectIndex)
	{
		spiritView = null;
		showSpiritIndex = selectIndex;
		skillDetailInfoOnly = true;

		resetWindow();
		updateWithCurrentEntities();
	}
	
	/**
	 * Skill-detail-only variant for a given view.
	 */
	public void setupSkillDetailInfoOnly(SpiritView spiritView)
	{
		this.spiritView = spiritView;
		showSpiritIndex = -1;
		skillDetailInfoOnly = true;

		resetWindow();
		updateWithCurrentEntities();
	}

	public void setExitUI(String exitUI)
	{
		this.exitUI = exitUI;
	}
	
	/**
	 * Handles a touch-down only. While the rank-up effect plays, a tap asks the effect to finish
	 * early; otherwise taps inside child components are ignored, and any other tap hides this
	 * screen and opens the exitUI screen.
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent)
	{
		// タッチイベントを受け取った
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()))
		{
			if(synthesizeEffectFlg) {
				SynthesizerFontEffect.get().setFinishAfterMainMessage(3);
			} else {
				if (UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this))
				{
					return;
				}
				// The runnable picks the return path from exitUI: a few screens have their own
				// entry calls, and every other name is opened generically.
				getOutAndRun(new Runnable(){

					@Override
					public void run() {
						if(exitUI.equals("seniorSynthesizeTopUI"))
						{
							SeniorSynthesizeTopUI.updateSynthesizeStatusAndComeIn(null);
						}
						else if(exitUI.equals("synthesizeSpiritUI_reload"))
						{
							SynthesizeSpiritUI.updateSynthesizeStatusAndComeIn(null);
						}
						else if(exitUI.equals("synthesizeSpiritUI"))
						{
							SynthesizeSpiritUI.synthesizeSpiritUIComeIn(null, true);
						}
						else if(exitUI.equals("spiritDeleteUI"))
						{
							getOutMoneyInfoUI();
							SpiritDeleteUI spiritDeleteUI = (SpiritDeleteUI) OnTheSpotLoadUIManager.get().getUI("spiritDeleteUI");
							if(spiritDeleteUI != null)
							{
								spiritDeleteUI.comeInWithoutUpdate();
							}
						}
						else if(exitUI.equals("gameMainMenuUI"))
						{
							getOutMoneyInfoUI();
							GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
							if(gameMainMenuUI != null)
							{
								gameMainMenuUI.comeInWithoutResetRotate();
							}
						}
						else if(exitUI.equals("selectEvolutionSpiritUI_reload"))
						{
							getOutMoneyInfoUI();
							SelectEvolutionSpiritUI selectEvolutionSpiritUI = (SelectEvolutionSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectEvolutionSpiritUI");
							if(selectEvolutionSpiritUI != null)
							{
								selectEvolutionSpiritUI.updateAndComeIn("selectEvolutionSpiritUI_reload");
							}
						}
						else
						{
							getOutMoneyInfoUI();
							HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(exitUI);
							if(ui != null)
							{
								// A synthesis result screen replays its spirit animation before it
								// comes in.
								if(ui instanceof SynthesizeResultUI)
								{
									((SynthesizeResultUI)ui).playSpiritAnimation();
								}
								ui.comeIn();
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Shows the gradient images only for the six synthesis exit screens, recomputes mySpirit for
	 * the current spirit, then lets the base class show the screen.
	 */
	@Override
	public void comeIn() {
		//グラデーション背景
		if(!exitUI.equals("seniorSynthesizeTopUI") && !exitUI.equals("selectEvolutionSpiritUI_reload") && !exitUI.equals("selectBaseSpiritUI")
			           && !exitUI.equals("selectEvolutionSpiritUI") && !exitUI.equals("selectMaterialSpiritUI") && !exitUI.equals("synthesizeSpiritUI"))
		{
			    refGradBgImage01.setVisible(false);
			    refGradBgImage02.setVisible(false);
		}
	    else
	    {
	    	if(refGradBgImage01 != null && refGradBgImage02 != null)
	    	{
		        refGradBgImage01.setVisible(true);
		        refGradBgImage02.setVisible(true);
	    	}
	    }
	
		// mySpirit is reset before the check, so a failed lookup leaves the owner-only parts
		// hidden.
		mySpirit = false;
		if(currentSpirit != null)
		{
			try
			{
				UserCharacter spiritChara = currentSpirit.getUserCharacter();
				if(spiritChara != null)
				{
					long spiritCharaId = spiritChara.getId();
					long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
					if(spiritCharaId == myCharaId)
					{
						mySpirit = true;
					}
				}
			}
			catch(Exception e)
			{
				if(LogUtil.isEnable()) LogUtil.logi("SpiritInfoUI", "mySpiritCheck error = " + e);
			}
		}
		
		super.comeIn();
	}

	@Override
	public void reconnectUpdate() {
		
	}
	
	//属性アイコン設定（スピリット専用）
	private void setSpiritAttribute(boolean visible)
	{
		// Shows the icon matching the spirit's attribute, or the nature icon for NONE, plus the
		// four value labels. Everything is hidden when visible is false, when no spirit is loaded,
		// or in detail-only mode. Nothing changes unless the background and all five icons exist.
		UIImage attributeBg = (UIImage) getChildByName("attributeBg");
		
		if(attributeBg != null && refAttributeFire != null && refAttributeWind != null && refAttributeThunder != null && refAttributeWater != null && refAttributeNature != null)
		{
			if(currentSpirit != null && visible && !skillDetailInfoOnly)
			{
				long attribute = currentSpirit.getSpirit().getAttribute();
				attributeBg.setVisible(true);
				refAttributeFire.setVisible((attribute == UnitInfoAttribute.FIRE.getValue()) ? true:false);
				refAttributeWind.setVisible((attribute == UnitInfoAttribute.WIND.getValue()) ? true:false);
				refAttributeThunder.setVisible((attribute == UnitInfoAttribute.LIGHTNING.getValue()) ? true:false);
				refAttributeWater.setVisible((attribute == UnitInfoAttribute.WATER.getValue()) ? true:false);
				refAttributeNature.setVisible((attribute == UnitInfoAttribute.NONE.getValue()) ? true:false);
				
				refFireValue.setVisible(true);
				refWindValue.setVisible(true);
				refThunderValue.setVisible(true);
				refWaterValue.setVisible(true);
			}
			else
			{
				attributeBg.setVisible(false);
				refAttributeFire.setVisible(false);
				refAttributeWind.setVisible(false);
				refAttributeThunder.setVisible(false);
				refAttributeWater.setVisible(false);
				
				refFireValue.setVisible(false);
				refWindValue.setVisible(false);
				refThunderValue.setVisible(false);
				refWaterValue.setVisible(false);
				refAttributeNature.setVisible(false);
			}
			
			// In debug builds with the viewer on, the gauge parts and element parts are hidden
			// whatever was decided above; the nature icon is left as it was.
			if (BuildManager.get().isDebug()) {
				UISoulRetioCircle soulRetioCircle = (UISoulRetioCircle) getChildByName("soulRetioCircle");
				UINixieNumberValue combatValue = (UINixieNumberValue) getChildByName("combatValue");
		        UISynthesizerFontLabel soulRetioLabel = (UISynthesizerFontLabel) getChildByName("soulRetioLabel");
				if (debugModeViewer) {
					soulRetioCircle.setVisible(false);
					combatValue.setVisible(false);
					soulRetioLabel.setVisible(false);
					
					attributeBg.setVisible(false);
					refAttributeFire.setVisible(false);
					refAttributeWind.setVisible(false);
					refAttributeThunder.setVisible(false);
					refAttributeWater.setVisible(false);
					
					refFireValue.setVisible(false);
					refWindValue.setVisible(false);
					refThunderValue.setVisible(false);
					refWaterValue.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Sets counter, circle, 3D model and label visibility separately and forwards the last flag to
	 * setSpiritAttribute.
	 */
	private void setSoulRetioVisible(boolean visibleNixie, boolean visibleCircle, boolean visible3D, boolean visiblelabel, boolean visibleAttribute)
	{
		UINixieNumberValue combatValue = (UINixieNumberValue) getChildByName("combatValue");
		if(combatValue != null)
		{
			combatValue.setVisible(visibleNixie);
		}
		UISoulRetioCircle soulRetioCircle = (UISoulRetioCircle) getChildByName("soulRetioCircle");
		if(soulRetioCircle != null)
		{
			soulRetioCircle.setVisible(visibleCircle);
		}
		UI3DMeshPanel spirit3DPanel = (UI3DMeshPanel) getChildByName("spirit3DPanel");
		if(spirit3DPanel != null)
		{
			spirit3DPanel.setVisible(visible3D);
		}
        UISynthesizerFontLabel soulRetioLabel = (UISynthesizerFontLabel) getChildByName("soulRetioLabel");
        if(soulRetioLabel != null)
        {
        		soulRetioLabel.setVisible(visiblelabel);
        }
        setSpiritAttribute(visibleAttribute);
	}
	
	/**
	 * Shorthand that applies one flag to all five parts; changeUIStatus uses it.
	 */
	private void setSoulRetioVisible(boolean visible)
	{
		setSoulRetioVisible(visible, visible, visible, visible, visible);
	}
	
	/**
	 * Fills a status window of any screen: the window height grows from 260 to 326 when passive
	 * skills are enabled, then the rarity, potential, level, HP, attack, attribute, type,
	 * experience, skill points, passive and ability rows are set, and the layout is recalculated
	 * last.
	 */
	public static void setupSpiritStatus(HideNShowUI parent, String windowName, String panelName, UserSpirit spirit)
	{
		int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();

		UIDynamicWindow window = (UIDynamicWindow) parent.getChildByName(windowName);
		int windowHeight = 260;
		if (enablePassiveSkill == 1) {
			windowHeight = 326;
		}
		window.height = windowHeight;
		UIPanel listSpirit = (UIPanel) window.getChildByName(panelName);

		//レア度
		UIPanel spiritNamePan = (UIPanel) listSpirit.getChildByName("spiritNamePan");

		if(spiritNamePan != null)
		{
			UIImage icon = (UIImage)spiritNamePan.getChildByName("icon");
			if(icon != null)
			{
				// The rarity icon is the image id offset from RARITY01 by rarity minus one; e.g.
				// rarity 3 uses the constant two positions after RARITY01.
				icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_RARITY01.ordinal()+(spirit.getSpirit().getRarity()-1)]));
				icon.load();
			}
			((UILabel)spiritNamePan.getChildByName("nameLbl")).setText(spirit.getSpirit().getName());
		}

		//ポテンシャル
		((UILabel)listSpirit.getChildByName("potPan").getChildByName("value")).setText("" + CapacityAndPotentialManager.getSpiritPotential(spirit));

		UIPanel levelPan = (UIPanel) listSpirit.getChildByName("levelPan");
		if(levelPan != null){
			UISlashParameter value = (UISlashParameter) levelPan.getChildByName("value");
			UILabel max = (UILabel) levelPan.getChildByName("max");

			//LVがLV上限に達した時の処理
			if( value != null && max != null)
			{
				int currentLevel = spirit.getLevel();
				int rarity = spirit.getSpirit().getRarity();
				// The cap key pads rarities below 10 with a 0: rarity 3 reads
				// "soulspirits_level_cap_rarity03", rarity 12 reads
				// "soulspirits_level_cap_rarity12". The spirit's level limit offset is then added.
				int levelCap = (int) (SystemPropertyFacade.get().getProperty( ((rarity < 10) ? "soulspirits_level_cap_rarity0" : "soulspirits_level_cap_rarity") + spirit.getSpirit().getRarity() ) + spirit.getSpirit().getLevelLimitOffset());

				// At or above the cap, only the max label shows; below it, the level shows as
				// current over cap, e.g. 40 over 60.
				if(currentLevel >= levelCap)
				{
					max.setVisible(true);
					value.setVisible(false);
				}
				else
				{
					max.setVisible(false);
					value.setVisible(true);

					// The size is unlocked before the values change and locked again after the
					// position is recalculated, so the new text width is measured.
					value.unlockSize();
					value.setValue(spirit.getLevel());
					value.setMaxValue(levelCap);
					value.setCalculateSize(true);
					value.recalculatePosition();
					value.lockSize();
				}
			}
		}

		//体力
		UIPanel hpPan = (UIPanel) listSpirit.getChildByName("hpPan");
		if(hpPan != null){
			hpPan.unlockSize();
			hpPan.setVisible(true);
			UILabel value = (UILabel) hpPan.getChildByName("value");
			if( value != null)
			{
				// Falls back to 0 when the spirit or its base is missing; see getSpiritMaxHp.
				int hp = getSpiritMaxHp(spirit);
				value.setText("" + hp);
			}
			hpPan.lockSize();
		}
		
		//攻撃力
		UIPanel attackPan = (UIPanel) listSpirit.getChildByName("attackPan");
		if(attackPan != null){
			attackPan.setVisible(true);
			((UILabel)attackPan.getChildByName("value")).setText("" + spirit.getMax_damage());
		}
		
		//属性
		UIPanel attributePan = (UIPanel) listSpirit.getChildByName("attributePan");
		if(attributePan != null){
			attributePan.setVisible(true);
			long attribute = spirit.getSpirit().getAttribute();
			String text = "";
			// Only four attributes get a character; any other value, NONE included, leaves the
			// label empty.
			if(attribute == UnitInfoAttribute.FIRE.getValue())
			{
				text = "火";
			}
			else if(attribute == UnitInfoAttribute.WIND.getValue())
			{
				text = "風";
			}
			else if(attribute == UnitInfoAttribute.LIGHTNING.getValue())
			{
				text = "雷";
			}
			else if(attribute == UnitInfoAttribute.WATER.getValue())
			{
				text = "水";
			}
			((UILabel)attributePan.getChildByName("value")).setText(text);
		}
		
		//敵／魂
		UIPanel typePan = (UIPanel) listSpirit.getChildByName("typePan");
		if(typePan != null){
			typePan.setVisible(true);
			((UILabel)typePan.getChildByName("value")).setText(spirit.getSpirit().getSoulTypeText());
		}

		//次のレベルまでの経験値
		UILabel nextPan = ((UILabel) listSpirit.getChildByName("nextPan").getChildByName("value"));
		if(nextPan != null)
		{
			nextPan.setText(getNextLevelValue(spirit));
		}

		//次のレベルまでの成長ゲージ
		if(isLevelCapOver(spirit))
		{
			setExpGaugeValue((UIPanel) listSpirit.getChildByName("expGauge"), "expGaugeBg", "expGauge", 0);
		}
		else
		{
			//キャラクターの次のレベルまでの経験値が必要なのを取得する
			SpiritLevel exp = SpiritLevelFacade.get().findByUserSpirit(spirit.getSpirit(), spirit.getLevel() + 1);
			// Thresholds for the next level and for the current level; the gauge fills by the
			// share of this level's span already earned.
			SpiritLevel exp2 = SpiritLevelFacade.get().findByUserSpirit(spirit.getSpirit(), spirit.getLevel() );

			setupSpiritNextLevelGauge((UIPanel) listSpirit.getChildByName("expGauge"), "expGaugeBg", "expGauge", exp, exp2, spirit);
		}
		
		//スキルポイント
		((UILabel) listSpirit.getChildByName("spPan").getChildByName("value")).setText("" + NumberFormat.getNumberInstance().format(spirit.getSkill_point()));

		// パッシブスキル
		String skillName = "－";
		// Defaults show a dash with no description when no passive skill is found.
		String skillDescription = "";

		Spirit sprt = spirit.getSpirit();
		boolean isLeaderSkill = false;
		// The passive skill is looked up only when the system property enables passive skills.
		if (sprt != null && enablePassiveSkill == 1) {
			PassiveSkill passiveSkill = PassiveSkillFacade.get().findById(sprt.getPassiveSkillId());

			if (passiveSkill != null) {
				skillName = passiveSkill.getName();
				skillDescription = passiveSkill.getMessage();
				isLeaderSkill = true;
			}
		}

		// リーダースキルを表示
		UIPanel leaderSpiritSkillPan = (UIPanel) listSpirit.getChildByName("spiritSkillPan");
		// The leader list is unloaded and emptied before rows are added, so rebuilding never
		// stacks rows from an earlier spirit.
		if (leaderSpiritSkillPan != null) {
			if (sprt != null && enablePassiveSkill == 1) {
				leaderSpiritSkillPan.setCalculateSize(true);
				leaderSpiritSkillPan.setVisible(true);
				UIPanel leaderList = ((UIPanel)leaderSpiritSkillPan.getChildByName("spiritSkillListPanel"));
				if (leaderList != null) {
					leaderList.unlockSize();
					leaderList.unload();
					leaderList.removeAllChild();
					
					// The ability map is initialised before being read so it matches the current
					// spirit.
					spirit.initAbilityList();
					Map<Integer, Integer> spiritAbility = spirit.getAbilityList();

					UIPanel addPanel;

					// パッシブスキルを表示、パッシブスキルもアビリティもない場合は「－」を表示
					if (isLeaderSkill || spiritAbility == null || spiritAbility.size() <= 0) {
						addPanel = addLeaderSkillPanel(0, 0, skillName, skillDescription);
						if (addPanel != null) {
							leaderList.addSubUI(addPanel);
						}		
					}

					// アビリティを追加
					if (spiritAbility != null && spiritAbility.size() > 0) {
						// Each ability entry gives an ability id and its level; rows that cannot
						// be built come back null and are skipped.
						for (Map.Entry<Integer, Integer> entry : spiritAbility.entrySet()) {
							addPanel = addLeaderSkillPanel(entry.getKey(), entry.getValue(), "", "");
							if (addPanel != null) {
								leaderList.addSubUI(addPanel);
							}
						}
					}
					
					// The list is loaded and its size locked only after all rows are added, then
					// the panel recalculates its position.
					leaderList.load();
					leaderList.lockSize();
				}
				
				leaderSpiritSkillPan.recalculatePosition();
			} else {
				leaderSpiritSkillPan.setCalculateSize(false);
				leaderSpiritSkillPan.setVisible(false);
			}
		}
		
		// 説明パネル
		UIPanel descriptionPanel = (UIPanel) parent.getChildByName("descriptionPanel");
		// With passive skills enabled, the description panel is moved down to 160 to clear the
		// taller window.
		if (descriptionPanel != null)
		{
			if (enablePassiveSkill == 1) {
				descriptionPanel.offsetY = 160;
			}
			UITextBox description = (UITextBox) descriptionPanel.getChildByName("description");
			if(description != null)
			{
				description.setText(spirit.getSpirit().getMessage());
			}
			
			descriptionPanel.setVisible(true);
		}

		//各ページ更新
		UITextBox description = (UITextBox) listSpirit.getChildByName("description");
		if(description != null)
		{
			description.setText(spirit.getSpirit().getMessage());
		}
		
		// Margins and positions are recalculated after all content changes and the scroll is
		// reset, so the window opens at the top.
		listSpirit.recalculateClippingMargins();
		listSpirit.recalculatePosition();
		window.recalculatePosition();
		window.resetScrollPointer();
	}

	/**
	 * Builds one leader-list row. abilityId 0 means a passive-skill row using the given title and
	 * description. Any other id is looked up as an ability, and a missing ability, name or message
	 * returns null. An ability named X at level 3 reads "X3".
	 */
	private static UIPanel addLeaderSkillPanel(final int abilityId, final int abilityLevel, String title, String description) {
		UIPanel panel = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent("UILeaderSkillListTemplate.gto");

		if (panel == null) {
			panel = null;
		} else {
			panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			panel.load();
			
			// パッシブスキルの場合
			if (abilityId == 0) {
				UILabel nameLbl = (UILabel) panel.getChildByName("leaderSkillName");
				if (nameLbl != null) {
					nameLbl.setText(title);
				}
				
				UITextBox messageLbl = (UITextBox) panel.getChildByName("leaderSkillMessage");
				if (messageLbl != null) {
					// Message text is wrapped at a clip width of 280.
					messageLbl.clipWidth = 280;
					messageLbl.setText(description);
				}
			} else {
				AbilityType abilityType = AbilityTypeFacade.get().findById(abilityId);
				if (abilityType == null) {
					return null;
				}
				
				AbilityTypeName abilityTypeName = abilityType.getName();
				if (abilityTypeName == null) {
					return null;
				}
				
				AbilityTypeMessage abilityTypeMessage = abilityType.getMessage();
				if (abilityTypeMessage == null) {
					return null;
				}
				
				UILabel nameLbl = (UILabel) panel.getChildByName("leaderSkillName");
				if (nameLbl != null) {
					nameLbl.setText(abilityTypeName.getJa() + abilityLevel);
				}
				
				UITextBox messageLbl = (UITextBox) panel.getChildByName("leaderSkillMessage");
				if (messageLbl != null) {
					messageLbl.clipWidth = 280;
					messageLbl.setText(abilityTypeMessage.getJa());
				}
			}
			
			// XML properties are applied again after the texts are set.
			panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		}
			
		return panel;
	}
	
	/**
	 * Returns the user spirit's max HP, or 0 when the user spirit or its base spirit is null.
	 */
	public static int getSpiritMaxHp(UserSpirit userSpirit)
	{
		int i = 0;
		if(userSpirit != null)
        {
                Spirit base = userSpirit.getSpirit();
                if(base != null)
                {
                        i = userSpirit.getMax_healthpoint();
                }
        }
		return i;
	}
	
	/**
	 * Fills the bar with progress through the current level. E.g. thresholds 1000 and 1600 with
	 * 1300 exp give 300/600 = 0.5. An equal gained and needed amount shows 0, and a missing level
	 * row leaves the bar unchanged.
	 */
	public static void setupSpiritNextLevelGauge(UIPanel parent, String bgName, String barName, SpiritLevel exp, SpiritLevel exp2, UserSpirit spirit)
	{
		UIBar expGaugeBg = ((UIBar)parent.getChildByName(bgName));
		if(expGaugeBg != null)
		{
			if(exp == null || exp2 == null) return;
			
			long nextExp = exp.getExp() - exp2.getExp();
			long nowExp = spirit.getExp() - exp2.getExp();

			if(nextExp == nowExp)
			{
				setExpGaugeValue(parent, bgName, barName, 0);
			}
			else
			{
				setExpGaugeValue(parent, bgName, barName, (float)nowExp / (float)nextExp);
			}
		}
	}
	
	/**
	 * Sets the inner bar's filledness, a 0 to 1 ratio here; nothing happens if either bar is
	 * missing.
	 */
	public static void setExpGaugeValue(UIPanel parent, String bgName, String barName, float value)
	{
		UIBar expGaugeBg = ((UIBar)parent.getChildByName(bgName));
		if(expGaugeBg != null)
		{
			UIBar expGauge = (UIBar)expGaugeBg.getChildByName(barName);
			if(expGauge != null)
			{
				expGauge.setFilledness(value);
			}
		}
	}
	
	/**
	 * Returns the exp still needed for the next level with locale grouping, e.g. 12,345 where
	 * commas group digits. At the cap it returns the fixed growth-limit text, and with no
	 * next-level row it returns "0".
	 */
	public static String getNextLevelValue(UserSpirit userSpirit)
	{
		String s;
		if(isLevelCapOver(userSpirit))
		{
			s = "成長限界";
		}
		else
		{
			//キャラクターの次のレベルまでの経験値が必要なのを取得する
			SpiritLevel exp = SpiritLevelFacade.get().findByUserSpirit(userSpirit.getSpirit(), userSpirit.getLevel() + 1);

			if(exp != null)  {
				s = NumberFormat.getNumberInstance().format(exp.getExp() - userSpirit.getExp());
			} else {
				s = "0";
			}
		}
		return s;
	}
	
	//カンマなし表示
	public static String getNextLevelValueNotComma(UserSpirit userSpirit)
	{
		// Same result as getNextLevelValue but as a plain number, e.g. 12345.
		String s;
		if(isLevelCapOver(userSpirit))
		{
			s = "成長限界";
		}
		else
		{
			//キャラクターの次のレベルまでの経験値が必要なのを取得する
			SpiritLevel exp = SpiritLevelFacade.get().findByUserSpirit(userSpirit.getSpirit(), userSpirit.getLevel() + 1);

			if(exp != null)  {
				s = "" + (exp.getExp() - userSpirit.getExp());
			} else {
				s = "0";
			}
		}
		return s;
	}
	
	/**
	 * Uses the same cap formula as setupSpiritStatus; true once the level equals or passes the
	 * cap.
	 */
	public static boolean isLevelCapOver(UserSpirit userSpirit)
	{
		int rarity = userSpirit.getSpirit().getRarity();
		int levelCap = (int) (SystemPropertyFacade.get().getProperty( ((rarity < 10) ? "soulspirits_level_cap_rarity0" : "soulspirits_level_cap_rarity") + userSpirit.getSpirit().getRarity() ) + userSpirit.getSpirit().getLevelLimitOffset());
		
		if(LogUtil.isEnable()) LogUtil.logi("", "isLevelCapOver : " + userSpirit.getLevel() + " >= " + levelCap);
		return(userSpirit.getLevel() >= levelCap);
	}

	/**
	 * Each call flips the viewer and rebuilds, so the hide rules in setSpiritAttribute take effect
	 * at once.
	 */
	public void setDebugModeViewer() {
		debugModeViewer = !debugModeViewer;
		updateWithCurrentEntities();
	}
	
	//右ステータス表示
	private void comeInMoneyInfoUI()
	{
		// Only the owner sees the money panel; its data is refreshed from the using character
		// before it comes in.
		if(mySpirit)
		{
			MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
			if(moneyInfoUI != null)
			{
				moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
				moneyInfoUI.comeIn();
			}
		}
	}
	private void getOutMoneyInfoUI()
	{
		// Counterpart of comeInMoneyInfoUI; also owner-only and refreshes before hiding.
		if(mySpirit)
		{
			MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
			if(moneyInfoUI != null)
			{
				moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
				moneyInfoUI.getOut();
			}
		}
	}
	
	/**
	 * Sends the rank-up for the selected slot and blocks until the server answers. On OK it starts
	 * the effect and keeps the rankUp guard set until onUpdate commits. On timeout or error it
	 * clears the guard and resyncs after the dialog.
	 */
	public void rankupButtonAction()
	{
		
		if(selectedSkill != null && !isRankUp())
		{
			
			setRankUp(true);
				
				// チュートリアル中は無料
				int free;
				// During the skill rank-up tutorial the request is flagged free, and
				// commitSkillRank then spends no points.
				if (SkillRankUpTutorialManager.get().isRunningTutorial()) {
					free = 1;
				} else {
					free = 0;
				}
				freeRankUp = (free == 1);
				
				// The request carries the spirit id, one-based slot, free flag and the current
				// rank before the increase.
				SpiritSkillUpAPCommand command = new SpiritSkillUpAPCommand(currentSpirit.getId(), selectedSkillIndex, free, currentSpirit.getActive_skill_rank(selectedSkillIndex));
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			
				if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
				{
					
				// The effect icon comes from the combined active and passive skill list at the
				// same slot index.
				Skill skill = currentSpirit.getSpirit().getActiveAndPassiveSkills().get(selectedSkillIndex);
				
				// Touch is blocked until the effect ends; onTouchEvent still receives taps to
				// finish it early.
				DeathLand.getContext().setScreenTouchable(false);
				
				//エフェクトセット
				List<SynthesizerOptionData> option = new ArrayList<SynthesizerOptionData>();
				option.add(new SynthesizerOptionData(skill.getIconImage(), 0, 14, 0.8f));
				SynthesizerFontEffect.get().setText("RANK UP", 0, -56, "等級上昇", 0, 80, option, true);
				synthesizeEffectFlg = true;

				}
				else if(command.getResponseType() == WaitingAPCommand.ResponseType.TIMEOUT)
				{
					// A timeout clears the guard, and closing the dialog reloads the spirits from
					// the server.
					setRankUp(false);
					StandardDialogDisplayer.get().showInformationDialog("通信がタイムアウトしました。$憑神の情報を再読み込みします。", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							syncSpiritsAndReload();
						}
					});			
				}
				else
				{
					// Any other error also resyncs; only the dialog text depends on whether the
					// error code parses as an inconsistency.
					setRankUp(false);
					//スピリットの同期をとり、画面を開き直す
					if(DLAPCommandErrorCode.parse(command.getErrorCode()) == DLAPCommandErrorCode.InconsistencyError)
					{
						StandardDialogDisplayer.get().showInformationDialog("データ不整合の為、憑神の情報を再読み込みします。", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								syncSpiritsAndReload();
							}
						});	
					}
					else
					{
						StandardDialogDisplayer.get().showInformationDialog("スキルランクアップに失敗しました。", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								syncSpiritsAndReload();
							}
						});	
					}
					
				}
		}
	}

	/**
	 * Blocks touch, fetches fresh spirit data, then rebuilds the character's spirit slots and
	 * reopens this screen on the same spirit with the same exit screen.
	 */
	private void syncSpiritsAndReload() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int newShowSpiritIndex = showSpiritIndex;
				//キャラクターを再生成
				PlayerCharacter chara = User.getLocalUser().getPlayingCharacter();
		        UserCharacter userCharacter = CharacterFacade.get().findById(chara.getCharacterId());
		        if (newShowSpiritIndex == -1) {
			        // When the screen was opened from a view, the slot is found by reference among
			        // the character's six spirits; a match at position i becomes battle slot i+1.
			        for (int i = 0; i < 6; i++) {
			        	UserSpirit userSpirit = userCharacter.getSpirit(i);
			        	if (userSpirit == currentSpirit) {
			        		newShowSpiritIndex = i + 1;
			        		break;
			        	}
			        }
		        }

				((DLPlayerCharacter)chara).recreatePlayerWeaponSpiritSlots();
				
				//指定されたスロットのスピリットViewを取得
				DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
				SpiritView newSpiritView = null;
				if(charaView != null && charaView.getBattleSlots() != null)
				{
					newSpiritView = charaView.getBattleSlots().getSpirit(newShowSpiritIndex);
				}
				getOutMoneyInfoUI();
				
				//スピリット情報UIを開き直す
				final String tempExitUI = exitUI;
				// exitUI and the new view are captured before hiding, so the reopened screen gets
				// the same return target.
				final SpiritView view = newSpiritView;
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						DeathLand.getContext().setScreenTouchable(true);
						// The reopened screen is the instance registered as "spiritInfoUI"; touch
						// is enabled again just before it is set up.
						SpiritInfoUI ui = (SpiritInfoUI)OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
						ui.exitUI = tempExitUI;
						ui.setup(view);
						ui.comeIn();
					}
				});
			}
		};
		
		// Touch stays blocked until either the reopen runnable or the failure and timeout paths in
		// syncSpirits enable it again.
		DeathLand.getContext().setScreenTouchable(false);
		syncSpirits(runnable);
	}
	
	/**
	 * Sends the spirit update without blocking and polls every 100 ms on a new thread. Results are
	 * posted back to the update task's handler, so data and UI changes happen there and not on the
	 * polling thread.
	 */
	private void syncSpirits(final Runnable complete)
	{
		final UpdateSpiritsAPCommand command = new UpdateSpiritsAPCommand();
		MMO1Manager.get().sendCommandAsync(command);
		// レスポンス待ちのスレッド
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On timeout the framework timeout handler runs, touch is enabled again, and
				// complete is never run.
				while(MMO1Manager.get().isWaitingForCommandResponse()) {
		            if(!MMO1Manager.get().isTimeout()) {
		                try {
		                    Thread.sleep(100);
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		                continue;
		            } else {
		                // タイムアウトした場合は待機を終了する
		                OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

		                    @Override
		                    public void run() {
		                        MMO1Manager.get().onTimeout();
		                        DeathLand.getContext().setScreenTouchable(true);
		                    }

		                });
		                return;
		            }
		        }
		        
		        // A failed response only enables touch again; the stored spirits are left as they
		        // were.
		        if(command.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                    OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

                        @Override
                        public void run() {
        					DeathLand.getContext().setScreenTouchable(true);
                        }
                    });
                } else {
                    // On success all stored spirits are removed, the response events are replayed
                    // into the current world to rebuild them, and then complete runs.
                    OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

                        @Override
                        public void run() {
                        	// 古いスピリットデータを消す
        					UserSpiritFacade.get().removeAll();
        					
        					World world = WorldManager.get().getCurrentWorld();
        					for(NotifyEvent event : command.getEvents()) {
        						event.notify(world);
        					}
        					
        					if(complete != null)
        					{
        						complete.run();
        					}
                        }
                    });
                }
			}
		}).start();
	}

    /** スピリットのスキルランクとスキルポイントを反映する */
	private void commitSkillRank() {
		// Applies the rank-up locally once the effect ends. The selected slot is saved because the
		// rebuild and tab switch below can change it, and it is restored afterwards for the focus.
		int backupSelectIndex = selectedSkillIndex;
		
		//ランクアップ
		currentSpirit.setActive_skill_rank(selectedSkillIndex, rankUpNextRank);
		
		// A free tutorial rank-up leaves the skill points as they are.
		if (freeRankUp) {
			// チュートリアル中の無料ランクアップではSPを消費しない
		} else if (SystemProperties.get().getEnableBuySkillPoint() == 1) {
			// In buy mode a shortfall is covered by whole coins rounded up. E.g. cost 500, held
			// 320, 50 points per coin: shortfall 180 needs 4 coins, buying 200, so 20 points
			// remain.
			long point = currentSpirit.getSkill_point() - NeedSkillPointTbl[rankUpNextRank];
			if (point < 0) {
				int skillPointPerCoin = SystemProperties.get().getConversionRatioToSkillpointFromCoin();
				long skillPoint = NeedSkillPointTbl[rankUpNextRank] -currentSpirit.getSkill_point();
				long needCoin = 0;
				if (skillPoint % skillPointPerCoin == 0) {
					needCoin = skillPoint / skillPointPerCoin;
				} else {
					needCoin = (skillPoint / skillPointPerCoin) + 1;
				}
				long needSkillPoint = needCoin * skillPointPerCoin; 
				point = point + needSkillPoint;
			}
			currentSpirit.setSkill_point(point);
		} else {
			//スキルポイント消費
			currentSpirit.setSkill_point(currentSpirit.getSkill_point() - NeedSkillPointTbl[rankUpNextRank]);
		}
		
		// Passes the updated spirit to PrayerPlaceTopUI before this screen rebuilds.
		PrayerPlaceTopUI.updateSynthesizeSpirit(currentSpirit);
		
		updateWithCurrentEntities();
		
		recalculatePosition();
		
		// The tab switch shows the skill list again with owner-only controls recomputed.
		changeUIStatus(2);
		
		selectedSkillIndex = backupSelectIndex;
		// Focus goes back to the row of the slot that was ranked up: slot 3 is row 2.
		setFocusSkillItem(selectedSkillIndex-1);
	}

	/**
	 * Clears every row's state, selects the row named after focusIndex in the table's touch
	 * listener, and shows that row's details; a missing row is only logged.
	 */
	private void setFocusSkillItem(int focusIndex)
	{
		DLUITableView skillTableView = (DLUITableView) getChildByName("skillTableView");
		if(skillTableView != null)
		{
			skillTableView.resetItemStatus();
			UISelectableButton sel = (UISelectableButton) skillTableView.getItemByName("skillButton" + focusIndex);
			if(sel != null)
			{
				((TableTouchListener) skillTableView.getTouchListener()).setCurrentSelection(sel);
				
				setSkillInfoVisible(true, focusIndex);
			}
			else
			{
				if(LogUtil.isEnable()) LogUtil.loge("SpiritInfoUI", "[Error]SpiritInfoUI.setFocusSkillItem focusIndex = " + focusIndex);
			}
		}
	}
	
	/**
	 * Guard flag set while a rank-up is running; see rankupButtonAction and onUpdate.
	 */
	private void setRankUp(boolean rankUp)
	{
		this.rankUp = rankUp;
	}
	
	private boolean isRankUp()
	{
		return rankUp;
	}

	private native boolean isIPad();
}
