/*
 * Holds a zoom-level label and an auto-zoom check box in a Swing panel, and publishes the latest
 * panel built through a static field so other code can reach it without a reference.
 */
package es.valtavia.grc.mapper;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Map panel controls: shows the current zoom level and lets the user switch
 * the automatic zoom on and off.
 */
public class GUIMapPanel extends JPanel {

	/** Serialization version. */
	private static final long serialVersionUID = 1L;

	/** Current map panel, linked by the zoom scales. */
	public static volatile GUIMapPanel mapPanel;

	/** Label showing the current zoom level. */
	protected final JLabel zoomLevelLabel;

	/** Check box enabling the automatic zoom. */
	protected final JCheckBox autoZoomCheckBox;

	/**
	 * Constructor for the map panel, which becomes the current one.
	 */
	public GUIMapPanel() {
		this.zoomLevelLabel = new JLabel();
		// The box starts selected, so automatic zoom is on until the user clears it.
		this.autoZoomCheckBox = new JCheckBox("auto zoom", true);
		this.add(this.zoomLevelLabel);
		this.add(this.autoZoomCheckBox);
		// Each new panel replaces the previous one here, so only the most recently built panel
		// receives zoom updates.
		GUIMapPanel.mapPanel = this;
	}

	/**
	 * Shows a new zoom level.
	 * 
	 * @param zoomLevel
	 *            zoom level text.
	 */
	public void updateZoomLevel(String zoomLevel) {
		this.zoomLevelLabel.setText(zoomLevel);
	}

	/**
	 * Tells if the automatic zoom is enabled.
	 * 
	 * @return if the auto zoom check box is selected.
	 */
	public boolean isAutoEnabled() {
		return this.autoZoomCheckBox.isSelected();
	}
}
