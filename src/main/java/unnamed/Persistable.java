/*
 * Storage contract for one text record: write it, check availability, read it back and delete it.
 */
package unnamed;

public interface Persistable {
    /**
     * 向持久层写入一条记录
     */
    void write (String data);

    /**
     * 当前持久层是否可用
     */
    boolean isAvailable();

    /**
     * 从持久层读取记录
     */
    String read();

    /**
     * 删除持久层存储记录
     */
    boolean delete ();

}
