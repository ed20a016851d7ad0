/*
 * Builds one string from a data array and a key array as lowercase hex pairs, data bytes first,
 * and offers the static method through two shared instances as well.
 */
package app;

/**
 * The program's hidden strings, read as {@code decode(data, key)}. This class decodes nothing: the
 * real bytes are not in these sources, so each call returns a placeholder made of the hex digits of
 * the bytes as given (data, then key); calls with no bytes give the empty string. The one class
 * serves all three ways the files call it: {@code decode}, {@code codec.decode} and
 * {@code decoder.decode}.
 */
public class StringDecoder {

    public static final StringDecoder codec = new StringDecoder();
    /**
     * The same object as codec, so both names reach the one static decode.
     */
    public static final StringDecoder decoder = codec;

    /**
     * Each byte gives two hex digits, with negative bytes read unsigned: data {1, -1} and key {16}
     * give "01ff10". A null array throws.
     */
    public static String decode(byte[] data, byte[] key) {
        StringBuilder placeholder = new StringBuilder();
        for (byte b : data) {
            placeholder.append(String.format("%02x", b));
        }
        for (byte b : key) {
            placeholder.append(String.format("%02x", b));
        }
        return placeholder.toString();
    }
}
