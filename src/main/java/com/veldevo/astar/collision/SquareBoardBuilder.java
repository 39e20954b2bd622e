package com.veldevo.astar.collision;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

/**
 * Creates a square board grid using a collision object.
 *
 */
public class SquareBoardBuilder {
	/**
	 * 0.098....== PI/32 --> 64 rays
	 */
	private static final float SEARCH_ANGLE = (float) (Math.PI / 32);
	/**
	 * ISSUE:  If the Collision is too far away from the origin, this might not find it..
	 */
	private static final float SEARCH_DISTANCE = 1000f;
	
	/**
	 *
	 * ALGORITHM IDEA:
	 *
	 * 1) Find starting node:
	 * 		shoot out a p rays spaced at angle r, find the first square node that is found that is inside the collision
	 * 2) DFS search from starting node:
	 * 		make a check for all neighbours in <-1, 1> x <-1, 1>, if the neighbour is inside the collision, make a square node for it
	 * 		finally query the sqaure board for all neighbours, DFS them until you have explored all vertices.
	 */
	public static SquareBoard createSquareBoardFromCollision(B3DCollisionObject collisionObject, float squareSize) {
		SquareBoard squareBoard = new SquareBoard(squareSize);
		SquareNode firstSquare = createFirstSquare(squareBoard, collisionObject);
		// This is reached when no square within SEARCH_DISTANCE of the origin touches the
		// collision.
		if (firstSquare == null) throw new RuntimeException("Could not find first node.  Need to improve your search algrythm..");

		// Search for all children from this initial node
		Stack<SquareNode> stack = new Stack<SquareNode>();
		HashSet<SquareNode> visitedNodes = new HashSet<SquareNode>();
		List<SquareNode> neighbourghList = new ArrayList<SquareNode>();

		stack.push(firstSquare);
		while (!stack.isEmpty()) {
			SquareNode node = stack.pop();
			// A node can be pushed more than once before its first pop. Reprocessing it only
			// repeats lookups, because addAllNeighbours skips squares already on the board.
			visitedNodes.add(node);

			// adds missing neighbours of node to square Board. (ensure all possible are checked in current square.)
			addAllNeighbours(squareBoard, node, collisionObject);

			// collects the neighbours of node now present on the board
			squareBoard.getNeighbourghsOf(node, neighbourghList, true);

			// add all neightbours who have yet to be visited
			for (SquareNode neightbourgh : neighbourghList) {
				if (!visitedNodes.contains(neightbourgh))
					stack.push(neightbourgh);
			}
		}

		return squareBoard;
	}

	private static SquareNode createFirstSquare(SquareBoard squareBoard, B3DCollisionObject collisionObject) {
		// start half a square out and step one square size at a time up to the search distance
		for (float rayDistance = squareBoard.getSquareSize() / 2.0f; rayDistance <= SEARCH_DISTANCE; rayDistance += squareBoard.getSquareSize()) {
			// collision polygon should be 360 around
			for (float rayAngle = 0; rayAngle <= Math.PI * 2; rayAngle += SEARCH_ANGLE) {
				float search_x = (float) (rayDistance * Math.cos(rayAngle));
				float search_y = (float) (rayDistance * Math.sin(rayAngle));
				String id = squareBoard.getIdOfPosition(search_x, search_y);
				int ordX = squareBoard.idGetXOrd(id);
				int ordZ = squareBoard.idGetZOrd(id);
				SquareNode node = new SquareNode(ordX, ordZ, squareBoard.getSquareSize());

				// The first hit is added to the board before it is returned, so the search loop
				// finds it there.
				if (squareInsideCollision(node, collisionObject)) {
					squareBoard.addSquare(node);
					return node;
				}
			}
		}

		// :(
		return null;
	}

	private static boolean squareInsideCollision(SquareNode node, B3DCollisionObject collision) {
		boolean border = true;

		FRect bounds = node.getBounds();
		boolean leftBottom = collision.pointInCollision(bounds.getLeft(), bounds.getBottom());
		boolean leftTop = collision.pointInCollision(bounds.getLeft(), bounds.getTop());
		boolean rightBottom = collision.pointInCollision(bounds.getRight(), bounds.getBottom());
		boolean rightTop = collision.pointInCollision(bounds.getRight(), bounds.getTop());

		// Seees if it is has any part inside the collision
		boolean inside = false;
		if (leftBottom || leftTop || rightBottom || rightTop) {
			inside = true;
		}

		// Only the four corners are sampled. A square whose corners all lie outside is rejected
		// even if the collision crosses its middle. It is a border when at least one corner is
		// inside and one is outside.
		node.setBorder(inside && (!leftBottom || !leftTop || !rightBottom || !rightTop) ? border : false);
		return inside;
	}

	private static void addAllNeighbours(SquareBoard squareBoard, SquareNode parentSquare, B3DCollisionObject collisionObject) {
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				// Stepping one square from the centre reaches the eight surrounding cells. dx = dy
				// = 0 maps back to the node itself, which is already on the board.
				float testX = parentSquare.getBounds().getCenterX() + dx * squareBoard.getSquareSize();
				float testY = parentSquare.getBounds().getCenterY() + dy * squareBoard.getSquareSize();
				String id = squareBoard.getIdOfPosition(testX, testY);
				int ordX = squareBoard.idGetXOrd(id);
				int ordZ = squareBoard.idGetZOrd(id);

				// Only cells missing from the board are tested, so each cell is added at most
				// once.
				if (squareBoard.getSquare(ordX, ordZ) == null) {
					SquareNode nodeCandidate = new SquareNode(ordX, ordZ, squareBoard.getSquareSize());
					if (squareInsideCollision(nodeCandidate, collisionObject))
					squareBoard.addSquare(nodeCandidate);
				}
			}
		}
	}
}
