/*
 * View for the local player's own character, built on the standard character view with a PC remote
 * control, a target-move remote controller and a standard name label. onPrepare fills that label
 * from the local user's character data. The other methods refresh the level, comment and guild
 * name, or connect the battle-slot spirits. Several methods cast the visual interface to
 * StandardCharVI, which the constructor installs.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.controller.TargetMoveRemoteController;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.online.remocon.CharacterRemoConPC;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class PlayerCharacterView extends StandardCharacterView {
	public PlayerCharacterView(OneLayerMesh mesh, DLStandardCharacter parent, AnimationGroup animationGroup) {
		super(mesh, parent, animationGroup, null);
		
		this.setRemocon(new CharacterRemoConPC(this, true));

		this.setRemoteCharacterController(new TargetMoveRemoteController());
		
		this.setVisualInterface(new StandardCharVI(this));
        
        setShadowVisible(true);
        setDrawBowHuman(false);

        // Marks the animator as driving the player's own character.
        getCharacterAnimator().setPlayerCharacter(true);
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		// The label is flagged as the user's own and gets a name, hunter level and balloon
		// comment; the name comes from the playing character, the level and comment from the using
		// character.
		StandardCharVI standardCharVI = (StandardCharVI) this.getVisualInterface();
        if (standardCharVI != null){
	        standardCharVI.setOwnFlag(true);
	        standardCharVI.setNameDisplay(User.getLocalUser().getPlayingCharacter().getName(), StandardCharVI.CHARACTER_TYPE.DEFAULT);
	        standardCharVI.setLevelDisplay(UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level(), StandardCharVI.CHARACTER_TYPE.DEFAULT);
	        standardCharVI.setComment(UserFacade.get().getLocalUser().getUsingCharacter().getBalloonComment());
		}
	}

    public void updateLevelDisplay(){
        ((StandardCharVI) getVisualInterface())
                .updateLevel(UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level());
    }

    @Override
	public void onDisprepare() {
		super.onDisprepare();
	}

	public void createPlayerWeaponSpiritSlots(boolean isCurrentAreaCombatMap) {
		
		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "createPlayerWeaponSpiritSlots/is current area combat map: " + isCurrentAreaCombatMap);
		}
		BattleSlotBuilder.get().createBattleSlots(UserFacade.get().getLocalUser().getUsingCharacter(), this.getBattleSlots(), isCurrentAreaCombatMap, this.getPosition(), this.getRotation());
	}

	/**
	 * Nothing happens when no character is in use.
	 */
	public void onWorldConnected() {
		UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
		if (chara != null) {
			BattleSlots battleSlots = getBattleSlots();
			// BattleSlots numbers spirit slots 1 to 6, hence i + 1; empty slots are skipped, and
			// each spirit receives the local MMO player id.
			for (int i = 0; i < 6; i++) {
				SpiritView spiritView = battleSlots.getSpirit(i + 1);
				if (spiritView != null) {
					spiritView.onWorldConnected(User.getLocalUser().getMmoPlayerID());
				}
			}
		}
	}
	
	public void updateComment(String text) {
		((StandardCharVI) getVisualInterface()).setComment(text);
	}
	
	/**
	 * Returning false means this check never skips drawing the own character.
	 */
	@Override
	protected boolean isDrawSkip() {
		return false;
	}

	/**
	 * When the user is not in a guild, the label is left unchanged.
	 */
	public void updateGuildNameVI(String guildName){
		if (GuildManager.get().isGuildJoin()) {
			((StandardCharVI) this.getVisualInterface()).setGuildName(guildName);
        }
	}

	public void resetGuildNameVI(){
		if (GuildManager.get().isGuildJoin()) {
			((StandardCharVI) this.getVisualInterface()).resetGuildName();
        }
	}
}
