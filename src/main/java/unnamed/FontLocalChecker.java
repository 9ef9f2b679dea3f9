/*
 * Counts a cpId as local when the font model from SingletonRegistry reports that font.
 */
package unnamed;

public class FontLocalChecker implements LocalItemChecker {
    @Override
    public boolean isLocal(long cpId) {
        return SingletonRegistry.getFontModel().hasLocalFont(cpId);
    }
}
