package com.veldevo.astar.pathfind;

import com.veldevo.astar.collision.SquareBoard;
import com.veldevo.astar.collision.SquareNode;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * A* search over the squares of a SquareBoard, in the x-z plane. Squares that are borders, extra
 * borders included, are not walked through; the start and goal squares may be borders. Moves go
 * to the eight neighbours, a diagonal only when both squares beside it are walkable.
 */
public class AStarPathFinder {

	private static final AStarPathFinder self = new AStarPathFinder();

	public static AStarPathFinder get() {
		return self;
	}

	private static class Entry implements Comparable<Entry> {
		final SquareNode node;
		final float cost;
		final float estimate;

		Entry(SquareNode node, float cost, float estimate) {
			this.node = node;
			this.cost = cost;
			this.estimate = estimate;
		}

		@Override
		public int compareTo(Entry o) {
			return Float.compare(estimate, o.estimate);
		}
	}

	/**
	 * Finds a path from the square under from to the square under to.
	 *
	 * @param heuristicWeight weight of the straight-line distance to the goal; above 1 the search
	 *                        is faster and the path may be longer than the shortest
	 * @param maxLoops        most squares to expand before giving up
	 * @return the squares to walk through after the start square, ending with the goal square
	 * (the goal square alone when both are the same), or null when the board is null, either
	 * point is off the board or no path is found within maxLoops
	 */
	public List<SquareNode> findGoodPath(Vector3F from, Vector3F to, SquareBoard board,
			float heuristicWeight, int maxLoops) {
		if (board == null) {
			return null;
		}
		SquareNode start = squareAt(board, from);
		SquareNode goal = squareAt(board, to);
		if (start == null || goal == null) {
			return null;
		}
		if (start == goal) {
			List<SquareNode> path = new ArrayList<SquareNode>();
			path.add(goal);
			return path;
		}

		Map<SquareNode, Float> costs = new HashMap<SquareNode, Float>();
		Map<SquareNode, SquareNode> parents = new HashMap<SquareNode, SquareNode>();
		Set<SquareNode> closed = new HashSet<SquareNode>();
		PriorityQueue<Entry> open = new PriorityQueue<Entry>();
		List<SquareNode> neighbours = new ArrayList<SquareNode>();

		costs.put(start, 0f);
		open.add(new Entry(start, 0f, heuristicWeight * distance(start, goal)));
		int loops = 0;
		while (!open.isEmpty() && loops < maxLoops) {
			Entry current = open.poll();
			if (!closed.add(current.node)) {
				continue;
			}
			if (current.node == goal) {
				return buildPath(parents, start, goal);
			}
			loops++;
			board.getNeighbourghsOf(current.node, neighbours, true);
			for (SquareNode next : neighbours) {
				if (closed.contains(next) || !isWalkable(next, goal)
						|| !canCutCorner(board, current.node, next, goal)) {
					continue;
				}
				float cost = current.cost + distance(current.node, next);
				Float known = costs.get(next);
				if (known == null || cost < known) {
					costs.put(next, cost);
					parents.put(next, current.node);
					open.add(new Entry(next, cost, cost + heuristicWeight * distance(next, goal)));
				}
			}
		}
		return null;
	}

	private static SquareNode squareAt(SquareBoard board, Vector3F position) {
		String id = board.getIdOfPosition(position.getX(), position.getZ());
		return board.getSquare(board.idGetXOrd(id), board.idGetZOrd(id));
	}

	private static boolean isWalkable(SquareNode node, SquareNode goal) {
		return node == goal || !node.isBorder(true);
	}

	/** A diagonal step needs both squares it passes between to be on the board and walkable. */
	private static boolean canCutCorner(SquareBoard board, SquareNode from, SquareNode to, SquareNode goal) {
		if (from.getOrdX() == to.getOrdX() || from.getOrdZ() == to.getOrdZ()) {
			return true;
		}
		SquareNode side1 = board.getSquare(to.getOrdX(), from.getOrdZ());
		SquareNode side2 = board.getSquare(from.getOrdX(), to.getOrdZ());
		return side1 != null && side2 != null && isWalkable(side1, goal) && isWalkable(side2, goal);
	}

	private static float distance(SquareNode a, SquareNode b) {
		return Vector3F.distanceXZ(a.getBounds().getCenterX(), a.getBounds().getCenterY(),
				b.getBounds().getCenterX(), b.getBounds().getCenterY());
	}

	private static List<SquareNode> buildPath(Map<SquareNode, SquareNode> parents, SquareNode start, SquareNode goal) {
		List<SquareNode> path = new ArrayList<SquareNode>();
		for (SquareNode node = goal; node != start; node = parents.get(node)) {
			path.add(node);
		}
		Collections.reverse(path);
		return path;
	}
}
