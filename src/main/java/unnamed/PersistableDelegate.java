/*
 * Base decorator that forwards every call to the wrapped Persistable. Subclasses override a
 * method, call super to keep the inner link working, and add their own storage.
 */
package unnamed;

public class PersistableDelegate implements Persistable {
    private final Persistable delegate;

    public PersistableDelegate(Persistable delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isAvailable() {
        return delegate.isAvailable();
    }

    @Override
    public void write(String s) {
        delegate.write(s);
    }

    @Override
    public String read() {
        return delegate.read();
    }

    @Override
    public boolean delete() {
        return delegate.delete();
    }
}
