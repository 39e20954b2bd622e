/*
 * Maps the byte codes 0 and 1 of the non-coordinate value type to constants; the BytesStream
 * readers accept only Float.
 */
package com.veldevo.bo3util;

// BO3OtherValueType
enum OtherValueType {
    Fixed((byte)0),
    Float((byte)1);
    
    private byte value;
    OtherValueType(byte value) {
        this.value = value;
    }
    byte getValue() {
        return value;
    }
    /**
     * Codes other than 0 or 1 throw BO3Exception.
     */
    static OtherValueType fromValue(byte value) {
        OtherValueType type;
        switch (value) {
        case 0:
            type = OtherValueType.Fixed;
            break;
        case 1:
            type = OtherValueType.Float;
            break;
        default:
            throw new BO3Exception("invalid other value type: " + value);
        }
        return type;
    }
}
