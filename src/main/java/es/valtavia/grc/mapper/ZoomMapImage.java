package es.valtavia.grc.mapper;

/**
 * Class representing one map image tile of a zoom scale images matrix.
 */
public class ZoomMapImage {
}
