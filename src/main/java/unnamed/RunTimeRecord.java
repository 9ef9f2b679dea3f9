/*
 * Holds a creation time and an array of run counters, where increment bumps only the last counter.
 * It converts both to and from JSON, with the counters joined by colons.
 */
package unnamed;

import org.json.JSONObject;

public class RunTimeRecord {

	public long createTime;

	public int[] runCounts;

	public RunTimeRecord() {
		createTime = System.currentTimeMillis();
		runCounts = new int[1];
	}

	/**
	 * With an empty array the index is -1; the exception is only printed.
	 */
	public void increment() {
		try {
			runCounts[runCounts.length - 1]++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each counter is followed by a colon, and a final "0" is appended. For example, counts {3, 5}
	 * become "3:5:0", which fromJson reads back as {3, 5, 0}.
	 */
	public void toJson(JSONObject json){
		try {
			json.put("createtime", createTime);
			String runningInfo = "";
			if(runCounts != null && runCounts.length > 0){
				for (int i = 0 ; i < runCounts.length ; i ++){
					runningInfo += runCounts[i];
					runningInfo += ":";
				}
				runningInfo += "0";
			}
			json.put("runninginfo", runningInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fromJson(JSONObject json) {
		try {
			if(json.has("createtime")){
				createTime = json.getLong("createtime");
			}
			if(json.has("runninginfo")){
				String runningInfo = json.getString("runninginfo");
				if(runningInfo != null && runningInfo.length() > 0){
					try {
						String[] counts = runningInfo.split(":");
						if(counts != null && counts.length >0){
							// The array is replaced by one sized to the parts. Empty parts and
							// parts that fail to parse stay 0, and only the parse error is
							// printed.
							runCounts = new int[counts.length];
							for (int i = 0 ; i < runCounts.length ; i ++){
								try {
									if(counts[i] != null && counts[i].length() > 0){
										runCounts[i] = Integer.parseInt(counts[i]);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		JSONObject jo = new JSONObject();
		toJson(jo);
		return jo.toString();
	}

}
