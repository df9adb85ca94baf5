/*
 * Maps geographic locations onto a square Web-Mercator world of 256-pixel tiles. geoToMapLocation
 * projects a location onto a normalised [0, 1] square, and mapLocationToMapPX scales that square
 * by the map size of the level, which doubles with each level. Map types differ only in their
 * allowed level range; getZoomLevelInstance ignores the type, and an instance keeps just the
 * level.
 */
package es.valtavia.grc.mapper;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Class representing one zoom level of a Web-Mercator tile map, made of
 * 256-pixel square tiles.
 */
public class ZoomLevel {

	/** Road map type. */
	public static final int ROADMAP = 0;

	/** Satellite map type. */
	public static final int SATELLITE = 1;

	/** Terrain map type. */
	public static final int TERRAIN = 2;

	/** Hybrid (satellite and roads) map type. */
	public static final int HYBRID = 3;

	/** Minimum and maximum zoom levels of each map type, by map type. */
	private static final int[][] zoomLevels = { { 0, 21 }, { 0, 20 },
			{ 0, 15 }, { 0, 20 } };

	/** Zoom level of this map. */
	protected int level;

	/**
	 * Constructor for the Zoom Level class.
	 * 
	 * @param level
	 *            zoom level of the map.
	 */
	protected ZoomLevel(int level) {
		this.level = level;
	}

	/**
	 * Gives the minimum zoom level of a map type.
	 * 
	 * @param mapType
	 *            map type.
	 * @return the minimum zoom level.
	 */
	public static int getMinZoomLevel(int mapType) {
		// mapType indexes the table directly, so it must be one of the four type constants; any
		// other value throws ArrayIndexOutOfBoundsException.
		return ZoomLevel.zoomLevels[mapType][0];
	}

	/**
	 * Gives the maximum zoom level of a map type.
	 * 
	 * @param mapType
	 *            map type.
	 * @return the maximum zoom level.
	 */
	public static int getMaxZoomLevel(int mapType) {
		return ZoomLevel.zoomLevels[mapType][1];
	}

	/**
	 * Gives the zoom level of a map type (all map types share the
	 * projection).
	 * 
	 * @param mapType
	 *            map type.
	 * @param level
	 *            zoom level.
	 * @return the zoom level instance.
	 */
	public static ZoomLevel getZoomLevelInstance(int mapType, int level) {
		return new ZoomLevel(level);
	}

	/**
	 * Limits a value to a range.
	 * 
	 * @param value
	 *            value to limit.
	 * @param min
	 *            minimum allowed value.
	 * @param max
	 *            maximum allowed value.
	 * @return the value within [min, max].
	 */
	public static double clip(double value, double min, double max) {
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * Gives the size in pixels of the (square) world map at this zoom level.
	 * 
	 * @return the map width and height in pixels.
	 */
	public int getMapSize() {
		// Level 0 gives 256 pixels and level 21 gives 536,870,912; the shifted value stays a
		// positive int only up to level 22.
		return 256 << this.level;
	}

	/**
	 * Projects a geographic location to the normalised map location.
	 * 
	 * @param point
	 *            location in geographic coordinates.
	 * @return x, y in [0, 1], y being 0 at the north edge.
	 */
	public Point2D.Double geoToMapLocation(Location2DGeo point) {

		/* Cut at the Maximum y latitude allowed (Mercator projection). */
		double latitude = ZoomLevel.clip(point.latitude, -85.05112878,
				85.05112878);
		double longitude = ZoomLevel.clip(point.longitude, -180.0, 180.0);

		// The clipping above keeps sinLatitude away from ±1, where the logarithm would be
		// infinite.
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		// At latitude 0 and longitude 0, sin 0 = 0 and log(1) = 0, so the result is (0.5, 0.5).
		return new Point2D.Double((longitude + 180) / 360, 0.5 - Math.log(
				(1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI));
	}

	/**
	 * Converts a normalised map location to pixels of this zoom level.
	 * 
	 * @param location
	 *            x, y in [0, 1].
	 * @return the nearest pixel, within the map.
	 */
	public Point mapLocationToMapPX(Point2D.Double location) {
		final int mapSize = this.getMapSize();
		// Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, and the
		// clip sends x = 1.0 to the last pixel instead of one past the edge; at level 0, x = 0.5
		// gives 128.5, which is cast to 128.
		return new Point((int) ZoomLevel.clip(location.x * mapSize + 0.5, 0,
				mapSize - 1), (int) ZoomLevel.clip(location.y * mapSize + 0.5,
				0, mapSize - 1));
	}
}
