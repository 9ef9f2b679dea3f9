/*
 * Mutable record of a purchase order; its string fields start empty, and toString gives a debug
 * dump.
 */
package unnamed;

public class OrderInfo {
	
	/**
	 * Values for the type field.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ALT = 1;
	
	public int type = TYPE_DEFAULT;
	public String orderNo = "";
	public String orderinfo = "";
	public String fileUrl = "";
	public String productName = "";
	public int moduleType ;
	public long id ;
	public long cpid;
	public boolean isExchange =false;// 区分主题是兑换的还是商店购买的
	
	
	@Override
	public String toString() {
		// Each of the first six fields ends with a newline. cpid, name and fileUrl follow one
		// another with no separator, as in "cpid = 5name = Xfile...".
		StringBuilder builder = new StringBuilder();
		
		builder.append("type = ").append(type).append("\n");
		builder.append("orderNo = ").append(orderNo).append("\n");
		builder.append("orderinfo = ").append(orderinfo).append("\n");
		builder.append("moduleType = ").append(moduleType).append("\n");
		builder.append("isExchange = ").append(isExchange).append("\n");
		builder.append("id = ").append(id).append("\n");
		builder.append("cpid = ").append(cpid);
		builder.append("name = ").append(productName);
		builder.append("fileUrl = ").append(fileUrl);
		
		return builder.toString();
	}
}
