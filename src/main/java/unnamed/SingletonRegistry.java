/*
 * Holds one lazily created instance of each of six presenter, model and repository types in static
 * fields. Each getter builds its instance with the no-argument constructor on first call and
 * returns that same object afterwards. Nothing here sets a field back to null, so once created, an
 * instance lives as long as the class.
 */
package unnamed;

/**
 * Stores manager instances that implement Singleton pattern.
 */
public class SingletonRegistry {
    private static WallpaperPresenter wallpaperPresenter;

    private static FontModel fontModel;

    private static RingMenuProvider ringMenuProvider;

    private static ThemeFacade themeFacade;

    private static ViewDataRepository viewDataRepository;

    private static LockScreenPresenter lockScreenPresenter;

    /**
     * Creation waits until first use, so a type whose constructor is costly or depends on other
     * setup is not built until a caller asks for it.
     */
    public static ThemeFacade getThemeFacade() {
        if (themeFacade == null) {
            themeFacade = new ThemeFacade();
        }

        return themeFacade;
    }

    public static WallpaperPresenter getWallpaperPresenter() {
        if (wallpaperPresenter == null) {
            wallpaperPresenter = new WallpaperPresenter();
        }

        return wallpaperPresenter;
    }

    public static FontModel getFontModel() {
        if (fontModel == null) {
            fontModel = new FontModel();
        }

        return fontModel;
    }

    public static RingMenuProvider getRingMenuProvider() {
        if (ringMenuProvider == null) {
            ringMenuProvider = new RingMenuProvider();
        }

        return ringMenuProvider;
    }

    public static ViewDataRepository getViewDataRepository() {
        if (viewDataRepository == null) {
            viewDataRepository = new ViewDataRepository();
        }

        return viewDataRepository;
    }

    public static LockScreenPresenter getLockScreenPresenter() {
        if (lockScreenPresenter == null) {
            lockScreenPresenter = new LockScreenPresenter();
        }

        return lockScreenPresenter;
    }
}
