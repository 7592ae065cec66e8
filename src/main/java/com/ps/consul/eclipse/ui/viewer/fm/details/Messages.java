/*
 * Holds this package's localized texts as public static strings, which NLS fills from the messages
 * bundle when the class loads. Each field name must match a key in that bundle. The fields include
 * the date pattern and time-zone ID that ChangedTimeUpdater uses, as well as DetailsPage's labels.
 */
package com.ps.consul.eclipse.ui.viewer.fm.details;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that NLS loads for these fields.
	 */
	private static final String BUNDLE_NAME = "com.ps.consul.eclipse.ui.viewer.fm.details.messages"; //$NON-NLS-1$
	public static String ChangedTimeUpdater_15;
	public static String ChangedTimeUpdater_6;
	public static String DetailsPage_0;
	public static String DetailsPage_1;
	public static String DetailsPage_2;
	public static String DetailsPage_3;
	public static String DetailsPage_4;
	public static String FeatureDetailsViewer_0;
	public static String FeatureDetailsViewer_1;
	public static String FeatureDetailsViewer_10;
	public static String FeatureDetailsViewer_11;
	public static String FeatureDetailsViewer_12;
	public static String FeatureDetailsViewer_13;
	public static String FeatureDetailsViewer_14;
	public static String FeatureDetailsViewer_15;
	public static String FeatureDetailsViewer_16;
	public static String FeatureDetailsViewer_2;
	public static String FeatureDetailsViewer_3;
	public static String FeatureDetailsViewer_33;
	public static String FeatureDetailsViewer_35;
	public static String FeatureDetailsViewer_36;
	public static String FeatureDetailsViewer_37;
	public static String FeatureDetailsViewer_4;
	public static String FeatureDetailsViewer_5;
	public static String FeatureDetailsViewer_6;
	public static String FeatureDetailsViewer_7;
	public static String FeatureDetailsViewer_8;
	public static String FeatureDetailsViewer_9;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
