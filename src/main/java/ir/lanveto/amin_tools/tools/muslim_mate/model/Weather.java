package ir.lanveto.amin_tools.tools.muslim_mate.model;

/**
 * One forecast entry. dayName is the forecast's "yyyy-MM-dd HH:mm:ss" (or only the date for a
 * day summary), temperatures are whole degrees Celsius and image is the OpenWeatherMap icon code.
 */
public class Weather {
    public String dayName;
    public String temp;
    public String tempMini;
    public String tempMax;
    public String image;
    public String description;
    public String humidity;
    public String speed;

    public Weather(String dayName, String temp, String tempMini, String tempMax, String image, String description, String humidity, String speed) {
        this.dayName = dayName;
        this.temp = temp;
        this.tempMini = tempMini;
        this.tempMax = tempMax;
        this.image = image;
        this.description = description;
        this.humidity = humidity;
        this.speed = speed;
    }

    public Weather(String dayName, String tempMini, String tempMax, String image, String description) {
        this.dayName = dayName;
        this.tempMini = tempMini;
        this.tempMax = tempMax;
        this.image = image;
        this.description = description;
    }
}
