package es.valtavia.grc.mapper;

import java.awt.Point;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Class representing a zoom scale (an images matrix at a given Zoom Level that
 * fits viewports of different sized).
 */
public class ZoomScale {

	/** Generator for unique IDs. */
	protected static final AtomicLong idGenerator = new AtomicLong();

	/** Unique ID of this zoom scale. */
	protected long id;
	
	/** Current Map panel zoom scale. */
	protected double zoomLevel;

	/** Total size in pixels of the world map at the current zoom scale. */
	private long totPX;

	/** Current Map panel Zoom Level (used by the map images), also
	 * an integer (depending on the Map Type).
	 * For non integer zoom levels, beware that this is the
	 * ceiling of the zoomLevel.
	 */
	protected int mapZoomLevel;

	/** Minimum (south-most) and maximum (north-most) latitude in all
	 * the points analysed so far.
	 */
	protected volatile double minLatitude, maxLatitude;

	/** Minimum (west-most) and maximum (east-most) longitude in all
	 * the points analysed so far.
	 */
	protected volatile double minLongitude, maxLongitude;

	/** Current Map panel width in pixels. */
	private int widthPX;

	/** Current Map panel height in pixels. */
	private int heightPX;
	
	/** Current map type. */
	protected volatile int mapType;
	

	/* Screen location variables. */

	/** Screen width-height scaling factor for all the automatic calculations
	 * in the horizontal and vertical axis. Values > 1.0 allow some margin
	 * from one iteration to the next one.
	 */
	private static final double upscaleFactor = 1.2;

	/** Minimum screen width margin for the graph elements.
	 * Applicable to the maps, so that large changes in the zoom level
	 * are not triggered by minor latitude/longitude changes.
	 * Expressed in meters (UTM x displacement).
	 */
	private static final double minMapWidth = 5.0;

	/** Percentage of the screen margin from the graph elements to the
	 * map panel borders. The auto graphics zooming will apply if one of
	 * the graph elements is closer to the screen borders than this.
	 */
	private static final double minMapMargin = 0.075;

	/** Minimum and maximum latitude, longitude of the physical screen. */
	protected volatile double minScreenLatitude, maxScreenLatitude,
			minScreenLongitude, maxScreenLongitude;

	/* Screen size in geographic coordinates. */
	private double widthGeo, heightGeo;

	/* Screen corners in Geographic coordinates (latitude, longitude). */
	protected Location2DGeo originGeo, endGeo;

	/* Screen origin in global pixel coordinates. */
	private Point originPX;

	/** Geographic coordinates of the current center of the screen (same units as origin an end). */
	protected Location2DGeo centerGeo;

	/** Map Panel link for updating the current zoom scale level*/
	private GUIMapPanel mapPanel;

	/** Current zoom scale images matrix, divided in tiles. */
	protected volatile ZoomMapImage[][] images = null;

	/**
	 * Constructor for the Zoom Scale class.
	 * 
	 * @param minLatitude
	 *            South-most point latitude to display on the screen.
	 * @param maxLatitude
	 *            North-most point latitude to display on the screen.
	 * @param minLongitude
	 *            West-most point longitude to display on the screen.
	 * @param maxLongitude
	 *            East-most point longitude to display on the screen.
	 * @param widthPX
	 *            viewport width in pixels.
	 * @param heightPX
	 *            viewport height in pixels.
	 * @param mapType
	 * 			  Map type displayed on image (roadmap, satellite, etc.).
	 * @throws LocationNotReadyException
	 *            if the location conversion is not available.
	 */
	protected ZoomScale(double minLatitude, double maxLatitude,
			double minLongitude, double maxLongitude, int widthPX, int heightPX, int mapType)
			throws LocationNotReadyException {

		// The shared atomic counter gives each instance a distinct id, even when instances are
		// created from several threads.
		this.id = ZoomScale.idGenerator.incrementAndGet();
		
		/* Save the local variables. */
		this.minLatitude = minLatitude;
		this.maxLatitude = maxLatitude;
		this.minLongitude = minLongitude;
		this.maxLongitude = maxLongitude;
		this.widthPX = widthPX;
		this.heightPX = heightPX;
		this.mapType = mapType;

		// These spans are recomputed whenever the screen bounds change, because the margin test in
		// requiresScaleUpdate reads them.
		heightGeo = Math.abs(maxLatitude - minLatitude);
		widthGeo = Math.abs(maxLongitude - minLongitude);

		double meanLatitude = (this.minLatitude + this.maxLatitude) * 0.5;
		double meanLongitude = (this.minLongitude + this.maxLongitude) * 0.5;

		/*
		 * Get coordinates to a given margin/arc to ensure some margin on the
		 * screen on both sides (horizontal, vertical).
		 */
		Location2DUTM displacedLocation = Location2DGeo.getUTM(meanLatitude,
				meanLongitude);
		// The point is moved minMapWidth meters east in UTM and converted back, so increment is
		// the longitude span of that distance at the mean position. It is also reused below as the
		// latitude pad, in degrees.
		displacedLocation.x += ZoomScale.minMapWidth;
		double increment = displacedLocation.getGeo().longitude - meanLongitude;

		/*
		 * Establish the screen location. If a side of the original graph is
		 * larger than the defined minimum screen width margin, centre the graph.
		 */
		if (widthGeo < 2.0 * increment) {

			/*
			 * Pad automatically to center the horizontal.
			 */
			minScreenLongitude = meanLongitude - increment;
			maxScreenLongitude = meanLongitude + increment;
			widthGeo = Math.abs(maxScreenLongitude - minScreenLongitude);

		} else {

			/* Original boundaries are used. */
			minScreenLongitude = this.minLongitude;
			maxScreenLongitude = this.maxLongitude;
		}

		/* Do the same same for the vertical borders. */
		if (heightGeo < 2.0 * increment) {

			/*
			 * Pad automatically to centre the vertical.
			 */
			minScreenLatitude = meanLatitude - increment;
			maxScreenLatitude = meanLatitude + increment;
			heightGeo = Math.abs(maxScreenLatitude - minScreenLatitude);

		} else {

			/* Original boundaries are used. */
			minScreenLatitude = this.minLatitude;
			maxScreenLatitude = this.maxLatitude;
		}

		/*
		 * Calculate screen coordinates in Latitude/Longitude (diagonal points)
		 * with a given margin and define the current screen location
		 * (the minimum and maximum parameters).
		 */

		double newWidthGeo = widthGeo * ZoomScale.upscaleFactor;
		// Widens the span by upscaleFactor around its own center, keeping it centered. For
		// example, a width of 0.010 becomes 0.012, and each side moves out by 0.001.
		minScreenLongitude = minScreenLongitude + widthGeo * 0.5 - newWidthGeo
				* 0.5;
		maxScreenLongitude = maxScreenLongitude - widthGeo * 0.5 + newWidthGeo
				* 0.5;
		widthGeo = Math.abs(maxScreenLongitude - minScreenLongitude);

		double newHeightGeo = heightGeo * ZoomScale.upscaleFactor;
		minScreenLatitude = minScreenLatitude + heightGeo * 0.5 - newHeightGeo
				* 0.5;
		maxScreenLatitude = maxScreenLatitude - heightGeo * 0.5 + newHeightGeo
				* 0.5;
		heightGeo = Math.abs(maxScreenLatitude - minScreenLatitude);

		/*
		 * Calculate the next zooming level map that will fit the object sizes
		 * (check latitude and longitude). The first map that fits everything
		 * will be used.
		 */

		boolean found = false;
		Point upLeftPX = null, bottomRightPX = null;
		// Starts one below the minimum because the loop increments before use. zoom stays null if
		// the max level is below the min level.
		int mapLevel = ZoomLevel.getMinZoomLevel(this.mapType) - 1, widthGeoPX = 0, heightGeoPX = 0;

		Location2DGeo upLeft = new Location2DGeo(maxScreenLatitude,
				minScreenLongitude);
		Location2DGeo bottomRight = new Location2DGeo(minScreenLatitude,
				maxScreenLongitude);
		ZoomLevel zoom = null;

		// Stops at the first level where both pixel extents reach the viewport size. If no level
		// fits, the max level is kept with its smaller extents, and the scale factor below then
		// enlarges the map.
		while (mapLevel < ZoomLevel.getMaxZoomLevel(this.mapType) && !found) {

			mapLevel++;

			/*
			 * Figure out in pixels the size of this map, according to the
			 * projection.
			 */
			zoom = ZoomLevel.getZoomLevelInstance(this.mapType, mapLevel);
			upLeftPX = zoom.mapLocationToMapPX(zoom.geoToMapLocation(upLeft));
			bottomRightPX = zoom.mapLocationToMapPX(zoom
					.geoToMapLocation(bottomRight));
			widthGeoPX = bottomRightPX.x - upLeftPX.x;
			// Pixel y grows southward, so the bottom-right corner has the larger y and both
			// extents come out non-negative.
			heightGeoPX = bottomRightPX.y - upLeftPX.y;

			/* Compare screen size to current object size. */
			if (widthGeoPX >= this.widthPX && heightGeoPX >= this.heightPX)
				found = true;
		}

		/*
		 * Readjust map size to proportionally match the screen (resize to get
		 * the objects fit in the screen, either horizontal or vertical).
		 */

		double scaleFactor;
		// Compares aspect ratios so the content fits both axes. For example, an 800x600 viewport
		// (1.33) and 1000x500 content (2.0) take the width branch, giving a scale of 0.8.
		if (this.widthPX * 1.0 / this.heightPX > widthGeoPX * 1.0
				/ heightGeoPX)
			scaleFactor = this.heightPX * 1.0 / heightGeoPX;
		else
			scaleFactor = this.widthPX * 1.0 / widthGeoPX;

		/* Calculate the resized map size (adjusting for scale). */
		this.totPX = Math.round(scaleFactor * zoom.getMapSize());
		// This is log2(totPX / 256), since a 256-pixel world is level 0. For example, totPX 1024
		// gives 2.0, and totPX 1448 gives about 2.5.
		this.zoomLevel = Math.log10(this.totPX / 256.0) / Math.log10(2.0);

		/* Update map panel components. */
		this.mapPanel = GUIMapPanel.mapPanel;
		this.mapPanel.updateZoomLevel(String.format("%.02f", this.zoomLevel));

		/* Ceiling method returns a double. */
		this.mapZoomLevel = Math.min((int) Math.ceil(this.zoomLevel),
				ZoomLevel.getMaxZoomLevel(this.mapType));

		/* Calculate screen coordinates (diagonal angles from the center). */
		meanLatitude = (this.minScreenLatitude + this.maxScreenLatitude) * 0.5;
		meanLongitude = (this.minScreenLongitude + this.maxScreenLongitude) * 0.5;
		Location2DGeo screenCenterGeo = new Location2DGeo(meanLatitude,
				meanLongitude);
		// The corners are recomputed from the center and totPX, so this replaces the screen bounds
		// set above with ones matching the viewport's aspect ratio.
		this.getScreenCorners(screenCenterGeo);
	}

	/**
	 * Constructor for the Zoom Scale class when the new objects do not need to
	 * fit automatically in the viewport, but the actual focus and zoom level
	 * has been provided.
	 * 
	 * @param minLatitude
	 *            South-most point latitude to display on the screen.
	 * @param maxLatitude
	 *            North-most point latitude to display on the screen.
	 * @param minLongitude
	 *            West-most point longitude to display on the screen.
	 * @param maxLongitude
	 *            East-most point longitude to display on the screen.
	 * @param widthPX
	 *            viewport width in pixels.
	 * @param heightPX
	 *            viewport height in pixels.
	 * @param newScreenCenterGeo
	 *            New screen center coordinates.
	 * @param newZoomLevel
	 *            New zoom level.
	 * @param mapType
	 * 			  Map type displayed on image (roadmap, satellite, etc.).
	 */
	protected ZoomScale(double minLatitude, double maxLatitude,
			double minLongitude, double maxLongitude, int widthPX,
			int heightPX, Location2DGeo newScreenCenterGeo, double newZoomLevel, int mapType) {
	
		this.id = ZoomScale.idGenerator.incrementAndGet();

		/* Save the local variables. */
		this.minLatitude = minLatitude;
		this.maxLatitude = maxLatitude;
		this.minLongitude = minLongitude;
		this.maxLongitude = maxLongitude;
		this.widthPX = widthPX;
		this.heightPX = heightPX;
		this.mapType = mapType;

		/* Calculate the new zoom level map. */

		this.zoomLevel = newZoomLevel;
		// This is the inverse of the log2 relation in the fitting constructor. For example, zoom
		// 2.5 gives round(5.657 * 256) = 1448 pixels.
		this.totPX = Math.round(Math.pow(2.0, this.zoomLevel) * 256.0);

		/* Update map panel components. */
		this.mapPanel = GUIMapPanel.mapPanel;
		this.mapPanel.updateZoomLevel(String.format("%.02f", this.zoomLevel));

		/* Ceiling method returns a double. */
		this.mapZoomLevel = Math.min((int) Math.ceil(newZoomLevel),
				ZoomLevel.getMaxZoomLevel(this.mapType));

		/* Calculate the new screen corners. */
		this.getScreenCorners(newScreenCenterGeo);
	}

	/**
	 * Calculates the screen diagonal corners in Geographic Latitude/Longitude
	 * and the main parameters according to the screen center.
	 * 
	 * @param centerGeo
	 *            screen center in Geographic coordinates.
	 */
	private void getScreenCorners(Location2DGeo centerGeo) {

		/*
		 * Calculate the X-Y coordinates in pixels of the geographic center in
		 * the global pixel coordinates of the current zoom scale.
		 */
		Point screenCenterPX = this.locatePoint(centerGeo);

		/*
		 * Calculate the X-Y coordinates in pixels where the screen starts
		 * in the global pixel coordinates.
		 */
		this.originPX = new Point(screenCenterPX.x - this.widthPX / 2,
				screenCenterPX.y - this.heightPX / 2);

		/* Convert to corner coordinates. */
		Location2DGeo upLeft = this.getGeo(new Point(0, 0));
		this.originGeo = upLeft;
		Location2DGeo bottomRight = this.getGeo(new Point(this.widthPX,
				this.heightPX));
		this.endGeo = bottomRight;

		// Screen y grows downward, so the bottom-right corner carries the minimum latitude and the
		// top-left carries the maximum.
		this.minScreenLatitude = bottomRight.latitude;
		this.maxScreenLatitude = upLeft.latitude;
		this.minScreenLongitude = upLeft.longitude;
		this.maxScreenLongitude = bottomRight.longitude;

		this.widthGeo = Math
				.abs(this.maxScreenLongitude - this.minScreenLongitude);
		this.heightGeo = Math
				.abs(this.maxScreenLatitude - this.minScreenLatitude);

		/* Compute current center of the map. */
		this.centerGeo = new Location2DGeo((this.minScreenLatitude
				+ this.maxScreenLatitude)
				* 0.5, (this.minScreenLongitude + this.maxScreenLongitude) * 0.5);
	}

	/**
	 * Determine if the map automatic zoom update should be triggered for a new
	 * location. Recalculate the boundaries in this zoom level (to be compared
	 * afterwards to the ones in new zoom level).
	 * 
	 * @return if update is required.
	 */
	protected boolean requiresScaleUpdate(Location2DGeo location) {

		/* Update the current map dimensions (requires zoom update or not). */

		if (location.latitude < this.minLatitude)
			this.minLatitude = location.latitude;
		if (location.latitude > this.maxLatitude)
			this.maxLatitude = location.latitude;
		if (location.longitude < this.minLongitude)
			this.minLongitude = location.longitude;
		if (location.longitude > this.maxLongitude)
			this.maxLongitude = location.longitude;

		/* Detect if a zoom level update is required (by means of a resize). */

		if (this.mapPanel.isAutoEnabled()) {

			// The margin is 7.5% of the visible span. For example, a height of 0.02 degrees gives
			// 0.0015 degrees on each border.
			double marginVertical = this.heightGeo * ZoomScale.minMapMargin;
			double marginHorizontal = this.widthGeo * ZoomScale.minMapMargin;

			/* South-most map element is nearer to screen bottom border. */
			if (location.latitude < this.minScreenLatitude + marginVertical)
				return true;
			/* North-most map element is nearer to screen top border. */
			if (location.latitude > this.maxScreenLatitude - marginVertical)
				return true;
			/* West-most map element is nearer to screen left border. */
			if (location.longitude < this.minScreenLongitude + marginHorizontal)
				return true;
			/* East-most map element is nearer to screen right border. */
			if (location.longitude > this.maxScreenLongitude - marginHorizontal)
				return true;
		}

		return false;
	}

	/**
	 * Calculates the point location in the global pixel coordinate (world map)
	 * from a Geographic latitude/longitude.
	 * 
	 * @param point
	 *            location
	 * @return the calculated point in pixels.
	 */
	private Point locatePoint(Location2DGeo point) {

		/* Cut at the Maximum y latitude allowed (Mercator projection). */
		double latitude = ZoomLevel.clip(point.latitude,
				-85.05112878, 85.05112878);
		double longitude = ZoomLevel.clip(point.longitude,
				-180.0, 180.0);

		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		// This is Mercator y normalised to [0, 1], with 0 at the north edge. At the clipped
		// latitude of ±85.0511, y reaches 0 or 1, which keeps the world square.
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude))
				/ (4 * Math.PI);

		/* Convert factor x,y to pixel coordinates. */
		final long mapSize = this.totPX;
		// Adding 0.5 before the int cast rounds to the nearest pixel. The result is kept within 0
		// to mapSize - 1.
		int pixelX = (int) ZoomLevel.clip(x * mapSize + 0.5, 0, mapSize - 1);
		int pixelY = (int) ZoomLevel.clip(y * mapSize + 0.5, 0, mapSize - 1);

		return new Point(pixelX, pixelY);
	}

	/**
	 * Calculates given the geographic coordinates latitude & longitude, the
	 * screen point coordinates (converting PixelXY), absolute points.
	 * 
	 * @param point
	 *            in Geographic Coordinates.
	 * @return corresponding screen coordinates point (X-Y screen coordinates).
	 */
	public Point getScreenCoordinates(Location2DGeo point) {

		/*
		 * Get the X,Y coordinates in the global pixel coordinates of the
		 * current zoom scale.
		 */

		Point coordinatesPX = this.locatePoint(point);

		/*
		 * Get the real coordinate corresponding to the converted latitude &
		 * longitude, relative to the screen origin.
		 */

		coordinatesPX.x -= this.originPX.x;
		coordinatesPX.y -= this.originPX.y;

		return coordinatesPX;
	}

	/**
	 * Calculates the screen point coordinates given a screen anchor, a point
	 * and the current screen configuration.
	 * 
	 * @param point
	 *            offset relative to the anchor.
	 * @param anchor
	 *            screen position the offset refers to.
	 * @return screen coordinates point (X-Y screen coordinates).
	 */
	public Point getScreenCoordinates(Point point, DrawableScreenAnchor anchor) {

		Point res = null;
		// Offsets are added to the anchor position in the viewport. An anchor with no matching
		// case leaves the result null, and a null anchor throws when switched on.
		switch (anchor) {
		case UP_LEFT_CORNER:
			res = new Point(point.x, point.y);
			break;
		case UP:
			res = new Point(this.widthPX / 2 + point.x, point.y);
			break;
		case UP_RIGHT_CORNER:
			res = new Point(this.widthPX + point.x, point.y);
			break;
		case LEFT:
			res = new Point(point.x, this.heightPX / 2 + point.y);
			break;
		case CENTER:
			res = new Point(this.widthPX / 2 + point.x, this.heightPX / 2
					+ point.y);
			break;
		case RIGHT:
			res = new Point(this.widthPX + point.x, this.heightPX / 2
					+ point.y);
			break;
		case BOTTOM_LEFT_CORNER:
			res = new Point(point.x, this.heightPX + point.y);
			break;
		case DOWN:
			res = new Point(this.widthPX / 2 + point.x, this.heightPX
					+ point.y);
			break;
		case BOTTOM_RIGHT_CORNER:
			res = new Point(this.widthPX + point.x, this.heightPX + point.y);
			break;
		}

		return res;
	}

	/**
	 * Calculates the geographic coordinates latitude & longitude given a screen
	 * point coordinates. Converting PixelXY.
	 * 
	 * @param screenPoint
	 *            in the screen coordinates.
	 * @return corresponding geographic coordinates point.
	 */
	public Location2DGeo getGeo(Point screenPoint) {

		/* Convert the screen point to global pixel coordinates. */

		Point map = new Point(screenPoint.x + this.originPX.x, screenPoint.y
				+ this.originPX.y);

		/* Convert to x,y coordinate in [0...1]. */
		final double mapSize = this.totPX;
		// Shifts x and y to be centered on 0, within about [-0.5, 0.5]. Positions outside the
		// world map are first limited to its pixel range.
		double x = ZoomLevel.clip(map.x, 0, mapSize - 1) / mapSize - 0.5;
		double y = 0.5 - ZoomLevel.clip(map.y, 0, mapSize - 1) / mapSize;

		// This is the inverse Mercator formula. For example, y = 0 gives 90 - 360 * atan(1) / pi =
		// 0 degrees of latitude.
		double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI))
				/ Math.PI;
		// Since x is centered on 0, 360 * x spans -180 to 180 degrees.
		double longitude = 360 * x;

		return new Location2DGeo(latitude, longitude);
	}

	/**
	 * Calculates the current meters/pixel for a given latitude at this zoom
	 * level (the scale of the map).
	 * 
	 * @param latitude
	 *            latitude in degrees.
	 * @return meters/pixel ground resolution.
	 */
	public double getGroundResolution(double latitude) {

		// Equatorial circumference (2 * pi * 6378137, about 40,075,017 m) divided by the world
		// width in pixels, then shrunk by cos(latitude). For example, totPX 256 at the equator
		// gives about 156,543 m per pixel.
		return Math.cos(latitude * Math.PI / 180) * 2 * Math.PI * 6378137.0
				/ this.totPX;
	}
}
