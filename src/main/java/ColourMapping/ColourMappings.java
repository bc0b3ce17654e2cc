package ColourMapping;

import java.awt.Color;
import java.util.HashMap;

/**
 * The named colours plots draw with: "Axis Text", "Grid Fore Primary", "Grid Fore Secondary" and
 * "Grid Back". An unknown name gives black.
 */
public class ColourMappings {

	HashMap<String, Color> colours = new HashMap<String, Color>();

	public ColourMappings() {
		colours.put("Axis Text", Color.black);
		colours.put("Grid Fore Primary", new Color(40, 40, 40));
		colours.put("Grid Fore Secondary", new Color(150, 150, 150));
		colours.put("Grid Back", Color.white);
	}

	public Color getColor(String name) {
		return colours.getOrDefault(name, Color.black);
	}
}
