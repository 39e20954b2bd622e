/*
 * Holds one monster placement row for a map: the monster master id, position, angles, size, spawn
 * settings and a default-ability string. Positions are stored as integers in hundredths, and their
 * getters convert them to floats. Angles, sizes and the other fields pass through unchanged.
 * getAbilityList turns the def_ability text into an id-to-value map the first time it is called
 * and caches it. Later calls return that same map, so def_ability should be set before the first
 * call.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;

public class MapMonster implements Entity {

    private static final long serialVersionUID = 8103591176206809557L;

    private long id;
    private long map_data_master_id;
    private long monster_master_id;
    private int pos_x;
    private int pos_y;
    private int pos_z;
    private int angle_x;
    private int angle_y;
    private int angle_z;
    private int size_x;
    private int size_y;
    private int size_z;
    private int first_flag;
    private int level;
    private int probability;
    private int insert_type;
    private int insert_distance;
    /**
     * Unlike the position fields, this is a float stored and returned without scaling.
     */
    private float insert_angle_y;
    private int shuffle_in_group;
    private int ability_condition;
    private int group_id;
    /**
     * Raw ability text, expected to be a JSON array of [id, value] pairs. getAbilityList parses it
     * and rewrites it in place.
     */
    private String def_ability;

    @Override
    public long getId() {
        return id;
    }
    public long getMap_data_master_id() {
        return map_data_master_id;
    }
    public long getMonster_master_id() {
        return monster_master_id;
    }
    /**
     * Divides the stored hundredths by 100, so a stored 1250 is returned as 12.5f. The matching
     * setter takes the raw integer, so passing it a unit value such as 12 yields 0.12f here.
     */
    public float getPos_x() {
        return pos_x / 100.0f;
    }
    public float getPos_y() {
        return pos_y / 100.0f;
    }
    public float getPos_z() {
        return pos_z / 100.0f;
    }
    /**
     * Angles and sizes are returned exactly as stored, with no hundredths conversion.
     */
    public int getAngle_x() {
        return angle_x;
    }
    public int getAngle_y() {
        return angle_y;
    }
    public int getAngle_z() {
        return angle_z;
    }
    public int getSize_x() {
        return size_x;
    }
    public int getSize_y() {
        return size_y;
    }
    public int getSize_z() {
        return size_z;
    }
    public int getFirst_flag() {
        return first_flag;
    }
    @Override
    public void setId(long id) {
        this.id = id;
    }
    public void setMap_data_master_id(long map_data_master_id) {
        this.map_data_master_id = map_data_master_id;
    }
    public void setMonster_master_id(long monster_master_id) {
        this.monster_master_id = monster_master_id;
    }
    /**
     * Expects the value already in hundredths, for example 1250 for 12.5 units.
     */
    public void setPos_x(int pos_x) {
        this.pos_x = pos_x;
    }
    public void setPos_y(int pos_y) {
        this.pos_y = pos_y;
    }
    public void setPos_z(int pos_z) {
        this.pos_z = pos_z;
    }

    public void setAngle_x(int angle_x) {
        this.angle_x = angle_x;
    }
    public void setAngle_y(int angle_y) {
        this.angle_y = angle_y;
    }
    public void setAngle_z(int angle_z) {
        this.angle_z = angle_z;
    }
    public void setSize_x(int size_x) {
        this.size_x = size_x;
    }
    public void setSize_y(int size_y) {
        this.size_y = size_y;
    }
    public void setSize_z(int size_z) {
        this.size_z = size_z;
    }
    public void setFirst_flag(int first_flag) {
        this.first_flag = first_flag;
    }

    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public int getProbability() {
        return probability;
    }
    public int getGroup_id() {
        return group_id;
    }
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    public void setProbability(int probability) {
        this.probability = probability;
    }
    public int getShuffle_in_group() {
        return shuffle_in_group;
    }
    public void setShuffle_in_group(int shuffle_in_group) {
        this.shuffle_in_group = shuffle_in_group;
    }
    public int getInsert_type() {
        return insert_type;
    }
    public void setInsert_type(int insert_type) {
        this.insert_type = insert_type;
    }
    public int getInsert_distance() {
        return insert_distance;
    }
    public void setInsert_distance(int insert_distance) {
        this.insert_distance = insert_distance;
    }
    public float getInsert_angle_y() {
        return insert_angle_y;
    }
    public void setInsert_angle_y(float insert_angle_y) {
        this.insert_angle_y = insert_angle_y;
    }
    public String getDef_ability() {
        return def_ability;
    }

    public void setDef_ability(String def_ability) {
        this.def_ability = def_ability;
    }

    public void setAbility_condition(int ability_condition) {
        this.ability_condition = ability_condition;
    }
    public int getAbility_condition() {
        return this.ability_condition;
    }

    /**
     * Lazily built cache of def_ability. It stays null until getAbilityList first runs.
     */
    private java.util.Map<Integer, Integer> abilityList;
    /**
     * Parses def_ability once and returns the cached map on every later call. Calling
     * setDef_ability afterwards does not rebuild it.
     */
    public  java.util.Map<Integer, Integer> getAbilityList() {
        if (abilityList == null) {
            // The map is assigned before parsing starts. If parsing fails, the empty or partly
            // filled map is still cached, and parsing is never retried.
            abilityList = new HashMap<Integer, Integer>();
            try {
                // A null or empty def_ability leaves the map empty.
                if (def_ability != null && !def_ability.isEmpty()) {
                    if(LogUtil.isEnable()) LogUtil.logi(getClass().getName() ,"def_ability = " + def_ability);
                    // full-width commas are normalized so the text parses as a JSON array of [id, value] pairs
                    def_ability = def_ability.replace('、', ',');
                    // Overwrites the def_ability field with the comma-normalized text, so
                    // getDef_ability returns that form from then on.
                    JSONArray json = new JSONArray(def_ability);
                    // For example, "[[1,5],[3,10]]" yields {1=5, 3=10}. A repeated id keeps the
                    // last value read, and elements after index 1 in a pair are ignored.
                    for(int i = 0; i < json.length(); i++) {
                        JSONArray ability = json.getJSONArray(i);
                        if (ability != null) {
                            // A pair with fewer than two elements, or an element that is not an
                            // integer, throws here. That ends the loop, and the pairs already read
                            // stay in the map.
                            abilityList.put(ability.getInt(0), ability.getInt(1));
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure is logged only when LogUtil is enabled and is not rethrown.
                // The caller gets the map as it stood when the failure happened.
                if(LogUtil.isEnable()) LogUtil.loge(getClass().getName() ,"JsonError e = " + e.getMessage());
            }
        }

        // Never null once this method has run, though it may be empty.
        return abilityList;
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }

}
