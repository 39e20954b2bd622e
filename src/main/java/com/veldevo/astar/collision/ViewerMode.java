/*
 * Lists viewer modes; AStarPathFinder is the only constant.
 */
package com.veldevo.astar.collision;

public enum ViewerMode {
    AStarPathFinder
}
