/*
 * Checks the UTM conversion at a central meridian, a southern round trip, and the latitude limits
 * outside which getUTM throws.
 */
package es.valtavia.grc.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Tests of the UTM conversion that the zoom scale pads the box with.
 */
class Location2DGeoTest {

	/** The equator on a central meridian is at the false easting. */
	@Test
	void convertsCentralMeridian() throws LocationNotReadyException {
		// Longitude 3.0 is the central meridian of zone 31, so the easting equals the 500,000 m
		// false easting and the equator gives northing 0.
		Location2DUTM utm = Location2DGeo.getUTM(0.0, 3.0);
		assertEquals(31, utm.zone);
		assertEquals(500000.0, utm.x, 1e-3);
		assertEquals(0.0, utm.y, 1e-3);
	}

	/** A southern location converts to its zone and back. */
	@Test
	void convertsBackInSouth() throws LocationNotReadyException {
		Location2DUTM utm = Location2DGeo.getUTM(-33.9249, 18.4241);
		assertEquals(34, utm.zone);
		// Southern zones add the 10,000,000 m false northing, so a latitude near -34 still gives a
		// northing above 6,000,000.
		assertTrue(utm.south && utm.y > 6000000.0 && utm.x < 500000.0);
		Location2DGeo geo = utm.getGeo();
		assertEquals(-33.9249, geo.latitude, 1e-9);
		assertEquals(18.4241, geo.longitude, 1e-9);
	}

	/** UTM is defined from 80 degrees south to 84 degrees north. */
	@Test
	void rejectsPolarLatitudes() {
		// Both latitudes lie just 0.1 degree past the limits.
		assertThrows(LocationNotReadyException.class,
				() -> Location2DGeo.getUTM(84.1, 0.0));
		assertThrows(LocationNotReadyException.class,
				() -> Location2DGeo.getUTM(-80.1, 0.0));
	}
}
