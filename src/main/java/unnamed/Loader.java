package unnamed;

import java.io.IOException;

/**
 * Loads a value of type {@code T}.
 *
 * @param <T> the data type of which the concrete {@link Loader} instance code produce.
 */
public interface Loader<T> {
	/**
	 * Loads a value.
	 * @return the loaded value.
	 * @throws IOException if I/O error occurs.
	 */
	T load() throws IOException;

	/**
	 * Represents the producing of a new instance of the {@link Loader}.
	 * @param <T> the type of an instance to load.
	 */
	interface LoaderFactory<T> {
		Class<T> getType();
		Loader<T> create(T t);
	}

	/**
	 * Releases resources held by this Loader.
	 */
	void release();

}
