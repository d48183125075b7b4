/*
 * Holds one forecast day as plain text fields behind getters and setters that do no checking or
 * conversion. Temperatures and air quality stay strings like everything else, and any field reads
 * back null until it is set.
 */
package com.elraro.news.weather;

/**
 * One day of a city's weather forecast. The image names pick the day and night icons.
 */
public class WeatherEntity {
    /**
     * All twelve fields start null. Parsing the temperature and aqi texts, or mapping the image
     * names to icons, is left to the code that reads them.
     */
    private String city, aqi, dateshow, temperature, temperaturehigh, temperaturelow, weatherday, weathernight,
            winddiretionday, winddiretionnight, imgDayForIndex, imgNightForIndex;

    /**
     * Getters return exactly what was stored, so a setter given null makes the getter return null
     * rather than an empty string.
     */
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAqi() { return aqi; }
    public void setAqi(String aqi) { this.aqi = aqi; }
    public String getDateshow() { return dateshow; }
    public void setDateshow(String dateshow) { this.dateshow = dateshow; }
    public String getTemperature() { return temperature; }
    public void setTemperature(String temperature) { this.temperature = temperature; }
    public String getTemperaturehigh() { return temperaturehigh; }
    public void setTemperaturehigh(String temperaturehigh) { this.temperaturehigh = temperaturehigh; }
    public String getTemperaturelow() { return temperaturelow; }
    public void setTemperaturelow(String temperaturelow) { this.temperaturelow = temperaturelow; }
    public String getWeatherday() { return weatherday; }
    public void setWeatherday(String weatherday) { this.weatherday = weatherday; }
    public String getWeathernight() { return weathernight; }
    public void setWeathernight(String weathernight) { this.weathernight = weathernight; }
    public String getWinddiretionday() { return winddiretionday; }
    public void setWinddiretionday(String winddiretionday) { this.winddiretionday = winddiretionday; }
    public String getWinddiretionnight() { return winddiretionnight; }
    public void setWinddiretionnight(String winddiretionnight) { this.winddiretionnight = winddiretionnight; }
    public String getImgDayForIndex() { return imgDayForIndex; }
    public void setImgDayForIndex(String imgDayForIndex) { this.imgDayForIndex = imgDayForIndex; }
    public String getImgNightForIndex() { return imgNightForIndex; }
    public void setImgNightForIndex(String imgNightForIndex) { this.imgNightForIndex = imgNightForIndex; }
}
