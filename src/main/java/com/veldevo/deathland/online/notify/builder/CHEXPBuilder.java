/*
 * Parses one comma-separated experience entry into an ExperienceNotify. The entry holds player ID,
 * experience and level-up flag, which are required, then current level and an effect flag, which
 * are optional.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.ExperienceNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class CHEXPBuilder extends MultiNotifyBuilder {

    @Override
    public String getCommand() {
        return "CHEXP";
    }

    @Override
    NotifyEvent createNotify(String message, int aid, int uid) {
        StringScanner scanner = new StringScanner(message, 0, ',');
        int mmoPlayerId = scanner.nextInt();
        long experience = scanner.nextLong();
        int isLevelUp = scanner.nextInt();  //!< レベルアップの時１
        // Defaults used when the entry stops early: level 0 if the fourth field is missing, and
        // playEffect 1 if the fifth is missing. For example, "12,3400,1" gives nowLevel 0 and
        // playEffect 1.
        int nowLevel = 0;
        if (scanner.hasNext()) {
            nowLevel = scanner.nextInt();
        }
        int playEffect = 1;
        if( scanner.hasNext() ) {
            playEffect = scanner.nextInt();
        }
        return new ExperienceNotify(mmoPlayerId, experience,
                isLevelUp , nowLevel , playEffect);
    }

}
