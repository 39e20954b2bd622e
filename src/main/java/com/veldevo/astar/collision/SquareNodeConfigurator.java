/*
 * Marks squares of a SquareBoard as extra borders for a polygon given as flat x,y,z vertices, of
 * which only x and z are read. setExtraBorders flags non-border squares touched by a polygon edge
 * and records them in a grid over the board's ordinate range. It then picks a non-border square
 * outside the polygon next to a border square and flood-fills the grid from it. Every grid cell
 * left at 1 is marked on the board. A separate method renders the board as text rows for logging.
 */
package com.veldevo.astar.collision;

import com.veldevo.utils.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class SquareNodeConfigurator {
	
	private static boolean debugLog = false;
	
    /**
     * This method only ever sets the flag, so call resetExtraBorders first when the board still
     * carries marks from an earlier polygon.
     */
    public static void setExtraBorders(SquareBoard sqb, float[] vertexes) {
    	// Three floats per vertex; integer division drops a trailing partial vertex, so a length
    	// of 13 gives 4 vertices.
    	int vertexesNum = (vertexes.length / 3);
    	SquareNode entryNode = null;
    	
    	long start = System.nanoTime();
    	
    	// begin: fillAlgorithm setting
    	int[] ordRange = getOrdRange(sqb);
    	// Rows follow ordZ and columns ordX, offset by the minima: with ordX 3..5 and ordZ -1..1
    	// the grid is 3 by 3, and square (4,0) lands at pos[1][1]. Border squares and coordinates
    	// with no square keep -1, which stops the fill.
    	int[][] pos = new int[ordRange[3] - ordRange[2] + 1]
    			[ordRange[1] - ordRange[0] + 1];
    	for (int z = 0; z < pos.length; z++) {
    		for (int x = 0; x < pos[z].length; x++) {
    			pos[z][x] = -1;
    		}
    	}
    	// end: fillAlgorithm setting

    	// setEntry
        for (int i = 0; i < vertexesNum; i++) {
            float x1 = vertexes[i * 3];
            float z1 = vertexes[i * 3 + 2];
            // The last vertex pairs with vertex 0 to close the polygon, so 4 vertices give edges
            // 0-1, 1-2, 2-3 and 3-0.
            float x2 = i == (vertexesNum - 1) ? vertexes[0] : vertexes[(i + 1) * 3];
            float z2 = i == (vertexesNum - 1) ? vertexes[2] : vertexes[(i + 1) * 3 + 2];
            
            for (SquareNode node : sqb.getAllSquares()) {
    			if (!node.isBorder(true)) {
    				boolean extraBorder = rectAndSegment(
    						node.getBounds().getLeft(), node.getBounds().getTop(), 
    						node.getBounds().getRight(), node.getBounds().getBottom(), 
    						x1, z1, x2, z2);
    				// The fill enters only cells that are neither 1 nor -1, so a 1 written here
    				// acts as a wall just like -1, while 0 stays open.
    				if (extraBorder) {
    					node.setExtraBorder(true);
    					// begin: fillAlgorithm setting
    		            pos[node.getOrdZ() - ordRange[2]][node.getOrdX() - ordRange[0]] = 1;
    					// end: fillAlgorithm setting
    				} else {
    					// begin: fillAlgorithm setting
    		            pos[node.getOrdZ() - ordRange[2]][node.getOrdX() - ordRange[0]] = 0;
            			// end: fillAlgorithm setting
    				}
    			}
    		}

            // The entry search runs only until a start is found, normally after the first edge; it
            // tests against the whole polygon, not the current edge.
            if (entryNode == null) {
            	for (SquareNode node : sqb.getAllSquares()) {
            		if (node.isBorder(true)) {
    		    		// The eight neighbours are tried from (-1,-1) to (1,1), and the first
    		    		// non-border neighbour whose center lies outside the polygon becomes the
    		    		// fill start.
    		    		entryNode = checkOuterNode(sqb, vertexes, node, -1, -1);
    		    		if (entryNode != null) break;
    		    		entryNode = checkOuterNode(sqb, vertexes, node, 0, -1);
    		    		if (entryNode != null) break;
    		    		entryNode = checkOuterNode(sqb, vertexes, node, 1, -1);
    		    		if (entryNode != null) break;
    		    		entryNode = checkOuterNode(sqb, vertexes, node, -1, 0);
    		    		if (entryNode != null) break;
    		    		entryNode = checkOuterNode(sqb, vertexes, node, 1, 0);
    		    		if (entryNode != null) break;
    		    		entryNode = checkOuterNode(sqb, vertexes, node, -1, 1);
    		    		if (entryNode != null) break;
    		    		entryNode = checkOuterNode(sqb, vertexes, node, 0, 1);
    		    		if (entryNode != null) break;
    		    		entryNode = checkOuterNode(sqb, vertexes, node, 1, 1);
    		    		if (entryNode != null) break;
            		}
            	}
            }
        }
        if (debugLog) {
            System.out.printf("SquareNodeConfigurator setExtraBorders and getEntryNode: %.3f[ms] EntryNode:%s\n", 
            		(System.nanoTime() - start) * 1e-6, 
            		entryNode != null ? "[" + entryNode.getOrdX() + "," + entryNode.getOrdZ() + "]" : "null");
        }
        
        start = System.nanoTime();
        // Without an entry square no fill runs, and only the squares touched by an edge stay
        // marked; a failure in the fill is printed, not rethrown.
        if (entryNode != null) {
            try {
				fillExtraBorders(sqb, entryNode, pos, ordRange);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        if (debugLog) {
            System.out.printf("SquareNodeConfigurator FillExtraBorders: %.3f[ms]\n", (System.nanoTime() - start) * 1e-6);
        }
    }

    public static void resetExtraBorders(SquareBoard sqb) {
        for (SquareNode node : sqb.getAllSquares()) {
        	node.setExtraBorder(false);
        }
    }
    
    /**
     * Only the four sides are tested, so a segment lying wholly inside the rectangle touches none
     * of them and yields false.
     */
    private static boolean rectAndSegment(float l, float t, float r, float b, float x1, float y1, float x2, float y2) {
        return segmentAndSegment(l, t, r, t, x1, y1, x2, y2)
                 || segmentAndSegment(r, t, r, b, x1, y1, x2, y2)
                 || segmentAndSegment(r, b, l, b, x1, y1, x2, y2)
                 || segmentAndSegment(l, b, l, t, x1, y1, x2, y2);
    }

    /**
     * Two segments meet when each one's endpoints lie on opposite sides of the other's line, or on
     * it.
     */
    private static boolean segmentAndSegment(float a1x, float a1y, float a2x, float a2y, float b1x, float b1y, float b2x, float b2y) {
        return segmentAndLine(b1x, b1y, b2x, b2y, a1x, a1y, a2x, a2y)
                 && segmentAndLine(a1x, a1y, a2x, a2y, b1x, b1y, b2x, b2y);
    }

    /**
     * Cross products give each endpoint's side of the line, and a product at or below zero means
     * the endpoints straddle or touch it. For line (0,0)-(2,0) and segment (1,-1)-(1,1) the
     * products are -2 and 2, giving -4 and so true.
     */
    private static boolean segmentAndLine(float l1x, float l1y, float l2x, float l2y, float ls1x, float ls1y, float ls2x, float ls2y) {
        float baseX = l2x - l1x;
        float baseY = l2y - l1y;

        float sub1X = ls1x - l1x;
        float sub1Y = ls1y - l1y;
        float sub2X = ls2x - l1x;
        float sub2Y = ls2y - l1y;

        float bs1 = baseX * sub1Y - baseY * sub1X;
        float bs2 = baseX * sub2Y - baseY * sub2X;
        
        // Both products being zero means the segment is collinear with the line; it then counts
        // only if one of its endpoints lies within the base segment.
        return (bs1 == 0f && bs2 == 0f)
                    ? (internal(l1x, l1y, l2x, l2y, ls1x, ls1y) || internal(l1x, l1y, l2x, l2y, ls2x, ls2y))
                    : (bs1 * bs2 <= 0f);
    }

    /**
     * The dot product is at or below zero only when the point lies between the ends. For ends
     * (0,0) and (2,0), point (1,0) gives -1 (true) and point (3,0) gives 3 (false).
     */
    private static boolean internal(float l1x, float l1y, float l2x, float l2y, float lsx, float lsy) {
        float ax = l1x - lsx;
        float ay = l1y - lsy;
        
        float bx = l2x - lsx;
        float by = l2y - lsy;
        
        return ax * bx + ay * by <= 0f;
    }
    
    /**
     * Returns the neighbour only when it exists, is not a border, and its center lies inside the
     * polygon; otherwise it returns null.
     */
    private static SquareNode checkInnerNode(SquareBoard sqb, float[] vertexes, SquareNode baseNode, int offsetX, int offsetZ) {
    	SquareNode node = sqb.getSquare(baseNode.getOrdX() + offsetX, baseNode.getOrdZ() + offsetZ);
    	if (node != null && !node.isBorder(true)) {
	    	if (!pointInPolygon(node.getBounds().getCenterX(), node.getBounds().getCenterY(), vertexes)) {
	    		node = null;
	    	}
    	} else {
    		node = null;
    	}
    	return node;
    }
    /**
     * Returns the neighbour only when it exists, is not a border, and its center lies outside the
     * polygon; otherwise it returns null.
     */
    private static SquareNode checkOuterNode(SquareBoard sqb, float[] vertexes, SquareNode baseNode, int offsetX, int offsetZ) {
    	SquareNode node = sqb.getSquare(baseNode.getOrdX() + offsetX, baseNode.getOrdZ() + offsetZ);
    	if (node != null && !node.isBorder(true)) {
	    	if (pointInPolygon(node.getBounds().getCenterX(), node.getBounds().getCenterY(), vertexes)) {
	    		node = null;
	    	}
    	} else {
    		node = null;
    	}
    	return node;
    }
    
    /**
     * Even-odd test: each edge whose x span holds px and whose z at px exceeds pz toggles the
     * result.
     */
    private static boolean pointInPolygon(float px, float pz, float[] vertexes) {
    	int vertexesNum = (vertexes.length / 3);
    	boolean inside = false;
        for (int i = 0, oldV = vertexesNum - 1; i < vertexesNum; oldV = i++) {
        	int p1, p2;
        	// p1 takes the smaller x, so the strip test becomes p1.x < px <= p2.x, and edges with
        	// equal x never count.
        	if (vertexes[i * 3] > vertexes[oldV * 3]) {
        		p1 = oldV;
        		p2 = i;
        	} else {
        		p1 = i;
        		p2 = oldV;
        	}
            // Since p2.x - p1.x is positive, this cross-multiplied form means pz lies below the
            // edge's z at px, without a division.
            if ( ((vertexes[p1 * 3] < px) == (px <= vertexes[p2 * 3])) 
            		&& ((pz - vertexes[p1 * 3 + 2]) * (vertexes[p2 * 3] - vertexes[p1 * 3]) 
            				< ((vertexes[p2 * 3 + 2] - vertexes[p1 * 3 + 2]) * (px - vertexes[p1 * 3])))) {
            	if (!inside) {
            		inside = true;
            	} else {
            		inside = false;
            	}
            }
        }
        return inside;
    }

    private static void fillExtraBorders(SquareBoard sqb, SquareNode entryNode, int[][] pos, int[] ordRange) throws Exception {
    	if (entryNode == null) {
        	if (debugLog) {
                System.out.println("SquareNodeConfigurator fillExtraBorders: entryNode is null.");
        	}
    	} else {
			// Width counts columns (x) and height counts rows (z); the entry ordinates are shifted
			// into grid indices.
			floodFill(pos, pos[0].length, pos.length, entryNode.getOrdX() - ordRange[0], entryNode.getOrdZ() - ordRange[2], 1);
    		int j = 0;
            for (int z = ordRange[2]; z <= ordRange[3]; z++) {
            	int i = 0;
	    		for (int x = ordRange[0]; x <= ordRange[1]; x++) {
	    			SquareNode node = sqb.getSquare(x, z);
	    			// Grid cell (j, i) maps back to square (minOrdX + i, minOrdZ + j).
	    			if (node != null && pos[j][i] == 1) {
	                	node.setExtraBorder(true);
	    			}
	    			i++;
	    		}
	        	if (debugLog) {
	            	System.out.println();
	        	}
	        	j++;
            }
    	}
    }
    
    /**
     * On a board with no squares, the MAX and MIN starting values are returned unchanged.
     */
    private static int[] getOrdRange(SquareBoard sqb) {
    	int[] ret = new int[]{Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE}; // minOrdX, maxOrdX, minOrdZ, maxOrdZ
		for (SquareNode node : sqb.getAllSquares()) {
			if (ret[0] > node.getOrdX()) ret[0] = node.getOrdX();
			if (ret[1] < node.getOrdX()) ret[1] = node.getOrdX();
			if (ret[2] > node.getOrdZ()) ret[2] = node.getOrdZ();
			if (ret[3] < node.getOrdZ()) ret[3] = node.getOrdZ();
		}
		return ret;
    }
    
    public static List<String> getSqbBorderLogStrByList(SquareBoard sqb) {
    	List<String> ret = new ArrayList<>();
    	
		int[] rangeOrd = getOrdRange(sqb);
    	int minOrdX = rangeOrd[0];
    	int maxOrdX = rangeOrd[1];
    	int minOrdZ = rangeOrd[2];
    	int maxOrdZ = rangeOrd[3];
    	
    	ret.add("SquareNodeConfigurator minOrdX:" + minOrdX + ", minOrdZ:" + minOrdZ + ", maxOrdX:" + maxOrdX + ", maxOrdZ:" + maxOrdZ);
    	
    	for (int z = minOrdZ; z <= maxOrdZ; z++) {
    		StringBuilder sb = new StringBuilder();
    		for (int x = minOrdX; x <= maxOrdX; x++) {
    			SquareNode node = sqb.getSquare(x, z);
    			if (node != null) {
	    			// Writes 1 when isBorder(false) holds, 2 when only isBorder(true) holds and 0
	    			// otherwise; X marks a coordinate with no square.
	    			sb.append(node.isBorder(false) ? "1" : (node.isBorder(true) ? "2" : "0"));
    			} else {
    				sb.append("X");
    			}
    			sb.append(",");
    		}
        	ret.add(sb.toString());
    	}
    	
    	return ret;
    }
    
    //---------------------------begin: fillAlgorithm implement----------------------------//
    private static void floodFill(int[][] pixels, int width, int height, int startX, int startY, int color) {
        // Scanline fill: each dequeued cell is widened west and east, then open cells directly
        // above and below that span are queued. Cells are coloured when queued, so none is queued
        // twice.
        Queue<Pair<Integer, Integer>> queue = new ArrayDeque<Pair<Integer, Integer>>();
        // A start cell that is already coloured or holds -1 fills nothing.
        if (pixels[startY][startX] != color && pixels[startY][startX] != -1) { // skip for color match
            queue.add(new Pair<>(startX, startY));
            pixels[startY][startX] = color;
            while (queue.size() > 0) {
                Pair<Integer, Integer> current = queue.poll();
                int wX = current.getFirst();
                while (wX - 1 >= 0 && (pixels[current.getSecond()][wX - 1] != color && pixels[current.getSecond()][wX - 1] != -1)) {
                	--wX;
                	pixels[current.getSecond()][wX] = color;
                }
                int eX = current.getFirst();
                while (eX + 1 < width && (pixels[current.getSecond()][eX + 1] != color && pixels[current.getSecond()][eX + 1] != -1)) {
                    ++eX;
                    pixels[current.getSecond()][eX] = color;
                }
                for (int x = wX; x <= eX; x++) {
                    if (current.getSecond() - 1 >= 0 && (pixels[current.getSecond() - 1][x] != color && pixels[current.getSecond() - 1][x] != -1)) {
                        queue.add(new Pair<>(x, current.getSecond() - 1));
                    	pixels[current.getSecond() - 1][x] = color;
                    }
                    if (current.getSecond() + 1 < height && (pixels[current.getSecond() + 1][x] != color && pixels[current.getSecond() + 1][x] != -1)) {
                        queue.add(new Pair<>(x, current.getSecond() + 1));
                    	pixels[current.getSecond() + 1][x] = color;
                    }
                }
            }
        }
    }
    //----------------------------end: fillAlgorithm implement-----------------------------//
}
