/*
 * Carries one unit's login parameters (HP, position, appearance, equipment, spirit, guild, buff
 * and profile data) and applies them when delivered to an area. The constructor only stores the
 * values and reads timeMsOfSendAM from AreaTransitionManager; the work happens in notify(Area),
 * which notify(World) reaches through the world's current area. For the local player it may swap
 * in a saved lobby logout point, sends login info through MMO1Wrap and moves the player's view
 * there. For any other unit it reuses or creates a User, DLStandardCharacter and
 * StandardCharacterView, then places, scales and tags the view, and on first check-in adds the
 * user to the area and possibly to the party.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.CharacterType;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.online.notify.UnitParameterGettable;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.userdata.LastPositionDataManager;
import com.veldevo.deathland.userdata.LogOutPositionData;
import com.veldevo.deathland.userdata.LogOutPositionDataManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.AreaView;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.notify.MultiFrameNotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UnitParameterInfo implements MultiFrameNotifyEvent, UnitParameterGettable {
	
	/**
	 * Shared by every instance and never reset, so successive spawns alternate sides in
	 * adjustCharaStartPosAndAngle: an even count gives -1.5 on x, an odd count gives +1.5.
	 */
	private static int counter = 0;
	
	private int level;
	private boolean enemy;
	private boolean survivor;
	/**
	 * The default arrays are replaced by the constructor arguments. notify reads indices 0 to 5 of
	 * spiritLevel and spiritMasterId, so callers must pass at least six entries.
	 */
	private int[] spiritLevel = new int[User.EQUIP_SPIRIT_NUM];		//スピリット合計レベル
	private long[] spiritMasterId = new long[User.EQUIP_SPIRIT_NUM];	//スピリットマスターID
	private int characterId = 0;	// キャラID
	
	
	/**
	 * The 4x5 defaults are replaced by the constructor arguments, and the getters return these
	 * arrays without copying them.
	 */
	long[][] positiveBuff = new long[4][5];
	long[][] negativeBuff = new long[4][5];
	
	private long guildId=0;	// ギルドID
	private long guildUserId=0;	// ギルドユーザーID
	
	private int useFlg=0;			// 人気フラグ
	private int noMessageBlock = 0;	
	private int targetLevel = 0;	
	private int rewordCondition = 0;	
	private String profileMessage = "";	
	private long lastLoginTime = 0;	
	private int characterType = 0;	
	/**
	 * profileMessage and balloonComment arrive URL-encoded; the non-local branch of notify
	 * overwrites these fields with the decoded text.
	 */
	private String balloonComment="";
	private boolean showWeapon = false;

	/**
	 * Not a constructor parameter: it is captured from AreaTransitionManager when the event is
	 * built and exposed through getTimeMsOfSendAM.
	 */
	private long timeMsOfSendAM;
	
	List<long[][]> spiritPositiveBuffList = new ArrayList<long[][]>();
	List<long[][]> spiritNegativeBuffList = new ArrayList<long[][]>();

	// --- attributes ---

	/**
	 * unit ID
	 */
	int unitID;
	
	
	/**
	 * current HP
	 */
	int curHP;
	
	/**
	 * Maximum HP
	 */
	int maxHP;
	
	/**
	 * position x
	 */
	float posX;
	
	/**
	 * position y
	 */
	float posY;

	
	/**
	 * position z
	 */
	float posZ;

	/**
	 * angle
	 */
	float angle;
	
	/**
	 * name
	 */
	String name;
	
	/**
	 * 性別
	 */
	int sex;
	
	/**
	 * 髪型 - appearance
	 */
	int hairStyle;
	
	/**
	 * 髪色 - appearance
	 */
	int hairColor;
	
	/**
	 * 顔形 - appearance
	 */
	int face;
	
	/**
	 * 肌色 - appearance
	 */
	int skinColor;
	
	/**
	 * 身長・幅 - appearance
	 */
	int size;
	
	int overdose;	// オーバードース
	
	/**
	 * isValid treats a unit as having no parts when every entry is -2; an empty array also counts
	 * as invalid.
	 */
	long[] equipMstIds;
	
	/**
	 * 武器
	 */
	long weaponId;

	/**
	 * ctor
	 */
	public UnitParameterInfo(
		int unitID,
		int curHP,
		int maxHP,
		float posX,
		float posY,
		float posZ,
		float angle,
		
		String name,
		int sex,
		int hairStyle,
		int hairColor,
		int face,
		int skinColor,
		int size,
		int overdose,
		long[] equipMstIds,
		long weaponId,
		int level,
		boolean enemy,
		boolean survivor,
		int[] spiritLevel,
		long[] spiritMasterId,
		int characterId,	//キャラID
		long guildId,	// ギルドID
		long guildUserId,	// ギルドユーザーID
		long[][] positiveBuff,
		long[][] negativeBuff,
		int useFlg,	// 人気フラグ
		int noMessageBlock,
		int targetLevel,
		int rewordCondition,
		String profileMessage,	
		long lastLoginTime,
		int characterType,	
		String balloonComment,
		boolean showWeapon,
		List<long[][]> spiritPositiveBuffList,
		List<long[][]> spiritNegativeBuffList)
	{
		// Arrays and lists are stored by reference, so later changes made by the caller to them
		// are seen by this event.
		this.unitID = unitID;
		this.curHP = curHP;
		this.maxHP = maxHP;
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		this.angle = angle;
		
		this.name = name;
		this.sex = sex;
		this.hairStyle = hairStyle;
		this.hairColor = hairColor;
		this.face = face;
		this.skinColor = skinColor;
		this.size = size;
		this.overdose = overdose;
		this.equipMstIds = equipMstIds;
		this.weaponId = weaponId;
		this.level = level;
		this.enemy = enemy;
		this.survivor = survivor;
		this.spiritLevel = spiritLevel;
		this.spiritMasterId = spiritMasterId;
		this.characterId = characterId;
		this.guildId = guildId;
		this.guildUserId = guildUserId;
		this.positiveBuff = positiveBuff;
		this.negativeBuff = negativeBuff;
		
		// Read here, between the other assignments, so the value reflects the transition manager's
		// state at construction time, not at delivery.
		timeMsOfSendAM = AreaTransitionManager.get().getTimeMsOfSendAM();

		this.useFlg = useFlg;
		this.noMessageBlock = noMessageBlock;
		this.targetLevel = targetLevel;
		this.rewordCondition = rewordCondition;
		this.profileMessage = profileMessage;
		this.lastLoginTime = lastLoginTime;
		this.characterType = characterType;
		this.balloonComment = balloonComment;
		this.showWeapon = showWeapon;
		
		this.spiritPositiveBuffList = spiritPositiveBuffList;
		this.spiritNegativeBuffList = spiritNegativeBuffList;
	}
	
	/**
	 * notify event to the area. 
	 */
	@Override
	public void notify(Area area) 
	{
		// Runs before the null and validity checks, so the release for characterId happens on
		// every delivery, including ones that return early.
		DelayedLoader.get().releaseGoodByeNotice(characterId);

		if (null == area) {
			if(LogUtil.isEnable()){
				LogUtil.loge(getClass().getSimpleName(), "area is null");
			}
			return;
		}

		if (this.isValid() == false) {
			if(LogUtil.isEnable()){
				LogUtil.logw("UnitParameterInfo", "invalid user in AI#");
			}
			return;
		}
		
		//自分のログインだったら
		if(unitID == User.getLocalUser().getMmoPlayerID())
		{
	    	// unitID equals the local player's MMO id: the local character is cast to
	    	// DLStandardCharacter and receives this event before any position is chosen.
	    	DLStandardCharacter character= (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
			character.onNotifyLoginInfo(this);
	
			// A saved lobby logout point replaces the received position only when all five
			// conditions below hold: same character, saved map and current area both equal the
			// start map, and the previous map is neither the my-room map nor the guild-room map. A
			// null record leaves the received position as it is.
			LogOutPositionData lopd = LastPositionDataManager.get().getLastPositionData().getLobbyLogOutPositionData();
			if(lopd != null)
			{
				User finduser = User.getLocalUser();
		        
		        if( 
		        	(finduser.getPlayingCharacter().getCharacterId() == lopd.getCharacterId())
		        	&& (lopd.getMapId() == SystemProperties.get().getStartMapMasterId() )	//マップチェック
		        	&& (area.getMapMasterID() == SystemProperties.get().getStartMapMasterId() )	//マップチェック
		        	&& (LogOutPositionDataManager.get().getPrevMapId() != SystemProperties.get().getMyroomMap()) 	//前回のマップがマイルームだった場合は除外
		        	&& (LogOutPositionDataManager.get().getPrevMapId() != SystemProperties.get().getGuildroomMap())	//前回のマップがギルドルームだった場合は除外
		        )
					{
		    	    		//初ログインでないなら（ログアウト情報が空ではないので）ログアウトしたポイントを記憶しておく
		    	    		//ログインしたキャラとアップデート対象のキャラが一緒
		    	    		
		        		AreaView av = (null != area) ? area.getContentView() : null;
		        		// ac stays null when the area has no content view or no collision; the
		        		// received position is then kept.
		        		AreaCollision ac = (null != av) ? av.getAreaCollision() : null;

		        		if(ac != null)
		        		{
		        			//その地点が床の上ならば記憶したポイントに移動
		        			float heightF = ac.getHeight(
		        					lopd.getPosition().getX(),
		        					lopd.getPosition().getY(),
		        					lopd.getPosition().getZ());
		        			
		        			
		        			float heightB = ac.getHeight(
		        					lopd.getPosition().getX(),
		        					lopd.getPosition().getY() - 10.0f,//境界値が取れないと判断される時があった為、真下方向に補正値を足してみる
		        					lopd.getPosition().getZ());
		    	    		
		        			// The saved point is used, angle included, only when the height at the
		        			// point equals the height sampled 10 units below it; otherwise
		        			// posX/posY/posZ and angle keep the server values.
		        			if(heightF == heightB)
		        			{
								posX = lopd.getPosition().getX();
								posY = lopd.getPosition().getY();
								posZ = lopd.getPosition().getZ();
								angle = lopd.getAngle();
		        			}
		        		}
		        	}	
			}
			//ログインする前に最終ログイン地点を設定
			//ロビー以外での自分のIN地点を送る処理
			MMO1Wrap.get().requestSendLoginInfo(
					area.getAreaId(),
					User.getLocalUser().getMmoPlayerID(),
					posX, posY, posZ, 
					6.5f, 0.0f,
					MMO1Manager.get().getwParamBuilder().getWParam());

			// The view moves to the same coordinates that were just sent as login info, which may
			// be the restored logout point.
			User.getLocalUser().getPlayingCharacter().getContentView().getRemocon().moveTo(posX, posY, posZ);
			// Angles below 0.1, including 0 and negatives, leave the current facing unchanged.
			if(angle >= 0.1f)
			{
				User.getLocalUser().getPlayingCharacter().getContentView().getRemocon().turnTo(angle);
			}
	    	
			// Records this area's map as the previous map; the next login in the start map
			// compares it against the my-room and guild-room maps.
			LogOutPositionDataManager.get().setPrevMapId(area.getMapMasterID());
	    	
		}
		else {
			if(LogUtil.isEnable()){
				LogUtil.logw(
					"UnitParameterInfo",
					"Creating user: "+unitID+", equipment:"+equipMstIds+
					", at "+posX+","+posZ);
			}
			boolean skipCheckInUser = false;
			boolean skipCreateView = false;
			DLStandardCharacter chara = null;
			User user = null;
			// On reconnect, the user is searched for in WorldManager's current area, not in the
			// area passed to this method.
			boolean isReconnect = AreaTransitionManager.get().shouldDoReconnectProcess();
			if(LogUtil.isEnable())
			{
				LogUtil.logi(getClass().getSimpleName(), "area transition mode: "+AreaTransitionManager.get().getMode());
			}
			if (isReconnect) {
				user = WorldManager.get().getCurrentWorld().getCurrentArea().searchUser(unitID);
				if(LogUtil.isEnable())
				{
					LogUtil.logi(getClass().getSimpleName(), "unitID: "+unitID+", user: "+user);
				}
				// A found user is already checked in, so check-in is skipped. If the character id
				// also matches, the existing character and view are reused and marked reentered.
				// With a different id the user is kept but a new character is built.
				if (null != user) {
					skipCheckInUser = true;
					if(LogUtil.isEnable())
					{
						LogUtil.logi(getClass().getSimpleName(), "newCharId: "+this.characterId+", oldCharId: "+user.getPlayingCharacter().getCharacterId());
					}
					if (user.getPlayingCharacter().getCharacterId() == this.characterId) {
						skipCreateView = true;
						chara = (DLStandardCharacter) user.getPlayingCharacter();
						chara.setReentered(true);
					}
				}
			}
			// A fresh User is made only when no existing one was found; its temporary MMO id is
			// the unitID.
			if (null == user) {
				user = new User();
				user.setMmoTempID(unitID);
			}
			// A new character gets the reentered flag when the reconnect process is active, even
			// though no existing user was found.
			if (null == chara) {
				chara = new DLStandardCharacter();
				chara.setCharacterId(characterId);
				if (isReconnect) {
					chara.setReentered(true);
				}
				user.setPlayingCharacter(chara);
			}
			chara.setEnemy(enemy);
			
			// Called before the decoding below, so the character sees this event while name,
			// profileMessage and balloonComment are still encoded.
			chara.onNotifyLoginInfo(this);
			
			// 名前デコーディング
			name = DLNetUtil.urlDecode(name);
			
			// The name was decoded in place just above, so both the user and the character get the
			// decoded text.
			user.setName(name);
			user.setLevel(level);
			// Spirit levels and master ids are copied slot by slot from indices 0 to 5.
			user.setSpiritLevel(
							spiritLevel[0],
							spiritLevel[1],
							spiritLevel[2],
							spiritLevel[3],
							spiritLevel[4],
							spiritLevel[5]);
			user.setSpiritMasterId(
							spiritMasterId[0],
							spiritMasterId[1],
							spiritMasterId[2],
							spiritMasterId[3],
							spiritMasterId[4],
							spiritMasterId[5]);
			user.setGuildId(guildId);
			user.setGuildUserId(guildUserId);
			user.setUseFlag(useFlg);
			user.setNoMessageBlock(noMessageBlock);
			user.setTargetLevel(targetLevel);
			user.setRewordCondition(rewordCondition);
			// Both strings are decoded and written back to the fields before they are handed to
			// the user.
			profileMessage = DLNetUtil.urlDecode(profileMessage);
			balloonComment = DLNetUtil.urlDecode(balloonComment);
			user.setProfileMessage(profileMessage);
			user.setLastLoginTime(lastLoginTime);
			user.setCharacterType(characterType);
			user.setBalloonComment(balloonComment);

			chara.setName(name);
			// sex is used as an ordinal into AnimationGroup; a value outside its range throws
			// ArrayIndexOutOfBoundsException.
			AnimationGroup characterGroup = AnimationGroup.values()[sex];
			
			// Resource ids from the fixed model id and from the bow-human state are collected into
			// one set and handed to checkOrDownloadBundle with true.
			HashSet<Long> resourceIds = new HashSet<Long>();
			GeneralModelResourceFetcher.get().fetchAllResources(311003300000L, resourceIds);
			StandardCharacterView.BOW_HUMAN_STATE.fetchAllResources(resourceIds);
			
			DownloadManager.get().checkOrDownloadBundle(resourceIds, true);

			StandardCharacterView newView = null;
			// Reused view: when the character needs preparing and already holds a mesh, the mesh
			// is released and cleared. Otherwise a new view is built from this event, set to
			// bow-human and attached to the character.
			if (skipCheckInUser && skipCreateView) {
				newView = (StandardCharacterView) chara.getContentView();
				if (chara.needsPrepare() && null != newView.getCharacterMesh()) {

					//Mesh release
					newView.getCharacterMesh().release();
					newView.setCharacterMesh(null);

				}
			} else {
				newView = new StandardCharacterView(
						null
						, chara
						, characterGroup, this
						);
				newView.setBowHuman();
				chara.setContentView(newView);
				
			}
			// Taken from the passed area; it is null when that area has no content view.
			AreaCollision ac = getAreaCollision(area);
			
			{

				// Enemy units are turned 180 degrees from the received angle.
				float angleAdjusted = angle;
				if (enemy) angleAdjusted += 180.0f;
				// y is passed as 0 and is replaced just below by the floor height when collision
				// exists; posY from the event is not used here.
				adjustCharaStartPosAndAngle(newView, user.getMmoPlayerID(), posX, 0f, posZ, angleAdjusted);
				
				if (null != ac) {
					// Snaps the view onto the floor at its already offset x and z.
					float y = ac.getHeight(
							newView.getPosition().getX(),
							newView.getPosition().getY(),
							newView.getPosition().getZ());
					newView.getPosition().setY(y);
				}
			}

			// size packs three 3-digit fields, each scaled by 0.01. Example: 100090110 gives 100,
			// 90 and 110, which become scale 1.0, 0.9 and 1.1 for the first, second and third
			// arguments.
			newView.setScale(0.01f*(size / 1000000),
							0.01f*((size / 1000) % 1000),
							0.01f*(size % 1000));

			//名前表示の処理
			StandardCharVI.CHARACTER_TYPE tag = StandardCharVI.CHARACTER_TYPE.DEFAULT;
			// The guild tag takes priority: a unit in the local player's non-zero guild gets GUILD
			// even when enemy is true.
			if(guildId != 0 && guildId == GuildManager.get().getGuildId()) {
				tag = StandardCharVI.CHARACTER_TYPE.GUILD;
			}
			else if(enemy) {
				//バトルクルーの判定はencemyが「True」（マルチ鯖の鯖自動立て以外）
				tag = StandardCharVI.CHARACTER_TYPE.ENEMY;
			}
			// With no visual interface, the name, comment, quest and type flags below are all
			// skipped.
			StandardCharVI vi = (StandardCharVI) newView.getVisualInterface();
			if (null != vi) {
				vi.setNameDisplay(name, tag);

				//マネキン以外のUTSUSEMIはUTSUSEMI表示にしておく
				if(MmoIDUtil.isUtsusemi(unitID) == true)
				{
						if(MmoIDUtil.isMannequin(unitID) == false)
						{
							vi.setUtsusemi(true);
						}
				}

				//バトルクルーの場合はコメントは非表示
				vi.setComment(enemy ? "" : balloonComment);
				//クエスト達成時の周りに巻く炎
				MultiplayerQuestManager.get().updateGuildQuestVI(vi, guildId);
			}

			//ロビーでの武器表示設定
			if (null != newView.getBattleSlots()) {
				// Battle slots may be absent; only then is the lobby weapon display left unset.
				newView.getBattleSlots().setShowWeaponInLobby(showWeapon);
			}

			//生き残っていないスピリットエフェクトを自分以外は殺す
			if(unitID != User.getLocalUser().getMmoPlayerID()) {
				// Units flagged as not surviving have all their spirits notified as dead.
				if(! survivor)
					chara.onNotifySpiritsAllDeath();
			}

			//UTSUSEMI判断処理
			if (false == skipCheckInUser) {
				// Only users that were not found on reconnect are checked into the area and
				// considered for the party.
				area.checkInUser(user);

				// The party is looked up by the local player's character id.
				Party p = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());

				//10000～20000のIDでまだメンバーでない場合はパーティに追加する
				if(unitID > MmoIDUtil.MMOID_PLAYER_MAX && unitID < MmoIDUtil.MMOID_DUMMY_PLAYER_MAX && p.isMember(unitID, characterId) == false)
				{
					// addFlg is cleared when the current quest is a guild quest and the unit's
					// guild differs from the local guild, or when this area is the start map. The
					// visual flags below are set either way.
					boolean addFlg = true;
					QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();
					if (null != currentQuest && currentQuest.getQuest().isGuildQuest()) {
						if(GuildManager.get().getGuildId() != guildId) {
							addFlg = false;
						}
					}
					
					// スタートマップではパーティに追加しない
					if (area.getMapMasterID() == SystemProperties.get().getStartMapMasterId()) {
						addFlg = false;
					}

					if(addFlg) {
						if(LogUtil.isEnable()) {
							LogUtil.logi("UnitParameterInfo", "UnitParameterInfo addMember Before unitID=" + unitID + ", characterId=" + characterId);
						}
						p.addMember(new Member(unitID, characterId));
					}
					
					//表示キャラの種類によって見た目を変化させる
					if (null != vi)
					if(user.getCharacterType() == CharacterType.NPC.getCode())
					{
						// Priority is NPC character type first, then mannequin id, then utsusemi
						// id; only one of the three flags is set.
						vi.setNpc(true);
					}
					else if(MmoIDUtil.isMannequin(unitID))
					{
						vi.setMannequin(true);
					}
					else if(MmoIDUtil.isUtsusemi(unitID))
					{
						vi.setUtsusemi(true);
					}

				}
				else
				{
					// Units outside that id range, or already members, are marked utsusemi when
					// the current quest lists them as a dummy user with this character id.
					QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();
					if (null != currentQuest) {
						List<PartyMember> members = currentQuest.getPlayers();
						for (PartyMember m : members) {
							if(m.getCharaId() == characterId) {
								if(m.isDummyUser() && null != vi) {
									vi.setUtsusemi(true);
								}
							}
						}
					}

					//表示キャラの種類によって見た目を変化させる
					if (null != vi)
					if(user.getCharacterType() == CharacterType.NPC.getCode())
					{
						vi.setNpc(true);
					}
					else if(MmoIDUtil.isMannequin(unitID))
					{
						vi.setMannequin(true);
					}
					else if(MmoIDUtil.isUtsusemi(unitID))
					{
						vi.setUtsusemi(true);
					}
				}

				// Blacklisted character ids are flagged and hidden. This runs only on first
				// check-in, so a user reused on reconnect keeps its earlier visibility.
				if(BlackListManager.get().isExist(characterId))
				{
					//非表示にする
					user.getPlayingCharacter().getContentView().setBlackListFlg();
					user.getPlayingCharacter().getContentView().setVisible(false);
				}

			}
		}//自分のログインでなけれは
	}


	/**
	 * Rotates the view to angle, then offsets the position by (±1.5, 0, -0.5) turned by that
	 * rotation. Example: the first call (counter 0) uses -1.5 on x, the next uses +1.5.
	 */
	private void adjustCharaStartPosAndAngle(StandardCharacterView newView, int mmoId, float x, float y, float z, float angle) {
		float adjust_x = 0f;
		if (counter % 2 == 0) {
			adjust_x = -1.5f;
		} else {
			adjust_x = 1.5f;
		}
		counter++;

		newView.setRotation(angle, 0f, 0f);

		Vector3F newPos = new Vector3F(x, y, z);
		newPos.addWithAxisRotationYXZ(
				new Vector3F(adjust_x, 0.0f, -0.5f),
				newView.getRotation());

		newView.setPosition(newPos);
	}


	/**
	 * 装備パーツが一つもない（全て -2）場合は無効と判断し、キャラクタを作成させない。
	 */
	private boolean isValid() {
		// Returns true at the first entry that is not -2; an array that is empty or all -2 falls
		// through and returns false.
		for (int i = 0; i< this.equipMstIds.length; i++) {
			if (-2 != this.equipMstIds[i]) return true;
		}
		
		if(LogUtil.isEnable()){
			LogUtil.loge("UnitParameterInfo", "User with NO PARTS equipped is jiggling around.  Mind to kill?");
		}
		
		return false;
	}

	@Override
	public boolean isFinished() {
		// Reports completion at once, so the event is treated as done after a single delivery.
		return true;
	}

	/**
	 * Delivery to users, characters and views does nothing; only area and world targets are
	 * handled.
	 */
	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter enemy) {
	}

	@Override
	public void notify(CharacterView characterView) {
	}
	
	@Override
	public void notify(World world)
	{
		// Forwards to the world's current area; a null current area is logged and ignored by
		// notify(Area).
		Area area = world.getCurrentArea();
		notify(area);
	}

	public int getUnitID() {
		return unitID;
	}

	@Override
	public int getCurHP() {
		return curHP;
	}

	@Override
	public int getMaxHP() {
		return maxHP;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosZ() {
		return posZ;
	}

	public float getAngle() {
		return angle;
	}

	@Override
	public int getSex() {
		return sex;
	}

	@Override
	public int getHairStyle() {
		return hairStyle;
	}

	@Override
	public int getHairColor() {
		return hairColor;
	}

	@Override
	public int getFace() {
		return face;
	}

	@Override
	public int getSkinColor() {
		return skinColor;
	}

	public int getSize() {
		return size;
	}

	@Override
	public long[] getEquipMstIds() {
		// Returns the stored array itself, so changes made by callers affect this event and
		// isValid.
		return equipMstIds;
	}

	@Override
	public long getWeaponId() {
		return weaponId;
	}

	public void setUnitID(int unitID) {
		this.unitID = unitID;
	}

	public void setCurHP(int curHP) {
		this.curHP = curHP;
	}

	public void setMaxHP(int maxHP) {
		this.maxHP = maxHP;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public void setPosZ(float posZ) {
		this.posZ = posZ;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setHairStyle(int hairStyle) {
		this.hairStyle = hairStyle;
	}

	public void setHairColor(int hairColor) {
		this.hairColor = hairColor;
	}

	public void setFace(int face) {
		this.face = face;
	}

	public void setSkinColor(int skinColor) {
		this.skinColor = skinColor;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getOverdose() {
		return overdose;
	}

	public void setOverdose(int overdose) {
		this.overdose = overdose;
	}

	public void setEquipMstIds(long[] equipMstIds) {
		this.equipMstIds = equipMstIds;
	}
	
	@Override
	public long[][] getPositiveBuff() {
		return positiveBuff;
	}

	@Override
	public long[][] getNegativeBuff() {
		return negativeBuff;
	}

	@Override
	public long getTimeMsOfSendAM() {
		return timeMsOfSendAM;
	}

	public int getCharacterType() {
		return characterType;
	}
	
	public void setCharacterType(int characterType) {
		this.characterType = characterType;
	}
	
	public String getBalloonComment() {
		return balloonComment;
	}
	
	public void setBalloonComment(String balloonComment) {
		this.balloonComment = balloonComment;
	}

	@Override
	public List<long[][]> getSpiritPositiveBuffList()
	{
		return spiritPositiveBuffList;
	}

	@Override
	public List<long[][]> getSpiritNegativeBuffList()
	{
		return spiritNegativeBuffList;
	}

	/**
	 * AreaCollisionを取得する
	 */
	private AreaCollision getAreaCollision(Area area) {
		// The area must be non-null; notify has already returned early on a null area before
		// calling this. Returns null when the area has no content view.
		if(LogUtil.isEnable()){
			LogUtil.logi(getClass().getSimpleName(),
				"getAreaCollision");
		}
		AreaView av = area.getContentView();
		if(av == null)
		{
			if(LogUtil.isEnable()){
				LogUtil.loge(getClass().getSimpleName(),
					"error areaView is null");
			}
			return null;
		}
		return av.getAreaCollision();
	}
}
