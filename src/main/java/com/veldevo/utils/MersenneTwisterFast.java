/*
 * Produces pseudo-random numbers from a state array of 624 words that is refilled in one pass once
 * every word has been used. Each public method takes one or two tempered 32-bit outputs from
 * next32 and scales them to its own range.
 */
package com.veldevo.utils;

import java.io.Serializable;

/**
 * Mersenne Twister (MT19937) pseudo random generator, not synchronised.
 */
public class MersenneTwisterFast implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int N = 624;
	private static final int M = 397;
	private static final int MATRIX_A = 0x9908b0df;
	private static final int UPPER_MASK = 0x80000000;
	private static final int LOWER_MASK = 0x7fffffff;

	private final int[] mt = new int[N];
	private int mti;

	public MersenneTwisterFast() {
		this(System.nanoTime());
	}

	public MersenneTwisterFast(long seed) {
		setSeed(seed);
	}

	private void setSeed(long seed) {
		// Only the low 32 bits of the seed are used, so seeds that differ only in their upper bits
		// give the same sequence.
		mt[0] = (int) seed;
		for (mti = 1; mti < N; mti++) {
			mt[mti] = 1812433253 * (mt[mti - 1] ^ (mt[mti - 1] >>> 30)) + mti;
		}
	}

	/** The next 32 random bits. */
	private int next32() {
		// setSeed leaves mti at N, so the first draw regenerates the whole array before any word
		// is read.
		if (mti >= N) {
			int kk;
			int y;
			for (kk = 0; kk < N - M; kk++) {
				y = (mt[kk] & UPPER_MASK) | (mt[kk + 1] & LOWER_MASK);
				mt[kk] = mt[kk + M] ^ (y >>> 1) ^ ((y & 1) == 0 ? 0 : MATRIX_A);
			}
			for (; kk < N - 1; kk++) {
				y = (mt[kk] & UPPER_MASK) | (mt[kk + 1] & LOWER_MASK);
				mt[kk] = mt[kk + (M - N)] ^ (y >>> 1) ^ ((y & 1) == 0 ? 0 : MATRIX_A);
			}
			y = (mt[N - 1] & UPPER_MASK) | (mt[0] & LOWER_MASK);
			mt[N - 1] = mt[M - 1] ^ (y >>> 1) ^ ((y & 1) == 0 ? 0 : MATRIX_A);
			mti = 0;
		}
		int y = mt[mti++];
		y ^= y >>> 11;
		y ^= (y << 7) & 0x9d2c5680;
		y ^= (y << 15) & 0xefc60000;
		y ^= y >>> 18;
		return y;
	}

	public boolean nextBoolean() {
		return next32() < 0;
	}

	/** Uniform in [0, n). */
	public int nextInt(int n) {
		if (n <= 0) {
			throw new IllegalArgumentException("n must be positive: " + n);
		}
		int bits;
		int val;
		do {
			bits = next32() >>> 1;
			val = bits % n;
		} while (bits - val + (n - 1) < 0);
		return val;
	}

	/** Uniform in [0, 1). */
	public float nextFloat() {
		return (next32() >>> 8) / ((float) (1 << 24));
	}

	/** Uniform in [0, 1). */
	public double nextDouble() {
		return ((((long) (next32() >>> 6)) << 27) + (next32() >>> 5)) / (double) (1L << 53);
	}
}
