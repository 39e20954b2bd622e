/*
 * Holds enemy factories for an area; checkInEnemies asks each marker, in insertion order, for a
 * new EnemyCharacter and checks it into the given Area, so every call asks all markers again.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.character.EnemyCharacter;

import java.util.ArrayList;
import java.util.List;

public class EnemyDisposition {
    public interface EnemyMarker {
        EnemyCharacter makeEnemy();
    }

    List<EnemyMarker> enemies = new ArrayList<>();

    public void addEnemyMarker(EnemyMarker em) {
        enemies.add(em);
    }

    public void checkInEnemies(Area toThisArea) {
        for (EnemyMarker em : enemies) {
            toThisArea.checkInEnemy(em.makeEnemy());
        }
    }

}
