package com.veldevo.astar.collision;

import com.veldevo.bo3util.BO3Layer;
import com.veldevo.bo3util.BO3Object;

import java.util.ArrayList;
import java.util.List;

/**
 * Model extension that also provides quick and dirty collision info.
 *
 * Collision shape assumes y axis is up. (Yes, I know I am lazy).
 *
 * Layer 0 = main model, Layer 1+ = collision polygons.
 * Collision polygons should not have self collision or intersect each others.
 *
 */
public class B3DCollisionObject {

	/**
	 * Entry i holds layer i+1, because layer 0 is the main model. X comes from coord[0] and Y from
	 * coord[2].
	 */
	List<float[]> polyVertX;
	List<float[]> polyVertY;
	private BO3Object object;

	public B3DCollisionObject(BO3Object object) {
		this.object = object;
		createPolygonData();
	}

	public int getPolygonNum() {
		return polyVertX.size();
	}

	public List<float[]> getPolyVerticesX() {
		return polyVertX;
	}

	public List<float[]> getPolyVerticesY() {
		return polyVertY;
	}

	public void createPolygonData() {
		this.polyVertX = new ArrayList<float[]>();
		this.polyVertY = new ArrayList<float[]>();
		// 0 is going to be the main layer
		for (int i = 1; i < object.getLayers().length; i++) {
			BO3Layer currentLayer = object.getLayers()[i];
			float[] vertX = new float[currentLayer.getVertices().length];
			float[] vertY = new float[currentLayer.getVertices().length];
			for (int p = 0; p < currentLayer.getVertices().length; p++) {
				vertX[p] = currentLayer.getVertices()[p].coord[0];
				vertY[p] = currentLayer.getVertices()[p].coord[2]; // NOTE:
																	// Instead
																	// of y we use
																	// z here as we
																	// are assuming y
																	// is up
			}
			polyVertX.add(vertX);
			polyVertY.add(vertY);
		}
		((ArrayList<float[]>) polyVertX).trimToSize();
		((ArrayList<float[]>) polyVertY).trimToSize();
	}

	/**
	 * The point must lie outside every clockwise polygon and inside every
	 * other polygon.
	 */
	public boolean pointInCollision(float x, float z) {
		for (int i = 1; i < object.getLayers().length; i++) {
			// List indexes run one behind layer ids. layerIsClockWise takes a list index, while
			// pointInLayer takes a layer id and subtracts one itself.
			if (layerIsClockWise(i - 1)) {
				if (pointInLayer(i, x, z)) {
					return false;
				}
			} else {
				if (!pointInLayer(i, x, z)) {
					return false;
				}
			}
		}
		// This also returns true when the object has no collision layers at all.
		return true;

	}

	private boolean pointInLayer(int layerId, float x, float z) {
		return pointInPolygon(polyVertX.get(layerId - 1),
				polyVertY.get(layerId - 1), x, z);
	}

	/**
	 * Finds left most vertex A (& if tied, bottom most) Going clock wise from A
	 * vertex B, vertex C Find cross product of cross(BA, BC) cross products > 0
	 * -> clock wide
	 **/
	private boolean layerIsClockWise(int layerId) {
		float[] vertX = polyVertX.get(layerId);
		float[] vertY = polyVertY.get(layerId);

		// An empty layer makes the modulo below throw ArithmeticException.
		int n = vertX.length;

		// finds left most vertex
		int left = 0;
		for (int i = 1; i < n; ++i) {
			// Ties on X go to the vertex with the larger Y.
			if (vertX[i] < vertX[left])
				left = i;
			else if (vertX[i] == vertX[left]) {
				if (vertY[i] > vertY[left])
					left = i;
			}
		}

		// get b, and c point relative cross point.
		int next = (left + 1) % n;
		int prev = (left + n - 1) % n;

		float aX = vertX[next] - vertX[left];
		// Y differences are negated, which flips the sign of the cross product compared with raw
		// coordinates.
		float aY = -(vertY[next] - vertY[left]);

		float bX = vertX[prev] - vertX[left];
		float bY = -(vertY[prev] - vertY[left]);

		// finds cross product
		float crossProduct = (aX * bY) - (bX * aY);
		// A zero cross product from collinear neighbours counts as clockwise.
		if (crossProduct >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Even-odd ray casting point in polygon test.
	 */
	public static boolean pointInPolygon(float xp[], float yp[], float x, float y) {
		boolean c = false;

		int npol = xp.length;
		// j trails i, so the first pass tests the closing edge from the last vertex to the first.
		for (int i = 0, j = npol - 1; i < npol; j = i++) {
			// The half-open Y test counts a vertex on the ray for only one edge. It also skips
			// horizontal edges, so the division never divides by zero.
			if ((((yp[i] <= y) && (y < yp[j])) || ((yp[j] <= y) && (y < yp[i])))
					&& (x < (xp[j] - xp[i]) * (y - yp[i]) / (yp[j] - yp[i])
							+ xp[i]))
				if (!c)
					c = true;
				else
					c = false;
		}
		return c;
	}
}
