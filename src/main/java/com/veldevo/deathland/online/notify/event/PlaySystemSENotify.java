/*
 * Plays a system sound effect, identified by a sound master id, when the event is delivered to a
 * world; the other notify targets are ignored. The id is fixed at construction. notify(World)
 * first checks or downloads the bundle for that id, then loads the sound resource, then plays it,
 * in that order.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;

/**
 * システムSEを鳴らすための通知を行うクラスです。
 * 引数はSE:マスタＩＤです。
 */
public class PlaySystemSENotify implements NotifyEvent{

	/**
	 * Zero disables playback in notify(World); the constructor always overwrites this default.
	 */
	private long soundMasterId = 0;

	public PlaySystemSENotify(long id){
		if(LogUtil.isEnable()){
			LogUtil.logw("PlaySystemSENotify","new PlaySystemSENotify(" + id + ");");
		}
		soundMasterId  = id;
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
		if(this.soundMasterId != 0){
			if(LogUtil.isEnable()){
				LogUtil.logw("PlaySystemSENotify","PlaySystemSENotify().play(" + this.soundMasterId + ")");
			}
			// DownloadManager takes a set of ids, so the single id is wrapped in a one-element
			// set, and this check runs before loadResourceSE.
			HashSet<Long> downloadSet = new HashSet<Long>();
			downloadSet.add(this.soundMasterId);
			DownloadManager.get().checkOrDownloadBundle(downloadSet,false);

			PlatformFactory.get().getSEManager().loadResourceSE(this.soundMasterId);
			PlatformFactory.get().getSEManager().play(this.soundMasterId, false);
		}
	}

}
