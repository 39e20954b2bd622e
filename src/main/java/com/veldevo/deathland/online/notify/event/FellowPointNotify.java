/*
 * Parses the server's fellow point response when the event is built, and hands the result to
 * QuestClear when it is delivered to a world. The constructor tells three shapes apart. An empty
 * array is an error. A single element is an error, read as "flag,code". Two or more elements mean
 * status and data, where status "0" is success and the second element holds "a,b".
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.friend.FellowPointData;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class FellowPointNotify implements NotifyEvent {
	private FellowPointData fellowPointData = null;

    public FellowPointNotify(String[] data) {
        if(data.length == 0){
            if(LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "FellowPointNotify ERROR 0 data.length == 0");
            }
        }else{
            if(data.length == 1){
                // A single element is always treated as an error; for example "1,105" logs flg = 1
                // and code = 105.
                String errorChk[] = data[0].split(",");
                if(errorChk.length >= 2){
                    if(LogUtil.isEnable()) {
                        LogUtil.loge(getClass().getSimpleName(), "FellowPointNotify ERROR 1 flg = " + errorChk[0] + ", code = " + errorChk[1]);
                    }
                }else{
                    if(LogUtil.isEnable()) {
                        LogUtil.loge(getClass().getSimpleName(), "FellowPointNotify ERROR 2 ?");
                    }
                }
            }else{
                // Only the status "0" gives data; for example ["0","12,340"] builds
                // FellowPointData(12, 340). A data part that is not numeric, or has no comma,
                // makes the constructor throw.
                if(data[0].equals("0")){
                    if(LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "FellowPointNotify SUCCESS data[1]=" + data[1]);
                    }
                    String fellowPointData[] = data[1].split(",");
                    this.fellowPointData = new FellowPointData(Integer.parseInt(fellowPointData[0]), Integer.parseInt(fellowPointData[1]));
                }else{
                    if(LogUtil.isEnable()) {
                        LogUtil.loge(getClass().getSimpleName(), "FellowPointNotify ERROR 3 flg = " + data[0]);
                    }
                }
            }
        }

    }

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
		// Every error path in the constructor leaves the field null, so QuestClear then receives
		// (0, 0).
		if (fellowPointData == null) {
			fellowPointData = new FellowPointData(0, 0);
		}
		QuestClear.get().setFellowPointData(fellowPointData);
	}

}
