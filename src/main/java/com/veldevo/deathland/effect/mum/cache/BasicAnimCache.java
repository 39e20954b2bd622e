package com.veldevo.deathland.effect.mum.cache;

/**
 * Static uniforms of a keyframed effect (BasicAnim) and the key segments derived from them.
 *
 * Each animated channel (position, rotation, scale, texture) has an info uniform, a time uniform
 * (delay, period, loops) and nine key uniforms. A key is (x, y, z, time) for position, rotation
 * and scale, and (u, v, frame, time) for the texture; key times run from 0 to 1 within a period.
 * The info's last component is the number of keys used (below 1: not animated); for the texture,
 * TexAInfo holds (columns, rows, mode, keys).
 */
public class BasicAnimCache extends BasicMuMCache {

	public static final int KEY_NUM = 9;
	private static final int SEGMENT_NUM = KEY_NUM - 1;

	/**
	 * Each name here matches a public float[] field below by exact spelling.
	 */
	public static final String[] staticUniformNames = createStaticUniformNames();

	private static String[] createStaticUniformNames() {
		String[] base = new String[]{"FrameRate", "Start", "Time",
				"AppearFactor", "MiddleFactor", "DisappearFactor",
				"AppearTime", "DisappearTime", "AdditionBlend", "BillboardMode",
				"PosAInfo", "PosATime", "RotAInfo", "RotATime",
				"SclAInfo", "SclATime", "TexAInfo", "TexATime"};
		String[] channels = new String[]{"PosA", "RotA", "SclA", "TexA"};
		String[] names = new String[base.length + channels.length * KEY_NUM];
		System.arraycopy(base, 0, names, 0, base.length);
		int n = base.length;
		for (String channel : channels) {
			for (int i = 0; i < KEY_NUM; i++) {
				names[n++] = channel + i;
			}
		}
		return names;
	}

	@Override
	protected String[] getStaticUniformNames() {
		return staticUniformNames;
	}

	public float[] FrameRate;
	public float[] Start;
	public float[] Time;
	public float[] AppearFactor;
	public float[] MiddleFactor;
	public float[] DisappearFactor;
	public float[] AppearTime;
	public float[] DisappearTime;
	public float[] AdditionBlend;
	public float[] BillboardMode;
	public float[] PosAInfo;
	public float[] PosATime;
	public float[] RotAInfo;
	public float[] RotATime;
	public float[] SclAInfo;
	public float[] SclATime;
	public float[] TexAInfo;
	public float[] TexATime;

	public float[] PosA0, PosA1, PosA2, PosA3, PosA4, PosA5, PosA6, PosA7, PosA8;
	public float[] RotA0, RotA1, RotA2, RotA3, RotA4, RotA5, RotA6, RotA7, RotA8;
	public float[] SclA0, SclA1, SclA2, SclA3, SclA4, SclA5, SclA6, SclA7, SclA8;
	public float[] TexA0, TexA1, TexA2, TexA3, TexA4, TexA5, TexA6, TexA7, TexA8;

	// 以下はキーから求めたセグメント情報
	// S1/S2: end times of segments 0-3 and 4-7; Info: start and end time per segment;
	// LI: last segment in use; Start/End: values at both ends of each segment
	public float[] posS1 = new float[4], posS2 = new float[4], posInfo = new float[SEGMENT_NUM * 2];
	public int posLI;
	public float[][] posStart = new float[SEGMENT_NUM][3], posEnd = new float[SEGMENT_NUM][3];
	public float[] rotS1 = new float[4], rotS2 = new float[4], rotInfo = new float[SEGMENT_NUM * 2];
	public int rotLI;
	public float[][] rotStart = new float[SEGMENT_NUM][3], rotEnd = new float[SEGMENT_NUM][3];
	public float[] sclS1 = new float[4], sclS2 = new float[4], sclInfo = new float[SEGMENT_NUM * 2];
	public int sclLI;
	public float[][] sclStart = new float[SEGMENT_NUM][3], sclEnd = new float[SEGMENT_NUM][3];
	public float[] uvS1 = new float[4], uvS2 = new float[4], uvInfo = new float[SEGMENT_NUM * 2];
	public int uvLI;
	/** 列数と行数 */
	public float[] texCnt = new float[2];
	/** first and last frame per segment */
	public float[] taSE = new float[SEGMENT_NUM * 2];
	/** start uv and end uv per segment */
	public float[] usSE = new float[SEGMENT_NUM * 4];

	@Override
	protected void onInit() {
		posLI = buildSegments(new float[][]{PosA0, PosA1, PosA2, PosA3, PosA4, PosA5, PosA6, PosA7, PosA8},
				PosAInfo[3], posS1, posS2, posInfo, posStart, posEnd);
		rotLI = buildSegments(new float[][]{RotA0, RotA1, RotA2, RotA3, RotA4, RotA5, RotA6, RotA7, RotA8},
				RotAInfo[3], rotS1, rotS2, rotInfo, rotStart, rotEnd);
		sclLI = buildSegments(new float[][]{SclA0, SclA1, SclA2, SclA3, SclA4, SclA5, SclA6, SclA7, SclA8},
				SclAInfo[3], sclS1, sclS2, sclInfo, sclStart, sclEnd);

		float[][] texKeys = new float[][]{TexA0, TexA1, TexA2, TexA3, TexA4, TexA5, TexA6, TexA7, TexA8};
		float[][] uvStart = new float[SEGMENT_NUM][3];
		float[][] uvEnd = new float[SEGMENT_NUM][3];
		uvLI = buildSegments(texKeys, TexAInfo[3], uvS1, uvS2, uvInfo, uvStart, uvEnd);
		texCnt[0] = TexAInfo[0];
		texCnt[1] = TexAInfo[1];
		for (int i = 0; i < SEGMENT_NUM; i++) {
			usSE[(i << 2) + 0] = uvStart[i][0];
			usSE[(i << 2) + 1] = uvStart[i][1];
			usSE[(i << 2) + 2] = uvEnd[i][0];
			usSE[(i << 2) + 3] = uvEnd[i][1];
			taSE[(i << 1) + 0] = uvStart[i][2];
			taSE[(i << 1) + 1] = uvEnd[i][2];
		}
	}

	/**
	 * Turns the used keys into segments. Segments past the last key hold the last key's value and
	 * never end, so any time after the last key gives that value.
	 *
	 * @return the index of the last segment in use
	 */
	static int buildSegments(float[][] keys, float keyCount, float[] s1, float[] s2, float[] info,
			float[][] start, float[][] end) {
		int count = Math.max(1, Math.min(KEY_NUM, (int) keyCount));
		int lastSegment = Math.max(0, count - 2);
		float[] last = keys[count - 1];
		for (int i = 0; i < SEGMENT_NUM; i++) {
			float[] from;
			float[] to;
			float endTime;
			if (i < count - 1) {
				from = keys[i];
				to = keys[i + 1];
				endTime = to[3];
			} else {
				from = last;
				to = last;
				endTime = Float.MAX_VALUE;
			}
			info[(i << 1) + 0] = from[3];
			info[(i << 1) + 1] = to[3];
			System.arraycopy(from, 0, start[i], 0, 3);
			System.arraycopy(to, 0, end[i], 0, 3);
			if (i < 4) {
				s1[i] = endTime;
			} else {
				s2[i - 4] = endTime;
			}
		}
		return lastSegment;
	}
}
