package unnamed;

/**
 * Marks the record beans that the user centre reads from the server and caches.
 */
public interface BaseModel {
}
