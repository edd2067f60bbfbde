/*
 * Maps the offer type strings "free", "regular", "student" and "any" to constants. The lookup goes
 * through a static map built once when the enum loads.
 */
package net.selrara.spotlight.billing.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum OfferType {

	FREE("free"),
	REGULAR("regular"),
	STUDENT("student"),
	ANY("any");

	private final String value;
	private static final HashMap<String, OfferType> typeMap = new HashMap<>(OfferType.values().length);
	static {
		for (OfferType type : EnumSet.allOf(OfferType.class)) {
			typeMap.put(type.getValue(), type);
		}
	}

	OfferType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive. It returns null for an unknown or null string; for
	 * example, "student" gives STUDENT while "STUDENT" gives null.
	 */
	public static OfferType get(String type) {
		return typeMap.get(type);
	}
}
