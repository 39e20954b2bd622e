/*
 * Builds a SquareBoard from the room.bo3 collision before each test. Its first test saves and
 * reloads the board, then checks that an A* search from one side of the pillar to the other is a
 * chain of neighbouring, walkable squares that goes round a pillar end. Its second test checks
 * that findGoodPath returns null when a wall of extra borders cuts the way, when the search limit
 * is too low, when the target lies off the floor, or when there is no board.
 */
package com.veldevo.astar.collision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldevo.astar.pathfind.AStarPathFinder;
import com.veldevo.bo3util.BO3Loader;
import com.veldevo.utils.FileResourceLoader;
import com.veldevo.utils.Vector3F;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * room.bo3: a 20 x 20 floor around the origin with a 2 x 14 pillar (a clockwise hole) at x -1..1,
 * z -7..7.
 */
public class SquareBoardPathTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private B3DCollisionObject collision;
	private SquareBoard board;

	@Before
	public void buildBoard() throws Exception {
		InputStream in = getClass().getResourceAsStream("room.bo3");
		collision = new B3DCollisionObject(BO3Loader.load(in.readAllBytes()));
		in.close();
		// The board is rebuilt for each test, so the extra borders one test sets never reach the
		// other.
		board = SquareBoardBuilder.createSquareBoardFromCollision(collision, 1f);
	}

	/** As an area gets it: the board saved as .sqb, read by SquareBoardLoader, searched as UnitAI does. */
	@Test
	public void pathFromSavedBoardGoesAroundPillar() throws Exception {
		File sqb = tmp.newFile("room.sqb");
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(sqb));
		oos.writeObject(board);
		oos.close();
		SquareBoard loaded = SquareBoardLoader.get().loadSQB(new FileResourceLoader(sqb));
		// The reloaded board must hold the same number of squares as the one saved.
		assertEquals(board.getAllSquares().size(), loaded.getAllSquares().size());

		// Start and target lie on opposite sides of the pillar at z 0.5, so a straight line would
		// cross it.
		Vector3F from = new Vector3F(-5.5f, 0f, 0.5f);
		Vector3F to = new Vector3F(5.5f, 0f, 0.5f);
		List<SquareNode> path = AStarPathFinder.get().findGoodPath(from, to, loaded, 5.0f, 100000);

		assertNotNull(path);
		SquareNode last = path.get(path.size() - 1);
		assertEquals(5, last.getOrdX());
		assertEquals(0, last.getOrdZ());
		boolean aroundPillar = false;
		// Begins at the square holding the start point, so the first node must neighbour it.
		int x = -6;
		int z = 0;
		while (!path.isEmpty()) {
			SquareNode next = path.remove(0);
			// Each step moves at most one square in x and in z, diagonals included.
			assertTrue(Math.abs(next.getOrdX() - x) <= 1 && Math.abs(next.getOrdZ() - z) <= 1);
			assertFalse(next.isBorder(true));
			assertTrue(collision.pointInCollision(next.getBounds().getCenterX(), next.getBounds().getCenterY()));
			// A square lying wholly beyond the pillar's z range of -7..7 shows the path went round
			// one of its ends.
			aroundPillar |= next.getBounds().getBottom() >= 7f || next.getBounds().getTop() <= -7f;
			x = next.getOrdX();
			z = next.getOrdZ();
		}
		assertTrue(aroundPillar);
	}

	@Test
	public void wallOfExtraBordersLeavesNoPath() {
		for (SquareNode node : board.getAllSquares()) {
			// Sets extra borders on the whole column x = 5, forming a wall across the floor.
			if (node.getOrdX() == 5) {
				node.setExtraBorder(true);
			}
		}
		Vector3F from = new Vector3F(-5.5f, 0f, 0.5f);

		// The target at x 8.5 lies behind the wall, so there is no path to it.
		assertNull(AStarPathFinder.get().findGoodPath(from, new Vector3F(8.5f, 0f, 0.5f), board, 5.0f, 100000));
		assertNotNull(AStarPathFinder.get().findGoodPath(from, new Vector3F(3.5f, 0f, 0.5f), board, 5.0f, 100000));
		// This is the same reachable target as the line above, but with the last argument cut to 3
		// the search gives no path.
		assertNull(AStarPathFinder.get().findGoodPath(from, new Vector3F(3.5f, 0f, 0.5f), board, 5.0f, 3));
		// x 30 is off the 20 x 20 floor.
		assertNull(AStarPathFinder.get().findGoodPath(from, new Vector3F(30f, 0f, 0f), board, 5.0f, 100000));
		assertNull(AStarPathFinder.get().findGoodPath(from, new Vector3F(3.5f, 0f, 0.5f), null, 5.0f, 100000));
	}
}
