/*
 * Routes a remote position update down to the sending user's character view. The chain runs from
 * the world to its current area, then to the user found by fromId, the playing character, its
 * content view, and finally the view's remote controller. The enemy visit throws.
 */
package com.veldevo.mmoframework.online.notify;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.RemoteCharacterController;
import com.veldevo.mmoframework.user.User;

public class PositionChangeNotify implements NotifyEvent {
	
	/**
	 * MMO ID of the sender, used to find the user in the area.
	 */
	private int fromId;
	private int aid;
	private float x, y, z;
	private float angle;
	private float speed;
	
	public PositionChangeNotify(int fromId,int aid, float x, float y,float z, float angle,float speed ) 
	{
		this.fromId = fromId;
		this.aid = aid;
		this.x = x;		
		this.y = y;		
		this.z = z;
		this.angle = angle;
		this.speed=speed;
	}

	@Override
	public void notify(Area area) {
		User user = area.searchUser(fromId);
		// Checked only when assertions are enabled.
		assert user != null;
				
		notify(user);
	}

	@Override
	public void notify(World world) {
		// Uses WorldManager's current world rather than the passed world, and drops the update
		// while the area is not ready.
		if(AreaTransitionManager.get().isAreaReady()) {
            // ワールドにはいないのだよ
            notify(WorldManager.get().getCurrentWorld().getCurrentArea());
        }
	}

	@Override
	public void notify(User user) {
		notify(user.getPlayingCharacter());
	}

	@Override
	public void notify(PlayerCharacter character) {
		//contentっぽいたい
		notify(character.getContentView());
	}

	@Override
	public void notify(EnemyCharacter character) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void notify(CharacterView characterView) {
		RemoteCharacterController controller = characterView.getRemoteCharacterController();
		// Position and speed are passed with type 0, and the controller is updated before the view
		// is told of the change.
		controller.onNotifyPosition(x, y,z, speed,0);
		characterView.onNotifyPositionChanged();
	}

}
