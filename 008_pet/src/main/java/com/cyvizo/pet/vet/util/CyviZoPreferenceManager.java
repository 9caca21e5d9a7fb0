package com.cyvizo.pet.vet.util;

import android.content.Context;

/**
 * The vet screens' name for the preference store: the same store as
 * com.cyvizo.pet.util.CyviZoPreferenceManager, so a value written under one name reads back under
 * the other.
 */
public class CyviZoPreferenceManager extends com.cyvizo.pet.util.CyviZoPreferenceManager {
	public CyviZoPreferenceManager(Context context, String spName){
		super(context, spName);
	}
}
