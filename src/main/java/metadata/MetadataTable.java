/*
 * A plain carrier with no methods: the reader fills all four fields, and users read them as they
 * stand.
 */
package metadata;

/**
 * Root table of an emoji font's metadata block, as read by com.bumptech.glide.f.readMetadataTable: the buffer
 * (little-endian, positioned in the block), the root position, the table start and its size.
 */
public final class MetadataTable {
    public Object buffer;
    public int rootPosition;
    public int tableStart;
    public int tableSize;
}
