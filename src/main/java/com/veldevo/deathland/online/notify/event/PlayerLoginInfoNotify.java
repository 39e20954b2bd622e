/*
 * Carries another player's login data and turns it into a user with a fully equipped character in
 * the current area. That data is a temporary MMO id, a character id, an area id, a spawn position
 * and facing, and party member details. The World handler forwards to the Area handler only once
 * the area is ready, the member's equipment ids are set and the event's area id matches the
 * current area. The Area handler skips users already present and otherwise hands a new user and
 * this event to a ParallelLoginLoader. The User handler builds the character, view, battle slots
 * and spirits from the member info and passes this event to the view.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelLoginLoader;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

public class PlayerLoginInfoNotify implements NotifyEvent{
	private int id;
	private long characterId;
	private int aid;
	private float x;
	private float y;
	private float z;
	private float angle;
	/**
	 * Decides whether spirits, dummy spirit AI and passive skills are set up in the User handler;
	 * it is also passed to the loader and to the spirit builder.
	 */
	private boolean isCurrentAreaCombatMap;
	PartyMember memberInfo;
	/**
	 * Static, so it is shared by every instance: consecutive spawns across all login events
	 * alternate left and right (see adjustCharaStartPosAndAngle).
	 */
	private static int counter = 0;

	public PlayerLoginInfoNotify(boolean isCurrentAreaCombatMap, int id, long cid, int aid, float x, float y, float z, float angle, PartyMember memberInfo) {
		this.id = id;
		this.characterId = cid;
		this.aid = aid;
		this.x = x;
		this.y = y;
		this.z = z;
		this.angle = angle;
		this.memberInfo = memberInfo;
		this.isCurrentAreaCombatMap = isCurrentAreaCombatMap;
	}

	@Override
	public void notify(Area area) {
		//キャラクター生成
		User checkUser = area.searchUser(this.characterId);
		if (checkUser != null) {
			//すでにエリアに存在するユーザーはスキップ
			checkUser.setMmoTempID(this.id);
			if(LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "character id " + this.characterId + " already in area " + area.getAreaId());
			}
		} else {
			long startTime = System.currentTimeMillis();
			User newUser = new User();
			newUser.setMmoTempID(this.id);
			newUser.setName(memberInfo.getUserName());
			// The new user, area id, character id and this event go to a ParallelLoginLoader
			// through DelayedLoader.reserveFirst; nothing in this method adds the user to the area
			// itself.
			DelayedLoader.get().reserveFirst(new ParallelLoginLoader(isCurrentAreaCombatMap,this.aid, newUser, this.characterId, this, getClass()));
			if(LogUtil.isEnable()) {
				// The logged time covers only the statements since startTime, up to and including
				// the reserveFirst call.
				LogUtil.logw("PlayerLoadTime","Full load time = "+(System.currentTimeMillis() - startTime));}
		}

	}

	@Override
	public void notify(User localUser) {
		// Despite its name, localUser is the user being filled in here; the device's own user is
		// User.getLocalUser(), which is compared below to set isPlayer.
		DLStandardCharacter newChara;
		if (LogUtil.isEnable()) {
			LogUtil.logi("LoginNotify", "User login: " + memberInfo.getUserName() + " with pos=" + this.x + ", " + this.y + ", " + this.z + ",andle=" + this.angle + 
					", uid=" + this.id + ", spslot=" + memberInfo.getCurrentSpirit());
		}
		
		newChara = new DLStandardCharacter();
		newChara.setName(memberInfo.getUserName());
		newChara.setCharacterId(this.characterId);
		localUser.setLevel(memberInfo.getLevel());
		
		// Each of the six equipped spirit slots, 0 to 5, contributes its level, or 0 when the slot
		// is empty; the master ids below follow the same rule.
		localUser.setSpiritLevel(memberInfo.getEquippedSpirit(0) == null ? 0 : memberInfo.getEquippedSpirit(0).getLevel(),
				memberInfo.getEquippedSpirit(1) == null ? 0 : memberInfo.getEquippedSpirit(1).getLevel(),
				memberInfo.getEquippedSpirit(2) == null ? 0 : memberInfo.getEquippedSpirit(2).getLevel(),
				memberInfo.getEquippedSpirit(3) == null ? 0 : memberInfo.getEquippedSpirit(3).getLevel(),
				memberInfo.getEquippedSpirit(4) == null ? 0 : memberInfo.getEquippedSpirit(4).getLevel(),
				memberInfo.getEquippedSpirit(5) == null ? 0 : memberInfo.getEquippedSpirit(5).getLevel());

		
		localUser.setSpiritMasterId(memberInfo.getEquippedSpirit(0) == null ? 0 : memberInfo.getEquippedSpirit(0).getSpiritMasterID(),
				memberInfo.getEquippedSpirit(1) == null ? 0 : memberInfo.getEquippedSpirit(1).getSpiritMasterID(),
				memberInfo.getEquippedSpirit(2) == null ? 0 : memberInfo.getEquippedSpirit(2).getSpiritMasterID(),
				memberInfo.getEquippedSpirit(3) == null ? 0 : memberInfo.getEquippedSpirit(3).getSpiritMasterID(),
				memberInfo.getEquippedSpirit(4) == null ? 0 : memberInfo.getEquippedSpirit(4).getSpiritMasterID(),
				memberInfo.getEquippedSpirit(5) == null ? 0 : memberInfo.getEquippedSpirit(5).getSpiritMasterID());

		localUser.setGuildId(memberInfo.getGuildId());
		localUser.setGuildUserId(memberInfo.getGuildUserId());
		localUser.setUseFlag(memberInfo.getUtsusemiSettings().getUseFlag());
		localUser.setNoMessageBlock(memberInfo.getUtsusemiSettings().getNoMessageBlock());
		localUser.setTargetLevel(memberInfo.getUtsusemiSettings().getTargetLevel());
		localUser.setRewordCondition(memberInfo.getUtsusemiSettings().getRewordCondition());
		localUser.setProfileMessage(memberInfo.getMessage());
		localUser.setLastLoginTime(memberInfo.getLastLoginTime());
		localUser.setBalloonComment(memberInfo.getBalloonComment());
		// The sex value is an index into AnimationGroup's declaration order, so a value outside 0
		// to the group count minus one throws ArrayIndexOutOfBoundsException.
		AnimationGroup animGroup = AnimationGroup.values()[memberInfo.getSex()];
		boolean isPlayer = false;

		// The character must be attached to the user first, because chara and characterId below
		// are read back from the user.
		localUser.setPlayingCharacter(newChara);
		StandardCharacterView newView = new StandardCharacterView(null, newChara, animGroup, memberInfo);
		newChara.setContentView(newView);
		newChara.onNotifyLoginInfo(memberInfo);
		newView.setBowHuman();

		// Battle slots come from the new view, so the weapons and spirits set below live on it.
		BattleSlots battleSlots = newView.getBattleSlots();
		DLStandardCharacter chara = (DLStandardCharacter) localUser.getPlayingCharacter();//★

		long characterId = localUser.getPlayingCharacter().getCharacterId();
		// isPlayer is true only when this character id equals the device user's own playing
		// character; it is passed to every createBattleSlot call below.
		if (characterId == User.getLocalUser().getPlayingCharacter().getCharacterId()) {
			isPlayer = true;
		}
		//--- 初期武器 --- //BattleSlot生成 101322101001
		BattleSlot defaultWeaponSlot = BattleSlotBuilder.get().createBattleSlot(DeathlandConstantResources.DEFAULT_WEAPON, animGroup, memberInfo.getBeltItems(), isPlayer, chara.getArmorIds());
		// Weapon slot A always gets the default weapon, whatever the member has equipped.
		battleSlots.setSlot(EquipSlot.WEAPON_A.toWeaponSlot(), defaultWeaponSlot);
		
		//---------- 聖絶コピー---
		BattleSlot weaponSlot;
		// A non-zero slot-30 weapon id goes into weapon slot B; with 0, slot B also gets the
		// default weapon, so weaponSlot is assigned on both paths.
		if(memberInfo.getSlot30weapon() !=0L)
		{
			weaponSlot = BattleSlotBuilder.get().createBattleSlot(characterId,memberInfo.getSlot30weapon(), animGroup, memberInfo.getBeltItems(), isPlayer, chara.getArmorIds());//★聖絶
			battleSlots.setSlot(EquipSlot.WEAPON_B.toWeaponSlot(), weaponSlot);
		}else{
			weaponSlot = BattleSlotBuilder.get().createBattleSlot(DeathlandConstantResources.DEFAULT_WEAPON, animGroup, memberInfo.getBeltItems(), isPlayer, chara.getArmorIds());
			battleSlots.setSlot(EquipSlot.WEAPON_B.toWeaponSlot(), weaponSlot);
		}

		// Spirits are created only on combat maps; elsewhere the six spirit slots are left unset.
		// An empty equipped slot passes master id 0 to createSpirit.
		if (this.isCurrentAreaCombatMap) {
			SpiritView spirit1 = SpiritBuilder.get().createSpirit(characterId, this.isCurrentAreaCombatMap, memberInfo.getEquippedSpirit(0) == null ? 0 : memberInfo.getEquippedSpirit(0).getSpiritMasterID());
			SpiritView spirit2 = SpiritBuilder.get().createSpirit(characterId, this.isCurrentAreaCombatMap, memberInfo.getEquippedSpirit(1) == null ? 0 : memberInfo.getEquippedSpirit(1).getSpiritMasterID());
			SpiritView spirit3 = SpiritBuilder.get().createSpirit(characterId, this.isCurrentAreaCombatMap, memberInfo.getEquippedSpirit(2) == null ? 0 : memberInfo.getEquippedSpirit(2).getSpiritMasterID());
			SpiritView spirit4 = SpiritBuilder.get().createSpirit(characterId, this.isCurrentAreaCombatMap, memberInfo.getEquippedSpirit(3) == null ? 0 : memberInfo.getEquippedSpirit(3).getSpiritMasterID());
			SpiritView spirit5 = SpiritBuilder.get().createSpirit(characterId, this.isCurrentAreaCombatMap, memberInfo.getEquippedSpirit(4) == null ? 0 : memberInfo.getEquippedSpirit(4).getSpiritMasterID());
			SpiritView spirit6 = SpiritBuilder.get().createSpirit(characterId, this.isCurrentAreaCombatMap, memberInfo.getEquippedSpirit(5) == null ? 0 : memberInfo.getEquippedSpirit(5).getSpiritMasterID());
			
			// Dummy users get spirit AI attached here for each of the six spirits, keyed by this
			// user's MMO id.
			if(memberInfo.isDummyUser())
			{
				//ダミーはここでTAI
				SpiritUtil.createDummyPlayerSpiritTAI(this.isCurrentAreaCombatMap, newView, spirit1, localUser.getMmoPlayerID());
				SpiritUtil.createDummyPlayerSpiritTAI(this.isCurrentAreaCombatMap, newView, spirit2, localUser.getMmoPlayerID());
				SpiritUtil.createDummyPlayerSpiritTAI(this.isCurrentAreaCombatMap, newView, spirit3, localUser.getMmoPlayerID());
				SpiritUtil.createDummyPlayerSpiritTAI(this.isCurrentAreaCombatMap, newView, spirit4, localUser.getMmoPlayerID());
				SpiritUtil.createDummyPlayerSpiritTAI(this.isCurrentAreaCombatMap, newView, spirit5, localUser.getMmoPlayerID());
				SpiritUtil.createDummyPlayerSpiritTAI(this.isCurrentAreaCombatMap, newView, spirit6, localUser.getMmoPlayerID());
			}
			
			// Spirit slots 0 to 5 map in order to weapon slots A to F.
			battleSlots.setSpirit(EquipSlot.WEAPON_A.toWeaponSlot(), spirit1);
			battleSlots.setSpirit(EquipSlot.WEAPON_B.toWeaponSlot(), spirit2);
			battleSlots.setSpirit(EquipSlot.WEAPON_C.toWeaponSlot(), spirit3);
			battleSlots.setSpirit(EquipSlot.WEAPON_D.toWeaponSlot(), spirit4);
			battleSlots.setSpirit(EquipSlot.WEAPON_E.toWeaponSlot(), spirit5);
			battleSlots.setSpirit(EquipSlot.WEAPON_F.toWeaponSlot(), spirit6);
		}
		
		// Uses the angle from this event and advances the shared spawn counter.
		this.adjustCharaStartPosAndAngle(newView, localUser.getMmoPlayerID(), this.x, this.y, this.z, this.angle);
		

		// B becomes current whenever createBattleSlot returned a slot for it; only if it returned
		// null does A become current, or 0 when A is also null.
		if (weaponSlot != null) {
			battleSlots.setCurrentSlot(EquipSlot.WEAPON_B.toWeaponSlot());
		} else {
			int weapon = (defaultWeaponSlot != null ? EquipSlot.WEAPON_A.toWeaponSlot() : 0);
			battleSlots.setCurrentSlot(weapon);
		}
		// The member's current spirit index is converted to a weapon slot and placed at the view's
		// initial spirit position and rotation, so this must follow adjustCharaStartPosAndAngle,
		// which sets that rotation.
		battleSlots.setCurrentSpirit(EquipSlot.toWeaponSlot_(memberInfo.getCurrentSpirit()),newView.getInitialSpiritPosition(),newView.getRotation());

		// The view receives this whole event rather than single values.
		newView.onNotifyLoginInfo(this);

		// Preparation and the aura refresh run only after the slots, spirits and position are all
		// set.
		chara.getContentView().prepare();
		//アーマーオーラカラー更新
		chara.updateAuraColor();
		// Passive skills are applied only when the system property equals 1 and the area is a
		// combat map, the same condition under which spirits were created.
		if(SystemProperties.get().getEnablePassiveSkill() == 1 && this.isCurrentAreaCombatMap){
			//現在セットしているスピリットに対応するStandardSkillのパッシブをOffにしていると反映されるのでセット
			chara.updateSpiritAndArmorPassiveSkill();
			chara.updateWeaponPassiveSkill();
		}
		
		//空蟬処理
		if(MmoIDUtil.isUtsusemi(localUser.getMmoPlayerID()) && !MmoIDUtil.isMannequin(localUser.getMmoPlayerID())) {
			StandardCharVI vi = (StandardCharVI) newView.getVisualInterface();
			if(vi != null) {
				vi.setUtsusemi(true);
			}
		}
		
		
		
	}

	/**
	 * Places the view at the given point plus a local offset of 1.5 units sideways and 0.5 along
	 * negative z, rotated by the view rotation (angle, 0, 0). Example: with counter 0 the offset
	 * is (-1.5, 0, -0.5), and the next spawn uses (1.5, 0, -0.5). If the counter overflows to
	 * negative values, odd counters give -1 from %, which still selects +1.5, so the alternation
	 * continues.
	 */
	private void adjustCharaStartPosAndAngle(StandardCharacterView newView, int mmoId, float x, float y, float z, float angle) {
		//位置補正
		float adjust_x = 0;
		if(this.counter%2 == 0) {
			adjust_x = -1.5f;
		} else {
			adjust_x = 1.5f;
		}
		this.counter++;
		
		//スポーンする時にマスターの前に出るようにオフセット補正
		newView.setRotation(angle, 0, 0);
		Vector3F newPos = new Vector3F(x, y, z);
		newPos.addWithAxisRotationYXZ(new Vector3F(adjust_x, 0, -0.5f), newView.getRotation());
		newView.setPosition(newPos);
	}

	
	@Override
	public void notify(PlayerCharacter localCharacter) { }

	@Override
	public void notify(EnemyCharacter enemyCharacter) { }

	@Override
	public void notify(CharacterView characterView) { }	
	
	
	@Override
	public void notify(World world) {
		// 装備品が設定済みであることを確認
		// マッチング情報のaidチェック
		if(AreaTransitionManager.get().isAreaReady() &&
		memberInfo.getEquipMstIds() != null &&
		this.aid == WorldManager.get().getCurrentWorld().getCurrentArea().getAreaId()) {
			notify(world.getCurrentArea());
		}
	}
	

	/**
	 * Return the raw spawn coordinates from the event, before the offset applied in
	 * adjustCharaStartPosAndAngle.
	 */
	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public PartyMember getPartyMember() {
		return memberInfo;
	}
}
