/*
 * Holds a latitude and longitude pair and converts it to UTM by picking the zone from the
 * longitude and the hemisphere from the sign of the latitude, then leaving the projection itself
 * to Location2DUTM.transform.
 */
package es.valtavia.grc.mapper;

import org.locationtech.proj4j.ProjCoordinate;

/**
 * Class representing a WGS84 geographic location (latitude and longitude in
 * degrees).
 */
public class Location2DGeo {

	/** Latitude in degrees, positive to the north. */
	public double latitude;

	/** Longitude in degrees, positive to the east. */
	public double longitude;

	/**
	 * Constructor for the Location2DGeo class.
	 * 
	 * @param latitude
	 *            latitude in degrees.
	 * @param longitude
	 *            longitude in degrees.
	 */
	public Location2DGeo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Converts a geographic location to UTM coordinates, in the zone of its
	 * longitude and the hemisphere of its latitude.
	 * 
	 * @param latitude
	 *            latitude in degrees.
	 * @param longitude
	 *            longitude in degrees.
	 * @return the location in UTM coordinates.
	 * @throws LocationNotReadyException
	 *             if UTM is not defined at the location or the conversion
	 *             fails.
	 */
	public static Location2DUTM getUTM(double latitude, double longitude)
			throws LocationNotReadyException {

		/* UTM is only defined from 80 degrees south to 84 degrees north. */
		if (!(latitude >= -80.0 && latitude <= 84.0))
			throw new LocationNotReadyException(
					"UTM is not defined at latitude " + latitude, null);

		/* Zones are 6 degrees wide, zone 1 starting at 180 degrees west. */
		int zone = Math.floorMod((int) Math.floor((longitude + 180.0) / 6.0), 60) + 1;
		// Zero latitude counts as north, so the equator gets northing 0 rather than the southern
		// false northing.
		boolean south = latitude < 0.0;

		// Longitude 3.0 gives floor(183 / 6) = 30, so zone 31; longitude 180.0 gives 60, which
		// floorMod wraps to zone 1.
		ProjCoordinate utm = Location2DUTM.transform(zone, south, true,
				new ProjCoordinate(longitude, latitude));
		// The transform returns easting as x and northing as y, stored with the zone and
		// hemisphere used to compute them.
		return new Location2DUTM(utm.x, utm.y, zone, south);
	}
}
