/*
 * Random-access byte source: read into a buffer, seek, report length, close.
 */
package unnamed;

public interface DataSource2 {

    int read(byte[] buffer) throws com.qc.sdk.yy.DataException;

    void close();

    void seek(long position) throws com.qc.sdk.yy.DataException;

    long length() throws com.qc.sdk.yy.DataException;
}
