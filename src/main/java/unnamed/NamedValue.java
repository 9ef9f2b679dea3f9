/*
 * Declares an object with a settable name and value, where only the name can be read back.
 */
package unnamed;

public abstract interface NamedValue {

	public abstract void setValue(String value);

	public abstract void setName(String name);

	public abstract String getName();

}
