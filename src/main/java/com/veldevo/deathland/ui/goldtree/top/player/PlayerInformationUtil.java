/*
 * Shows a party member's 3D character inside a UI panel, posed with its current weapon and playing
 * a looping idle animation, through one shared instance. setStatus3DPanel starts a background
 * thread that fetches resources and builds the character, its view and its weapon slots. The
 * caller's repeated update calls then advance the delayed loader until loading starts. Once
 * loading ends, update attaches the meshes and animations to the panel, clears the panel's loading
 * state and replays any queued request. A request made while a load is busy is stored instead of
 * started, and release frees the previous view's mesh before a new load begins.
 */
package com.veldevo.deathland.ui.goldtree.top.player;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.sprite.SpriteMultiMesh;
import com.veldevo.mmoframework.gl3d.view.SpriteMultiMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

public class PlayerInformationUtil {
	/**
	 * The single instance that get returns; every caller shares its panel, character and queue
	 * state.
	 */
	private static PlayerInformationUtil self=new PlayerInformationUtil();
	private UI3DMultiMeshPanel player3DPanel;
	/**
	 * Set once the meshes are attached for the current load and cleared when a new load starts, so
	 * the panel view is built only once per load.
	 */
	private boolean meshLoaded=false;
	private Pair<Animation,Animation> playerStatusAnimation=null;
	private StandardCharacterView contentView=null;//!!>release時には必ずnull
	private User user=null;
	private DLStandardCharacter character=null;
	//control
	private Pair<UI3DMultiMeshPanel,PartyMember> nextLoadInfo;
	// 読み込む為の情報
	private PartyMember memberInfo=null;
	private Thread loadThread=null;

	/**
	 * Chooses the panel's vertical offset in setPlayerStatusMesh.
	 */
	private boolean guildUiFlag=false;
	/**
	 * The guild flag belonging to the request held in nextLoadInfo.
	 */
	private boolean nextGuildUiFlag=false;

	public static PlayerInformationUtil get() {
		return self;
	}

	/**
	 * Reuses the guild flag of the last load that started, not that of a queued request.
	 */
	public synchronized void setStatus3DPanel(UI3DMultiMeshPanel player3DPanel,PartyMember member){
		setStatus3DPanel(player3DPanel, member, guildUiFlag);
	}

	public synchronized void setStatus3DPanel(UI3DMultiMeshPanel player3DPanel,PartyMember member, boolean guildUiFlag){
		//2つのパネルが同時にアップデートされた場合
		if((this.player3DPanel!=null&&this.player3DPanel.isLoading())||(character!=null&&!character.isLoadThreadEnded())){
			VirtualManager.get().getDialogDisplayer().showProgressDialog("loadwebView", "Now loading...", "データを読み込み中です。しばらくお待ちください。");
			// The new panel is marked loading at once, although its load starts only when update
			// replays the request.
			player3DPanel.setLoading(true);
			this.nextLoadInfo=new Pair<UI3DMultiMeshPanel, PartyMember>(player3DPanel, member);
			this.nextGuildUiFlag=guildUiFlag;
		}else {
			// In this branch the old panel is null or no longer loading, so release can free the
			// previous view's mesh.
			release();
			this.meshLoaded=false;
			this.player3DPanel=player3DPanel;
			this.memberInfo=member;
			this.guildUiFlag = guildUiFlag;
			if(LogUtil.isEnable())LogUtil.logi("PlayerInformationUtil", "PlayerInformationUtil"+" memberInfo="+memberInfo.toString());
			this.player3DPanel.setLoading(true);
			loadThread=new Thread(new Runnable() {

				@Override
				public void run() {
					//リソースチェック
					CharacterResourceFecther.get().checkOrDownloadAllResources(
							true,
							memberInfo.getEquipMstIds(),
							memberInfo.getSex(),
							memberInfo.getFace(),
							memberInfo.getSkinColor(),
							memberInfo.getBodySize(),
							memberInfo.getHairStyle(),
							memberInfo.getHairColor(),
							memberInfo.getSlot30weapon(),
							0,
							0,
							0,
							0,
							0,0,0,0,false);
					// These fields are assigned on the load thread, and update polls them.
					character=new DLStandardCharacter();
					character.setName(memberInfo.getUserName());
					character.setCharacterId(memberInfo.getCharaId());
					user=new User();
					user.setMmoTempID(0);
					user.setPlayingCharacter(character);
					//設定
					AnimationGroup animGroup=AnimationGroup.values()[memberInfo.getSex()];
					contentView=new StandardCharacterView(null,character,animGroup,memberInfo);
					character.setContentView(contentView);
					character.onNotifyLoginInfo(memberInfo,false);
					boolean isPlayer;
					// The slots are built as the player's own when the member's character id
					// matches the local user's playing character.
					if(character.getCharacterId() == User.getLocalUser().getPlayingCharacter().getCharacterId()) {
						isPlayer = true;
					}else {
						isPlayer = false;
					}
					long[] notLoadedMstId = new long[]{0};
					// The default weapon always fills WEAPON_A. The same one-element
					// notLoadedMstId array is passed to both builder calls.
					BattleSlot defaultSlot = BattleSlotBuilder.get().createBattleSlot(DeathlandConstantResources.DEFAULT_WEAPON, animGroup,memberInfo.getBeltItems(), isPlayer,notLoadedMstId);
					BattleSlot secondSlot=null;
					contentView.getBattleSlots().setSlot(EquipSlot.WEAPON_A.toWeaponSlot(), defaultSlot);
					// A slot-30 weapon id of 0 means there is no second weapon, so only WEAPON_A
					// is filled.
					if(memberInfo.getSlot30weapon() != 0) {
						secondSlot = BattleSlotBuilder.get().createBattleSlot(character.getCharacterId(), memberInfo.getSlot30weapon(), animGroup, memberInfo.getBeltItems(), isPlayer,notLoadedMstId);
						contentView.getBattleSlots().setSlot(EquipSlot.WEAPON_B.toWeaponSlot(), secondSlot);
					}
					// A second weapon is shown first when present. Otherwise WEAPON_A is used, or
					// slot 0 if the default slot came back null.
					if(secondSlot!=null){contentView.getBattleSlots().setCurrentSlot(EquipSlot.WEAPON_B.toWeaponSlot());}
					else {contentView.getBattleSlots().setCurrentSlot(defaultSlot!=null?EquipSlot.WEAPON_A.toWeaponSlot():0);}
					character.getContentView().prepare();
					// update polls isStartLoaded and isLoadThreadEnded on this character to follow
					// this load.
					character.loadByDelayedLoader(false);
				}
			});
			loadThread.start();
		}
	}

	//リソース読み込み後にメッシュを設定
	private synchronized boolean setPlayerStatusMesh(UI3DMultiMeshPanel meshPanel){
		// This returns false until the view has a character mesh, and it also returns false after
		// the meshes are already attached.
		if(meshPanel!=null&&contentView!=null&&contentView.getCharacterMesh()!=null&&!this.meshLoaded){
			if(LogUtil.isEnable())LogUtil.logi("PlayerInformationUtil", "PlayerInformationUtil"+" set");
			Pair<Animation, Animation> anim=setAndPlayPlayerStatusAnimation();
			BattleSlot currentSlot=contentView.getBattleSlots().getCurrentSlotRaw();
			// The mesh order must match the render settings order below: the character first, then
			// the current weapon.
			BaseMesh[] meshes={contentView.getCharacterMesh(),currentSlot.getWeapon().getMesh()};
			RenderSettings playerRs=new RenderSettings(contentView.getRenderSettings().getUseMrf());
			RenderSettings weaponRs=new RenderSettings(ShaderManager.getShaderName("weapon.vs","fchara.fs"));
			RenderSettings[] rsettings={playerRs,weaponRs};
			SpriteMultiMeshView view=new SpriteMultiMeshView(new SpriteMultiMesh(meshes), rsettings);
			playerRs.setAnimation(anim.getFirst());
			weaponRs.setAnimation(anim.getSecond());
			meshPanel.setMeshView(view);
			// These base offsets are adjusted per platform in setOffsetAndScale.
			if(guildUiFlag){
				setOffsetAndScale(meshPanel, 1.2f, -215);
			}
			else {
				setOffsetAndScale(meshPanel, 1.2f, -185);
			}
			this.meshLoaded=true;
			return true;
		}else {
			return false;
		}
	}


	private void setOffsetAndScale(UI3DMultiMeshPanel player3DPanel,float scale,int offsetY){
		player3DPanel.setScale(scale, scale, scale);
		// On iOS the offset is lowered further. For example, the guild offset -215 becomes -305 on
		// iPad, and the non-guild -185 becomes -205 on other iOS devices. Elsewhere the base
		// offset is used as is.
		if(BuildManager.get().isIos()){
			if(isIPad()){player3DPanel.setOffsetY(offsetY-90);}
			else {player3DPanel.setOffsetY(offsetY-20);}
		}else{
			player3DPanel.setOffsetY(offsetY);
		}
	}

	private native boolean isIPad();

	private synchronized Pair<Animation,Animation> setAndPlayPlayerStatusAnimation(){
		// The previous pair is released before it is replaced, so repeated calls do not keep older
		// animations in use.
		if(playerStatusAnimation!=null){
			playerStatusAnimation.getFirst().release();
			if(playerStatusAnimation.getSecond()!=null)playerStatusAnimation.getSecond().release();
		}
		BattleSlot currentSlot=contentView.getBattleSlots().getCurrentSlotRaw();
		AnimationGroup animGroup=AnimationGroup.values()[memberInfo.getSex()];
		// The first set animates the character and the second animates the weapon, both chosen by
		// the current weapon's id.
		Pair<AnimationSet,AnimationSet> animSets=AnimationBuilder.get().createPlayerAnimationSetForWeapon(currentSlot.getWeaponEntity().getId(), animGroup);
		int animKey=MagicActionType.IDLE.getAnimKey(1);
		Animation anim=animSets.getFirst().getAnimation(animKey);
		Animation weaponAnim=animSets.getSecond().getAnimation(animKey);
		playerStatusAnimation=new Pair<Animation, Animation>(anim, weaponAnim);
		playerStatusAnimation.getFirst().use();
		playerStatusAnimation.getFirst().play(Animation.ANIM_TYPE.LOOPON);
		// The weapon animation may be null, so it is used and played only when present.
		if(playerStatusAnimation.getSecond()!=null){
			playerStatusAnimation.getSecond().use();
			playerStatusAnimation.getSecond().play(Animation.ANIM_TYPE.LOOPON);
		}
		return playerStatusAnimation;
	}

	public synchronized void update(){
		if(character!=null&&character.isLoadThreadEnded()){
			if(setPlayerStatusMesh(player3DPanel)){
				// Runs only on the call that attached the meshes.
				player3DPanel.lockContainsOffset();
			}
			// The panel, progress dialog and queued request stay pending while the view reports
			// isBowHuman.
			if((contentView!=null&&!contentView.isBowHuman())&&player3DPanel.isLoading()&&player3DPanel!=null){
				player3DPanel.setLoading(false);
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("loadwebView");
				// This replay passes the guildUiFlag that was given with the queued request.
				if(this.nextLoadInfo!=null){//キューがあれば移す
					setStatus3DPanel(this.nextLoadInfo.getFirst(),this.nextLoadInfo.getSecond(),this.nextGuildUiFlag);
					this.nextLoadInfo=null;
				}
			}
		}else if(character!=null&&!character.isStartLoaded()){
			//装備リソース準備処理
			OpenGLView.getUpdateTask().getHandler().dispatchPosts();
			DelayedLoader.get().update(WorldManager.get().getCurrentWorld().getCurrentArea());
		}
	}

	public synchronized void release(){
		// Does nothing while the panel is loading, so an in-progress view is kept.
		if(player3DPanel!=null&&!player3DPanel.isLoading()){
			if(contentView!=null){
				//dynamicMesh削除
				OneLayerMesh playerMesh=contentView.getCharacterMesh();
				if(playerMesh!=null){playerMesh.release();}
				// contentView is cleared afterwards, so a second release call skips this block.
				contentView.disprepare();
				contentView=null;
			}
		}
	}


}
