// Stand-in for the host tool's API (com.ps.consul.eclipse.ui): the host's UI plug-in; its image manager hands out a
// blank placeholder image for every key, since the host's images are not here.
package com.ps.consul.eclipse.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class UiPlugin {
	private static final UiPlugin PLUGIN = new UiPlugin();
	private final ImageManager m_ImageManager = new ImageManager();

	public static UiPlugin getDefault() {
		return PLUGIN;
	}

	public ImageManager getImageManager() {
		return m_ImageManager;
	}

	public static class ImageManager {
		private final Map<String, Image> m_Images = new HashMap<String, Image>();

		public Image getImage(String key) {
			return m_Images.computeIfAbsent(key, name -> new Image(Display.getCurrent(), 16, 16));
		}
	}
}
