package unnamed;

/**
 * One content query of the lock screen: the URI, the names of the values it asks for, and the
 * texts to show by default, on refresh, on error and as tips.
 */
public class ContentQuery {

    public final String uri;
    public final String[] args;
    public final String defaultValue;
    public final String[] refreshInfo;
    public final String error;
    public final String refreshIcon;
    public final String[] tip;
    public final String[] condition;

    public ContentQuery(String uri, String[] args, String defaultValue, String[] refreshInfo,
                        String error, String refreshIcon, String[] tip, String[] condition) {
        this.uri = uri;
        this.args = args;
        this.defaultValue = defaultValue;
        this.refreshInfo = refreshInfo;
        this.error = error;
        this.refreshIcon = refreshIcon;
        this.tip = tip;
        this.condition = condition;
    }
}
