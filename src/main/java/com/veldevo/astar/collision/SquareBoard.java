package com.veldevo.astar.collision;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of equal squares over the walkable ground. Square (ordX, ordZ) covers x from
 * ordX * squareSize and z from ordZ * squareSize, one squareSize each way. Only squares added are
 * held. A .sqb file is one Java-serialised SquareBoard.
 */
public class SquareBoard implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String VERSION = "SquareBoard 1";

	private final String version = VERSION;
	private final float squareSize;
	private final List<SquareNode> squares = new ArrayList<SquareNode>();
	private final Map<String, SquareNode> squareMap = new HashMap<String, SquareNode>();

	public SquareBoard(float squareSize) {
		this.squareSize = squareSize;
	}

	public String getVersion() {
		return version;
	}

	public float getSquareSize() {
		return squareSize;
	}

	public List<SquareNode> getAllSquares() {
		return squares;
	}

	/** Replaces any square already at the same place. */
	public void addSquare(SquareNode node) {
		SquareNode old = squareMap.put(getId(node.getOrdX(), node.getOrdZ()), node);
		if (old != null) {
			squares.remove(old);
		}
		squares.add(node);
	}

	/** The square at (ordX, ordZ), or null. */
	public SquareNode getSquare(int ordX, int ordZ) {
		return squareMap.get(getId(ordX, ordZ));
	}

	/** The id of the square holding the point (x, z), whether or not the board has it. */
	public String getIdOfPosition(float x, float z) {
		return getId((int) Math.floor(x / squareSize), (int) Math.floor(z / squareSize));
	}

	private static String getId(int ordX, int ordZ) {
		return ordX + "," + ordZ;
	}

	public int idGetXOrd(String id) {
		return Integer.parseInt(id.substring(0, id.indexOf(',')));
	}

	public int idGetZOrd(String id) {
		return Integer.parseInt(id.substring(id.indexOf(',') + 1));
	}

	/**
	 * Clears out and fills it with the squares of the board next to node: the four sides, and the
	 * four corners too when diagonal is true.
	 */
	public void getNeighbourghsOf(SquareNode node, List<SquareNode> out, boolean diagonal) {
		out.clear();
		for (int dz = -1; dz <= 1; dz++) {
			for (int dx = -1; dx <= 1; dx++) {
				if ((dx == 0 && dz == 0) || (!diagonal && dx != 0 && dz != 0)) {
					continue;
				}
				SquareNode neighbour = getSquare(node.getOrdX() + dx, node.getOrdZ() + dz);
				if (neighbour != null) {
					out.add(neighbour);
				}
			}
		}
	}
}
