/*
 * Handles the leader's answer on the client that asked to join. setResult and setMemberList fill
 * it before notify(World) runs. notify(World) first clears the join UI's waiting state. A zero
 * result shows a closed-party dialog, and with new matching enabled it then returns the player to
 * the lobby. With new matching, a nonzero result compares the current world info ID with the
 * room's. A different world goes through goToLobby, which switches worlds; the same world goes
 * through getOutUI, which only closes screens. With old matching, a nonzero result goes through
 * goToWaitRoom. Whenever the area is ready but not yet started, the move waits for a wipe-in. All
 * three routes commit the party and settle any pending invitation before moving.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.QuestRoomInfoProcessor;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyListUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.deathland.ui.goldtree.top.party.PartyJoinUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.PartyManager;

import java.util.List;

public class LetMeInResultNotify implements NotifyEvent {

  List<Member> memberList;     // クエストリーダー1名とメンバーな1名の先頭キャラを送ってくる
  /**
   * Zero is refusal, and any other value is acceptance.
   */
  int result;

  @Override
  public void notify(Area area) {
  }

  @Override
  public void notify(User user) {
  }

  @Override
  public void notify(PlayerCharacter playerCharacter) {
  }

  @Override
  public void notify(EnemyCharacter enemyCharacter) {
  }

  @Override
  public void notify(CharacterView characterView) {
  }

  @Override
  public void notify(World world) {
    PartyJoinUI partyJoinUI = (PartyJoinUI)OnTheSpotLoadUIManager.get().getUI("partyJoinUI");
    if(partyJoinUI != null) {
      // The waiting state is cleared before either outcome.
      partyJoinUI.clearWaitingLeaderAnswer();
    }
    if(result == 0) {   // result 0 : NG
      StandardDialogDisplayer.get().showInformationDialog("このパーティーは締め切られました", true, new DialogResult() {
        @Override
        public void onDialogClosed(DIALOG_RESULT result) {
            if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1){
                // The lobby move happens only after the dialog closes, and only under new
                // matching.
                MultiplayerQuestManager.get().terminateQuestAndGoToLobby();
            }
        }
      });
    }
    else {
        if(SystemProperties.get().getEnableNewMultiQuestMatching() == 1){
            final long currentWorldInfoId = LoginManager.get().getWorldInfoId();
            final long nextWorldInfoId = MultiplayerQuestManager.get().getCurrentQuest().getWorldInfoId();
            // A negative world info ID means the room's world is not yet known, so the room is
            // fetched first. A null reply from that fetch does nothing.
            if(nextWorldInfoId < 0) {
                MultiplayerQuestManager.get().updateQuestAndRun(new QuestRoomInfoProcessor() {
                    @Override
                    public void process(QuestRoomInfo questRoomInfo) {
                        if (questRoomInfo != null) {
                            MultiplayerQuestManager.get().setCurrentQuest(questRoomInfo);
                            // The fetched room becomes the current quest before its world is
                            // compared, because goToLobby reads the world ID from the current
                            // quest.
                            if(currentWorldInfoId != questRoomInfo.getWorldInfoId()) {
                                // If the area is loaded but not yet started, the move is delayed
                                // until the wipe-in; otherwise it runs at once.
                                if (AreaTransitionManager.get().isAreaReady() && !AreaTransitionManager.get().isAreaStarted()) {
                                    //外に出る処理をWIPEIN時にまわす
                                    WipeManager.get().start(new WipeInListener() {
                                        @Override
                                        public void onWipeIn() {
                                            goToLobby();
                                        }
                                    }, null, true);
                                } else {
                                    goToLobby();
                                }
                            }else{
                                getOutUI();
                            }
                        }
                    }
                });
            }else if(currentWorldInfoId != nextWorldInfoId){
                if (AreaTransitionManager.get().isAreaReady() && !AreaTransitionManager.get().isAreaStarted()) {
                    //外に出る処理をWIPEIN時にまわす
                    WipeManager.get().start(new WipeInListener() {
                        @Override
                        public void onWipeIn() {
                            goToLobby();
                        }
                    }, null, true);
                } else {
                    goToLobby();
                }
            }else{
                getOutUI();
            }
        }
        else {
            // Old matching always goes to the wait room, using the same wipe-in deferral.
            if (AreaTransitionManager.get().isAreaReady() && !AreaTransitionManager.get().isAreaStarted()) {
                //外に出る処理をWIPEIN時にまわす
                WipeManager.get().start(new WipeInListener() {
                    @Override
                    public void onWipeIn() {
                        goToWaitRoom();
                    }
                }, null, true);
            } else {
                goToWaitRoom();
            }
        }
    }
  }

    /**
     * Commits the party, closes the join UI and settles a pending invitation: it declines if the
     * invite came from a leader other than the first member, and agrees otherwise. It then leaves
     * script mode, sets the start map and next world, and enters the wait room.
     */
    private void goToWaitRoom(){
        PartyManager.get().commitEnterParty(memberList);    // こっちもcommitだけして画面読み込み時に反映するように
        // partyJoinUIを閉じる
        if (OnTheSpotLoadUIManager.get().getUI("partyJoinUI") != null) {
            OnTheSpotLoadUIManager.get().getUI("partyJoinUI").getOut();
        }
        //historyもクリア　マルチからやってきたけどこれをリーダーズリストに反映
        InformationNotifyListUI informationNotifyListUI = (InformationNotifyListUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyListUI");
        InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
        if(informationNotifyUI != null) {
            if (informationNotifyUI.isInviteDataExist() == true) {
                // The first entry in memberList is compared as the leader's character ID.
                if(memberList.get(0).getCharaId() != informationNotifyUI.getInviteLeaderCharacterId()) {
                    informationNotifyUI.invitationDisagree();
                }
                else {
                    MultiplayerQuestManager.get().sendInvitationAgree(memberList);
                }
                informationNotifyListUI.removePartyInvitationAndGetOut();
            }
        }
        ((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();
        QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
        // The start map is set only when the quest's master data is found.
        final MultiQuest quest = MultiQuestFacade.get().findById(room.getQuest().getId());
        if (quest != null) {
            MultiplayerQuestManager.get().setUmqStartMapId(quest.getMap_id());
        }
        LoginManager.get().setNextWorldInfoId(MultiplayerQuestManager.get().getCurrentQuest().getWorldInfoId());
        MultiplayerQuestManager.get().goToWaitRoom(true);
    }
    /**
     * The same commit and cleanup as in goToWaitRoom, but a time-limited invite is checked first:
     * a matching leader resets that invite instead of agreeing to it.
     */
    private void setPartyQuestInfo() {
        PartyManager.get().commitEnterParty(memberList);    // こっちもcommitだけして画面読み込み時に反映するように
        // partyJoinUIを閉じる
        if (OnTheSpotLoadUIManager.get().getUI("partyJoinUI") != null) {
            OnTheSpotLoadUIManager.get().getUI("partyJoinUI").getOut();
        }
        //historyもクリア　マルチからやってきたけどこれをリーダーズリストに反映
        InformationNotifyListUI informationNotifyListUI = (InformationNotifyListUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyListUI");
        InformationNotifyUI informationNotifyUI = (InformationNotifyUI) OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
        if (informationNotifyUI != null) {
            if (informationNotifyUI.isTimeLimitEnableInviteDataExist() == true) {
                if(memberList.get(0).getCharaId() != informationNotifyUI.getInviteLeaderCharacterId()) {
                    informationNotifyUI.invitationDisagree();
                }
                else {
                    informationNotifyUI.invitationReset();
                }
                informationNotifyListUI.removePartyInvitationAndGetOut();
            }
            else if (informationNotifyUI.isInviteDataExist() == true) {
                if (memberList.get(0).getCharaId() != informationNotifyUI.getInviteLeaderCharacterId()) {
                    informationNotifyUI.invitationDisagree();
                } else {
                    MultiplayerQuestManager.get().sendInvitationAgree(memberList);
                }
                informationNotifyListUI.removePartyInvitationAndGetOut();
            }
        }
    }
    /**
     * Used for a leader in another world: it shows a toast, points the next world at the room's
     * world and switches worlds for the quest.
     */
    private void goToLobby() {
          setPartyQuestInfo();
          ((WorldOne)WorldManager.get().getCurrentWorld()).exitScriptMode();
          QuestRoomInfo room = MultiplayerQuestManager.get().getCurrentQuest();
          final MultiQuest quest = MultiQuestFacade.get().findById(room.getQuest().getId());
          if (quest != null) {
            MultiplayerQuestManager.get().setUmqStartMapId(quest.getMap_id());
          }
          DeathLand.getContext().showToast("パーティリーダーのサーバーにエリア移動します。");
          LoginManager.get().setNextWorldInfoId(MultiplayerQuestManager.get().getCurrentQuest().getWorldInfoId());
          MultiplayerQuestManager.get().switchWorldForQuest(true);
    }
    /**
     * Used when the leader is in this world: nothing moves, and only the quest counter screen is
     * closed. A counter opened from the main menu resets the next world to the current one and
     * reopens the menus; otherwise QuestCounterUI.exitAction runs. Nothing happens if the counter
     * UI is not loaded.
     */
    private void getOutUI() {
        setPartyQuestInfo();
        QuestCounterUI questCounterUI = (QuestCounterUI) OnTheSpotLoadUIManager.get().getUI("questCounterUI");
        if (questCounterUI != null) {
            if(questCounterUI.isFromMainMenuUI() == true){
                LoginManager.get().setNextWorldInfoIdToCurrent();
                OnTheSpotLoadUIManager.get().getUI("mainmenuUI").comeIn();
                GameMainMenuUI gameMainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                if(gameMainMenuUI != null){
                    gameMainMenuUI.updateAndComeIn();
                }
            }else{
                QuestCounterUI.exitAction();
            }
        }
    }

  public void setResult(int result) {
    this.result = result;
  }

  /**
   * The list comes from the server as the leader followed by one member; the helpers read index 0
   * as the leader.
   */
  public void setMemberList(List<Member> list) {
    this.memberList = list;
  }


}
