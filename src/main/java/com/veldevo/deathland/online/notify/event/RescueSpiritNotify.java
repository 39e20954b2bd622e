/*
 * Applies a rescue-kit revival to the character with the given MMO id. The call runs from
 * notify(World), which acts only when the area is ready, through notify(Area), which finds the
 * user, and notify(User) to notify(PlayerCharacter). For the local player it refreshes every
 * spirit's HP in EquipSpiritInfoManager and then either closes an open rescue-kit UI or, if the
 * character is down, revives it directly. It then restarts TAI. For other players it resets their
 * theater and animation. In every case it sets the character's HP from the equipped spirit slot
 * and revives dead spirit views.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.RescueKitUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class RescueSpiritNotify implements NotifyEvent {
	private int targetMMOID = 0;
	private int equipSpiritSlot = 0;
	/**
	 * The constructor replaces this with the caller's array reference; the array's length drives
	 * the loops below.
	 */
	private long[] spiritMasterId = new long[6];
	private int[] spiritHp = new int[6];

	/**
	 * RescueSpiritNotify. 復活セットを使用した。
	 * @param targetMMOID
	 * @param equipSpiritSlot
	 * @param spiritMasterId
	 * @param spiritHp
	 */
	public RescueSpiritNotify(int targetMMOID, int equipSpiritSlot, long[] spiritMasterId, int[] spiritHp) {
		this.targetMMOID     = targetMMOID;
		this.equipSpiritSlot = equipSpiritSlot;
		this.spiritMasterId  = spiritMasterId;
		this.spiritHp        = spiritHp;
	}

	public void notify(Area area) {
		// If no user with this MMO id is in the area, the notice is ignored.
		User user = area.searchUser(targetMMOID);
		if (user != null) {
			notify(user);
		}
	}

	public void notify(User user) {
		this.notify(user.getPlayingCharacter());
	}

	public void notify(PlayerCharacter character) {
		final DLStandardCharacter dlchara = (DLStandardCharacter)character;
		
		// Slot numbers are offset by 30: an equipSpiritSlot of 32 gives slot 2, and 0 gives -30,
		// which later checks skip. A non-negative result must be below spiritHp.length.
		final int spiritSlot = equipSpiritSlot - 30;
		
		// Without a local character, only the HP and spirit revival after this block run.
		PlayerCharacter myPlayer = User.getLocalUser().getPlayingCharacter();
		if (null != myPlayer) {
			if (myPlayer.getCharacterId() == character.getCharacterId()) {
				if (equipSpiritSlot != 0 && spiritSlot >= 0) {
					EquipSpiritInfoManager.get().setHp(spiritSlot, spiritHp[spiritSlot], spiritHp[spiritSlot]);
				}
				// Each slot gets its HP value in both arguments, indexed like spiritHp.
				for (int i=0; i<spiritHp.length; i++) {
					EquipSpiritInfoManager.get().setHp(i, spiritHp[i], spiritHp[i]);
				}
				
				// Rescue Kit UI
				RescueKitUI rescueKitUI = (RescueKitUI)OnTheSpotLoadUIManager.get().getUI("rescueKitUI");
				// The rescue-kit UI path is taken only when that UI is currently shown; its exit
				// runs the callback.
				if (rescueKitUI != null && rescueKitUI.isCameIn()) {
					rescueKitUI.getOutAndRun(new Runnable() {
						// Runs after the UI has left: it cancels motions, fades the blur and, if
						// the in-game UI exists, plays the rescue effect and brings the game UI
						// back.
						public void run() {
							// キャラクターへの反映
							((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView()).getCharacterAnimator().cancelAllMotions();
							
							UIBlurHelper.get().fadeOut(null);
							InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
							if (inGameUI != null) {
								inGameUI.startRescueKitEffect();
								GameUIManager.get().comeIn();
							}
						}
					});
					
				// ダウンしてるならこっちで復帰
				} else if (dlchara != null && dlchara.getTheater() != null && dlchara.getTheater().isDown()) {
					dlchara.getTheater().reset();
					// キャラクターへの反映
					((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView()).getCharacterAnimator().cancelAllMotions();
					InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
					if (inGameUI != null) {
						inGameUI.startRescueKitEffect();
					}
					// Touch input is turned back on after reviving.
					DeathLand.getContext().setScreenTouchable(true);
				}
				
				// TAI の復帰
				DummyPlayerAIUtil.restartTAI();
				
			} else if (dlchara != null) {
				// 他プレイヤーの状態をリセットする
				if (null != dlchara.getTheater()) {
					// Other players only get their theater and animations reset; no UI or spirit
					// HP manager changes.
					dlchara.getTheater().reset();
				}
				if (null != dlchara.getContentView().getCharacterAnimator()) {
					dlchara.getContentView().getCharacterAnimator().cancelAllMotions();
				}
			}
		}

		DLStandardCharacter ply = (DLStandardCharacter)character;
		BattleSlots battleSlot = ply.getContentView().getBattleSlots();
		// Spirit views are numbered from 1, so HP entry i pairs with view i+1; with six entries,
		// views 1 to 6 are checked.
		int spiritViewIndex = 1;
		
		for (int i=0; i<spiritHp.length; i++) {
			// The character's current HP comes from the equipped slot's entry, for example
			// spiritHp[2] when the slot is 2.
			if (spiritSlot >= 0) {
				if (spiritSlot == i) {
					ply.setCurrentHP(spiritHp[i]);
				}
			}

			SpiritView spiritView = battleSlot.getSpirit(spiritViewIndex);
			// Only spirit views that exist and are dead are brought back; others are left alone.
			if (spiritView != null && spiritView.isDead()) {
				spiritView.goBackToLife();
			}

			spiritViewIndex++;
		}
	}

	public void notify(EnemyCharacter enemy) {
	}

	public void notify(CharacterView characterView) {
		
	}

	/**
	 * The notice is dropped if the area is not ready.
	 */
	public void notify(World world) {
		if(AreaTransitionManager.get().isAreaReady()) {
			notify(world.getCurrentArea());
		}
	}
}
