package com.veldevo.astar.example;

import com.veldevo.astar.collision.B3DCollisionObject;
import com.veldevo.astar.collision.CollisionPanel;
import com.veldevo.astar.collision.SquareBoard;
import com.veldevo.astar.collision.SquareBoardBuilder;
import com.veldevo.bo3util.BO3Loader;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a .bo3 model's walkable polygons (layers 1 and up), the square board built from them and
 * an A* path in a CollisionPanel. The path is asked for the way a user does: two mouse releases on
 * the panel, at the start and at the goal.
 * <p>
 * Arguments: [model.bo3 [startX startZ goalX goalZ]]; without them room.bo3 beside this file, from
 * (-5, 0) to (5, 0) around its pillar.
 */
public class CollisionViewerExample {
	private static final float SQUARE_SIZE = 1f;
	private static final float ZOOM = 10f;

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "examples/com/veldevo/astar/example/room.bo3";
		final float[] points = args.length >= 5
				? new float[] {Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]), Float.parseFloat(args[4])}
				: new float[] {-5f, 0f, 5f, 0f};

		final B3DCollisionObject collision = new B3DCollisionObject(BO3Loader.load(file));
		SquareBoard board = SquareBoardBuilder.createSquareBoardFromCollision(collision, SQUARE_SIZE);
		System.out.println(board.getAllSquares().size() + " squares of size " + board.getSquareSize());

		final CollisionPanel panel = new CollisionPanel();
		panel.setSquareBoard(board);
		// setCollision last: its offset centres the view on the polygons.
		panel.setCollision(collision);

		// MouseEvent's class initialiser takes the toolkit's lock. Run here, before any window
		// exists, it cannot meet the toolkit thread, which waits for it on the pointer's first
		// crossing into the new frame while holding that lock.
		Class.forName(MouseEvent.class.getName());
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				JFrame frame = new JFrame("Collision viewer: " + collision.getPolygonNum() + " polygons");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(panel);
				frame.setSize(320, 320);
				frame.setVisible(true);
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				release(panel, collision, points[0], points[1]);
				release(panel, collision, points[2], points[3]);
			}
		});
	}

	/** Sends a mouse release at world (x, z), inverting the panel's drawing transform. */
	private static void release(CollisionPanel panel, B3DCollisionObject collision, float x, float z) {
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
		for (int i = 0; i < collision.getPolygonNum(); i++) {
			for (float v : collision.getPolyVerticesX().get(i)) {
				minX = Math.min(minX, v);
				maxX = Math.max(maxX, v);
			}
			for (float v : collision.getPolyVerticesY().get(i)) {
				minZ = Math.min(minZ, v);
				maxZ = Math.max(maxZ, v);
			}
		}
		int px = Math.round((x - (minX + maxX) / 2) * ZOOM + panel.getWidth() / 2f - 1);
		int py = Math.round((z - (minZ + maxZ) / 2) * ZOOM + panel.getHeight() / 2f - 1);
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, px, py, 1, false));
	}
}
