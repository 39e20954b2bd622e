/*
 * Decodes a URL-encoded reward reply once, at construction. When it is delivered through the
 * world's current area, it parses the reply and, if the drop-info UI is present, sets the item
 * count and yen there. The text is expected as "status&payload". A nonzero status puts an error
 * code in the payload, which is only logged. A zero status puts "itemNum,yen" in the payload.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.DropInfoUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class RewardNotify implements NotifyEvent {
    
    String   text;

    public RewardNotify(String text) {
        this.text = text;
        // Decoding happens here, so every later split and log works on the decoded form.
        this.text = DLNetUtil.urlDecode(this.text);        
        if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "new RewardNotify(" + this.text + ");");
    }

    @Override
    public void notify(Area stage) {
        String[] splitData = text.split("&");            
        try {
            // Example: "0&3,500" takes the success branch and sets item number 3 and yen 500.
            // "1&42" only logs error code 42.
            if(Integer.parseInt(splitData[0]) != 0) {
                int errorCode = Integer.parseInt(splitData[1]);
                if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "errorCode = " + errorCode);
            } else {
                String[] data = splitData[1].split(",");
                // A null lookup result skips both setters.
                DropInfoUI dropInfoUI = (DropInfoUI) OnTheSpotLoadUIManager.get().getUI("dropInfoUI");
                if(dropInfoUI != null) {
                    if(data[0] != null) dropInfoUI.setItemNum(Integer.parseInt(data[0]));
                    if(data[0] != null) dropInfoUI.setYen(Integer.parseInt(data[1]));
                }
            }            
        } catch(Exception e) {
            // A malformed reply, such as a missing segment or a non-numeric field, is only logged.
            // If the failure comes after setItemNum, the item count has already been applied.
            if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "SPLIT ERROR : text = " + text);
        }
    }

    // ignore
    @Override
    public void notify(User user) { } 
    @Override
    public void notify(PlayerCharacter character) { } 
    @Override
    public void notify(EnemyCharacter enemy) { } 
    @Override
    public void notify(CharacterView characterView) { }

    @Override
    public void notify(World world) {
        notify(world.getCurrentArea());
    }

}
