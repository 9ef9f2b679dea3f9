/*
 * Holds a city's weather as six text fields that all start empty, with field-by-field equality and
 * a readable string form.
 */
package unnamed;

public class WeatherInfo {

	public String cityName = "";

	public String temperature = "";

	public String temperatureRange = "";

	public String description = "";

	public String wind = "";

	public String weatherType = "";

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		if (!(another instanceof WeatherInfo)) {
			return false;
		}
		WeatherInfo wi = (WeatherInfo) another;
		if (!this.cityName.equals(wi.cityName)) {
			return false;
		}
		if (!this.temperature.equals(wi.temperature)) {
			return false;
		}
		if (!this.temperatureRange.equals(wi.temperatureRange)) {
			return false;
		}
		if (!this.description.equals(wi.description)) {
			return false;
		}
		if (!this.wind.equals(wi.wind)) {
			return false;
		}
		if (!this.weatherType.equals(wi.weatherType)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "{city_name:" + cityName + ",temperature:" + temperature
				+ ",temperature_range:" + temperatureRange + ",description:"
				+ description + ",wind:" + wind + ",weather_type:"
				+ weatherType + "}";
	}
}
