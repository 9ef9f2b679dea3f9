/*
 * Mutable data holder for one scene entry: ids, names, author, intro, total size, package and file
 * paths, icon, counts, update location, channel and extra info. type starts at 9, and toString
 * renders every field as a "name := value" line.
 */
package unnamed;

public class SceneInfo {

    public long id;
    public long cpid;
    public String sceneEName;
    public String sceneZName;
    public String authorName;
    public String intro;
    public long sceneTotalSize;
    public String packageName;
    public String apkPath;
    public String iconHd;
    public int preNum;
    public String iniPath;
    public String update_url;
    public int channel;
    public String info;
    public int type = 9; // 类型


    @Override
    public String toString() {
        // Each field is joined with a leading newline, so each prints on its own line; type is
        // printed before info, which differs from the declaration order.
        return "id := " + id + "\ncpid := " + cpid + "\nsceneEName := " + sceneEName
                + "\nsceneZName := " + sceneZName + "\nauthorName := " + authorName + "\nintro := "
                + intro + "\nsceneTotalSize := " + sceneTotalSize + "\npackageName := " + packageName
                + "\napkPath := " + apkPath + "\niconHd := " + iconHd + "\npreNum := " + preNum
                + "\niniPath := " + iniPath + "\nupdate_url := " + update_url + "\nchannel := " + channel
                + "\ntype := " + type + "\ninfo := " + info;
    }
}
