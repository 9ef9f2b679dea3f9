/*
 * Declares one callback that receives the new city name.
 */
package unnamed;

public abstract interface CityCallback {
	public abstract void onCityChanged(String city);
}
