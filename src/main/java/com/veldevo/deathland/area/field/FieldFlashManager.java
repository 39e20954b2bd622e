/*
 * Holds the active flash sequences, advances each one per update, drops each one once it reports
 * done, and draws the rest. Several flashes can run at once, and each keeps its own state.
 */
package com.veldevo.deathland.area.field;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.player.DLCharacterView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FieldFlashManager {
    LinkedList<FieldFlash> flashes = new LinkedList<>();
    List<FieldFlash> remove = new ArrayList<>();

    public void add(float r, float g, float b, float maxAlpha, int duration, Unit unit, DLCharacterView view) {
        flashes.add(new FieldFlash(r, g, b, maxAlpha, duration, unit, view));
    }

    /**
     * Done flashes are gathered and removed after the loop, since removing inside the for-each
     * would break iteration; when update runs before draw, a flash that finishes this frame is not
     * drawn.
     */
    public void update() {
        if (flashes.size() > 0) {
            for (FieldFlash flash : flashes) {
                flash.update();
                if (flash.isDone()) {
                    remove.add(flash);
                }
            }
            if (remove.size() > 0) {
                flashes.removeAll(remove);
                remove.clear();
            }
        }
    }

    public void draw() {
        if (flashes.size() > 0) {
            for (FieldFlash flash : flashes) {
                flash.draw();
            }
        }
    }
}
