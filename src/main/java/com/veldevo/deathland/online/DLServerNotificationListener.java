/*
 * Turns server notifications for the local player into game events, and builds the strings sent
 * when the player enters or leaves an area. onGetUParam splits a '+'-joined uparam into protocols
 * and either hands its events to the current world at once, routes it to a pending command
 * response, or queues it in postponedEvents. It queues only while the area is not ready or is
 * still waiting to load, and only if no protocol needs immediate handling. onInformLogout queues
 * logout events the same way, and onUpdate later replays the queue in arrival order once the area
 * is ready and no longer waiting. onRequestAreaEnter assembles the '&'-sectioned "AM#" string and
 * updates bot, party, support-request and GCM state along the way.
 */
package com.veldevo.deathland.online;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.GameOverer;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.effect.mum.cache.BasicMumCacheManager;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.MasterTablesDownloader;
import com.veldevo.deathland.online.notify.NotifyFactory;
import com.veldevo.deathland.online.notify.builder.AIBuilder;
import com.veldevo.deathland.online.notify.builder.AIWPBuilder;
import com.veldevo.deathland.online.notify.builder.AMBuilder;
import com.veldevo.deathland.online.notify.builder.CHEXPBuilder;
import com.veldevo.deathland.online.notify.builder.DBuilder;
import com.veldevo.deathland.online.notify.builder.DEBuilder;
import com.veldevo.deathland.online.notify.builder.DESBuilder;
import com.veldevo.deathland.online.notify.builder.DISMANTLEBuilder;
import com.veldevo.deathland.online.notify.builder.DPIBuilder;
import com.veldevo.deathland.online.notify.builder.ENTEREDBuilder;
import com.veldevo.deathland.online.notify.builder.EXBuilder;
import com.veldevo.deathland.online.notify.builder.FOGBuilder;
import com.veldevo.deathland.online.notify.builder.GBBuilder;
import com.veldevo.deathland.online.notify.builder.GMMESBuilder;
import com.veldevo.deathland.online.notify.builder.GOBuilder;
import com.veldevo.deathland.online.notify.builder.GWBuilder;
import com.veldevo.deathland.online.notify.builder.HIBuilder;
import com.veldevo.deathland.online.notify.builder.INVITEBuilder;
import com.veldevo.deathland.online.notify.builder.MOBuilder;
import com.veldevo.deathland.online.notify.builder.MONEYBuilder;
import com.veldevo.deathland.online.notify.builder.NKNOTIFYBuilder;
import com.veldevo.deathland.online.notify.builder.QBuilder;
import com.veldevo.deathland.online.notify.builder.RQCBuilder;
import com.veldevo.deathland.online.notify.builder.RWEXPBuilder;
import com.veldevo.deathland.online.notify.builder.SPEXPBuilder;
import com.veldevo.deathland.online.notify.builder.SPHPBuilder;
import com.veldevo.deathland.online.notify.builder.SPIBuilder;
import com.veldevo.deathland.online.notify.builder.SQCBuilder;
import com.veldevo.deathland.online.notify.builder.STARBuilder;
import com.veldevo.deathland.online.notify.builder.SYNCIVBuilder;
import com.veldevo.deathland.online.notify.builder.SYSSEBuilder;
import com.veldevo.deathland.online.notify.builder.UACBuilder;
import com.veldevo.deathland.online.notify.builder.UBSBuilder;
import com.veldevo.deathland.online.notify.builder.UCOBuilder;
import com.veldevo.deathland.online.notify.builder.UDABuilder;
import com.veldevo.deathland.online.notify.builder.UFRBuilder;
import com.veldevo.deathland.online.notify.builder.UGRQBuilder;
import com.veldevo.deathland.online.notify.builder.UGTHBuilder;
import com.veldevo.deathland.online.notify.builder.UGUBuilder;
import com.veldevo.deathland.online.notify.builder.UIVBuilder;
import com.veldevo.deathland.online.notify.builder.ULOBuilder;
import com.veldevo.deathland.online.notify.builder.UMQBuilder;
import com.veldevo.deathland.online.notify.builder.UMSBuilder;
import com.veldevo.deathland.online.notify.builder.UPCHBuilder;
import com.veldevo.deathland.online.notify.builder.UPFRBuilder;
import com.veldevo.deathland.online.notify.builder.UPGUBuilder;
import com.veldevo.deathland.online.notify.builder.UPIVBuilder;
import com.veldevo.deathland.online.notify.builder.UPQEBuilder;
import com.veldevo.deathland.online.notify.builder.UPWDBuilder;
import com.veldevo.deathland.online.notify.builder.UQEBuilder;
import com.veldevo.deathland.online.notify.builder.UQNBuilder;
import com.veldevo.deathland.online.notify.builder.URCBuilder;
import com.veldevo.deathland.online.notify.builder.USPBuilder;
import com.veldevo.deathland.online.notify.builder.UWDBuilder;
import com.veldevo.deathland.online.notify.builder.UWHBuilder;
import com.veldevo.deathland.online.notify.builder.UWMBuilder;
import com.veldevo.deathland.online.notify.builder.WARPBuilder;
import com.veldevo.deathland.quest.BotManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.SupportRequestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.AreaTransitionMode;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.ServerNotificationListener;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.online.notify.PlayerLogoutNotify;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DLServerNotificationListener.
 *
 * ServerNotificationListenerを実装するクラス
 */
public class DLServerNotificationListener implements ServerNotificationListener {

    /**
     * エリア準備中でもすぐに処理する必要のあるget_uparamのリスト.
     */
    private static final String[] GET_UPARAM_COMMANDS =
            new String[] { new AMBuilder().getCommand() + "#",
                    new UDABuilder().getCommand() + "#",
                    new UCOBuilder().getCommand() + "#",
                    new USPBuilder().getCommand() + "#",
                    new UIVBuilder().getCommand() + "#",
                    new SYNCIVBuilder().getCommand() + "#",
                    new AIBuilder().getCommand() + "#",
                    new AIWPBuilder().getCommand() + "#",
                    new UQEBuilder().getCommand() + "#",
                    new RQCBuilder().getCommand() + "#",
                    new EXBuilder().getCommand() + "#",
                    new UMQBuilder().getCommand() + "#",
                    new UPQEBuilder().getCommand() + "#",
                    new SQCBuilder().getCommand() + "#",
                    new GOBuilder().getCommand() + "#",
                    new QBuilder().getCommand() + "#",
                    new RWEXPBuilder().getCommand() + "#",
                    new UGUBuilder().getCommand() + "#",
                    new UFRBuilder().getCommand() + "#",
                    new UGRQBuilder().getCommand() + "#",
                    new UGTHBuilder().getCommand() + "#",
                    new SPHPBuilder().getCommand() + "#",
                    new SPIBuilder().getCommand() + "#",
                    new STARBuilder().getCommand() + "#",
                    new SYSSEBuilder().getCommand() + "#",
                    new INVITEBuilder().getCommand() + "#",
                    new UPFRBuilder().getCommand() + "#",
                    new UPGUBuilder().getCommand() + "#",
                    new UMSBuilder().getCommand() + "#",
                    new UBSBuilder().getCommand() + "#",
                    new UACBuilder().getCommand() + "#",
                    new UWDBuilder().getCommand() + "#",
                    new ULOBuilder().getCommand() + "#",
                    new GMMESBuilder().getCommand() + "#",
                    new UWMBuilder().getCommand() + "#",
                    new DPIBuilder().getCommand() + "#",
                    new UQNBuilder().getCommand() + "#",
                    new UPWDBuilder().getCommand() + "#",
                    new URCBuilder().getCommand() + "#",
                    new UWHBuilder().getCommand() + "#" };
    /**
     * エリア準備中は後回しにできるget_uparamのリスト.
     */
    private static final String[] POSTPONABLE_GET_UPARAM_COMMANDS =
            new String[] { new DISMANTLEBuilder().getCommand() + "#",
                    new ENTEREDBuilder().getCommand() + "#",
                    new HIBuilder().getCommand() + "#",
                    new GBBuilder().getCommand() + "#",
                    new UPCHBuilder().getCommand() + "#",
                    new UPIVBuilder().getCommand() + "#",
                    new WARPBuilder().getCommand() + "#",
                    new DBuilder().getCommand() + "#",
                    new DESBuilder().getCommand() + "#",
                    new DEBuilder().getCommand() + "#",
                    new MONEYBuilder().getCommand() + "#",
                    new CHEXPBuilder().getCommand() + "#",
                    new SPEXPBuilder().getCommand() + "#",
                    new NKNOTIFYBuilder().getCommand() + "#",
                    new FOGBuilder().getCommand() + "#",
                    new MOBuilder().getCommand() + "#",
                    new GWBuilder().getCommand() + "#" };

    /** The factory. */
    private NotifyFactory factory = NotifyFactory.get();

    /** The postponed events. */
    private List<NotifyEvent> postponedEvents = new ArrayList<NotifyEvent>();

    /** The post protocols. */
    List<String> postProtocols = new ArrayList<>();

    // @formatter:off
    /**
     * 自分宛てのget_uparamを受け取った場合.
     *
     * @param aid
     *            ユーザー数字ID
     * @param uid
     *            ユーザーID
     * @param uparam
     *            ユーザーパラメータ
     */
    @Override
    public void onGetUParam(int aid, int uid, String uparam) {
        // The '+' is escaped because split takes a regular expression and a bare '+' is a
        // quantifier. For example, "a+b+c" yields three protocols: "a", "b" and "c".
        String[] protocols = uparam.split("\\+");
        // postProtocols is a field reused by every call, so it is emptied first. Otherwise
        // protocols gathered by an earlier call would be queued a second time.
        postProtocols.clear();

        // Protocols are sorted only during an area transition. When the area is ready and not
        // waiting to load, postProtocols stays empty and the whole uparam falls through to
        // immediate dispatch, unless it is a command response.
        if (!AreaTransitionManager.get().isAreaReady() || AreaTransitionManager.get().isAreaLoadWait()) {
            // i is declared outside the loops so both scans can reuse it. found stays true once
            // any protocol matches an immediate command.
            boolean found = false;
            int i;
            // すぐに処理する必要のある値が入っているかチェック
            for (i = 0; i < protocols.length; i++) {
                for (String getUParamCommand : GET_UPARAM_COMMANDS) {
                    // Every list entry ends in "#", so a protocol matches only when its whole
                    // command name is followed by '#'. For example, an entry "X#" does not match
                    // the protocol "XY#1".
                    if (protocols[i].startsWith(getUParamCommand)) {
                        found = true;
                        break;
                    }
                }

                // A single immediate protocol is enough to send the whole uparam down the normal
                // path, so the outer scan stops at the first hit.
                if (found) {
                    break;
                }
            }

            // Postponable protocols are collected only when nothing in this uparam needs immediate
            // handling.
            if (!found) {
                // 優先的に処理する必要のない値を見つけ、ペンディング

                for (i = 0; i < protocols.length; i++) {
                    for (String getUParamCommand : POSTPONABLE_GET_UPARAM_COMMANDS) {
                        if (protocols[i].startsWith(getUParamCommand)) {
                            // The break below stops the inner loop after the first matching entry,
                            // so each protocol is added at most once and the original order is
                            // kept.
                            postProtocols.add(protocols[i]);

                            // The log string is built only when logging is enabled.
                            if (LogUtil.isEnable()) {
                                LogUtil.logi(getClass().getSimpleName(), "DP postponing event: " + protocols[i]);
                            }

                            break;
                        }
                    }
                }
            }
        }

        // コマンド成否判定メッセージの可能性があるのでチェック
        if (MMO1Manager.get().isWaitingForCommandResponse()
                && MMO1Manager.get().matchesCommandResponsePattern(uparam)) {
            // A matching command response takes precedence over both postponing and dispatching,
            // and the full uparam string is passed on. Any protocols collected above are left
            // unused and are cleared on the next call.
            MMO1Manager.get().notifyCommandResponse(uparam);
        }
        else if (postProtocols.size() > 0) {
            // 優先的に処理する必要のない値が見つかったためペンディング
            List<NotifyEvent> notifies = factory.createNotifyUparam(aid, uid, postProtocols);
            // Events built from the postponable protocols only are appended to the queue, and
            // onUpdate fires them once the area is ready.
            postponedEvents.addAll(notifies);
        }
        else {
            // 通常のget_uparam
            List<NotifyEvent> notifies = factory.createNotifyUparam(aid, uid, uparam);

            // Each event is delivered synchronously to the current world, in the order the factory
            // returned them.
            for (NotifyEvent notify : notifies) {
                WorldManager.get().getCurrentWorld().accept(notify);
            }
        }
    }

    // @formatter:on

    /**
     * 自分宛てのget_wparamを受け取った場合.
     *
     * @param id
     *            MMOプレイヤーID
     * @param aid
     *            ユーザー数字ID
     * @param x
     *            エリア内X座標値
     * @param y
     *            エリア内Y座標値
     * @param z
     *            エリア内Z座標値
     * @param wparam
     *            ワールドパラメータ
     */
    @Override
    public void onGetWParam(int id, int aid, float x, float y, float z, String wparam) {
        // 現状では特に対応なし
    }

    /**
     * エリアに入った場合.
     *
     * @param previousAreaID
     *            移動前のエリアID
     * @param areasID
     *            エリア所属司令マスターID
     * @param previousAreaName
     *            移動前のエリアのマスターID
     * @param areaName
     *            エリアのマスターID
     * @param userMMOId
     *            ユーザーのMMO1プレイヤーID
     * @param requestedWarpPointID
     *            the requested warp point id
     * @return 追加情報
     */
    @Override
    public String onRequestAreaEnter(long previousAreaID, int areasID, long previousAreaName, long areaName,
            int userMMOId, long requestedWarpPointID) {
        // Both ids feed the first section of the "AM#" string and the party lookup. The local user
        // must already have a playing character.
        long mmoId = User.getLocalUser().getMmoPlayerID();
        long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();

        // The launch flag starts as the value of the current transition mode and goes into the
        // second section next to the app version.
        int loginFlag = AreaTransitionManager.get().getMode().getValue();

        // 復帰時はNORMALとする
        if (LoginManager.get().getAreaRestorationData() >= 2) {
            // When the area restoration count is 2 or more, the flag sent is NORMAL whatever the
            // transition mode was.
            loginFlag = AreaTransitionMode.NORMAL.getValue();
        }

        // GCMから呼び出されている場合にのみ共闘システムか否か切り替える
        if (PlatformFactory.get().isStartFromSupportRequestGCM() && loginFlag != 1) {
            // 共闘と判定

            String expansion_00 = PlatformFactory.get().getGcmParamExpansion_00();
            // Worked example: the expansion "a_0,100,200,7" splits on '_' into "a" and
            // "0,100,200,7". Only an expansion with exactly one '_' goes on to be parsed.
            String[] data = expansion_00.split("_");

            if (data.length == 2) {
                // Continuing the example, the second part splits into 0, 100, 200 and 7. A field
                // that is not a number makes Long.parseLong throw out of this method.
                String[] param = data[1].split(",");

                // 共闘招集の時はsys_oに0,ieにroomid,uidにuserid,gidにguildidが入る
                // 新規は3,userid,roomidと入っているため, length = 3以上だとみなす
                if (param.length > 2) {// [2] userId / [3] guildId
                    // The guild id stays 0 when the fourth field is missing. In the example it
                    // becomes 7, and addRequestSource then receives 100, 200 and 7.
                    long guildId = 0;
                    // gidが入っている場合は念のためgidを使用する
                    if (param.length > 3) {
                        guildId = Long.parseLong(param[3]);
                    }
                    SupportRequestManager.get().addRequestSource(Long.parseLong(param[1]), Long.parseLong(param[2]),
                            guildId);
                    // 共闘アイコンを表示する
                    if (InformationButtonManager.get().getSupportRequestButtonUI() != null) {
                        // The button UI may not exist yet, so the icon is updated only when it
                        // does.
                        InformationButtonManager.get().getSupportRequestButtonUI().setSupportRequestAndComeInOrGetOut(true);
                    }
                }
            }

            // GCMパラメータをクリアする
            PlatformFactory.get().clearGCMParameters();
        }

        // If no party is found for this character, a party is registered for the local ids and
        // looked up again. The lookup after addParty must succeed, because the party is
        // dereferenced right after.
        Party party = PartyInformation.get().getPartyFromCharaId(charaId);

        if (party == null) {
            PartyInformation.get().addParty(mmoId, charaId);

            party = PartyInformation.get().getPartyFromCharaId(charaId);
        }

        long partyLeaderMmoId = party.getLeaderMmoId();
        long partyLeaderCharaId = party.getLeaderCharaId();

        // The raid leader fields simply copy the party leader, so the third section carries the
        // same leader pair twice.
        long raidLeaderMmoId = partyLeaderMmoId;
        long raidLeaderCharaId = partyLeaderCharaId;

        // Delayed loading is reset at the start of every area entry, which drops earlier
        // reservations before reserving is enabled again.
        DelayedLoader.get().clear();
        DelayedLoader.get().enableReserving();

        StringBuilder cmdBuilder = new StringBuilder();
        QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
        int appVersion = PlatformFactory.get().getAppVersionCode();
        // The creation time is sent as 0 when no multiplayer quest room is current.
        long createdTime = 0;

        if (roomInfo != null) {
            createdTime = roomInfo.getCreatedTime();
        }

        // Sections are separated by '&' and fields within a section by ','. Example:
        // "AM#5,9&30,0&5,9,5,9,0&1,10,20,11,0&" comes before the bot, quest, restoration and
        // support sections.
        cmdBuilder.append("AM#").append(mmoId).append(",").append(charaId).append("&") // ユーザーAID
                .append(appVersion).append(",").append(loginFlag).append("&") // [1] バージョン + 起動フラグ
                .append(raidLeaderMmoId).append(",").append(raidLeaderCharaId).append(",") // [2] 隊長ID
                .append(partyLeaderMmoId).append(",").append(partyLeaderCharaId).append(",") // [2] 隊長ID
                .append(createdTime).append("&") // [2] エリア作成時間
                .append(areasID).append(",").append(previousAreaID).append(",").append(areaName).append(",") // [3] エリア、エリアID
                .append(previousAreaName).append(",").append(requestedWarpPointID).append("&"); // 移動元のエリアとワープポイントID

        // Bots are chosen only outside a quest. The reset clears bots left over from the previous
        // area. Inside a quest there is no reset, so earlier BotManager values are what get
        // appended below.
        if (roomInfo == null) {
            // クエスト中ではなければ、マップに応じたボットのIDを保持
            BotManager.get().reset();

            // The destination map's street value selects the bot ids. findById's result is used
            // without a null check, so the map must exist.
            Map map = MapFacade.get().findById(areaName);

            // Cases 1 and 2 set only bot 1, case 3 sets both bots, and cases 4 to 9 set only bot
            // 2. Any other value leaves both bots at their reset values.
            switch (map.getMap_street()) {
            case 1:
                BotManager.get().setBot1(99000000);
                break;
            case 2:
                BotManager.get().setBot1(99000001);
                break;
            case 3:
                BotManager.get().setBot1(99000000);
                BotManager.get().setBot2(99000001);
                break;

            case 4:
                BotManager.get().setBot2(99000002);
                break;

            case 5:
                BotManager.get().setBot2(99000003);
                break;

            case 6:
                BotManager.get().setBot2(99000004);
                break;

            case 7:
                BotManager.get().setBot2(99000005);
                break;

            case 8:
                BotManager.get().setBot2(99000006);
                break;

            case 9:
                BotManager.get().setBot2(99000007);
                break;

            default:
                // ここに入ることは通常ないけどとりあえずデフォルトも用意
                break;
            }
        }
        else {
            if (LogUtil.isEnable()) {
                LogUtil.logi(getClass().getSimpleName(), "auto bot not set");
            }
        }

        if (LogUtil.isEnable()) {
            LogUtil.logi("DeathLandAPProtocolNotificationListener", "BotManager getBot1()=" + BotManager.get().getBot1()
                    + ", getBot2()=" + BotManager.get().getBot2());
        }

        // A bot value of 0 means "no bot", so it is left out of the string.
        if (BotManager.get().getBot1() != 0) {

            cmdBuilder.append(BotManager.get().getBot1());
        }

        // ボット2はボット1が存在しない場合、カンマなく指定
        if (BotManager.get().getBot2() != 0) {
            // Bot section outcomes: "b1" when only bot 1 is set, "b2" when only bot 2 is set, and
            // "b1,b2" when both are set. With neither, the section is empty and the string shows
            // "&&".
            if (BotManager.get().getBot1() == 0) {
                cmdBuilder.append(BotManager.get().getBot2());
            }
            else {
                cmdBuilder.append(",").append(BotManager.get().getBot2());
            }
        }

        // The current quest is read again here, and its id, or 0 without a quest, becomes the next
        // section.
        QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();

        if (quest != null) {
            cmdBuilder.append("&").append(quest.getQuest().getId());
        }
        else {
            cmdBuilder.append("&").append("0");
        }
        // 復帰か新規フラグと復帰数の追加
        cmdBuilder.append("&").append(LoginManager.get().getAreaRestorationData());

        // Both guild ids are read before the branches below. The "&2" and "&3" branches therefore
        // use the temporary id as it stood on entry, not a value set later in this call.
        long tmpGuildId = SupportRequestManager.get().getTmpGuildId();
        long myGuildId = GuildManager.get().getGuildId();
        // 共闘の有無と共闘元ギルド情報の追加
        // GCMから起動で共闘パラメータを得ていた場合は共闘のリクエストを出すフラグを書き込む
        if (PlatformFactory.get().isStartFromSupportRequestGCM()) {
            // First entry after a support-request GCM launch: the section becomes "&1," followed
            // by the URL-encoded expansion string.
            cmdBuilder.append("&1").append(",").append(DLNetUtil.urlEncode(PlatformFactory.get().getGcmParamExpansion_00()));
            // GIDがあれば取得を行う
            try {
                // If the expansion has no '_', data[1] throws and the catch below resets the
                // temporary guild id to 0. A fourth numeric field is kept as the temporary guild
                // id.
                String[] data = PlatformFactory.get().getGcmParamExpansion_00().split("_");
                String[] param = data[1].split(",");

                // GIDが入っている場合のみ保持する
                if (param.length > 3) {
                    SupportRequestManager.get().setTmpGuildId(Long.parseLong(param[3]));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                SupportRequestManager.get().setTmpGuildId(0);
            }

            // Clearing the GCM parameters and setting the support request to 1 make the next area
            // entry take the "&2" branch.
            PlatformFactory.get().clearGCMParameters();

            LoginManager.get().setSupportRequest(1);
        }
        else if (LoginManager.get().getSupportRequest() == 1) {
            // 共闘リクエストが出されているなら共闘として扱う
            cmdBuilder.append("&2").append(",").append(tmpGuildId);
            // The "&2,<tmpGuildId>" section is sent once, and then both the request flag and the
            // guild id are reset.
            LoginManager.get().clearSupportRequest();

            // ギルドIDの初期化。
            SupportRequestManager.get().initGuildId();
        }
        else if (tmpGuildId > 0 && tmpGuildId != myGuildId) {
            // 共闘加入のための情報を付与
            cmdBuilder.append("&3").append(",").append(tmpGuildId);
            // ギルドIDを初期化する。
            SupportRequestManager.get().initGuildId();
        }
        else {
            // In the "&2", "&3" and "&0" branches the temporary guild id is reset, so it affects
            // at most one more entry.
            cmdBuilder.append("&0");
            // ギルドIDを初期化する。
            SupportRequestManager.get().initGuildId();
        }

        if (LogUtil.isEnable()) {
            // Logs the complete outgoing string, bot and support sections included.
            LogUtil.logi("DeathLandAPProtocolNotificationListener", "cmd=" + cmdBuilder);
        }

        // 他のエリアから開始エリアへ移動した場合(再接続以外)は全テーブルのダウンロード実行
        if (areaName == SystemProperties.get().getStartMapMasterId()
                && WorldManager.get().getCurrentWorld().getCurrentArea() != null
                && AreaTransitionManager.get().getMode() != AreaTransitionMode.RECONNECT) {
            // The master tables are refreshed only when moving into the start map from an existing
            // area and not during a reconnect. The downloader is locked before the thread starts.
            MasterTablesDownloader.get().lock();

            // 別スレッドでマスターテーブルを更新
            new Thread(new Runnable() {
                // This runs on a new thread, so the "AM#" string is returned without waiting. The
                // cache is cleared first, then the table list is reloaded, then every table is
                // updated.
                @Override
                public void run() {
                    BasicMumCacheManager.get().clear();
                    MasterTablesDownloader.get().loadToUpdateTableList();
                    MasterTablesDownloader.get().updateAllTables();
                }
            }).start();
        }

        // The finished string is returned to the caller as the extra information for the area
        // entry.
        return cmdBuilder.toString();
    }

    /**
     * エリアを脱ける場合.
     *
     * @param areaName
     *            EntityにおけるAreaのDB上でのユニークなマスターID
     * @param userMMOId
     *            脱けるユーザーのMMO1プレイヤーID
     * @param characterId
     *            the character id
     * @return 追加情報
     */
    @Override
    public String onRequestAreaExit(int areaName, int userMMOId, long characterId) {
        StringBuilder cmdBuilder = new StringBuilder();

        // Builds "GB#<userMMOId>,<characterId>,<areaName>". For example, 12, 345 and 6 give
        // "GB#12,345,6".
        cmdBuilder.append("GB#").append(userMMOId).append(",").append(characterId).append(",").append(areaName);

        return cmdBuilder.toString();
    }

    /**
     * ログアウトしたことを通知.
     *
     * @param mmoID
     *            ログアウトしたプレイヤーのMMOID
     */
    @Override
    public void onInformLogout(int mmoID) {
        // The current area may be null here; it is checked before use.
        DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();

        // On a combat map, a logout is dropped entirely once the quest is cleared or the game is
        // over. In every other case it is delivered or queued.
        if (area != null && area.isCombatMap() && (QuestClear.get().isQuestClear() || GameOverer.get().isGameOver())) {
            // 戦闘マップでクエストクリアまたはゲームオーバー後は通知しない
            ;
        }
        else {
            final PlayerLogoutNotify notify = new PlayerLogoutNotify(mmoID);

            // Only isAreaReady is checked here, unlike onGetUParam, but onUpdate still waits for
            // the load wait to end before firing queued events.
            if (AreaTransitionManager.get().isAreaReady()) {
                WorldManager.get().getCurrentWorld().accept(notify);
            }
            else {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "postponing logout event");
                }

                // The logout joins the same queue as postponed uparam events, so it keeps its
                // arrival order relative to them.
                postponedEvents.add(notify);
            }
        }
    }

    /**
     * Update.
     */
    @Override
    public void onUpdate() {
        // The queue is replayed only when the area is ready and not waiting to load, which is the
        // reverse of the condition that postpones uparam events.
        if (AreaTransitionManager.get().isAreaReady() && !AreaTransitionManager.get().isAreaLoadWait()) {
            List<NotifyEvent> events = null;

            if (postponedEvents.size() > 0) {
                // The queue is copied and then cleared before dispatch. Events added while
                // dispatching therefore go into the emptied list and wait for a later onUpdate
                // instead of changing the list being looped over.
                events = new ArrayList<NotifyEvent>(postponedEvents);
                postponedEvents.clear();
            }

            if (events != null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "firing postponed events");
                }

                // Queued events reach the world in the order they were queued.
                for (NotifyEvent notify : events) {
                    WorldManager.get().getCurrentWorld().accept(notify);
                }
            }
        }
    }

}
