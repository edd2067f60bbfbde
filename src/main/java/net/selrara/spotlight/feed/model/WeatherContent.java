/*
 * Value holder for one weather display: five strings and an int icon id, set once by the
 * constructor and only read through getters.
 */
package net.selrara.spotlight.feed.model;

public class WeatherContent {

    /** Data **/
    private String lastUpdated;
    private String degrees;
    private String weatherDescription;
    private String feelsLike;
    private String weatherUrl;
    /**
     * Stored as an int, unlike the text values, and returned unchanged by getWeatherIconId.
     */
    private int weatherIconId;

    /** Construction **/
    public WeatherContent(String lastUpdated, String degrees, String weatherDescription, String feelsLike,
                          String weatherUrl, int weatherIconId) {
        // Every value is kept exactly as passed, with no parsing or null checks, so degrees and
        // feelsLike remain whatever text the caller built.
        this.lastUpdated = lastUpdated;
        this.degrees = degrees;
        this.weatherDescription = weatherDescription;
        this.feelsLike = feelsLike;
        this.weatherUrl = weatherUrl;
        this.weatherIconId = weatherIconId;
    }

    /** Getters **/
    public String getLastUpdated() { return this.lastUpdated; }
    public String getDegrees() { return this.degrees; }
    public String getWeatherDescription() { return this.weatherDescription; }
    public String getFeelsLike() { return this.feelsLike; }
    public String getWeatherUrl() { return this.weatherUrl; }
    public int getWeatherIconId() { return this.weatherIconId; }

}
