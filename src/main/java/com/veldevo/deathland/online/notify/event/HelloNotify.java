/*
 * Handles another player's arrival notice. It downloads that character's stored key-value data,
 * builds a PartyMember from it and forwards a PlayerLoginInfoNotify to the current world.
 * notify(World) hands over the world's current area, and notify(Area) picks one of two download
 * paths from the new-KVS system property. Both paths drop the event unless the area matches,
 * release the delayed goodbye notice for the character, and start an asynchronous request. Its
 * KvProcessor callback does the decoding, forwarding and party update. The other notify overloads
 * do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import ValroVel.KEY_VALUE;
import ValroVel.KEY_VALUES;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.online.CharacterParams;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.KvProcessor;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HelloNotify implements NotifyEvent {
    /**
     * Sender identity and spawn pose are fixed at construction and handed unchanged to the
     * PlayerLoginInfoNotify built in the callbacks.
     */
    private int mmoPlayerId;
    private long characterId;
    private float x;
    private float y;
    private float z;
    private boolean utsusemi;
    /**
     * An areaId of 0 means the notice is not tied to an area: any area is accepted, and the
     * current area's id is used when forwarding.
     */
    private int areaId;
    private float angle;

    public HelloNotify(int mmoPlayerId, long characterId, float x, float y, float z, boolean utsusemi, int areaId, float angle) {
        this.mmoPlayerId = mmoPlayerId;
	    this.characterId = characterId;
	    this.x = x;
	    this.y = y;
	    this.z = z;
	    this.utsusemi = utsusemi;
	    this.areaId = areaId;
	    this.angle = angle;
    }

    @Override
    public void notify(Area area) {
	    if(SystemProperties.get().isNewKvsEnabled()) {
		    requestDownloadKvs2(area);
	    }
	    else {
		    requestDownloadKvs(area);
	    }
    }

	@Override
	public void notify(User user) {}

	@Override
	public void notify(PlayerCharacter character) {}

	@Override
	public void notify(EnemyCharacter enemy) {}

	@Override
	public void notify(CharacterView characterView) {}

    public void notify(World world) {
    	notify(world.getCurrentArea());
    }

    private void requestDownloadKvs(final Area area){
	    // A null area always drops the event, even when areaId is 0.
	    if (area != null && (areaId == 0 || area.getAreaId() == areaId)) {
		    DelayedLoader.get().releaseGoodByeNotice(characterId);
		    // With utsusemi set, the key prefix needs the current quest's creation time, so
		    // without a quest the event is logged and dropped.
		    if (utsusemi && MultiplayerQuestManager.get().getCurrentQuest() == null) {
			    if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "HelloNotify.notify(World) MultiplayerQuestManager.get().getCurrentQuest() == null");
			    return;
		    }

		    // Example: a quest created at 1234 and character 42 give header "u_1234_" and key
		    // "u_1234_42_"; without utsusemi the key is just "42_".
		    final String utsusemiKeyHeader = utsusemi ? "u_" + MultiplayerQuestManager.get().getCurrentQuest().getCreatedTime() + "_" : "";
		    final String key = utsusemiKeyHeader + characterId + "_";

		    // Copy of the header that the anonymous processor uses to strip returned keys.
		    final String s = utsusemiKeyHeader;
		    final KvProcessor processor = new KvProcessor() {
			    @Override
			    public void process(KEY_VALUES result) {
				    if (result != null) {
					    if (result.kvsDatas != null) {
							// An empty array is only logged; the loop then runs zero times and a
							// PartyMember carrying only the character id is still forwarded.
							if (result.kvsDatas.length <= 0) {
								if (LogUtil.isEnable()) {
									LogUtil.loge(HelloNotify.class.getSimpleName(),
											"kvs datas length is " + result.kvsDatas.length);
								}
							}
						    final PartyMember memberInfo = new PartyMember();
						    memberInfo.setCharaId(characterId);
							for (KEY_VALUE kv : result.kvsDatas) {
								    String origKey = kv.key;
								    if (utsusemi) {
									    // replace removes every occurrence of the header, not only
									    // a leading one.
									    origKey = origKey.replace(s, "");
								    }
								    // The parameter name lies between the first '_' and the first
								    // ':'; for example "u_1234_42_hp:0" becomes "42_hp:0" and then
								    // "hp". A key with no ':' makes substring throw
								    // StringIndexOutOfBoundsException.
								    String realKey = origKey.substring(origKey.indexOf('_') + 1, origKey.indexOf(':'));
								    if(LogUtil.isEnable()) LogUtil.logi("HelloNotify", "Got key: " + realKey + ", orig=" + kv.key + ", value=" + kv.value);
								    CharacterParams keyValue = CharacterParams.getFromKey(realKey);
								    // Names that CharacterParams does not recognise come back null
								    // and are skipped.
								    if (keyValue != null) {
									    keyValue.parseKeyValueToMemberInfo(kv.value, memberInfo);
								    }
							}
						    // The current world is cast to WorldOne. The area id is the notice's
						    // own, or the current area's id when the notice carried 0.
						    PlayerLoginInfoNotify outNotify = new PlayerLoginInfoNotify(((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), mmoPlayerId, characterId, (areaId == 0) ? WorldManager.get().getCurrentWorld().getCurrentArea().getAreaId() : areaId, x, y, z, angle, memberInfo);
						    outNotify.notify(WorldManager.get().getCurrentWorld());
						    // The party is found from the local player's playing character. It is
						    // updated only if the sender is its leader or a member.
						    Party party = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
						    if(party != null && (party.isLeader(mmoPlayerId, characterId) || party.isMember(mmoPlayerId, characterId))) {
							    PartyInformation.get().updateMemberForParty(mmoPlayerId, characterId, party);
						    }
					    }else{
						    // A null kvsDatas or a null result is only logged; nothing is
						    // forwarded and the party is left as it was.
						    if(LogUtil.isEnable()) { LogUtil.loge(getClass().getSimpleName(), "ERROR. HelloNotify KvProcessor KEY_VALUES.kvsDatas == null"); };
					    }
				    } else {
					    if(LogUtil.isEnable()) { LogUtil.loge(getClass().getSimpleName(), "ERROR. HelloNotify KvProcessor KEY_VALUES == null"); };
				    }
			    }
		    };
		    // The utsusemi path fetches the single prefixed key. The other path asks for a bulk
		    // set built by makeGetKeys from the same prefix.
		    if (utsusemi) {
			    MMO1Wrap.get().requestDownloadKvs(key, processor);
		    } else {
			    MMO1Wrap.get().requestDownloadBulkKvs(characterId, CharacterParams.makeGetKeys(key), processor);
		    }
	    } else {
		    if (LogUtil.isEnable()) LogUtil.logw(getClass().getSimpleName(), "area mismatch so ignore. area id " + areaId + " character id " + characterId);
	    }
    }
	private void requestDownloadKvs2(final Area area){
		if (area != null && (areaId == 0 || area.getAreaId() == areaId)) {
				if (LogUtil.isEnable()) {
					LogUtil.logw(getClass().getSimpleName(), "areaId = " + areaId);
				}
			DelayedLoader.get().releaseGoodByeNotice(characterId);

			// The expected record key is "u_<characterId>" with utsusemi, otherwise "charadata".
			// Only a returned entry with exactly this key is decoded.
			final String key = (utsusemi ? "u_" + characterId : "charadata");
			final String s = key;
			final KvProcessor processor = new KvProcessor() {
				@Override
				public void process(KEY_VALUES result) {
					if (result != null && result.kvsDatas != null) {
						// Unlike the older path, an empty array stops here without forwarding
						// anything.
						if (result.kvsDatas.length <= 0) {
							if (LogUtil.isEnable()) {
								LogUtil.loge(HelloNotify.class.getSimpleName(),
										"kvs datas length is " + result.kvsDatas.length);
							}
						} else {
							final PartyMember memberInfo = new PartyMember();
							memberInfo.setCharaId(characterId);
							for (KEY_VALUE kv : result.kvsDatas) {
								String origKey = kv.key;
								if(origKey.equals(s)) {
									if (LogUtil.isEnable()) {
										LogUtil.logi("HelloNotify", "Got key: " + origKey + ", orig=" + kv.key + ", value=" + kv.value);
									}
									JSONObject json = null;
									try {
										// The value must be a JSON object. On a parse failure json
										// stays null and the PlayerLoginInfoNotify goes out with
										// only the character id.
										json = new JSONObject(kv.value);
									} catch (JSONException e) {
										if(LogUtil.isEnable()) LogUtil.logi("HelloNotify", "JSONException =　" + e);
									}

									if(json != null) {
										// Each CharacterParams constant reads its own field from
										// the object. A missing field throws JSONException, which
										// is caught per field so the remaining fields still apply.
										for(CharacterParams characterParam : CharacterParams.values()){
											try {
												String value = json.getString(characterParam.getKey());
												CharacterParams keyValue = CharacterParams.getFromKey(characterParam.getKey());
												if (LogUtil.isEnable()) {
													LogUtil.logi("HelloNotify", "Got key: " + origKey + ", orig=" + characterParam.getKey() + ", value=" + value);
												}
												if (keyValue != null) {
													keyValue.parseKeyValueToMemberInfo(value, memberInfo);
												}
											} catch (JSONException e) {
												if(LogUtil.isEnable()) LogUtil.logi("HelloNotify", "JSONException =　" + e);
											}
										}
									}
								}
							}
							PlayerLoginInfoNotify outNotify = new PlayerLoginInfoNotify(((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), mmoPlayerId, characterId, (areaId == 0) ? WorldManager.get().getCurrentWorld().getCurrentArea().getAreaId() : areaId, x, y, z, angle, memberInfo);
							outNotify.notify(WorldManager.get().getCurrentWorld());
							Party party = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
							if(party != null && (party.isLeader(mmoPlayerId, characterId) || party.isMember(mmoPlayerId, characterId))) {
								PartyInformation.get().updateMemberForParty(mmoPlayerId, characterId, party);
							}
						}
					}
				}
			};
			if (utsusemi) {
				// Example: area 5 in world 3 requests "AREA5_3"; otherwise the request key is the
				// character id as a string, such as "42".
				MMO1Wrap.get().requestDownloadKvs2("AREA" + area.getAreaId() + "_" + LoginManager.get().getWorldId(), processor);
			} else {
				MMO1Wrap.get().requestDownloadKvs2(characterId + "", processor);
			}
		} else {
			if (LogUtil.isEnable()) LogUtil.logw(getClass().getSimpleName(), "area mismatch so ignore. area id " + areaId + " character id " + characterId);
		}
	}

}
