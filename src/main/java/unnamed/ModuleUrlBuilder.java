package unnamed;

public class ModuleUrlBuilder {

    private ModuleUrlBuilder() {
    }

    /**
     * Adds no separator, so the base must end with one; for example, 6, 2, 20 appends
     * moduleType=6&page=2&reqNum=20.
     */
    public static String buildModuleUrl(int moduleType, int nextPage, int pageSize) {
        String base = DomainUrls.getBuyUrl();

        String format = "moduleType=%d&page=%d&reqNum=%d";
        StringBuilder query = StringFormatUtil.appendFormatted(null, format, moduleType, nextPage, pageSize);

        return base + query.toString();
    }

    /**
     * Fetches the category (label) list of the module and returns the raw response body, whose
     * "datas" rows are banner entries. The calling thread waits for the request.
     */
    public static String fetchLabelList(int moduleType) {
        return HttpUtil.get(DomainUrls.getLabelListUrl() + "module=" + moduleType);
    }
}
