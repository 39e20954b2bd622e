package com.veldevo.deathland.example;

import com.veldevo.astar.collision.B3DCollisionObject;
import com.veldevo.bo3util.BO3Loader;
import com.veldevo.bo3util.BO3Object;
import com.veldevo.bo3util.BO3Vertex;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.Vector3F;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the native renderer's collision and picking calls of GL20Wrap (the renderer is
 * not part of the project; its other natives stay no-ops): an area's collision mesh is the BO3
 * that bo3util reads (B3DCollisionObject: layer 0 the floor, layers 1+ the walkable outline and
 * the walls), a move that ends off it slides along one axis or stays; a touch picks a sphere
 * along the ray through the touched pixel from the camera that Camera.update hands over
 * (its position, and its yaw plus 180 and pitch in degrees, as FollowCamera computes them), with
 * a vertical field of view of FOV_DEGREES, which the code does not fix. It also stands in for the
 * queries on a downloaded MRF (MrfResource.parseJSON): its passes, their ids and their uniforms (Name,
 * Values fixed-point by the file's LeftShiftBits, as com.veldevo.mum.mrf holds them). It notes the animations that the
 * game tells it to play (their names), which StartRun reads; it plays none, so none is playing when asked.
 */
@Implements(GL20Wrap.class)
public class NativeCollision {
	static final float FOV_DEGREES = 45f;

	private static final Map<String, B3DCollisionObject> meshes = new HashMap<String, B3DCollisionObject>();
	private static final Map<String, BO3Object> floors = new HashMap<String, BO3Object>();
	private static int screenWidth = 1;
	private static int screenHeight = 1;
	private static final float[] camera = new float[6];
	private static final Map<String, JSONObject> mrfs = new HashMap<String, JSONObject>();
	/** The names of the animations told to play (Animation's own, one an instance) that StartRun has not read yet. */
	static final Set<String> played = ConcurrentHashMap.newKeySet();

	@Implementation
	protected static void animationPlay(String name, int type, long time) {
		played.add(name);
	}

	@Implementation
	protected static void init(int width, int height, int textureBufferLimit, int glInformationBytesLimit) {
		screenWidth = width;
		screenHeight = height;
	}

	@Implementation
	protected static void updateTmpCamera(float x, float y, float z, float rotX, float rotY, float rotZ, float zoom) {
		synchronized (camera) {
			camera[0] = x;
			camera[1] = y;
			camera[2] = z;
			camera[3] = rotX - 180f;
			camera[4] = rotY;
		}
	}

	@Implementation
	protected static void loadCollisionMesh(String name, byte[] data) {
		BO3Object object = BO3Loader.load(data);
		synchronized (meshes) {
			meshes.put(name, new B3DCollisionObject(object));
			floors.put(name, object);
		}
	}

	@Implementation
	protected static void loadCollisionMeshSDCard(String name, String path) {
		// the downloaded file as the game's own loader reads it back (ciphered zip)
		loadCollisionMesh(name, new SDCardFileLoader(new File(path), true).getByteData());
	}

	@Implementation
	protected static void unloadCollisionMesh(String name) {
		synchronized (meshes) {
			meshes.remove(name);
			floors.remove(name);
		}
	}

	/** True when the move collided; result is where it ends (the end, a slide along x or z, or the start). */
	@Implementation
	protected static boolean collisionMeshJudgeAndAdjust(String name, float fromX, float fromY, float fromZ, float toX, float toY,
			float toZ, Vector3F result) {
		B3DCollisionObject mesh;
		synchronized (meshes) {
			mesh = meshes.get(name);
		}
		if (mesh == null || mesh.pointInCollision(toX, toZ)) {
			result.set(toX, collisionGetHeight(name, toX, toY, toZ), toZ);
			return false;
		}
		if (mesh.pointInCollision(toX, fromZ)) {
			result.set(toX, collisionGetHeight(name, toX, fromY, fromZ), fromZ);
		} else if (mesh.pointInCollision(fromX, toZ)) {
			result.set(fromX, collisionGetHeight(name, fromX, fromY, toZ), toZ);
		} else {
			result.set(fromX, fromY, fromZ);
		}
		return true;
	}

	/** The height of the walkable outline (layer 1, flat) when (x, z) lies in it, else y. */
	@Implementation
	protected static float collisionGetHeight(String name, float x, float y, float z) {
		BO3Object floor;
		synchronized (meshes) {
			floor = floors.get(name);
		}
		if (floor == null || floor.getLayers().length < 2) {
			return y;
		}
		BO3Vertex[] outline = floor.getLayers()[1].getVertices();
		float[] xs = new float[outline.length], zs = new float[outline.length];
		float height = 0;
		for (int i = 0; i < outline.length; i++) {
			xs[i] = outline[i].coord[0];
			zs[i] = outline[i].coord[2];
			height += outline[i].coord[1] / outline.length;
		}
		return B3DCollisionObject.pointInPolygon(xs, zs, x, z) ? height : y;
	}

	/** The camera's position (into eye) and its axes: forward from yaw and pitch, right and up across it (y is up). */
	private static double[][] axes(float[] eye) {
		double yaw, pitch;
		synchronized (camera) {
			System.arraycopy(camera, 0, eye, 0, 3);
			yaw = Math.toRadians(camera[3]);
			pitch = Math.toRadians(camera[4]);
		}
		double[] f = {Math.cos(pitch) * Math.sin(yaw), Math.sin(pitch), Math.cos(pitch) * Math.cos(yaw)};
		double[] r = {Math.cos(yaw), 0, -Math.sin(yaw)};
		double[] u = {f[1] * r[2] - f[2] * r[1], f[2] * r[0] - f[0] * r[2], f[0] * r[1] - f[1] * r[0]};
		return new double[][] {f, r, u};
	}

	/** True when the ray through pixel (ax, ay) meets the sphere; xyz is the nearer meeting point. */
	@Implementation
	protected static boolean rayTraceSphereCollision(int ax, int ay, float x, float y, float z, float radius, Vector3F xyz) {
		float[] eye = new float[3];
		double[][] axes = axes(eye);
		double[] f = axes[0], r = axes[1], u = axes[2];
		double tan = Math.tan(Math.toRadians(FOV_DEGREES) / 2);
		double px = (2.0 * ax / screenWidth - 1) * tan * screenWidth / screenHeight;
		double py = (1 - 2.0 * ay / screenHeight) * tan;
		double[] d = new double[3];
		for (int i = 0; i < 3; i++) {
			d[i] = f[i] + r[i] * px + u[i] * py;
		}
		double dd = d[0] * d[0] + d[1] * d[1] + d[2] * d[2];
		double[] o = {eye[0] - x, eye[1] - y, eye[2] - z};
		double b = o[0] * d[0] + o[1] * d[1] + o[2] * d[2];
		double disc = b * b - dd * (o[0] * o[0] + o[1] * o[1] + o[2] * o[2] - radius * radius);
		double t = (-b - Math.sqrt(Math.max(disc, 0))) / dd;
		if (disc < 0 || t < 0) {
			return false;
		}
		xyz.set((float) (eye[0] + d[0] * t), (float) (eye[1] + d[1] * t), (float) (eye[2] + d[2] * t));
		return true;
	}

	/**
	 * The pixel where the point (x, y, z) is seen on the screen, through the same camera as the rays of
	 * rayTraceSphereCollision; null when it lies behind the camera.
	 */
	static int[] project(float x, float y, float z) {
		float[] eye = new float[3];
		double[][] axes = axes(eye);
		double[] f = axes[0], r = axes[1], u = axes[2];
		double[] o = {x - eye[0], y - eye[1], z - eye[2]};
		double depth = o[0] * f[0] + o[1] * f[1] + o[2] * f[2];
		if (depth <= 0) {
			return null;
		}
		double tan = Math.tan(Math.toRadians(FOV_DEGREES) / 2);
		double px = (o[0] * r[0] + o[1] * r[1] + o[2] * r[2]) / depth / (tan * screenWidth / screenHeight);
		double py = (o[0] * u[0] + o[1] * u[1] + o[2] * u[2]) / depth / tan;
		return new int[] {(int) Math.round((px + 1) * screenWidth / 2), (int) Math.round((1 - py) * screenHeight / 2)};
	}

	/** Reads the MRF the way the game's loader reads a download back; one that is no download (an asset) has no passes. */
	@Implementation
	protected static void mrfParseSDCard(String mrfName, String uri) {
		if (new File(uri).isFile()) {
			try {
				JSONObject mrf = new JSONObject(new SDCardFileLoader(new File(uri), true).getStringData());
				synchronized (mrfs) {
					mrfs.put(mrfName, mrf);
				}
			} catch (JSONException e) {
				throw new IllegalStateException("MRF " + uri + " does not parse", e);
			}
		}
	}

	private static JSONArray passes(String name) {
		synchronized (mrfs) {
			return mrfs.containsKey(name) ? mrfs.get(name).optJSONArray("Passes") : new JSONArray();
		}
	}

	private static JSONArray uniforms(String name, int pass) {
		return passes(name).optJSONObject(pass).optJSONArray("uniforms");
	}

	@Implementation
	protected static int mrfGetPassesNum(String name) {
		return passes(name).length();
	}

	@Implementation
	protected static void mrfGetPassIds(String name, String[] array) {
		for (int i = 0; i < array.length; i++) {
			array[i] = passes(name).optJSONObject(i).optString("Id");
		}
	}

	@Implementation
	protected static int mrfGetUniformsNum(String name, int passOffset) {
		return uniforms(name, passOffset).length();
	}

	@Implementation
	protected static void mrfGetUniformNames(String name, int passOffset, String[] names) {
		for (int i = 0; i < names.length; i++) {
			names[i] = uniforms(name, passOffset).optJSONObject(i).optString("Name");
		}
	}

	/** For each (pass, uniform) pair: its size (the count of Values) and its values, 4 floats a uniform. */
	@Implementation
	protected static void mrfGetUniformSizesAndValues(String name, int[] passUniformIndices, int[] sizes, float[] values) {
		float unit;
		synchronized (mrfs) {
			unit = mrfs.containsKey(name) ? 1 << mrfs.get(name).optInt("LeftShiftBits") : 1;
		}
		for (int k = 0; k < sizes.length; k++) {
			JSONArray v = uniforms(name, passUniformIndices[2 * k]).optJSONObject(passUniformIndices[2 * k + 1]).optJSONArray("Values");
			sizes[k] = Math.min(v.length(), 4);
			for (int i = 0; i < sizes[k]; i++) {
				values[4 * k + i] = v.optLong(i) / unit;
			}
		}
	}
}
