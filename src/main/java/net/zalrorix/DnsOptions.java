/*
 * Options assembled through DnsOptionsBuilder, which collects a tag, a collector and a flag
 * bitmask; build copies these into a DnsOptions. isPrimaryEnabled and isSecondaryEnabled test bits
 * of that mask. After build, tag and collector are final, but flags stays writable.
 */
package net.zalrorix;

import monitor.DefaultCollector;

public class DnsOptions {
    public final BaseCollector collector;
    public final String tag;
    public int flags;

    @Keep2
    public interface DnsOptionFlags {
        int NONE = 0;
        int FLAG_PRIMARY = 1;
        int FLAG_SECONDARY = 1 << 1;
        /**
         * Sets all sixteen low bits, so it turns on both the primary and the secondary bit.
         */
        int FLAG_ALL = 0xFFFF;
    }

    public DnsOptions(DnsOptionsBuilder builder){
        flags = DnsOptionsBuilder.getFlags(builder);
        tag = DnsOptionsBuilder.getTag(builder);
        collector = DnsOptionsBuilder.getCollector(builder);
    }

    public BaseCollector getCollector() {
        return collector;
    }

    public String getTag(){
        return tag;
    }

    /**
     * Tests the flags argument, not the field; for example, flags 3 with query FLAG_SECONDARY (2)
     * gives 3 & 2 = 2, so it returns true.
     */
    public final boolean hasFlag(int flags, int query){
        return (flags & query) != 0;
    }

    public boolean isPrimaryEnabled(){
        return hasFlag(flags, DnsOptionFlags.FLAG_PRIMARY);
    }
    public boolean isSecondaryEnabled(){
        return hasFlag(flags, DnsOptionFlags.FLAG_SECONDARY);
    }

    @Keep2
    public final static class DnsOptionsBuilder{
        public String tag;
        /**
         * Defaults to a new DefaultCollector, while flags defaults to 0, so an unconfigured
         * builder enables neither primary nor secondary.
         */
        public BaseCollector collector = new DefaultCollector();
        public int flags;

        public static int getFlags(DnsOptionsBuilder b) {
            return b.flags;
        }

        public static String getTag(DnsOptionsBuilder b) {
            return b.tag;
        }

        public static BaseCollector getCollector(DnsOptionsBuilder b) {
            return b.collector;
        }

        public DnsOptionsBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public DnsOptionsBuilder setCollector(BaseCollector collector) {
            this.collector = collector;
            return this;
        }

        public DnsOptions build(){
            return new DnsOptions(this);
        }

        public DnsOptionsBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }
    }

}
