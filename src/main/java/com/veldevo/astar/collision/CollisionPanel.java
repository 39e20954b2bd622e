/*
 * Swing panel that draws a square board grid, collision polygon outlines and a path of squares,
 * centred on screen by offsets that the setters compute from the data's bounds. Moving the mouse
 * shows its world position and whether that point is in collision. In AStarPathFinder mode, the
 * first mouse release stores a start point and the second runs the path search to that point. The
 * path found is then filled in red. World coordinates map to the screen as (world + offset) * ZOOM
 * + half the panel size, and mouse events use the inverse.
 */
package com.veldevo.astar.collision;

import com.veldevo.astar.pathfind.AStarPathFinder;
import com.veldevo.utils.Vector3F;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.JPanel;

public class CollisionPanel extends JPanel {
	/**
	 * Passed to findGoodPath as its weight argument on every search.
	 */
	protected static final float WEIGHT = 1.0f;
	B3DCollisionObject collision;
	List<SquareNode> path;
	SquareBoard squareBoard;
	/**
	 * World position of the first click, kept until the next release starts a search.
	 */
	float clickedX = -1;
	float clickedY = -1;
	/**
	 * Flips on each release, so every second release triggers a path search.
	 */
	boolean firstClick = true;
	/**
	 * Screen pixels per world unit, used in both directions of the coordinate mapping.
	 */
	private static final float ZOOM = 10f;
	/**
	 * Negated midpoint of the data's bounds; whichever setter runs last decides it.
	 */
	float drawOffsetX = 0;
	float drawOffsetY = 0;
	String mouse = "";

	private ViewerMode viewerMode = ViewerMode.AStarPathFinder;
	
	public CollisionPanel() {
		addMouseMotionListener(new MouseMotionListener() {
			
			@Override
			public void mouseMoved(MouseEvent arg0) {
				// Inverse of the paint mapping: with a 400 pixel wide panel, zoom 10 and mouse x
				// 249, (249+1-200)/10 = 5, minus drawOffsetX.
				float mx = (arg0.getX() + 1 - getWidth() / 2.0f) / ZOOM - drawOffsetX;
				float my = (arg0.getY() + 1 - getHeight() / 2.0f) / ZOOM - drawOffsetY;

				if (collision != null) {					
					// The panel's vertical axis is passed as z, matching the polygon data, which
					// stores each vertex's z coordinate as its second value.
					mouse = "mouse(" + mx + ", " + my + ") -> " + collision.pointInCollision(mx, my);
					repaint();
				}
			}
			
			@Override
			public void mouseDragged(MouseEvent arg0) {
			}
		});
		addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent arg0) {
			
				switch (viewerMode) {
					case AStarPathFinder:
						// Releases are ignored until a board is set, which also keeps the path
						// drawing below from reading a null board.
						if (squareBoard == null) return;
						float mx = (arg0.getX() + 1 - getWidth() / 2.0f) / ZOOM - drawOffsetX;
						float my = (arg0.getY() + 1 - getHeight() / 2.0f) / ZOOM - drawOffsetY;
						if (firstClick) {
							clickedX = mx;
							clickedY = my;
							firstClick = false;
						}
						else {
							// Both points are lifted to 3D with height 0 and the panel's vertical
							// value as z.
							path = AStarPathFinder.get().findGoodPath(new Vector3F(clickedX, 0, clickedY), 
																					   new Vector3F(mx, 0, my), 
																					   squareBoard, WEIGHT, 100000);
							firstClick = true;
							// A failed search leaves path null, so the previous path is no longer
							// drawn.
							if (path == null) {
								System.err.println("A* Failed!");
							}
							repaint();
						}
					break;
					default:
						
					break;
				}
			}
			
			@Override
			public void mousePressed(MouseEvent arg0) {
			}
			
			@Override
			public void mouseExited(MouseEvent arg0) {
			}
			
			@Override
			public void mouseEntered(MouseEvent arg0) {
			}
			
			@Override
			public void mouseClicked(MouseEvent arg0) {
			}
		});
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy of the graphics context so colour changes do not leak out; the copy is
		// disposed at the end.
		g = g.create();
		g.clearRect(0, 0, getWidth(), getHeight());
		
		// Marks where the world origin falls on screen.
		g.drawOval((int)(drawOffsetX * ZOOM) + getWidth() / 2, (int)(drawOffsetY * ZOOM) + getHeight() / 2, 3, 3);
		g.drawString(mouse, 0, 20);
			
		if (squareBoard != null) {
			g.drawString(squareBoard.getVersion(), 0, 40);
			for (SquareNode node : squareBoard.getAllSquares()) {
				int x = (int)((node.getBounds().getLeft() + drawOffsetX) * ZOOM) + getWidth() / 2;
				int y = (int)((node.getBounds().getBottom() + drawOffsetY) * ZOOM) + getHeight() / 2;
				int w = (int)(squareBoard.getSquareSize() * ZOOM);
				g.setColor(Color.BLACK);
				g.drawRect(x, y, w, w);
			}
		}
		else {
			System.out.println("squareBoard is null");
		}
		
		if (collision != null) {
			for (int i = 0; i < collision.getPolygonNum(); i++) {
				float[] vx = collision.getPolyVerticesX().get(i);
				float[] vy = collision.getPolyVerticesY().get(i);
				
				for (int v = 0; v < collision.getPolyVerticesX().get(i).length; v++) {
					int id1 = v;
					// The modulo wraps the last vertex back to the first, closing each outline.
					int id2 = (v + 1) % collision.getPolyVerticesX().get(i).length;
					
					int drawX = (int)((vx[id1] + drawOffsetX) * ZOOM) + getWidth() / 2;
					int drawY = (int)((vy[id1] + drawOffsetY) * ZOOM) + getHeight() / 2;
					int drawX2 = (int)((vx[id2] + drawOffsetX) * ZOOM) + getWidth() / 2;
					int drawY2 = (int)((vy[id2] + drawOffsetY) * ZOOM) + getHeight() / 2;
					
					g.drawLine(drawX, drawY, drawX2, drawY2);
				}
			}
		}
		
		if (path != null) {
			for (SquareNode node : path) {
				int x = (int)((node.getBounds().getLeft() + drawOffsetX) * ZOOM) + getWidth() / 2;
				int y = (int)((node.getBounds().getBottom() + drawOffsetY) * ZOOM) + getHeight() / 2;
				int w = (int)(squareBoard.getSquareSize() * ZOOM);
				
				g.setColor(Color.RED);
				g.fillRect(x, y, w, w);
			}
		}
		
		g.dispose();
	}
	
	public B3DCollisionObject getCollision() {
		return collision;
	}

	public void setCollision(B3DCollisionObject collision) {
		this.collision = collision;
		// The ±1E9 starting values mean that with no polygons the offset becomes (1E9 - 1E9) *
		// -0.5 = 0.
		float minX = 1E9f;
		float maxX = -1E9f;
		float minY = 1E9f;
		float maxY = -1E9f;
		for (int i = 0; i < collision.getPolygonNum(); i++) {
			float[] vx = collision.getPolyVerticesX().get(i);
			float[] vy = collision.getPolyVerticesY().get(i);
			for (int v = 0; v < collision.getPolyVerticesX().get(i).length; v++) {
				if (vx[v] < minX) {
					minX = vx[v];
				}
				if (vx[v] > maxX) {
					maxX = vx[v];
				}
				
				if (vy[v] < minY) {
					minY = vy[v];
				}
				if (vy[v] > maxY) {
					maxY = vy[v];
				}
			}
		}
		// For example, x spanning 2 to 10 gives -6, so x = 6 lands at the panel centre.
		drawOffsetX = (minX + maxX) * -0.5f;
		drawOffsetY = (minY + maxY) * -0.5f;
	}

	public void setSquareBoard(SquareBoard board) {
		this.squareBoard = board;
		float minX = 1E9f;
		float maxX = -1E9f;
		float minY = 1E9f;
		float maxY = -1E9f;
		// Only each square's left and bottom edges enter the bounds.
		for (SquareNode node : squareBoard.getAllSquares()) {
			float x = node.getBounds().getLeft();
			float y = node.getBounds().getBottom();
			if (x < minX) {
				minX = x;
			}
			if (x > maxX) {
				maxX = x;
			}
			
			if (y < minY) {
				minY = y;
			}
			if (y > maxY) {
				maxY = y;
			}
		}
		// Replaces any offset set earlier by setCollision.
		drawOffsetX = (minX + maxX) * -0.5f;
		drawOffsetY = (minY + maxY) * -0.5f;
	}
	
}
