/*
 * Supplies Java counterparts of GLSL built-in functions and vector arithmetic, working on doubles,
 * with vectors held as plain double arrays. Vector results are written into a caller-supplied dst
 * array, and that same array is returned, so calls can be nested without allocating. The class is
 * stateless and every method is static. A few methods build on others: length on dot, the mix
 * overloads on clamp, and the three- and four-argument maxi on the two-argument form.
 */
package com.veldevo.mum.math;

/*
 * GLSL組み込み関数相当の関数をJavaに用意。
 */
public class MuMMath {
	
	/**
	 * The fixed-size overloads write only the first two, three or four slots, so dst must have at
	 * least that many elements; any further slots are left untouched.
	 */
	public static double[] cos(double one, double two, double[] dst) {
		dst[0] = Math.cos(one);
		dst[1] = Math.cos(two);
		return dst;
	}

	public static double[] cos(double one, double two, double three, double[] dst) {
		dst[0] = Math.cos(one);
		dst[1] = Math.cos(two);
		dst[2] = Math.cos(three);
		return dst;
	}
	

	public static double[] cos(double one, double two, double three, double four, double[] dst){
		dst[0] = Math.cos(one);
		dst[1] = Math.cos(two);
		dst[2] = Math.cos(three);
		dst[3] = Math.cos(four);
		return dst;
	}
	
	/**
	 * The loop runs over dst.length, so one must be at least as long as dst or an
	 * ArrayIndexOutOfBoundsException is thrown; each slot reads only its own index, so passing the
	 * same array as one and dst is allowed.
	 */
	public static double[] cos(double[] one, double[] dst){
		for (int i = 0; i < dst.length; i++) {
			dst[i] = Math.cos(one[i]);
		}
		return dst;
	}
	
	/**
	 * If min is greater than max, the inner min is at most max and so below min, and min is
	 * returned; a NaN src passes through as NaN.
	 */
	public static double clamp( double src, double min, double max) {
		return Math.max(min, Math.min(max, src));
	}

	/**
	 * Each component is built from the other two axes, for example (1,0,0) × (0,1,0) gives
	 * (0,0,1).
	 */
	public static double[] cross(double ax, double ay, double az, double bx, double by, double bz, double[] dst) { 
		dst[0] = ay*bz - az*by;
		dst[1] = az*bx - ax*bz;
		dst[2] = ax*by - ay*bx;
		return dst;
	}
	
	/**
	 * All three results read from va and vb, so dst should be a separate array from both inputs.
	 */
	public static double[] cross(double[] va, double[] vb, double[] dst) { 
		dst[0] = va[1]*vb[2] - va[2]*vb[1];
		dst[1] = va[2]*vb[0] - va[0]*vb[2];
		dst[2] = va[0]*vb[1] - va[1]*vb[0];
		return dst;
	}	

	/**
	 * The first point is (uvx, uvy) and the second is (xyz, abcd); for example (0,0) to (3,4)
	 * gives sqrt(9+16) = 5.
	 */
	public static double distance(double uvx, double uvy, double xyz, double abcd) {
		double ul = xyz - uvx;
		double vl = abcd - uvy;
		return Math.sqrt( ul*ul + vl*vl );
	}

	public static double distance(double uvx, double uvy, double uvz, double xyzw, double abcd, double efgh) {
		double ul = xyzw - uvx;
		double vl = abcd - uvy;
		double wl = efgh - uvz;
		return Math.sqrt( ul*ul + vl*vl + wl*wl );
	}

	/**
	 * Pairs uvx with xyz and uvy with abcd; for example (1,2)·(3,4) = 3 + 8 = 11.
	 */
	public static double dot(double uvx, double uvy, double xyz, double abcd) { 
		double A = uvx * xyz;
		double B = uvy * abcd;
		return (A + B);
	}
	
	public static double dot(double uvx, double uvy, double uvz, double xyzw, double abcd, double efgh) { 
		double A = uvx * xyzw;
		double B = uvy * abcd;
		double C = uvz * efgh;
		return (A + B + C);
	}

	public static double[] floor(double one, double two, double[] dst) { 
		dst[0] = Math.floor(one);
		dst[1] = Math.floor(two);
		return dst;
	}
	

	public static double[] floor(double one, double two, double three, double[] dst) { 
		dst[0] = Math.floor(one);
		dst[1] = Math.floor(two);
		dst[2] = Math.floor(three);
		return dst;
	}
	

	public static double[] floor(double one, double two, double three, double four, double[] dst) {
		dst[0] = Math.floor(one);
		dst[1] = Math.floor(two);
		dst[2] = Math.floor(three);
		dst[3] = Math.floor(four);
		return dst;
	}

	/**
	 * As with the other array forms, the length of dst sets the count, and one must be at least
	 * that long.
	 */
	public static double[] floor(double[] one, double[] dst) { 
		for (int i = 0; i < dst.length; i++) {
			dst[i] = Math.floor(one[i]);
		}
		return dst;
	}
	
	/**
	 * Subtracts the floor rather than truncating, so negative inputs map into the unit interval:
	 * -1.25 - floor(-1.25) = -1.25 - (-2) = 0.75.
	 */
	public static double fract(double src) {
		return (src - Math.floor(src));
	}
	

	public static double[] fract(double one, double two, double[] dst) { 
		dst[0] = one - Math.floor(one);
		dst[1] = two - Math.floor(two);
		return dst;
	}
	

	public static double[] fract(double one, double two, double three, double[] dst) { 
		dst[0] = one - Math.floor(one);
		dst[1] = two - Math.floor(two);
		dst[2] = three - Math.floor(three);
		return dst;
	}
	

	public static double[] fract(double one, double two, double three, double four, double[] dst) {
		dst[0] = one - Math.floor(one);
		dst[1] = two - Math.floor(two);
		dst[2] = three - Math.floor(three);
		dst[3] = four - Math.floor(four);
		return dst;
	}

	public static double[] fract(double[] one, double[] dst) { 
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[i] - Math.floor(one[i]);
		}
		return dst;
	}
	
	/**
	 * The length is the square root of the vector dotted with itself; for example (3,4) gives
	 * sqrt(25) = 5.
	 */
	public static double length(double uvx, double uvy) {
		return Math.sqrt(dot(uvx, uvy, uvx, uvy)); 
	}
	
	public static double length(double uvx, double uvy, double uvz) {
		return Math.sqrt(dot(uvx, uvy, uvz, uvx, uvy, uvz)); 
	}
	
	// 最大値の添字を返す
	public static int maxi(double a, double b) {
		// On a tie, a > b is false, so index 1 is returned.
		return a > b ? 0 : 1;
	}
	
	/**
	 * Ties with c go to index 2, because ab > c must hold strictly for the a/b winner to be kept.
	 */
	public static int maxi(double a, double b, double c) {
		double ab = Math.max(a, b);
		int tmp = maxi(a,b);
		return ab > c ? tmp : 2;
	}
	
	/**
	 * Compares the larger of each pair, then offsets the c/d winner by 2; for example (3,5,5,1):
	 * ab = 5 and cd = 5, the test fails, and maxi(5,1)+2 = 2.
	 */
	public static int maxi(double a, double b, double c, double d) {
		double ab = Math.max(a, b);
		double cd = Math.max(c, d);
		int r;
		r = ab > cd ? maxi(a,b) : maxi(c,d) + 2;
		return r;
	}
	
	/**
	 * th is clamped first, so 0 gives src, 1 gives dst, and values outside [0,1] stick to the
	 * ends; for example mix(2,6,0.25) = 2·0.75 + 6·0.25 = 3, and th = 1.5 gives 6.
	 */
	public static double mix(double src, double dst, double th) {
		th = clamp(th, 0.0, 1.0);
		return (src*(1.0-th)+dst*th);
	}

	/**
	 * one is the weight on the destination components and two is the weight on the source
	 * components, so th = 0 returns the source point.
	 */
	public static double[] mix(double uvsrcX, double uvsrcY, double xyzdstX, double xyzdstY, double th, double[] dst) {
		th = clamp(th, 0.0, 1.0);
		double one = th;
		double two = 1.0 - th;
		dst[0] = uvsrcX*two + xyzdstX*one;
		dst[1] = uvsrcY*two + xyzdstY*one;
		return dst;
	}
	


	
	public static double[] mix(double uvsrcX, double uvsrcY, double uvsrcZ, double xyzdstX, double xyzdstY, double xyzdstZ, double th, double[] dst) {
		th = clamp(th, 0.0, 1.0);
		double one = th;
		double two = 1.0 - th;
		dst[0] = uvsrcX*two + xyzdstX*one;
		dst[1] = uvsrcY*two + xyzdstY*one;
		dst[2] = uvsrcZ*two + xyzdstZ*one;
		return dst;
	}
	
	
	
	public static double[] mix(double uvsrcX, double uvsrcY, double uvsrcZ, double uvsrcW, double xyzdstX, double xyzdstY, double xyzdstZ, double xyzdstW, double th, double[] dst) {
		th = clamp(th, 0.0, 1.0);
		double one = th;
		double two = 1.0 - th;
		dst[0] = uvsrcX*two + xyzdstX*one;
		dst[1] = uvsrcY*two + xyzdstY*one;
		dst[2] = uvsrcZ*two + xyzdstZ*one;
		dst[3] = uvsrcW*two + xyzdstW*one;
		return dst;
	}
	


	/**
	 * A single clamped th weights every component; the length of dst sets the count, and both
	 * input arrays must be at least that long.
	 */
	public static double[] mix(double[] uvsrc, double[] xyzdst, double th, double[] dst) {
		th = clamp(th, 0.0, 1.0);
		double one = th;
		double two = 1.0 - th;
		for (int i = 0; i < dst.length; i++) {
			dst[i] = uvsrc[i]*two + xyzdst[i]*one;
		}
		return dst;
	}
	
	/**
	 * Thresholds are tested in order, and the index of the first one that src is below is
	 * returned, or 4 if none; with thresholds 0.2, 0.4, 0.6, 0.8, src 0.5 gives 2. A NaN src fails
	 * every test and gives 4.
	 */
	public static int region(double thZero, double thOne, double thTwo, double thThr, double src) {
		return src < thZero ? 0 : src < thOne ? 1 : src < thTwo ? 2 : src < thThr ? 3 : 4;
	}


	
	/**
	 * Reads only thHld[0] to thHld[3], so the array needs at least four entries.
	 */
	public static int region(double[] thHld, double src) {
		return src < thHld[0] ? 0 : src < thHld[1] ? 1 : src < thHld[2] ? 2 : src < thHld[3] ? 3 : 4;
	}

	/**
	 * These follow the same dst sizing rules as the cos overloads.
	 */
	public static double[] sin(double one, double two, double[] dst) {
		dst[0] = Math.sin(one);
		dst[1] = Math.sin(two);
		return dst;
	}
	
	public static double[] sin(double one, double two, double three, double[] dst) {
		dst[0] = Math.sin(one);
		dst[1] = Math.sin(two);
		dst[2] = Math.sin(three);
		return dst;
	}
	public static double[] sin(double one, double two, double three, double four, double[] dst){
		dst[0] = Math.sin(one);
		dst[1] = Math.sin(two);
		dst[2] = Math.sin(three);
		dst[3] = Math.sin(four);
		return dst;
	}
	
	public static double[] sin(double[] one, double[] dst){
		for (int i = 0; i < dst.length; i++) {
			dst[i] = Math.sin(one[i]);
		}
		return dst;
	}
	
	/**
	 * Adds the scalar to every element; the scalar-first form below gives the same result.
	 */
	public static double[] add(double[] one, double two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[i] + two;
		}
		return dst;
	}	
	
	
	public static double[] add(double one, double[] two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = two[i] + one;
		}
		return dst;
	}	
	
	
	public static double[] add(double[] one, double[] two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[i] + two[i];
		}
		return dst;
	}
	
	public static double[] subtract(double[] one, double two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[i] - two;
		}
		return dst;
	}	
	
	
	/**
	 * The operand order is kept: each element is one - two[i], so subtract(10, {1,4}) gives {9,6}.
	 */
	public static double[] subtract(double one, double[] two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one - two[i];
		}
		return dst;
	}	
	
	
	public static double[] subtract(double[] one, double[] two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[ i] - two[i];
		}
		return dst;
	}
	
	public static double[] multiply(double[] one, double two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[i] * two;
		}
		return dst;
	}	
	
	
	public static double[] multiply(double one, double[] two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = two[i] * one;
		}
		return dst;
	}	
	
	
	public static double[] multiply(double[] one, double[] two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[i] * two[i];
		}
		return dst;
	}
	
	public static double[] divide(double[] one, double two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[i] / two;
		}
		return dst;
	}	
	
	
	/**
	 * Each element is one / two[i]; a zero element gives an infinity or NaN under double
	 * arithmetic rather than throwing.
	 */
	public static double[] divide(double one, double[] two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one / two[i];
		}
		return dst;
	}	
	
	
	/**
	 * Divides element by element; the length of dst sets how many pairs are used.
	 */
	public static double[] divide(double[] one, double[] two, double[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = one[i] / two[i];
		}
		return dst;
	}
	
	/**
	 * Packs components into dst, so callers can reuse one buffer as a vector value.
	 */
	public static double[] vec2(double one, double two, double[] dst) {
		dst[0] = one;
		dst[1] = two;
		return dst;
	}
	
	public static double[] vec2(double[] one, double[] dst){
		dst[0] = one[0];
		dst[1] = one[1];
		return dst;
	}
	
	public static double[] vec3(double one, double two, double three, double[] dst) {
		dst[0] = one;
		dst[1] = two;
		dst[2] = three;
		return dst;
	}
	
	public static double[] vec3(double[] one, double[] dst){
		dst[0] = one[0];
		dst[1] = one[1];
		dst[2] = one[2];
		return dst;
	}
	
	public static double[] vec4(double one, double two, double three, double four, double[] dst) {
		dst[0] = one;
		dst[1] = two;
		dst[2] = three;
		dst[3] = four;
		return dst;
	}
	
	public static double[] vec4(double[] one, double[] dst){
		dst[0] = one[0];
		dst[1] = one[1];
		dst[2] = one[2];
		dst[3] = one[3];
		return dst;
	}
	
	/**
	 * Copies the first three components of one and sets the fourth from two, for example to extend
	 * a 3-vector with a w value.
	 */
	public static double[] vec4(double[] one, double two, double[] dst){
		dst[0] = one[0];
		dst[1] = one[1];
		dst[2] = one[2];
		dst[3] = two;
		return dst;
	}
}
