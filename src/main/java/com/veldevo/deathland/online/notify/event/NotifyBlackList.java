/*
 * Carries a block-list update from a message and hands it to BlackListManager when the world is
 * notified; every other notify target does nothing. Each constructor parses '$'-separated long IDs
 * into blockList and blockedList, and notify(World) passes both lists with the stored command to
 * syncBlackList. The single-string constructor fills only blockList and leaves command null.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

public class NotifyBlackList implements NotifyEvent {
    
    /**
     * Filled from messages[0] on REFRESH or by the single-string constructor; it stays empty for
     * SET and DEL.
     */
    private List<Long> blockList = new ArrayList<Long>();
    /**
     * Filled from messages[1] on REFRESH, or from messages[0] on SET and DEL.
     */
    private List<Long> blockedList = new ArrayList<Long>();
    private String command;
    public static final String SET = "SET";
    public static final String DEL = "DEL";
    public static final String REFRESH = "REFRESH";
    

    @Override
    public void notify(Area area) {
    }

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
    public void notify(World world) {
        // This is the only place the parsed data is applied; command is null here when the event
        // came from the single-string constructor.
        BlackListManager.get().syncBlackList(command, blockList, blockedList);

    }
    
    public NotifyBlackList(String message) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(NotifyBlackList.class.getSimpleName(), "message=" + message);
        }

        // Scans from index 0 with '$' as separator, so a message of "12$34" adds 12 and then 34 to
        // blockList.
        StringScanner s = new StringScanner(message, 0, '$');
        while(s.hasNext()) {
            blockList.add(s.nextLong());
        }
    }
    

    /**
     * command must be non-null because equals is called on it; REFRESH reads two messages, so
     * messages needs at least two entries there, while SET and DEL read only the first. Any other
     * command leaves both lists empty.
     */
    public NotifyBlackList(String command, String[] messages) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(NotifyBlackList.class.getSimpleName(), "command=" + command);
        }
        for (String message : messages) {
            
            if (LogUtil.isEnable()) {
                LogUtil.logi(NotifyBlackList.class.getSimpleName(), "message=" + message);
            }
        }
        String message;
        if (command.equals(REFRESH)) {
            message = messages[0];
            StringScanner s = new StringScanner(message, 0, '$');
            while(s.hasNext()) {
                blockList.add(s.nextLong());
            }
            
            message = messages[1];
            s = new StringScanner(message, 0, '$');
            while(s.hasNext()) {
                blockedList.add(s.nextLong());
            }
            
        } else if (command.equals(DEL)) {
            message = messages[0];
            StringScanner s = new StringScanner(message, 0, '$');
            while(s.hasNext()) {
                blockedList.add(s.nextLong());
            }
            
            

        } else if (command.equals(SET)) {
            message = messages[0];
            StringScanner s = new StringScanner(message, 0, '$');
            while(s.hasNext()) {
                blockedList.add(s.nextLong());
            }
        }
        // Stored after parsing and without validation, so syncBlackList receives the raw string
        // even when it matched none of the three constants.
        this.command = command;
    }
}
