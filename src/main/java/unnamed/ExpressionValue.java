package unnamed;

/**
 * A number of a lock screen theme given as text: a plain number, or "#name" for an engine
 * variable. Positions are in layout units and are scaled to the screen.
 */
public class ExpressionValue {

    private final EngineUtil engineUtil;
    private final String name;
    private final String expression;
    private final float defaultValue;
    private final boolean scaled;
    private AnimatedView target;

    public ExpressionValue(EngineUtil engineUtil, String name, String expression, float defaultValue,
                           AnimatedView target, boolean scaled) {
        this.engineUtil = engineUtil;
        this.name = name;
        this.expression = expression == null ? null : expression.trim();
        this.defaultValue = defaultValue;
        this.target = target;
        this.scaled = scaled;
    }

    /**
     * The default value stands for a missing expression and for one that names no number.
     */
    public float getValue() {
        float value = defaultValue;
        if (expression != null && expression.length() > 0) {
            String text = expression.startsWith("#")
                    ? engineUtil.variables.get(expression.substring(1)) : expression;
            try {
                value = Float.parseFloat(text);
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        return scaled ? value * engineUtil.scale : value;
    }

    /**
     * Ties the value to the element it positions or shows.
     */
    public void bind(AnimatedView target) {
        this.target = target;
    }
}
