/*
 * Handles a player login notice in two stages. On the loader's thread it checks that the current
 * world and area still match the notice's area, makes sure the resources the logging-in party
 * member needs are present or downloaded, and applies the notice to the user. A runnable posted to
 * the update thread then checks the user into the current area and refreshes the character. It
 * also hides blacklisted players and checks the user straight back out if a goodbye notice for
 * them arrived during the load. The loader is marked finished at once when the area check fails,
 * otherwise at the end of that runnable.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.online.notify.event.GoodByeNotify;
import com.veldevo.deathland.online.notify.event.PlayerLoginInfoNotify;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class ParallelLoginLoader extends ParallelLoader{
    private PlayerLoginInfoNotify playerLoginInfoNotify;
    private User user;
    private long characterId;
    boolean isCurrentAreaCombatMap;
    /**
     * 0 means the notice is not tied to an area, and the area match is skipped.
     */
    private int areaId;

    /**
     * Only stores the arguments; the area check and the download happen in run().
     */
    public ParallelLoginLoader(boolean isCurrentAreaCombatMap, int areaId, User user, long characterId, PlayerLoginInfoNotify playerLoginInfoNotify, Class<?> calledBy){
        super(calledBy, LoaderType.Login);
        this.user = user;
        this.characterId = characterId;
        this.playerLoginInfoNotify = playerLoginInfoNotify;
        this.isCurrentAreaCombatMap = isCurrentAreaCombatMap;
        this.areaId = areaId;
    }

    @Override
    public void run() {
        if(LogUtil.isEnable())
            LogUtil.logi(ParallelLoginLoader.class.getSimpleName(), "run");

        // When the check fails, nothing is downloaded and the notice is never applied.
        if(!canContinue())
            setFinished();
        else {
            // ログインしたメンバーのリソースを確認し、無ければダウンロードする
            PartyMember partyMember = playerLoginInfoNotify.getPartyMember();
            // Compares the party member's id with the local user's playing character to tell the
            // loader whether this login is the player's own character.
            boolean isMyChar = partyMember.getCharaId() == User.getLocalUser().getPlayingCharacter().getCharacterId();
            // An empty spirit slot among indices 0 to 5 is sent as 0; the belt items array must
            // hold at least two entries.
            CharacterResourceFecther.get().checkOrDownloadAllResources(isCurrentAreaCombatMap,
                    partyMember.getEquipMstIds(),
                    partyMember.getSex(),
                    partyMember.getFace(),
                    partyMember.getSkinColor(),
                    partyMember.getBodySize(),
                    partyMember.getHairStyle(),
                    partyMember.getHairColor(),
                    partyMember.getSlot30weapon(),
                    partyMember.getEquippedSpirit(0) != null ? partyMember.getEquippedSpirit(0).getSpiritMasterID() : 0l,
                    partyMember.getEquippedSpirit(1) != null ? partyMember.getEquippedSpirit(1).getSpiritMasterID() : 0l,
                    partyMember.getEquippedSpirit(2) != null ? partyMember.getEquippedSpirit(2).getSpiritMasterID() : 0l,
                    partyMember.getEquippedSpirit(3) != null ? partyMember.getEquippedSpirit(3).getSpiritMasterID() : 0l,
                    partyMember.getEquippedSpirit(4) != null ? partyMember.getEquippedSpirit(4).getSpiritMasterID() : 0l,
                    partyMember.getEquippedSpirit(5) != null ? partyMember.getEquippedSpirit(5).getSpiritMasterID() : 0l,
                    partyMember.getBeltItems()[0],
                    partyMember.getBeltItems()[1],
                    isMyChar);

            // ダウンロード完了時に、通知
            callNotifyByPlayerLoginInfoNotify(user);
        }
    }

    @Override
    long getCharacterId() {
        return characterId;
    }

    // 通知を適用し、更新スレッドでユーザーをエリアに入室させる.
    private void callNotifyByPlayerLoginInfoNotify(final User user){
        if(LogUtil.isEnable())
            LogUtil.logi(getClass().getSimpleName(),"callNotifyByPlayerLoginInfoNotify");

        // The notice is applied on the loader thread, before the user is checked in on the update
        // thread.
        playerLoginInfoNotify.notify(user);

        OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
            @Override
            public void run() {

                // World and area are looked up again, since the download may have taken long
                // enough for them to change.
                World world = WorldManager.get().getCurrentWorld();
                Area area = world != null ? world.getCurrentArea() : null;
                // With no area the user is not checked in, but the loader is still marked finished
                // below.
                if(area == null){
                    if(LogUtil.isEnable())
                        LogUtil.loge(ParallelLoginLoader.class.getSimpleName(), "area is null");

                }else{
                    area.checkInUser(user);
                    if(LogUtil.isEnable())
                        LogUtil.logi(ParallelLoginLoader.class.getSimpleName(), "user "+user.getName()+" checked in area");

                    // Runs after check-in so the character refreshes as a member of the area.
                    user.getPlayingCharacter().onUpdateInformation();

                    // ブラックリストに登録済みのプレイヤーは非表示にする
                    if(BlackListManager.get().isExist(characterId)){
                        // The blacklist flag is set on the view and the view is then hidden.
                        user.getPlayingCharacter().getContentView().setBlackListFlg();
                        user.getPlayingCharacter().getContentView().setVisible(false);
                    }

                    // 入室後なにかしらの理由で退出した人がいる場合、退出処理をする
                    GoodByeNotify goodByeNotify = DelayedLoader.get().isExistGoodByeNotice(area.getAreaId(), characterId);
                    // A goodbye notice that arrived during the load is applied now: the user is
                    // checked out, the world is told of the logout, and the notice is removed so
                    // it is not applied again.
                    if(goodByeNotify != null){
                        WorldManager.get().getCurrentWorld().getCurrentArea().checkOutUser(user);
                        WorldManager.get().getCurrentWorld().onUserLogout(user);
                        DelayedLoader.get().removeGoodByeNotice(goodByeNotify);
                    }
                }
                // Reached on both branches, so the loader always ends here once the runnable runs.
                setFinished();
            }
        });
    }

    /**
     * Returns false if the world or area is null, or if areaId is not 0 and differs from the
     * current area. For example, areaId 5 with current area 7 gives false, while areaId 0 with any
     * area gives true.
     */
    private boolean canContinue(){
        World world = WorldManager.get().getCurrentWorld();
        if(world == null) {
            if(LogUtil.isEnable())
                LogUtil.loge(getClass().getSimpleName(), "world is null");

            return false;

        }else {
            Area area = world.getCurrentArea();
            if (area == null) {
                if (LogUtil.isEnable())
                    LogUtil.loge(getClass().getSimpleName(), "area is null");

                return false;

            } else if (areaId != 0 && area.getAreaId() != areaId) {

                if (LogUtil.isEnable())
                    LogUtil.logw(getClass().getSimpleName(), "current area id " + area.getAreaId());

                if (LogUtil.isEnable())
                    LogUtil.logw(getClass().getSimpleName(), "area mismatch so ignore. area id " + areaId + " character id " + characterId);

                return false;

            } else {
                return true;
            }
        }
    }
}
