package com.ps.consul.eclipse.ui.viewer.fm.details;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in class. The platform creates the one shared instance when it starts the bundle.
 */
public class FeatureDetailsPlugin extends AbstractUIPlugin {
	private static FeatureDetailsPlugin plugin;
	private IPreferenceStore m_Store;

	public FeatureDetailsPlugin() {
		plugin = this;
	}

	public static FeatureDetailsPlugin getDefault() {
		return plugin;
	}

	/**
	 * Inside a running Eclipse this is the platform's store. Outside OSGi there is no bundle and so
	 * no platform store; there the switches are kept in a file in the user's home.
	 */
	public IPreferenceStore getPreferenceStore() {
		if (getBundle() != null)
			return super.getPreferenceStore();
		if (m_Store == null) {
			File file = new File(System.getProperty("user.home"), ".featuredetails.prefs"); //$NON-NLS-1$ //$NON-NLS-2$
			PreferenceStore store = new PreferenceStore(file.getPath());
			try {
				if (file.exists())
					store.load();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_Store = store;
		}
		return m_Store;
	}
}
