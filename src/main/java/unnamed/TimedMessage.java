/*
 * Base for messages stamped with a type and a creation time. They are serialized in binary as a
 * 4-byte big-endian int followed by an 8-byte long. Subclasses supply the rest of
 * StreamSerializable, and toString names the type through MessageTypes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public abstract class TimedMessage implements StreamSerializable {
    public long time;
    public int type;

    public TimedMessage(int type) {
        this.type = type;
        // Epoch milliseconds taken at construction; readFrom later replaces the value.
        time = System.currentTimeMillis();
    }

    @Override
    public void readFrom(InputStream in) throws IOException {
        DataInputStream input = new DataInputStream(in);
        type = input.readInt();
        // Passes the raw stream rather than the wrapper. DataInputStream adds no buffering, so the
        // long is read straight after the int.
        readTime(in);
    }

    public void readTime(InputStream in) throws IOException {
        DataInputStream input = new DataInputStream(in);
        time = input.readLong();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        DataOutputStream output = new DataOutputStream(out);
        output.writeInt(type);
        output.writeLong(time);
    }

    @Override
    public String toString() {
        return " type:" + MessageTypes.getName(type) + " time:" + new Date(time).toLocaleString();
    }
}
