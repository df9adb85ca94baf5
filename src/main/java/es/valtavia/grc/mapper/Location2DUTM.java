/*
 * Converts between WGS84 longitude/latitude and UTM easting/northing through proj4j: the
 * geographic system is built once and shared, while each transform call builds the UTM system for
 * the requested zone and hemisphere and a transform in the requested direction. Both getGeo and
 * Location2DGeo.getUTM go through transform, so any proj4j failure or non-finite result reaches
 * callers as a LocationNotReadyException.
 */
package es.valtavia.grc.mapper;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.Proj4jException;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Class representing a WGS84 location in UTM coordinates (easting and
 * northing in meters, in a zone and a hemisphere).
 */
public class Location2DUTM {

	/** Factory of the coordinate reference systems. */
	private static final CRSFactory crsFactory = new CRSFactory();

	/** Factory of the transforms between coordinate reference systems. */
	private static final CoordinateTransformFactory transformFactory = new CoordinateTransformFactory();

	/** WGS84 geographic coordinate reference system (longitude, latitude). */
	private static final CoordinateReferenceSystem geoCRS = crsFactory
			.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");

	/** Easting in meters. */
	public double x;

	/** Northing in meters. */
	public double y;

	/** UTM zone (1 to 60). */
	public int zone;

	/** If the location lies in the southern hemisphere. */
	public boolean south;

	/**
	 * Constructor for the Location2DUTM class.
	 * 
	 * @param x
	 *            easting in meters.
	 * @param y
	 *            northing in meters.
	 * @param zone
	 *            UTM zone.
	 * @param south
	 *            if the location lies in the southern hemisphere.
	 */
	public Location2DUTM(double x, double y, int zone, boolean south) {
		this.x = x;
		this.y = y;
		this.zone = zone;
		this.south = south;
	}

	/**
	 * Converts this location back to geographic coordinates.
	 * 
	 * @return the location in geographic coordinates.
	 * @throws LocationNotReadyException
	 *             if the conversion fails.
	 */
	public Location2DGeo getGeo() throws LocationNotReadyException {
		// The coordinate is passed as (easting, northing), matching the UTM side of the transform
		// built when toUTM is false.
		ProjCoordinate geo = Location2DUTM.transform(this.zone, this.south,
				false, new ProjCoordinate(this.x, this.y));
		// proj4j keeps geographic coordinates as x = longitude and y = latitude, so they are
		// swapped into the latitude-first constructor.
		return new Location2DGeo(geo.y, geo.x);
	}

	/**
	 * Converts a coordinate between WGS84 geographic coordinates and a UTM
	 * zone.
	 * 
	 * @param zone
	 *            UTM zone.
	 * @param south
	 *            if the zone is the southern hemisphere one.
	 * @param toUTM
	 *            true from geographic (longitude, latitude) to UTM (easting,
	 *            northing), false the other way.
	 * @param source
	 *            coordinate to convert.
	 * @return the converted coordinate.
	 * @throws LocationNotReadyException
	 *             if the conversion fails.
	 */
	static ProjCoordinate transform(int zone, boolean south, boolean toUTM,
			ProjCoordinate source) throws LocationNotReadyException {

		ProjCoordinate target;
		try {
			// The parameter string is rebuilt on every call; for example, zone 34 in the south
			// gives "+proj=utm +zone=34 +south +datum=WGS84 +units=m +no_defs", and nothing is
			// cached between calls.
			CoordinateReferenceSystem utmCRS = crsFactory.createFromParameters(
					"UTM", "+proj=utm +zone=" + zone + (south ? " +south" : "")
							+ " +datum=WGS84 +units=m +no_defs");
			// The same two systems serve both directions; only the argument order of
			// createTransform changes.
			CoordinateTransform transform = toUTM ? transformFactory
					.createTransform(geoCRS, utmCRS) : transformFactory
					.createTransform(utmCRS, geoCRS);
			target = transform.transform(source, new ProjCoordinate());
		} catch (Proj4jException e) {
			// proj4j's unchecked exception is wrapped with its cause, so callers only handle the
			// checked LocationNotReadyException.
			throw new LocationNotReadyException("UTM conversion failed", e);
		}

		/* A conversion out of its domain may give no finite value. */
		if (!Double.isFinite(target.x) || !Double.isFinite(target.y))
			throw new LocationNotReadyException("UTM conversion failed", null);
		// Reached only when both coordinates are finite.
		return target;
	}
}
