/*
 * Holds one condition row attached to a gimmick wall, linked through map_data_gimmick_wall_id. The
 * trigger, operation and condition type codes, the condition id and the condition count are stored
 * and returned exactly as set, with no scaling or checks. getId, setId and getSerialVersionUID are
 * the overrides that Entity requires.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.Entity;

public class MapGimmickWallCondition implements Entity {

    private static final long serialVersionUID = -6712341467096738087L;

    private long id;
    /**
     * Id of the gimmick wall record this condition belongs to. Nothing here checks that such a
     * record exists.
     */
    private long map_data_gimmick_wall_id;
    private int trigger_type;
    private int operation_type;
    private int condition_type;
    private long condition_id;
    /**
     * Held as a long like condition_id. Zero and negative values pass through unchanged.
     */
    private long condition_num;

    @Override
    public long getId() {
        return id;
    }

    public long getMap_data_gimmick_wall_id() {
        return map_data_gimmick_wall_id;
    }
    public int getTrigger_type() {
        return trigger_type;
    }
    public int getOperation_type() {
        return operation_type;
    }
    public int getCondition_type() {
        return condition_type;
    }
    public long getCondition_id() {
        return condition_id;
    }
    public long getCondition_num() {
        return condition_num;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public void setMap_data_gimmick_wall_id(long map_data_gimmick_wall_id) {
        this.map_data_gimmick_wall_id = map_data_gimmick_wall_id;
    }
    public void setTrigger_type(int trigger_type) {
        this.trigger_type = trigger_type;
    }
    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }
    public void setCondition_type(int condition_type) {
        this.condition_type = condition_type;
    }
    public void setCondition_id(long condition_id) {
        this.condition_id = condition_id;
    }
    public void setCondition_num(long condition_num) {
        this.condition_num = condition_num;
    }

    /**
     * Returns the class constant, so every instance reports the same value whatever its field
     * contents.
     */
    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }

}
