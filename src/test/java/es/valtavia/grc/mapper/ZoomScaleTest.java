/*
 * Drives ZoomScale as a map panel would: setUp builds a fresh panel and then a scale fitted to an
 * 800x600 viewport, and each test checks one job against worked numbers, including the label the
 * scale writes and the box it widens.
 */
package es.valtavia.grc.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of the zoom scale jobs, used as the map panel uses them.
 */
class ZoomScaleTest {

	/** Map panel linked by the zoom scales. */
	private GUIMapPanel panel;

	/** Scale fitted to a box of a few streets in an 800x600 viewport. */
	private ZoomScale scale;

	/**
	 * Creates the map panel and the fitted scale.
	 * 
	 * @throws LocationNotReadyException
	 *             if the location conversion is not available.
	 */
	@BeforeEach
	void setUp() throws LocationNotReadyException {
		// The panel must exist before the scale, since the label assertions read the panel the
		// scale last wrote to.
		this.panel = new GUIMapPanel();
		this.scale = new ZoomScale(40.4150, 40.4180, -3.7080, -3.7020, 800,
				600, ZoomLevel.ROADMAP);
	}

	/** The fitted box fills 1/1.2 of the limiting side, centered. */
	@Test
	void fitsBoxInViewport() {
		Point upLeft = this.scale.getScreenCoordinates(new Location2DGeo(
				40.4180, -3.7080));
		Point bottomRight = this.scale.getScreenCoordinates(new Location2DGeo(
				40.4150, -3.7020));
		// The box is 0.006 degrees wide and 0.003 high; at this latitude the width limits the fit,
		// so it spans 800 / 1.2 ≈ 666.7 px.
		assertEquals(800 / 1.2, bottomRight.x - upLeft.x, 2.0);
		// x sums to 800 and y sums to 600 only when the box is centered.
		assertEquals(800, bottomRight.x + upLeft.x, 2.0);
		assertEquals(600, bottomRight.y + upLeft.y, 2.0);
		assertTrue(upLeft.y > 0 && bottomRight.y < 600);
		assertEquals(String.format("%.02f", this.scale.zoomLevel),
				this.panel.zoomLevelLabel.getText());
		// mapZoomLevel is expected to be the fractional zoom level rounded up.
		assertEquals((int) Math.ceil(this.scale.zoomLevel),
				this.scale.mapZoomLevel);
	}

	/** A given center lands at the viewport's middle, at the given zoom. */
	@Test
	void centersGivenZoomScale() {
		Location2DGeo center = new Location2DGeo(-33.8688, 151.2093);
		// TERRAIN tops out at level 15, so the 21.5 request expects mapZoomLevel 15 while the
		// label still shows 21.50.
		ZoomScale given = new ZoomScale(0, 0, 0, 0, 800, 600, center, 21.5,
				ZoomLevel.TERRAIN);
		assertEquals(new Point(400, 300), given.getScreenCoordinates(center));
		assertEquals("21.50", this.panel.zoomLevelLabel.getText());
		assertEquals(ZoomLevel.getMaxZoomLevel(ZoomLevel.TERRAIN),
				given.mapZoomLevel);
	}

	/** Screen to geographic and back gives the same pixel. */
	@Test
	void convertsScreenAndGeo() {
		Point screen = new Point(123, 456);
		assertEquals(screen, this.scale.getScreenCoordinates(this.scale
				.getGeo(screen)));
		Location2DGeo middle = this.scale.getGeo(new Point(400, 300));
		// The viewport middle maps to the box center: (40.4150 + 40.4180) / 2 = 40.4165 and
		// (-3.7080 + -3.7020) / 2 = -3.7050.
		assertEquals(40.4165, middle.latitude, 1e-4);
		assertEquals(-3.7050, middle.longitude, 1e-4);
	}

	/** Offsets are added to the anchor's position in the viewport. */
	@Test
	void placesOffsetsAtAnchors() {
		Point offset = new Point(-5, 7);
		// The anchors sit at (400, 0), (800, 300) and (0, 600); adding (-5, 7) gives these points,
		// with no clipping to the viewport.
		assertEquals(new Point(395, 7), this.scale.getScreenCoordinates(
				offset, DrawableScreenAnchor.UP));
		assertEquals(new Point(795, 307), this.scale.getScreenCoordinates(
				offset, DrawableScreenAnchor.RIGHT));
		assertEquals(new Point(-5, 607), this.scale.getScreenCoordinates(
				offset, DrawableScreenAnchor.BOTTOM_LEFT_CORNER));
	}

	/** Zoom 0 at the equator is about 156,543 m per pixel, half at 60 degrees. */
	@Test
	void givesGroundResolution() {
		ZoomScale world = new ZoomScale(0, 0, 0, 0, 256, 256,
				new Location2DGeo(0, 0), 0.0, ZoomLevel.ROADMAP);
		// Zoom 0 spreads the equator's 2π × 6,378,137 m over 256 pixels, about 156,543.03 m each;
		// cos 60° = 0.5 halves it.
		assertEquals(156543.03, world.getGroundResolution(0.0), 0.01);
		assertEquals(78271.52, world.getGroundResolution(60.0), 0.01);
	}

	/** Only a point near a border triggers the update, with auto zoom on. */
	@Test
	void triggersUpdateNearBorders() {
		assertFalse(this.scale.requiresScaleUpdate(this.scale.getGeo(
				new Point(400, 300))));
		// Each point is 10 pixels inside a border.
		for (Point border : new Point[] { new Point(400, 10),
				new Point(400, 590), new Point(10, 300), new Point(790, 300) })
			assertTrue(this.scale.requiresScaleUpdate(this.scale
					.getGeo(border)));

		Location2DGeo outside = new Location2DGeo(41.0, -3.0);
		// With auto zoom off no update is asked, yet the expected maximum values show the box is
		// still stretched to the new point.
		this.panel.autoZoomCheckBox.setSelected(false);
		assertFalse(this.scale.requiresScaleUpdate(outside));
		assertEquals(41.0, this.scale.maxLatitude);
		assertEquals(-3.0, this.scale.maxLongitude);
	}

	/** No UTM conversion beyond 84 degrees north. */
	@Test
	void rejectsBoxBeyondUTM() {
		// Latitudes above 84 have no UTM zone, so building the scale is expected to fail.
		assertThrows(LocationNotReadyException.class, () -> new ZoomScale(
				84.5, 85.0, 10.0, 11.0, 800, 600, ZoomLevel.SATELLITE));
	}
}
