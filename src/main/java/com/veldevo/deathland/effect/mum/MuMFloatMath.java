/*
 * Provides static float helpers for scalar math and for 2-, 3- and 4-component vectors, used by
 * particle code such as BasicTexAnimParticle.run. Vector results are written into a
 * caller-supplied outValues array, which is also returned, so calls can be nested without
 * allocating arrays. Array forms loop over outValues.length, so every input array must be at least
 * that long. Element-wise forms read index i before writing index i, so outValues may be one of
 * the inputs. Trigonometry goes through double-precision Math and is narrowed to float.
 */
package com.veldevo.deathland.effect.mum;

public class MuMFloatMath
{

    /**
     * Each fixed-size overload writes exactly as many elements as it takes values; angles are in
     * radians, as Math.cos expects.
     */
    public static float[] cos(float value1, float value2, float outValues[])
    {
        outValues[0] = (float) Math.cos(value1);
        outValues[1] = (float) Math.cos(value2);
        return outValues;
    }

    public static float[] cos(float value1, float value2, float value3, float outValues[])
    {
        outValues[0] = (float) Math.cos(value1);
        outValues[1] = (float) Math.cos(value2);
        outValues[2] = (float) Math.cos(value3);
        return outValues;
    }

    public static float[] cos(float value1, float value2, float value3, float value4, float outValues[])
    {
        outValues[0] = (float) Math.cos(value1);
        outValues[1] = (float) Math.cos(value2);
        outValues[2] = (float) Math.cos(value3);
        outValues[3] = (float) Math.cos(value4);
        return outValues;
    }

    /**
     * The count comes from outValues, not values: a shorter values array throws
     * ArrayIndexOutOfBoundsException, and extra entries in values are ignored.
     */
    public static float[] cos(float values[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = (float) Math.cos(values[i]);
        }
        return outValues;
    }

    /**
     * Applies the upper bound first and the lower bound second, so when min exceeds max the result
     * is min; clamp(5, 0, 1) gives 1 and clamp(-2, 0, 1) gives 0.
     */
    public static float clamp(float target, float min, float max)
    {
        return Math.max(min, Math.min(max, target));
    }

    /**
     * For (1, 0, 0) and (0, 1, 0) the three lines give (0*0 - 0*1, 0*0 - 1*0, 1*1 - 0*0) = (0, 0,
     * 1).
     */
    public static float[] cross(float x1, float y1, float z1, float x2, float y2, float z2, float outValues[])
    {
        outValues[0] = y1 * z2 - z1 * y2;
        outValues[1] = z1 * x2 - x1 * z2;
        outValues[2] = x1 * y2 - y1 * x2;
        return outValues;
    }

    /**
     * Each output reads two different input elements, so outValues must be a separate array from
     * values1 and values2.
     */
    public static float[] cross(float values1[], float values2[], float outValues[])
    {
        outValues[0] = values1[1] * values2[2] - values1[2] * values2[1];
        outValues[1] = values1[2] * values2[0] - values1[0] * values2[2];
        outValues[2] = values1[0] * values2[1] - values1[1] * values2[0];
        return outValues;
    }

    /**
     * Argument order does not change the result because each difference is squared; from (0, 0) to
     * (3, 4) gives 5.
     */
    public static float distance(float from_x, float from_y, float to_x, float to_y)
    {
        float dx = to_x - from_x;
        float dy = to_y - from_y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float distance(float from_x, float from_y, float from_z, float to_x, float to_y, float to_z)
    {
        float dx = to_x - from_x;
        float dy = to_y - from_y;
        float dz = to_z - from_z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public static float dot(float x1, float y1, float x2, float y2)
    {
        return x1 * x2 + y1 * y2;
    }

    public static float dot(float x1, float y1, float z1, float x2, float y2, float z2)
    {
        // 3つ目の成分も積を取る
        return x1 * x2 + y1 * y2 + z1 * z2;
    }

    /**
     * Math.floor rounds toward negative infinity, so floor(-1.5, 2.5, out) gives (-2, 2).
     */
    public static float[] floor(float value1, float value2, float outValues[])
    {
        outValues[0] = (float)Math.floor(value1);
        outValues[1] = (float)Math.floor(value2);
        return outValues;
    }

    public static float[] floor(float value1, float value2, float value3, float outValues[])
    {
        outValues[0] = (float)Math.floor(value1);
        outValues[1] = (float)Math.floor(value2);
        outValues[2] = (float)Math.floor(value3);
        return outValues;
    }

    public static float[] floor(float value1, float value2, float value3, float value4, float outValues[])
    {
        outValues[0] = (float)Math.floor(value1);
        outValues[1] = (float)Math.floor(value2);
        outValues[2] = (float)Math.floor(value3);
        outValues[3] = (float)Math.floor(value4);
        return outValues;
    }

    public static float[] floor(float values[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = (float)Math.floor(values[i]);
        }
        return outValues;
    }

    /**
     * Because it subtracts the floor, negative input also lands in the unit interval: fract(-1.25)
     * = -1.25 - (-2) = 0.75.
     */
    public static float fract(float value)
    {
        return value - (float)Math.floor(value);
    }

    public static float[] fract(float value1, float value2, float outValues[])
    {
        outValues[0] = value1 - (float)Math.floor(value1);
        outValues[1] = value2 - (float)Math.floor(value2);
        return outValues;
    }

    public static float[] fract(float value1, float value2, float value3, float outValues[])
    {
        outValues[0] = value1 - (float)Math.floor(value1);
        outValues[1] = value2 - (float)Math.floor(value2);
        outValues[2] = value3 - (float)Math.floor(value3);
        return outValues;
    }

    public static float[] fract(float value1, float value2, float value3, float value4, float outValues[])
    {
        outValues[0] = value1 - (float)Math.floor(value1);
        outValues[1] = value2 - (float)Math.floor(value2);
        outValues[2] = value3 - (float)Math.floor(value3);
        outValues[3] = value4 - (float)Math.floor(value4);
        return outValues;
    }

    public static float[] fract(float values[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values[i] - (float)Math.floor(values[i]);
        }
        return outValues;
    }

    /**
     * Reuses dot with the vector against itself; length(3, 4) = sqrt(9 + 16) = 5.
     */
    public static float length(float x, float y)
    {
        return (float) Math.sqrt(MuMFloatMath.dot(x, y, x, y));
    }

    public static float length(float x, float y, float z)
    {
        return (float) Math.sqrt(MuMFloatMath.dot(x, y, z, x, y, z));
    }

    /**
     * Returns the index of the larger argument; a tie is not strictly greater, so maxi(2, 2)
     * returns 1.
     */
    public static int maxi(float value1, float value2)
    {
        return value1 > value2 ? 0 : 1;
    }

    /**
     * Compares the larger of the first pair with value3, and ties again go to the later index:
     * maxi(3, 5, 5) has m01 = 5, which is not greater than 5, so it returns 2.
     */
    public static int maxi(float value1, float value2, float value3)
    {
        float m01 = Math.max(value1, value2);
        int r01 = maxi(value1, value2);
        return m01 > value3 ? r01 : 2;
    }

    /**
     * Compares the winners of both pairs, with r23 offset by 2 to index into the second pair; an
     * equal maximum picks the second pair, so maxi(1, 4, 4, 0) returns 2.
     */
    public static int maxi(float value1, float value2, float value3, float value4)
    {
        float m01 = Math.max(value1, value2);
        float m23 = Math.max(value3, value4);
        int r01 = maxi(value1, value2);
        int r23 = maxi(value3, value4) + 2;
        return m01 > m23 ? r01: r23;
    }

    /**
     * The ratio is clamped to [0, 1], so the result never leaves the two endpoints; mix(10, 20,
     * 0.25) = 7.5 + 5 = 12.5, and a ratio of 1.5 yields 20. min may be larger than max.
     */
    public static float mix(float min, float max, float ratio)
    {
        ratio = MuMFloatMath.clamp(ratio, 0, 1);
        return min * (1.0f - ratio) + max * ratio;
    }

    public static float[] mix(float min1, float min2, float max1, float max2, float ratio, float outValues[])
    {
        ratio = MuMFloatMath.clamp(ratio, 0, 1);
        outValues[0] = min1 * (1.0f - ratio) + max1 * ratio;
        outValues[1] = min2 * (1.0f - ratio) + max2 * ratio;
        return outValues;
    }

    public static float[] mix(float min1, float min2, float min3, float max1, float max2, float max3, float ratio, float outValues[])
    {
        ratio = MuMFloatMath.clamp(ratio, 0, 1);
        outValues[0] = min1 * (1.0f - ratio) + max1 * ratio;
        outValues[1] = min2 * (1.0f - ratio) + max2 * ratio;
        outValues[2] = min3 * (1.0f - ratio) + max3 * ratio;
        return outValues;
    }

    public static float[] mix(float min1, float min2, float min3, float min4, float max1, float max2, float max3, float max4,
            float ratio, float outValues[])
    {
        ratio = MuMFloatMath.clamp(ratio, 0, 1);
        outValues[0] = min1 * (1.0f - ratio) + max1 * ratio;
        outValues[1] = min2 * (1.0f - ratio) + max2 * ratio;
        outValues[2] = min3 * (1.0f - ratio) + max3 * ratio;
        outValues[3] = min4 * (1.0f - ratio) + max4 * ratio;
        return outValues;
    }

    /**
     * Clamps once, then blends element by element over outValues.length, which is how
     * BasicTexAnimParticle blends its factor arrays.
     */
    public static float[] mix(float min[], float max[], float ratio, float outValues[])
    {
        ratio = MuMFloatMath.clamp(ratio, 0, 1);
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = min[i] * (1.0f - ratio) + max[i] * ratio;
        }
        return outValues;
    }

    /**
     * Returns the first index whose threshold exceeds target, or 4 when none does; with thresholds
     * (0, 1, 2, 3), targets 1.5 and 1 both give 2, since an equal threshold does not stop the
     * search. A NaN target fails every comparison and gives 4.
     */
    public static int region(float v0, float v1, float v2, float v3, float target)
    {
        return target < v0 ? 0 : (target < v1 ? 1 : (target < v2 ? 2 : (target < v3 ? 3 : 4)));
    }

    /**
     * Applies the same test to the first four elements only; any further elements are ignored.
     */
    public static int region(float values[], float target)
    {
        return target < values[0] ? 0 : (target < values[1] ? 1 : (target < values[2] ? 2 : (target < values[3] ? 3 : 4)));
    }

    public static float[] sin(float value1, float value2, float outValues[])
    {
        outValues[0] = (float) Math.sin(value1);
        outValues[1] = (float) Math.sin(value2);
        return outValues;
    }

    public static float[] sin(float value1, float value2, float value3, float outValues[])
    {
        outValues[0] = (float) Math.sin(value1);
        outValues[1] = (float) Math.sin(value2);
        outValues[2] = (float) Math.sin(value3);
        return outValues;
    }

    public static float[] sin(float value1, float value2, float value3, float value4, float outValues[])
    {
        outValues[0] = (float) Math.sin(value1);
        outValues[1] = (float) Math.sin(value2);
        outValues[2] = (float) Math.sin(value3);
        outValues[3] = (float) Math.sin(value4);
        return outValues;
    }

    public static float[] sin(float values[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = (float) Math.sin(values[i]);
        }
        return outValues;
    }


    /**
     * Both add overloads with a scalar give the same result; only the argument order differs.
     */
    public static float[] add(float values[], float value, float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values[i] + value;
        }
        return outValues;
    }

    public static float[] add(float value, float values[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values[i] + value;
        }
        return outValues;
    }

    public static float[] add(float values1[], float values2[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values1[i] + values2[i];
        }
        return outValues;
    }

    public static float[] subtract(float values[], float value, float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values[i] - value;
        }
        return outValues;
    }

    /**
     * Order matters here: each element is value - values[i], so subtract(10, {1, 2}, out) gives
     * {9, 8}.
     */
    public static float[] subtract(float value, float values[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = value - values[i];
        }
        return outValues;
    }

    public static float[] subtract(float values1[], float values2[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values1[i] - values2[i];
        }
        return outValues;
    }

    public static float[] multiply(float values[], float value, float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values[i] * value;
        }
        return outValues;
    }

    public static float[] multiply(float value, float values[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = value * values[i];
        }
        return outValues;
    }

    public static float[] multiply(float values1[], float values2[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values1[i] * values2[i];
        }
        return outValues;
    }

    /**
     * Float division by zero throws nothing and leaves Infinity or NaN in outValues;
     * BasicTexAnimParticle calls this with outValues equal to values.
     */
    public static float[] divide(float values[], float value, float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values[i] / value;
        }
        return outValues;
    }

    /**
     * Each element is value / values[i], so divide(1, {2, 4}, out) gives {0.5, 0.25}.
     */
    public static float[] divide(float value, float values[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = value / values[i];
        }
        return outValues;
    }

    public static float[] divide(float values1[], float values2[], float outValues[])
    {
        for (int i = 0; i < outValues.length; i++)
        {
            outValues[i] = values1[i] / values2[i];
        }
        return outValues;
    }

    /**
     * The vec helpers only copy components into outValues, which is how callers load or duplicate
     * a vector without allocating.
     */
    public static float[] vec2(float v1, float v2, float outValues[])
    {
        outValues[0] = v1;
        outValues[1] = v2;
        return outValues;
    }

    public static float[] vec2(float v[], float outValues[])
    {
        outValues[0] = v[0];
        outValues[1] = v[1];
        return outValues;
    }

    public static float[] vec3(float v1, float v2, float v3, float outValues[])
    {
        outValues[0] = v1;
        outValues[1] = v2;
        outValues[2] = v3;
        return outValues;
    }

    public static float[] vec3(float v[], float outValues[])
    {
        outValues[0] = v[0];
        outValues[1] = v[1];
        outValues[2] = v[2];
        return outValues;
    }

    public static float[] vec4(float v1, float v2, float v3, float v4, float outValues[])
    {
        outValues[0] = v1;
        outValues[1] = v2;
        outValues[2] = v3;
        outValues[3] = v4;
        return outValues;
    }

    public static float[] vec4(float v[], float outValues[])
    {
        outValues[0] = v[0];
        outValues[1] = v[1];
        outValues[2] = v[2];
        outValues[3] = v[3];
        return outValues;
    }

    /**
     * Takes x, y and z from v and w from the separate v4 argument, so v needs only three elements.
     */
    public static float[] vec4(float v[], float v4, float outValues[])
    {
        outValues[0] = v[0];
        outValues[1] = v[1];
        outValues[2] = v[2];
        outValues[3] = v4;
        return outValues;
    }

}
