/*
 * A header of three ints, holding a version, a block count and a body size. The fields are set
 * only in the constructor, have no setters, and ObjectShareHeadSerializer writes them out.
 */
package co.melnono.karson.myfamily.ManagementConsole;

public class ObjectShareHead {

    private int version;
    private int bodyBlocks;
    private int bodySize;

    public ObjectShareHead(int version, int bodyBlocks, int bodySize) {
        this.version = version;
        this.bodyBlocks = bodyBlocks;
        this.bodySize = bodySize;
    }

    public int getVersion() {
        return version;
    }

    public int getBodyBlocks() {
        return bodyBlocks;
    }

    public int getBodySize() {
        return bodySize;
    }
}
