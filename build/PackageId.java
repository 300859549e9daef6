// Build step: moves the resources that aapt built for package 0x7f to package 0x64, the id space of
// this module inside its host app, so that the numeric ids the code holds (0x64TTEEEE) stand.
// It sets the package chunk's id and every reference to a 0x7f id inside the resource table and the
// compiled XML files. Usage: java PackageId.java IN.ap_ OUT.ap_
import java.io.*;
import java.nio.*;
import java.util.zip.*;

public class PackageId {
    /**
     * FROM is the package byte that aapt assigns and TO is the byte written over it. Only the top
     * byte of an id (0xPPTTEEEE) names the package, so for example 0x7f020001 becomes 0x64020001.
     */
    static final int FROM = 0x7f, TO = 0x64;

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each entry is read whole and patched in place. Only single bytes or same-width
                // ints are overwritten, so every size and offset in the data stays valid.
                byte[] data = in.readAllBytes();
                String n = e.getName();
                if (n.equals("resources.arsc")) table(buf(data));
                else if (n.endsWith(".xml") && data.length > 8 && (data[0] & 0xff) == 3 && data[1] == 0) xml(buf(data));
                ZipEntry o = new ZipEntry(n);
                // resources.arsc is always written STORED. A STORED entry needs its size,
                // compressed size and CRC set before putNextEntry, or ZipOutputStream throws.
                if (e.getMethod() == ZipEntry.STORED || n.equals("resources.arsc")) {
                    CRC32 crc = new CRC32(); crc.update(data);
                    o.setMethod(ZipEntry.STORED); o.setSize(data.length); o.setCompressedSize(data.length); o.setCrc(crc.getValue());
                }
                out.putNextEntry(o); out.write(data); out.closeEntry();
            }
        }
    }

    static ByteBuffer buf(byte[] b) { return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN); }

    /**
     * at points to a little-endian 32-bit id, so byte at+3 is its package byte. Ids of any other
     * package, such as 0x01 framework ids, are left as they are.
     */
    static void ref(ByteBuffer b, int at) {
        if ((b.get(at + 3) & 0xff) == FROM) b.put(at + 3, (byte) TO);
    }

    /** A Res_value at {@code at}: size(2) res0(1) dataType(1) data(4). */
    static void value(ByteBuffer b, int at) {
        // dataType 1 (reference), 2 (attribute), 7 (dynamic reference) and 8 (dynamic attribute)
        // carry a resource id in data. Strings, numbers and colours are not touched.
        int type = b.get(at + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) ref(b, at + 4);
    }

    static void table(ByteBuffer b) {
        int headerSize = b.getShort(2) & 0xffff, size = b.getInt(4);
        // Walks the top-level chunks after the table header, using each chunk's own size at +4.
        // The string pool is skipped and only package chunks (0x0200) are edited.
        for (int p = headerSize; p < size; p += b.getInt(p + 4)) {
            if (b.getShort(p) == 0x0200) pkg(b, p);
        }
    }

    static void pkg(ByteBuffer b, int start) {
        // The package id is the 4-byte field at +8 of the package header.
        if (b.getInt(start + 8) == FROM) b.putInt(start + 8, TO);
        int end = start + b.getInt(start + 4);
        // Walks the package's child chunks. Only type chunks (0x0201) hold entry values; typeSpec
        // chunks and the type and key pools are passed over.
        for (int p = start + (b.getShort(start + 2) & 0xffff); p < end; p += b.getInt(p + 4)) {
            if (b.getShort(p) == 0x0201) type(b, p);
        }
    }

    static void type(ByteBuffer b, int start) {
        // In a type chunk, entryCount is at +12 and entriesStart at +16, both counted from the
        // chunk start. The offset table follows the chunk header.
        int count = b.getInt(start + 12), entries = start + b.getInt(start + 16);
        int offsets = start + (b.getShort(start + 2) & 0xffff);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(offsets + 4 * i);
            // An offset of -1 means this configuration has no value for entry i.
            if (off == -1) continue;
            int e = entries + off;
            int esize = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
            // Flag 1 marks a map entry, with its parent id at +8 and its item count at +12. Each
            // item is 12 bytes: a 4-byte name id, then an 8-byte Res_value. For example, two items
            // start at e+esize and e+esize+12.
            if ((flags & 1) != 0) {
                ref(b, e + 8);
                int n = b.getInt(e + 12);
                for (int m = 0, q = e + esize; m < n; m++, q += 12) { ref(b, q); value(b, q + 4); }
            } else {
                // A simple entry's Res_value follows its entry header directly.
                value(b, e + esize);
            }
        }
    }

    static void xml(ByteBuffer b) {
        int size = b.getInt(4);
        for (int p = b.getShort(2) & 0xffff; p < size; p += b.getInt(p + 4)) {
            int t = b.getShort(p) & 0xffff, hs = b.getShort(p + 2) & 0xffff, cs = b.getInt(p + 4);
            // The 0x0180 chunk is the resource map: an array of 4-byte attribute ids that runs
            // from the end of its header to the end of the chunk.
            if (t == 0x0180) {
                for (int q = p + hs; q < p + cs; q += 4) ref(b, q);
            } else if (t == 0x0102) {
                // For a 0x0102 start-element chunk, ext is the attribute extension after the node
                // header. attributeStart is at +8, attributeSize at +10 and the count at +12, with
                // attributeStart counted from ext. Each attribute's typed value sits 12 bytes in,
                // after its namespace, name and raw value.
                int ext = p + hs;
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
                int attrCount = b.getShort(ext + 12) & 0xffff;
                for (int a = 0; a < attrCount; a++) value(b, ext + attrStart + a * attrSize + 12);
            }
        }
    }
}
