package Investigation;

import ColorScheme.ColorSchemeLegend;
import ColorScheme.ColorScheme;

import DataStructures.Point3D;

import Earth.EarthBody;
import Earth.EarthModel;
import Earth.Layer;

import GUI.SliderPanel;

import Grid.Grid;

import Structures.LayeredEarth;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

/**
 * The earth being modelled: a layering editor (a LayeredEarth in a Grid, resistivity across and
 * depth down, beside its colour legend) and a body editor. Layer 0 is the water.
 */
public class InvestigationSettingsEarth extends JPanel
{
	Investigation investigation;

	public ColorSchemeLegend legend = new ColorSchemeLegend(new ColorScheme());
	public Grid grid = new Grid();
	public LayeredEarth earth;

	/** The two editor panels; the investigation enables and disables them. */
	public JPanel layeringPanel = new EditorPanel(new BorderLayout());
	public JPanel bodyPanel = new EditorPanel(new GridLayout(0, 1));

	public JCheckBox bodyEnabled = new JCheckBox("Include Body", true);
	public SliderPanel bodyX, bodyY, bodyTop, bodyLength, bodyWidth, bodyHeight, bodyResistivity;

	public InvestigationSettingsEarth(Investigation investigation)
	{
		this.investigation = investigation;
		initialise();
	}

	private void initialise()
	{
		earth = new LayeredEarth(this, legend, investigation.change);
		earth.addLayer(1000, 0.3, 1);
		earth.addLayer(1000, 1, 1);
		earth.addLayer(1000, 2, 1);
		earth.grid = grid;
		grid.structures.add(earth);
		grid.setExtents(0.1, 100, 0, -3000);
		earth.resetEarthExtents();
		grid.setPreferredSize(new Dimension(250, 250));

		layeringPanel.add(grid, BorderLayout.CENTER);
		layeringPanel.add(legend, BorderLayout.EAST);
		layeringPanel.setBorder(new TitledBorder("Layering (resistivity in Ohm m against depth in m)"));

		bodyX = new SliderPanel(investigation.change, -5000, 5000, 0, true, "Body Centre x (m)", "m", 0);
		bodyY = new SliderPanel(investigation.change, -5000, 5000, 0, true, "Body Centre y (m)", "m", 0);
		bodyTop = new SliderPanel(investigation.change, 0, 5000, 0, true, "Body Top Depth (m)", "m", 0);
		bodyLength = new SliderPanel(investigation.change, 10, 10000, 0, true, "Body Length x (m)", "m", 0);
		bodyWidth = new SliderPanel(investigation.change, 10, 10000, 0, true, "Body Width y (m)", "m", 0);
		bodyHeight = new SliderPanel(investigation.change, 10, 2000, 0, true, "Body Height z (m)", "m", 0);
		bodyResistivity = new SliderPanel(investigation.change, 0.1, 100, 1, false, "Body Resistivity (Ohm m)", "Ohm m", 0);
		bodyTop.setValue(1500);
		bodyLength.setValue(2000);
		bodyWidth.setValue(2000);
		bodyHeight.setValue(200);
		bodyResistivity.setValue(50);
		bodyEnabled.addActionListener(e -> investigation.change.setValuesChanged());

		bodyPanel.add(bodyEnabled);
		bodyPanel.add(bodyX);
		bodyPanel.add(bodyY);
		bodyPanel.add(bodyTop);
		bodyPanel.add(bodyLength);
		bodyPanel.add(bodyWidth);
		bodyPanel.add(bodyHeight);
		bodyPanel.add(bodyResistivity);
		bodyPanel.setBorder(new TitledBorder("Body"));

		JScrollPane bodyScroller = new JScrollPane(bodyPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		bodyScroller.getVerticalScrollBar().setUnitIncrement(10);
		setLayout(new GridLayout(0, 1));
		add(layeringPanel);
		add(bodyScroller);
	}

	/**
	 * A panel whose setEnabled reaches every component inside it.
	 */
	static class EditorPanel extends JPanel
	{
		EditorPanel(LayoutManager layout)
		{
			super(layout);
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			setInsideEnabled(this, enabled);
		}

		private static void setInsideEnabled(Container container, boolean enabled)
		{
			for (Component c : container.getComponents())
			{
				c.setEnabled(enabled);
				if (c instanceof Container)
					setInsideEnabled((Container) c, enabled);
			}
		}
	}

	/**
	 * The body as the editor sets it, or null when it is switched off. The top depth is below the
	 * sea surface, so the box spans z = -top down to -top - height.
	 */
	public EarthBody getBody()
	{
		if (!bodyEnabled.isSelected())
			return null;
		Point3D dimension = new Point3D(bodyLength.getValue(), bodyWidth.getValue(), bodyHeight.getValue());
		return new EarthBody(bodyX.getValue(), bodyY.getValue(), -bodyTop.getValue(), dimension, bodyResistivity.getValue());
	}

	/**
	 * A new earth model of the editor's layers (the last one the halfspace), with the body when
	 * includeBody is true and the body is switched on.
	 */
	public EarthModel getEarth(boolean includeBody)
	{
		ArrayList<Layer> layers = new ArrayList<Layer>();
		for (int i = 0; i < earth.layering.size(); i++)
		{
			LayeredEarth.GraphicsLayer l = earth.layering.get(i);
			layers.add(new Layer(l.thickness, l.resistivity, i == earth.layering.size() - 1));
		}
		EarthModel model = new EarthModel(layers);
		EarthBody body = getBody();
		if (includeBody && body != null)
			model.bodies.add(body);
		return model;
	}

	/**
	 * Sets the water layer's thickness; redraw true redraws the editor and the viewers' linked
	 * earths at once.
	 */
	public void setOceanThickness(boolean redraw, double thickness)
	{
		earth.setLayerThickness(0, thickness);
		if (redraw)
		{
			grid.redraw();
			for (LayeredEarth link : earth.linked)
				link.grid.redraw();
		}
	}
}
