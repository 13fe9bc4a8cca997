/*
 * A flat record that is filled from an EnvelopeSigner's results and written out in one fixed
 * order. With no read method here, write alone defines the layout the receiving side must parse.
 */
package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The signed package that is posted: the envelope bytes as entity, with the signer's values.
 */
public class SignedEnvelope {

    public String version;
    public String address;
    public String signature;
    public int serialNum;
    public boolean serialNumIsSet;
    public int tsSecs;
    public boolean tsSecsIsSet;
    public int length;
    public boolean lengthIsSet;
    public ByteBuffer entity;
    public String guid;
    public String checksum;

    public void setSerialNumIsSet(boolean set) {
        this.serialNumIsSet = set;
    }

    public void setTsSecsIsSet(boolean set) {
        this.tsSecsIsSet = set;
    }

    public void setLengthIsSet(boolean set) {
        this.lengthIsSet = set;
    }

    public void write(StreamWrapper out) throws IOException {
        out.writeString(version);
        out.writeString(address);
        out.writeString(signature);
        // Each int follows its set flag and is written even when that flag is false, so every
        // record has the same shape.
        out.writeBool(serialNumIsSet);
        out.writeInt(serialNum);
        out.writeBool(tsSecsIsSet);
        out.writeInt(tsSecs);
        out.writeBool(lengthIsSet);
        out.writeInt(length);
        // writeBuffer copies from a duplicate, so the entity's position is untouched and the
        // record can be written again.
        out.writeBuffer(entity);
        out.writeString(guid);
        out.writeString(checksum);
    }
}
