package es.valtavia.grc.mapper;

/**
 * Screen positions that a drawable offset can refer to: the four corners, the
 * middle of the four borders and the center of the viewport.
 */
public enum DrawableScreenAnchor {

	/** Top left corner. */
	UP_LEFT_CORNER,

	/** Middle of the top border. */
	UP,

	/** Top right corner. */
	UP_RIGHT_CORNER,

	/** Middle of the left border. */
	LEFT,

	/** Center of the viewport. */
	CENTER,

	/** Middle of the right border. */
	RIGHT,

	/** Bottom left corner. */
	BOTTOM_LEFT_CORNER,

	/** Middle of the bottom border. */
	DOWN,

	/** Bottom right corner. */
	BOTTOM_RIGHT_CORNER
}
