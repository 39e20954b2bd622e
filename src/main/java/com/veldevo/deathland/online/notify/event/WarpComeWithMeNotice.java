/*
 * Handles a party leader's warp request that pulls the local client into a map. The World callback
 * checks that the area is ready and that the sending chara id leads a known party. It then sets
 * the current quest's room to fighting and calls requestAreaEnter, either behind a wipe or
 * directly. requestAreaEnter clears dialogs and the text window, requests entry at the map's
 * default position, and records the current quest for QuestContinueManager and
 * WebSuggestionManager.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.deathland.userdata.WebSuggestionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

public class WarpComeWithMeNotice implements NotifyEvent {

	/**
	 * charaid is the sender and is checked against the party leader; mapid is the warp destination
	 * passed to the area transition.
	 */
	int mmoid,charaid;
	long mapid;

	public WarpComeWithMeNotice(int mmoid, int charaid, long mapid){
		this.mmoid = mmoid;
		this.charaid = charaid;
		this.mapid = mapid;
	}

	@Override
	public void notify(Area area) {	}

	@Override
	public void notify(User user) { }

	@Override
	public void notify(PlayerCharacter pc) {	}

	@Override
	public void notify(EnemyCharacter ec) {	}

	@Override
	public void notify(CharacterView cv) { }

	@Override
	public void notify(final World world) {

		// If the area is not ready, the whole notice is dropped with no retry and no log.
		if(AreaTransitionManager.get().isAreaReady()){

			// The party is looked up by the sender's chara id. A missing party or a sender who is
			// not the leader is only logged, and nothing else happens.
			Party party = PartyInformation.get().getPartyFromCharaId(charaid);
			if(party==null){
				if(LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "cannot find party with leader chara id: "+charaid);
			}else if(party.getLeaderCharaId()!=charaid){
				if(LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "WARP# not sent by leader (chara id: "+charaid+", must be sent by: "+party.getLeaderCharaId()+")");
			}else{

				//roomStatusを更新
				QuestRoomInfo qri = MultiplayerQuestManager.get().getCurrentQuest();
				if(qri!=null){
					qri.setRoomStatus(RoomState.FIGHTING);
				}

				// isAreaReady is already true from the outer check, so this branch turns on
				// isAreaStarted. A started area gets a wipe before entry; otherwise entry is
				// requested at once.
				if (AreaTransitionManager.get().isAreaReady() && AreaTransitionManager.get().isAreaStarted()) {
					WipeManager.get().start(new WipeInListener() {
						@Override
						public void onWipeIn() {
							requestAreaEnter();
						}
					}, null, true);
				} else {
					requestAreaEnter();
				}

			}
		}
	}

	private void requestAreaEnter(){


		MultiplayerQuestManager.get().updateQuestKeyValue();

		// mapid must name a map MapFacade can find, since the result is dereferenced directly. Its
		// default x, y and z become the entry point, and its default a is passed alongside.
		Map map = MapFacade.get().findById(mapid);
		Vector3F warpFrom = new Vector3F(map.getDefault_x(),map.getDefault_y(),map.getDefault_z());
		// Open question dialogs and any loaded text window are dismissed before the transition
		// request is made.
		StandardDialogDisplayer.get().makeQuestionDialogInvisible();
		TextWindowUI textwindowUI = (TextWindowUI)OnTheSpotLoadUIManager.get().getUI("textwindowUI");
		if(textwindowUI!=null){
			textwindowUI.getOutBeforeICanEvenNotice();
			textwindowUI.clear();
		}
		BeginnerManager.get().registFriendRequestMember();
		AreaTransitionManager.get().reserveGB();
		// reserveGB is called immediately before this request, and the trailing 0L is passed
		// through unchanged.
		AreaTransitionManager.get().requestAreaEnter(mapid, warpFrom, map.getDefault_a(), 0L);

		// The current multiplayer quest, if any, has its room info kept in QuestContinueManager,
		// which UserQuestClearCountNotify later compares against.
		QuestRoomInfo qri = MultiplayerQuestManager.get().getCurrentQuest();
		QuestContinueManager.get().setQuestRoomInfo(qri);
		if(qri!=null){
			// WebSuggestionManager gets the quest id only when a current quest exists; otherwise
			// its previous id is left as it was.
			WebSuggestionManager.get().setQuestId(qri.getQuest().getId());
		}
	}

}
