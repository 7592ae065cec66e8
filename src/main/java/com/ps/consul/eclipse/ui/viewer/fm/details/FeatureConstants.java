package com.ps.consul.eclipse.ui.viewer.fm.details;

/**
 * The core ones are those provided by our meta model. 
 */
public interface FeatureConstants {
	String FEATURE_VERSION = "ps:Version"; //$NON-NLS-1$
	String FEATURE_SATISFACTION = "ps:Satisfaction"; //$NON-NLS-1$
	String FEATURE_RATIONALE = "ps:Rationale"; //$NON-NLS-1$
	String FEATURE_RISK = "ps:Risk"; //$NON-NLS-1$
	String FEATURE_STATE = "ps:State"; //$NON-NLS-1$
	String FEATURE_RELEASE = "ps:Release"; //$NON-NLS-1$
	String FEATURE_PRIORITY = "ps:Priority"; //$NON-NLS-1$
	String FEATURE_STABILITY = "ps:Stability"; //$NON-NLS-1$
	String FEATURE_CHANGED_BY =  "ps:ChangedBy"; //$NON-NLS-1$
	String FEATURE_DISSATISFACTION = "ps:Dissatisfaction"; //$NON-NLS-1$
	String FEATURE_UNDEFINED = "undefined";  //$NON-NLS-1$
	String FEATURE_SOURCE = "ps:Source"; //$NON-NLS-1$
	/**
	 * ChangedTimeUpdater uses FEATURE_CREATED by name but writes Changed, Source and ChangedBy as
	 * literals, so those values must stay equal to these constants.
	 */
	String FEATURE_CREATED = "ps:Created"; //$NON-NLS-1$
	String FEATURE_CHANGED = "ps:Changed"; //$NON-NLS-1$
	String FEATURE_LEVEL = "ps:Level"; //$NON-NLS-1$
	
}
