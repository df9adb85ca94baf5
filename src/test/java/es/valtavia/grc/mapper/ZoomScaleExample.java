/*
 * Builds a scale fitted to a small box, then prints its zoom levels and the label text it writes
 * into the panel. It then runs each screen job: box corners to pixels, a pixel back to a location
 * with its ground resolution, anchored offsets, the re-zoom trigger, and a second scale built from
 * a given center and zoom level. Results only go to standard output; nothing is checked.
 */
package es.valtavia.grc.mapper;

import java.awt.Point;

/**
 * Example of the map panel's use of the zoom scale: fits a few streets of
 * Madrid into an 800x600 viewport and prints what each job gives.
 */
public class ZoomScaleExample {

	/**
	 * Runs the example.
	 * 
	 * @param args
	 *            not used.
	 * @throws LocationNotReadyException
	 *             if the location conversion is not available.
	 */
	public static void main(String[] args) throws LocationNotReadyException {

		/* The zoom scales link the current map panel. */
		GUIMapPanel panel = new GUIMapPanel();

		/* Box around Puerta del Sol and Plaza Mayor. */
		double minLatitude = 40.4150, maxLatitude = 40.4180;
		double minLongitude = -3.7080, maxLongitude = -3.7020;
		// The arguments are the box's latitude range, its longitude range, the viewport width and
		// height in pixels, and the map type.
		ZoomScale scale = new ZoomScale(minLatitude, maxLatitude,
				minLongitude, maxLongitude, 800, 600, ZoomLevel.ROADMAP);
		System.out.println("zoom level: " + scale.zoomLevel);
		System.out.println("map zoom level: " + scale.mapZoomLevel);
		// The label holds the zoom level with two decimals, as ZoomScaleTest checks.
		System.out.println("panel label: " + panel.zoomLevelLabel.getText());

		/* Corners of the box on the screen. */
		System.out.println("north-west corner px: " + ZoomScaleExample.text(
				scale.getScreenCoordinates(new Location2DGeo(maxLatitude, minLongitude))));
		System.out.println("north-east corner px: " + ZoomScaleExample.text(
				scale.getScreenCoordinates(new Location2DGeo(maxLatitude, maxLongitude))));
		System.out.println("south-west corner px: " + ZoomScaleExample.text(
				scale.getScreenCoordinates(new Location2DGeo(minLatitude, minLongitude))));
		System.out.println("south-east corner px: " + ZoomScaleExample.text(
				scale.getScreenCoordinates(new Location2DGeo(minLatitude, maxLongitude))));

		/* Position and ground resolution at the viewport's middle. */
		Location2DGeo middle = scale.getGeo(new Point(400, 300));
		System.out.println("viewport middle: " + middle.latitude + ", "
				+ middle.longitude);
		// Ground resolution is asked at the middle's latitude, since meters per pixel change with
		// latitude.
		System.out.println("ground resolution (m/px): "
				+ scale.getGroundResolution(middle.latitude));

		/* Offsets at screen anchors. */
		System.out.println("offset (10, 10) at UP_LEFT_CORNER px: "
				+ ZoomScaleExample.text(scale.getScreenCoordinates(
						new Point(10, 10), DrawableScreenAnchor.UP_LEFT_CORNER)));
		// The bottom-right anchor is (800, 600), so the offset (-10, -10) lands at (790, 590).
		System.out.println("offset (-10, -10) at BOTTOM_RIGHT_CORNER px: "
				+ ZoomScaleExample.text(scale.getScreenCoordinates(
						new Point(-10, -10), DrawableScreenAnchor.BOTTOM_RIGHT_CORNER)));

		/* Automatic re-zoom trigger. */
		System.out.println("update for a point inside: "
				+ scale.requiresScaleUpdate(new Location2DGeo(40.4165, -3.7050)));
		// Pixel 795 is 5 pixels from the right border, the kind of point that ZoomScaleTest
		// expects to trigger the update while the box's middle does not.
		System.out.println("update for a point near the border: "
				+ scale.requiresScaleUpdate(scale.getGeo(new Point(795, 300))));

		/* A scale at a given center and zoom level. */
		Location2DGeo center = new Location2DGeo(40.4153, -3.6844);
		// This constructor also takes a center and zoom level 15.5; the tests expect the center to
		// land at the viewport middle.
		ZoomScale given = new ZoomScale(minLatitude, maxLatitude,
				minLongitude, maxLongitude, 800, 600, center, 15.5,
				ZoomLevel.ROADMAP);
		System.out.println("given zoom level: " + given.zoomLevel
				+ ", map zoom level: " + given.mapZoomLevel);
		System.out.println("given center px: "
				+ ZoomScaleExample.text(given.getScreenCoordinates(center)));
	}

	/**
	 * Writes a screen point as "x, y".
	 * 
	 * @param point
	 *            screen point.
	 * @return the point text.
	 */
	private static String text(Point point) {
		return point.x + ", " + point.y;
	}
}
