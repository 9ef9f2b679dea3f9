/*
 * Counts a cpId as local when the theme facade from SingletonRegistry has a local copy.
 */
package unnamed;

public class ThemeLocalChecker implements LocalItemChecker {
    @Override
    public boolean isLocal(long cpId) {
        return SingletonRegistry.getThemeFacade().hasLocalCopy(cpId);
    }
}
