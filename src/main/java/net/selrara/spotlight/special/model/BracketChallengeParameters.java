/*
 * Gson model for the parameters of a brackets challenge. Its key constants serve both as JSON
 * field names and as query parameter names in BracketsFragment.
 */
package net.selrara.spotlight.special.model;

import com.google.gson.annotations.SerializedName;

public class BracketChallengeParameters {

    public static final String TREF_PARAMETER = "tref";
    public static final String SCHOOL_PARAMETER = "school";
    public static final String READS_COUNT = "reads_count";
    /**
     * All four values, counts included, are mapped as strings and used only as query parameter
     * text.
     */
    public static final String READS_COUNT_REQUIRED = "reads_count_required";

    @SerializedName(TREF_PARAMETER)
    private String trefParam;
    @SerializedName(SCHOOL_PARAMETER)
    private String school;
    @SerializedName(READS_COUNT)
    private String readsCount;
    @SerializedName(READS_COUNT_REQUIRED)
    private String requiredReadsCount;

    public String getTrefParam() {
        return trefParam;
    }

    public String getSchool() {
        return school;
    }

    public String getReadsCount() {
        return readsCount;
    }

    public String getRequiredReadsCount() {
        return requiredReadsCount;
    }

}
