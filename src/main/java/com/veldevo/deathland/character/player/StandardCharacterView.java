/*
 * Renders another player's character with its aura tint, status and party buff icons, spirit buff
 * sync and a directional bow-carrier sprite. The constructor wires animator, name display, touch
 * target, render settings and either a local bot or an RPC remote controller. onPrepare, onUpdate,
 * onDraw and onDisprepare drive the icon managers and bow animation through the view lifecycle,
 * while network notifies feed buffs, damage and login data in. recalculateBowHuman caches the last
 * positions and angles so distance and sprite direction are recomputed only when something moved.
 * The bow state resources live on shared enum constants, so setBowHuman must run before onPrepare
 * can mark them used.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.ai.DummyPlayerAI;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.bot.CharacterRemoConBot;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.controller.SmoothRemoteCharacterController;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.notify.UnitParameterGettable;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.online.notify.event.PlayerLoginInfoNotify;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.resource.icon.PartyBuffIconManager;
import com.veldevo.deathland.resource.icon.StatusBuffIconManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharVIName;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.online.remocon.CharacterRemoConRPC;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

import java.util.List;
import java.util.Set;

/**
 * <span style="color:orang">
 * <strong>
 * Player Visual
 * </strong>
 * </span>
 */
public class StandardCharacterView extends DLCharacterView{
	/**
	 * Party buff icons; they are reset on every status sync made outside a combat map and drawn
	 * only while the name display is visible.
	 */
	PartyBuffIconManager partyBuffIconMgr = new PartyBuffIconManager();
	/**
	 * Bow-carrier animation states, each pairing a resource ID with a loop length in milliseconds.
	 * The mrfRes and loaded fields sit on enum constants, so every view shares one resource per
	 * state.
	 */
	public static enum BOW_HUMAN_STATE{
		IDLE_FRONT(3110033000005100L,1000),
		IDLE_LEFT(3110033000005101L,1000),
		IDLE_RIGHT(3110033000005102L,1000),
		IDLE_SLANTED_LEFT(3110033000005103L,1000),
		IDLE_SLANTED_RIGHT(3110033000005104L,1000),
		RUN_FRONT(3110033000005105L,500),
		RUN_LEFT(3110033000005106L,500),
		RUN_RIGHT(3110033000005107L,500),
		RUN_SLANTED_LEFT(3110033000005108L,500),
		RUN_SLANTED_RIGHT(3110033000005109L,500),
		WALK_FRONT(3110033000005110L,1000),
		WALK_LEFT(3110033000005111L,1000),
		WALK_RIGHT(3110033000005112L,1000),
		WALK_SLANTED_LEFT(3110033000005113L,1000),
		WALK_SLANTED_RIGHT(3110033000005114L,1000);
		
		private MrfResource mrfRes = null;
		private long mrfResID;
		private int duration;
		private boolean loaded = false;
		
		private BOW_HUMAN_STATE(long mrfResID,int duration){
			this.mrfResID = mrfResID;
			this.duration = duration;
		}
		
		/**
		 * Collects every state's resource ID into the caller's set.
		 */
		public static void fetchAllResources(Set<Long> ids) {
			for (BOW_HUMAN_STATE state : values()) {
				ids.add(state.mrfResID);
			}
		}
		
		/**
		 * Creates each state's resource from the download manager once; states that already have
		 * one are left alone, so repeated setBowHuman calls do not recreate them.
		 */
		private static void setMrf(){
			for(BOW_HUMAN_STATE state: BOW_HUMAN_STATE.values()){
				if(state.mrfRes == null){
					state.mrfRes = MrfFactory.get().createMrfResource(
							DownloadManager.get().getFileResource(state.mrfResID, true).getLoader());
				}
			}
		}
		
		/**
		 * Marks each created resource as used once, guarded by the loaded flag; a state whose
		 * resource is still null is skipped and will be picked up on a later call after setMrf.
		 */
		private static void prepare(){
			for(BOW_HUMAN_STATE state: BOW_HUMAN_STATE.values()){
				if(!state.loaded){
					if(state.mrfRes != null){
						state.loaded = true;
						state.mrfRes.use();
					}
				}
			}
		}
	}
	/**
	 * Drives elapsed time of the bow animation; restarted with the state's duration on every state
	 * change and on prepare.
	 */
	HotTimer bowHumanTimer = new HotTimer();
	/**
	 * Holds one of the three *_FRONT states; the left, right and slanted variants are only chosen
	 * as resources in calculateAngle, never stored here.
	 */
	BOW_HUMAN_STATE state = BOW_HUMAN_STATE.IDLE_FRONT;
	/**
	 * Last positions and angles seen by calculateDistance and calculateAngle, used to skip
	 * recomputation when nothing changed.
	 */
	private float prevX = 0.0f;
	private float prevZ = 0.0f;
	private float prevAngle = 0.0f;
	private float prevPlayerX = 0.0f;
	private float prevPlayerZ = 0.0f;
	private float prevCameraAngle = 0.0f;
	
	/**
	 * aura selects the render settings; hasAura only records whether an item supplied an aura
	 * colour, and the two are set independently.
	 */
	private boolean aura = false;
	private boolean hasAura = false;
	private float[] auraColor = new float[3];
	AnimationGroup animationGroup;
	StatusBuffIconManager statusBuffIconMgr;
	/**
	 * Aura用レンダー設定(mrf(オーラ用α合成あり))
	 */
	private RenderSettings renderSettings;
	/**
	 * Aura展開していない場合のレンダー設定
	 */
	private RenderSettings noAuraRS;

	/**
	 * コンストラクタ
	 * @param mesh
	 * @param parent
	 * @param sex
	 * @param unitParameterGettable
	 */
	public StandardCharacterView(OneLayerMesh mesh,DLStandardCharacter parent
			,AnimationGroup sex,UnitParameterGettable unitParameterGettable) {
		// The render settings given to the base view here become noAuraRS below.
		super(mesh, new RenderSettings(MrfFactory.get().createMrfResource(
				new AssetsFileLoader("mrf/chara.mrf"))));
		
		this.animationGroup = sex;
		this.setMaxMoveSpeed(6.5f);
		
		setCharacterAnimator( new DLCharacterAnimator(this,animationGroup.ordinal()));
		setShadowVisible(true);
		
		StandardCharVI vi = new OtherCharVI(this);
		this.setVisualInterface(vi);
		
		// Icon manager is told whether this view belongs to the local user.
		statusBuffIconMgr = new StatusBuffIconManager(
				parent.getMMOPlayerID() == User.getLocalUser().getMmoPlayerID());
		
		syncStatusBuffIconMgr(unitParameterGettable);
		
		AssetsFileLoader auraMrfFile = new AssetsFileLoader("mrf/chara_equip_aura.mrf");
		MrfResource auraMrfResource = MrfFactory.get().createMrfResource(auraMrfFile);
		renderSettings = new RenderSettings(auraMrfResource);
		// Must be captured before setRenderSettings() runs, or the non-aura branch would install
		// null.
		noAuraRS = this.getRenderSettings();
		
		setRenderSettings();
		
		// Dummy players get a local AI and bot controller, given the local user's ID as parent and
		// the current area's user count; every other player is driven over RPC.
		if(DummyPlayerAIUtil.isDummyPlayer(parent)){
			//自分自身のIDを取得
			long parentMmoId = User.getLocalUser().getMmoPlayerID();
			long thisMmoId = parent.getMMOPlayerID();
			
			DLArea currentArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
	        DummyPlayerAI dummyPlayerAI = new DummyPlayerAI(
					User.getLocalUser().getPlayingCharacter().getContentView(),
					this,thisMmoId,parentMmoId,currentArea.getUsers().size());
			
	        this.setUnitAI(dummyPlayerAI);
			
			CharacterRemoConBot remocon = new CharacterRemoConBot(this);
			this.setRemocon(remocon);
		}else{
			// prepare remote character
			CharacterRemoConRPC remocon = new CharacterRemoConRPC(this, true);
			this.setRemocon(remocon);
		}
		
		//TargetableTouchTypeの設定
		this.setTouchTarget(new CharacterSphereTouchTarget(
				TouchTarget.TouchTargetType.TARGET_USER,parent, 0.0f, 0.05f, parent.getParentUser()
				,3,0.6f));
		
		this.setRemoteCharacterController(new SmoothRemoteCharacterController(false));
	}
	
	/**
	 * ALPHACOMBINE用Shader使用フラグ設定。
	 * オーラ表示を行う場合にはtrueを設定する
	 * @param aura
	 */
	public void setAura(boolean aura) {
		// Switches render settings immediately; the aura colour is handled separately by
		// updateAuraColor.
		this.aura = aura;
		setRenderSettings();
	}
	
	public boolean hasAura() {
		return hasAura;
	}
	
	/**
	 * 現在のオーラのフラグに基づきレンダー設定を変更する
	 */
	private void setRenderSettings() {
		setRenderSettings(aura ? renderSettings : noAuraRS);
	}
	
	/**
	 * パラメータが変化した場合に呼び出すことで
	 * 現在の武器の属性に応じたオーラ色を更新する
	 * @param armorIDs
	 */
	void updateAuraColor(long[] armorIDs) {
		// Clears the previous result first, so if neither the weapon nor any armor supplies a
		// colour the view ends with no aura and mix colour off.
		hasAura = false;
		setUseMixColor(false);
		//武器の属性を優先
		BattleSlot bs = getBattleSlots().getCurrentSlot();
		if (bs != null) {
			ItemWeapon weapon = bs.getWeaponEntity();
			if (weapon != null) {
				// A weapon colour wins and armor is not checked.
				if (updateAuraColor(weapon.getItem_master_id())) {
					return;
				}
			}
		}
		//だめなら装備の属性を順に適用
		if (armorIDs != null) {
			// Armor IDs are tried in array order and the first item with a colour stops the loop.
			for (int i = 0; i < armorIDs.length; ++i) {
				if (updateAuraColor(armorIDs[i])) {
					break;
				}
			}
		}
	}
	
	/**
	 * 指定したアイテムマスタIDの属性に従ってaura属性を更新する
	 * @param itemMasterID アイテムマスタID
	 * @return aura属性の適用に成功した場合はtrue。失敗した場合はfalse
	 */
	private boolean updateAuraColor(long itemMasterID) {
		// Returns false, leaving state as cleared by the caller, when the item is unknown or has
		// no aura colour; on success the colour array is used as RGB with alpha 1.
		Item item = ItemFacade.get().findById(itemMasterID);
		if (item != null) {
			float[] tmpAuraColor = item.getAuraColor();
			if (tmpAuraColor != null) {
				hasAura = true;
				auraColor = tmpAuraColor;
				setUseMixColor(true);
				setMixColor(auraColor[0], auraColor[1], auraColor[2], 1.0f);
				return true;
			}
		}
		return false;
	}
	public void setSex(AnimationGroup sex){
		// Replaces the animator with a new one indexed by the group's ordinal.
		this.animationGroup = sex;
		setCharacterAnimator( new DLCharacterAnimator(this,animationGroup.ordinal()));
	}
	public void setBowHuman(){
		BaseMesh bowHuman = getBowHuman();
		RenderSettings bowHumanRS = getBowHumanRS();
		// The previous mesh is released and the shared resource detached before new ones are
		// created, so calling this again does not leave the old mesh held.
		if(bowHuman != null){
			bowHuman.release();
		}
		if(bowHumanRS != null){
			bowHumanRS.setUseMrf(null);
		}
		// Creates a fresh mesh and empty render settings; no resource is attached yet, so
		// changeBowHumanState and recalculateBowHuman do nothing until onPrepare attaches
		// IDLE_FRONT.
		bowHuman = MeshFactory.get().createSimpleMeshByGeneralModelId(311003300000L);
		this.setBowHuman(bowHuman);
		RenderSettings renderSet = new RenderSettings();
		this.setBowHumanRS(renderSet);
		BOW_HUMAN_STATE.setMrf();
	}
	
	/**
	 * Does nothing when no bow render settings or resource are attached, or when the state is
	 * unchanged.
	 */
	public void changeBowHumanState(BOW_HUMAN_STATE state){
		RenderSettings bowHumanRS = getBowHumanRS();
		if(bowHumanRS != null){
			MrfResource mrf = bowHumanRS.getUseMrf();
			if(mrf != null){
				if(this.state != state){
					this.state = state;
					// Impossible angle values force the next calculateAngle call to pass its
					// change check and pick the directional resource for the new state.
					prevAngle = -10000f;
					prevCameraAngle = -10000f;
					bowHumanRS.setUseMrf(state.mrfRes);
					bowHumanRS.getAnimationTimeInfo().setLengthMillis(state.duration);
					bowHumanRS.getAnimationTimeInfo().setElapsedMillis(0.0f);
					bowHumanTimer.set(state.duration, true);
					bowHumanTimer.run();
				}
			}
		}
	}

	/**
	 *  バフ・ステータス系表示アイコン シンクロ
	 * @param unitParameterGettable
	 */
	public void syncStatusBuffIconMgr(UnitParameterGettable unitParameterGettable) {
		// A null parameter source leaves all icons unchanged.
		if(unitParameterGettable != null) {
			statusBuffIconMgr.sync(unitParameterGettable.getPositiveBuff(),
					unitParameterGettable.getNegativeBuff(),
					unitParameterGettable.getTimeMsOfSendAM());
			
			//Spiritステータス/バフ
			if(unitParameterGettable.getSpiritPositiveBuffList() != null && !unitParameterGettable.getSpiritPositiveBuffList().isEmpty()){
				BattleSlots battleSlots = getBattleSlots();
				// List index i maps to spirit slot i+1; element [0][2] of the positive or negative
				// buff array must equal the spirit's ID before its buffs are synced, so slots
				// holding a different spirit are left alone.
				for(int i = 0; i < unitParameterGettable.getSpiritPositiveBuffList().size(); i++){
					SpiritView spirit = battleSlots.getSpirit(i+1);
					if(spirit != null){
						if(spirit.getUserSpirit().getId() == unitParameterGettable.getSpiritPositiveBuffList().get(i)[0][2] ||
								spirit.getUserSpirit().getId()
								== unitParameterGettable.getSpiritNegativeBuffList().get(i)[0][2]){
							spirit.sync(
									unitParameterGettable.getSpiritPositiveBuffList().get(i), 
									unitParameterGettable.getSpiritNegativeBuffList().get(i), 
									unitParameterGettable.getTimeMsOfSendAM());
						}
					}
				}
			}
		}
	}	

    /**
     *  バフ・ステータス系表示アイコン シンクロ
	 * @param positiveBuff
	 * @param negativeBuff
	 * @param timeMsOfSendAM
     */
    public void syncStatusBuffIconMgr(long[][] positiveBuff,
    		long[][] negativeBuff,
    		long timeMsOfSendAM) {
        if(LogUtil.isEnable()) {
        	LogUtil.logi(this.getClass().getSimpleName(), "syncStatusBuffIconMgr/timeMsOfSendAM="+timeMsOfSendAM);
        }
        statusBuffIconMgr.sync(positiveBuff, negativeBuff, timeMsOfSendAM);
        
        // Party buffs are kept on combat maps; with no current world nothing is reset.
        World world = WorldManager.get().getCurrentWorld();
        if(world != null){
        	if(!((DLArea) world.getCurrentArea()).isCombatMap()){
        		// 戦闘エリア以外(拠点など)にいる場合のみリセットする
        		partyBuffIconMgr.resetBuff();
        	}
        }
    }
    
    /**
     *  精霊・精霊アイコン シンクロ
	 * @param spiritPositiveBuffList
	 * @param spiritNegativeBuffList
	 * @param timeMsOfSendAM
     */
    public void syncSpiritBuffIconMgr(List<long[][]> spiritPositiveBuffList,
    		List<long[][]> spiritNegativeBuffList,
    		long timeMsOfSendAM) {
        if(LogUtil.isEnable()) {
        	LogUtil.logi(this.getClass().getSimpleName(), "syncStatusBuffIconMgr/timeMsOfSendAM="+timeMsOfSendAM);
        }
        
        //Spiritステータス/バフ
		if(spiritPositiveBuffList != null && !spiritPositiveBuffList.isEmpty()){
			BattleSlots battleSlots = getBattleSlots();
			for(int i = 0; i < spiritPositiveBuffList.size(); i++){
				SpiritView spirit = battleSlots.getSpirit(i+1);
				if(spirit != null){
					if(spirit.getUserSpirit().getId() == spiritPositiveBuffList.get(i)[0][2] ||
					   spirit.getUserSpirit().getId() == spiritNegativeBuffList.get(i)[0][2]){
						spirit.sync(
							spiritPositiveBuffList.get(i), 
							spiritNegativeBuffList.get(i), 
							timeMsOfSendAM);
					}
				}
			}
		}
	
    }
	

	/*****************************************
	 * PlayerLoginInfoNotify の内容を反映する
	 * 
	 * @param loginInfoNotify
	 *****************************************/
	public void onNotifyLoginInfo(PlayerLoginInfoNotify loginInfoNotify) {
		if(LogUtil.isEnable()) LogUtil.logi("player", "login notify");
		// 所持ギルドの設定
		long guildId = loginInfoNotify.getPartyMember() != null ? loginInfoNotify.getPartyMember().getGuildId() : 0;
		StandardCharVI.CHARACTER_TYPE type;
		if (guildId != 0 && guildId == GuildManager.get().getGuildId() ) {
			// 自分のギルド
			type = StandardCharVI.CHARACTER_TYPE.GUILD;
		}else{
			// 通常
			type = StandardCharVI.CHARACTER_TYPE.DEFAULT;
		}
		// Name, comment and guild quest display are updated only when both the visual interface
		// and party member exist; the position below is applied in every case.
		StandardCharVI vi = (StandardCharVI)this.getVisualInterface();
		if (vi != null) {
			PartyMember partyMember = loginInfoNotify.getPartyMember();
			if (partyMember != null) {
				vi.setNameDisplay(partyMember.getUserName(), type);
				vi.setComment(partyMember.getBalloonComment());
			
				// ギルドクエストVIの更新
				MultiplayerQuestManager.get().updateGuildQuestVI(vi, guildId);
			}
		}
		
		this.setPosition(loginInfoNotify.getX(), loginInfoNotify.getY(), loginInfoNotify.getZ());
	}
	public AnimationGroup getSex(){
		return animationGroup;
	}

	/**
	 * 描画準備
	 */
	@Override
	public void onPrepare(){
		// Only the exact DLStandardCharacter class gets the reentry check; subclasses and other
		// parents always run the base prepare. A reentered character is prepared again only if it
		// reports it needs it.
		if(this.getParentCharacter().getClass() == DLStandardCharacter.class){
			DLStandardCharacter standardChar = (DLStandardCharacter)this.getParentCharacter();
			if(!standardChar.isReentered() || standardChar.needsPrepare()){
				super.onPrepare();
			}
			
			if(LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(), "character " + standardChar.getCharacterId() + ": prepared = " + (!standardChar.isReentered() || standardChar.needsPrepare()));
			}
		} else {
			super.onPrepare();
		}
		
		RenderSettings bowHumanRS = getBowHumanRS();
		// Runs only after setBowHuman has created the bow render settings.
		if(bowHumanRS != null){
			// The resource, the timer and the state field go back to IDLE_FRONT.
			BOW_HUMAN_STATE state = this.state = BOW_HUMAN_STATE.IDLE_FRONT;
			bowHumanRS.setUseMrf(state.mrfRes);
			bowHumanRS.getAnimationTimeInfo().setLengthMillis(state.duration);
			bowHumanRS.getAnimationTimeInfo().setElapsedMillis(0.0f);
			bowHumanTimer.set(state.duration, true);
			bowHumanTimer.run();
		}
		// Called for every view, but each shared resource is marked used only once.
		BOW_HUMAN_STATE.prepare();
		
		statusBuffIconMgr.prepare();
		partyBuffIconMgr.prepare();

		// Both the aura and non-aura resources are marked used, so toggling setAura later needs no
		// extra preparation.
		renderSettings.getUseMrf().use();
		noAuraRS.getUseMrf().use();
	}
	
	//キャラが非表示になった
	@Override
	public void onDisprepare(){
		// Detaching the resource makes changeBowHumanState and recalculateBowHuman skip this view
		// until the next prepare.
		RenderSettings bowHumanRS = getBowHumanRS();
		if(bowHumanRS != null){
			bowHumanRS.setUseMrf(null);
		}
		super.onDisprepare();
		statusBuffIconMgr.disprepare();
		partyBuffIconMgr.disprepare();

		// Returns the view to the non-aura render settings.
		setAura(false);
	}
	@Override
	public void onUpdate(){
		super.onUpdate();
		RenderSettings bowHumanRS = getBowHumanRS();
		if(bowHumanRS != null){
			bowHumanTimer.run();
			// The timer is run each frame and its elapsed time copied into the animation, keeping
			// the sprite frame in step with the timer restarted on state changes.
			bowHumanRS.getAnimationTimeInfo().setElapsedMillis(bowHumanTimer.getElapsedMillis());
		}
		statusBuffIconMgr.update();
		partyBuffIconMgr.update();
		// 名前スケールを更新
		((StandardCharVI)this.getVisualInterface()).updateNameScale(getDistFromPlayerSquared());
	}
	@Override
	public void onDraw(){
		// Buried characters and an active XY blur effect skip the whole draw, icons included.
		if( isDrawSkip() || UIBlurHelper.get().effectIsActiveXYBlur() ) {
			return;
		}
		
		super.onDraw();
		
		// ステータス系アイコン表示
		if(((CharVIName) getVisualInterface()).getVisible()) {
			statusBuffIconMgr.draw(this);
			// パーティバフ表示用アイコン
			partyBuffIconMgr.draw(this);
		}
		
	}

    /**
     * 描画をスキップするかどうか(埋まっている場合はスキップ)
     * @return
     */
    protected boolean isDrawSkip() {
		com.veldevo.mmoframework.character.Character ch = this.getParentCharacter();
		if( ch != null && ch instanceof DLStandardCharacter) {
			UnitTheater ut = ((DLStandardCharacter)ch).getTheater();
			if( ut != null && ut.isBuried() ){ return true; }
		}
		return false;
	}
    
	/**
	 * ダメージ受け取り
	 * @param damageNotify
	 */
    public void notifyDamage(DamageNotify damageNotify){
    	statusBuffIconMgr.notifyDamage(damageNotify);
    	partyBuffIconMgr.notifyDamage(damageNotify);
    	
		//Spirit
		if(damageNotify.getDamType() == Damage.DamageType.SPIRIT_STATUS_BUFF){
			BattleSlots battleSlots = getBattleSlots();
			// Spirit status damage is forwarded to battle slots 1 through 6, skipping empty ones.
			for(int i = 0; i < 6; i++){
				SpiritView spirit = battleSlots.getSpirit(i+1);
				if(spirit != null){
					spirit.notifyDamage(damageNotify);
				}
			}
		}
	}
    
    /**
     * プレイヤーのステータスが1つでもマイナスなら
     * trueを返す。
     * @return
     */
    public boolean isMinusStatus() {
    	return statusBuffIconMgr.isMinusStatus();
    }
    
    /**
	 * 対象ステータスを持つ場合、true
	 * 
	 * @param index
	 * @return
	 */
	public boolean hasStatus(int index) {
		return statusBuffIconMgr.hasStatus(index);
	}
	
	/**
	 * 弓兵アニメーションの再計算を行う
	 */
	@Override
	public void recalculateBowHuman(){
		// Distance needs the local player's view and the angle needs a current camera; each step
		// is skipped when its input is missing, and both only run while a bow resource is
		// attached.
		super.recalculateBowHuman();
		RenderSettings rs_tmp = getBowHumanRS();
		if(rs_tmp != null){
			MrfResource mrf = rs_tmp.getUseMrf();
			if(mrf != null){
				if(User.getLocalUser().getPlayingCharacter().getContentView() != null){
					calculateDistance();
				}
				if(CameraManager.get().getCurrentCamera() != null){
					calculateAngle();
				}
			}
		}
	}
	
	 /**
	 * プレイヤーとの距離の計算を行う
	 */
	private void calculateDistance(){
		Vector3F curPosition = this.getPosition();
		float curX = curPosition.getX();
		float curZ = curPosition.getZ();
		Vector3F curPlayerPosition = User.getLocalUser().getPlayingCharacter().getContentView().getPosition();
		float curPlayerX = curPlayerPosition.getX();
		float curPlayerZ = curPlayerPosition.getZ();
		// Distance uses only the X and Z axes and is stored squared; with this view at (3, 4) and
		// the player at (0, 0) it stores 25. It is recomputed only when either position changed.
		if(prevX != curX || prevZ != curZ
		|| prevPlayerX != curPlayerX || prevPlayerZ != curPlayerZ){
			float difX = curX-curPlayerX;
			float difZ = curZ-curPlayerZ;
			float distFromPlayerSquared = difX*difX+difZ*difZ;
			this.setDistFromPlayerSquared(distFromPlayerSquared);
			prevX = curX;
			prevZ = curZ;
			prevPlayerX = curPlayerX;
			prevPlayerZ = curPlayerZ;
		}
	}
	/**
	 * 弓兵の状態設定
	 */
	private void calculateAngle(){
		Camera camera = CameraManager.get().getCurrentCamera();
		RenderSettings bowHumanRS = getBowHumanRS();
		float curAngle = this.getRotation().getX();
		float curCameraAngle = camera.getRotation().getX();
		// The camera angle is turned by 180 so the reference points back toward the viewer, then
		// the difference is normalized. Example: rotation 90 with camera 0 gives camAngle -180 and
		// angleDiff normalize(270) = -90, which selects the left-facing resource.
		if(prevAngle != curAngle || prevCameraAngle != curCameraAngle){
			float angle = normalizeAngle(curAngle);
			//角度差から変化する必要のある方向を決める
			//真後ろ(プレイヤー側)を基準に取ります
			float camAngle = normalizeAngle(180f + curCameraAngle);
			
			//このangleとcamAngleの差角度を求めればどこを向いているのかなどが大体把握できる
			float angleDiff = normalizeAngle(angle - camAngle);
			
			// Sectors are 45 degrees wide centred on multiples of 45; differences near 0 and near
			// ±180 both use the front resource. Only the three *_FRONT states are handled, and any
			// other state leaves the current resource unchanged.
			if(angleDiff < -157.5f || (angleDiff >= -22.5f && angleDiff < 22.5f) || angleDiff >= 157.5f){
				//前向き
				switch(state){
				case IDLE_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.IDLE_FRONT.mrfRes);
					break;
				case RUN_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.RUN_FRONT.mrfRes);
					break;
				case WALK_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.WALK_FRONT.mrfRes);
					break;
				default:
					break;
				}
			}else if(angleDiff >= -112.5f && angleDiff < -67.5f){
				//横向き(左)
				switch(state){
				case IDLE_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.IDLE_LEFT.mrfRes);
					break;
				case RUN_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.RUN_LEFT.mrfRes);
					break;
				case WALK_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.WALK_LEFT.mrfRes);
					break;
				default:
					break;
				}
			}else if(angleDiff >= 67.5f && angleDiff < 112.5f){
				//横向き(右)
				switch(state){
				case IDLE_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.IDLE_RIGHT.mrfRes);
					break;
				case RUN_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.RUN_RIGHT.mrfRes);
					break;
				case WALK_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.WALK_RIGHT.mrfRes);
					break;
				default:
					break;
				}
			}else if(angleDiff < 0){
				//斜め向き(左)
				switch(state){
				case IDLE_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.IDLE_SLANTED_LEFT.mrfRes);
					break;
				case RUN_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.RUN_SLANTED_LEFT.mrfRes);
					break;
				case WALK_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.WALK_SLANTED_LEFT.mrfRes);
					break;
				default:
					break;
				}
			}else{
				//斜め向き(右)
				switch(state){
				case IDLE_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.IDLE_SLANTED_RIGHT.mrfRes);
					break;
				case RUN_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.RUN_SLANTED_RIGHT.mrfRes);
					break;
				case WALK_FRONT:
					bowHumanRS.setUseMrf(BOW_HUMAN_STATE.WALK_SLANTED_RIGHT.mrfRes);
					break;
				default:
					break;
				}
			}
			// Stored only after a recompute, so an unchanged rotation and camera angle skip the
			// switch on later frames.
			prevAngle = curAngle;
			prevCameraAngle = curCameraAngle;
		}
	}
	/**
	 * -180以上、180未満に正規化します。
	 * @param angle
	 * @return
	 */
	private float normalizeAngle( float angle ) {
		// Loops rather than adding once, so any finite input is wrapped; 540 becomes 180 and then
		// -180.
		while(angle < -180f){
			angle += 360f;
		}
		while(angle >= 180f){
			angle -= 360f;
		}
		return angle;
	}

	public StatusBuffIconManager getStatusBuffIconMgr(){
		return statusBuffIconMgr;
	}
}
