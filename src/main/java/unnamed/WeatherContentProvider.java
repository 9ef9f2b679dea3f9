package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers the lock screen's "content://weather/weather" queries from the weather provider: each
 * asked-for name (city_name, temperature, weather_type, ...) becomes a variable of the querying
 * view loader, and is set again whenever the weather changes.
 */
public class WeatherContentProvider implements EngineContentProvider, ServiceBase.ChangeListener {
    private static WeatherContentProvider instance;

    private final HashMap<ViewLoader, ContentQuery> queries = new HashMap<ViewLoader, ContentQuery>();

    public static synchronized WeatherContentProvider getInstance() {
        if (instance == null) {
            instance = new WeatherContentProvider();
        }
        return instance;
    }

    /**
     * The weather comes from the provider, which keeps its own context.
     */
    @Override
    public void setContext(Context context) {
    }

    @Override
    public synchronized void query(ViewLoader viewLoader, ContentQuery query) {
        queries.put(viewLoader, query);
        WeatherProvider.getInstance().addListener(this);
        fill(viewLoader, query, WeatherProvider.getInstance().getValues());
    }

    @Override
    public synchronized void release(ViewLoader viewLoader) {
        queries.remove(viewLoader);
        if (queries.isEmpty()) {
            WeatherProvider.getInstance().removeListener(this);
        }
    }

    @Override
    public synchronized void onChange(HashMap<String, String> values) {
        for (Map.Entry<ViewLoader, ContentQuery> entry : queries.entrySet()) {
            fill(entry.getKey(), entry.getValue(), values);
        }
    }

    /**
     * A name the weather does not know (yet) gets the query's default text.
     */
    private static void fill(ViewLoader viewLoader, ContentQuery query, HashMap<String, String> values) {
        if (query.args == null) {
            return;
        }
        for (String name : query.args) {
            String value = values.get(name);
            viewLoader.engine.variables.set(name, value != null ? value : query.defaultValue);
        }
    }
}
