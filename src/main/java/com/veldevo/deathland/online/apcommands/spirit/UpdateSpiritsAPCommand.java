/*
 * Sends the USP# request for the local player's character and turns each ampersand-separated part
 * of the reply into a notify event with USPBuilder. The events collected in parseResponse are read
 * afterwards through getEvents.
 */
package com.veldevo.deathland.online.apcommands.spirit;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.notify.builder.USPBuilder;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * コマンド： USP#[mmoPlayerId],[charId]
 * レスポンス： USP#＋スピリット結果＋&＋スピリット結果 ...（&区切り）
 * ・ID：アイテムの種別 10：ルナ 20：エルミナ
 * ・IDEX：アイテムの値IDに応じた個数 ルナ、エルミナはそのまま獲得結果の個数
 * ・EXP：キャラのEXP量。（ルナ、エルミナでは0）
 * エラー
 * 1$エラーコード
 */
public class UpdateSpiritsAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "USP#";
    private static final String RESPONSE_HEAD = COMMAND;
    private final List<NotifyEvent> events = new ArrayList<>();

    public UpdateSpiritsAPCommand() {
        // The character id comes from User.getPlayingCharacter rather than from UserFacade's
        // getUsingCharacter, which the quest commands use.
        final String totalCommand = COMMAND
                + User.getLocalUser().getMmoPlayerID() + ","
                + User.getLocalUser().getPlayingCharacter().getCharacterId();
        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean success = false;

        // A reply that is only the prefix, or that starts with USP#1$, fails without adding
        // events. Any other reply succeeds, even if no part yields an event.
        if (response.length() > COMMAND.length() && !response.startsWith(COMMAND + "1$")) {
            // The -1 limit keeps empty trailing parts. For example, A&B& becomes A, B and an empty
            // string, each passed to createNotify.
            final String[] messages = response
                    .substring(COMMAND.length())
                    .split("&", -1);
            final USPBuilder builder = new USPBuilder();
            for (String message : messages) {
                NotifyEvent event = builder.createNotify(message);
                // Parts for which the builder returns null are dropped, so events can hold fewer
                // entries than the reply has parts.
                if (event != null) {
                    events.add(event);
                }
            }
            success = true;
        }
        return success;
    }

    /**
     * Returns the field's own list, so callers see and can change the same events parseResponse
     * filled.
     */
    public List<NotifyEvent> getEvents() {
        return events;
    }
}
