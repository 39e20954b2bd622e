/*
 * Checked every frame: once the area is ready and no script commands run, it sends a move request
 * to the current world when the local player's character comes within one unit of a warp point on
 * the XZ plane, and it latches so the request goes out once per approach.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Vector3F;

public class AreaWarpZoneListener implements AreaExitListener{
  private static final float AREA_RADIUS = 1.0f;
  private static final float AREA_RADIUS_SQ = AREA_RADIUS * AREA_RADIUS;
  private Vector3F centerPos = new Vector3F();
  private boolean showingDialog = false;

  private long destinationAreaMasterId;
  private int type;

  public AreaWarpZoneListener(Vector3F pos, long targetAreaMstId, Vector3F exitPos, float angle, int type) {
    // Height is zeroed because only the XZ distance is compared.
    centerPos.set(pos.getX(), 0.0f, pos.getZ());
    destinationAreaMasterId = targetAreaMstId;
    this.type = type;
  }


  @Override
  public void listenEvents(Area area) {

    if (!AreaTransitionManager.get().isAreaReady()) {
      return;
    }

    if (!area.getScriptEngine().isRunningAnyCommands()) {
      CharacterView charView = User.getLocalUser().getPlayingCharacter().getContentView();
      final float distSq = charView.getPosition().distanceXZSq(this.centerPos);

      // Squared distances avoid a square root; with radius 1, a player offset by 0.6 on both X and
      // Z gives 0.72 and triggers.
      if (distSq <= AREA_RADIUS_SQ && !showingDialog) {

        showingDialog = true;

        WorldManager.get().getCurrentWorld().requestAreaMove(area, destinationAreaMasterId, type);
      }

      // Stepping back outside the radius re-arms the trigger for the next approach.
      if (showingDialog && distSq > AREA_RADIUS_SQ) {
        showingDialog = false;
      }
    }
  }

  @Override
  public void onExitArea(Area area) {
  }
}
