/*
 * Event with one handler per receiver kind, so each implementation chooses which receivers act and
 * may forward between them, for example from a world to its area and down to a character view.
 */
package com.veldevo.mmoframework.online.notify;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.User;

public interface NotifyEvent extends Visitor{
	
	void notify(Area area);
	void notify(World world);
	void notify(User user);
	void notify(PlayerCharacter character);
	void notify(EnemyCharacter character);
	void notify(CharacterView characterView);
}
