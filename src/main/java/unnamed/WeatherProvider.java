package unnamed;

import android.content.Context;

public class WeatherProvider extends ServiceBase {
    private static WeatherProvider instance;
    private WeatherService weatherService;

    public synchronized static WeatherProvider getInstance() {
        if (instance == null) {
            instance = new WeatherProvider();
        }
        return instance;
    }

    @Override
    public void initialize(Context context) {
        // A non-null appContext means initialisation already happened, so repeated calls are
        // ignored.
        if (appContext != null)
            return;
        super.initialize(context);
        weatherService = new WeatherService(context, this);
    }

    @Override
    protected void refresh() {
        weatherService.fillWeatherMap(values);
        notifyChange();
    }

    @Override
    public synchronized void release() {
        // Stops the service's timers and receiver before the base release.
        weatherService.unregister();
        weatherService = null;
        super.release();
    }
}
