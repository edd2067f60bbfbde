/*
 * Maps the billing interval strings "free", "month" and "year" to constants. The lookup goes
 * through a static map built once when the enum loads.
 */
package net.selrara.spotlight.billing.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum IntervalType {

	FREE("free"),
	MONTH("month"),
	YEAR("year");

	private final String value;
	/**
	 * Keyed by each constant's value. It is filled in the static block below, after all constants
	 * exist.
	 */
	private static final HashMap<String, IntervalType> typeMap = new HashMap<>(IntervalType.values().length);
	static {
		for (IntervalType type : EnumSet.allOf(IntervalType.class)) {
			typeMap.put(type.getValue(), type);
		}
	}

	IntervalType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive. It returns null for an unknown or null string; for
	 * example, "month" gives MONTH while "Month" gives null.
	 */
	public static IntervalType get(String type) {
		return typeMap.get(type);
	}
}
