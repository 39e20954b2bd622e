/*
 * Maps the coordinate value type byte codes 0, 1 and 2 to enum constants and back.
 */
package com.veldevo.bo3util;

// BO3CoordValueType
enum CoordValueType {
    Fixed((byte)0),
    Float((byte)1),
    DotByDot((byte)2);
    
    private byte value;
    CoordValueType(byte value) {
        this.value = value;
    }
    byte getValue() {
        return value;
    }
    /**
     * Any other code throws BO3Exception rather than falling back to a default.
     */
    static CoordValueType fromValue(byte value) {
        CoordValueType type;
        switch (value) {
        case 0:
            type = CoordValueType.Fixed;
            break;
        case 1:
            type = CoordValueType.Float;
            break;
        case 2:
            type = CoordValueType.DotByDot;
            break;
        default:
            throw new BO3Exception("invalid coord value type: " + value);
        }
        return type;
    }
}
