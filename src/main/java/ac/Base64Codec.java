package ac;

/**
 * The hex codec role of app.model.MultiTypeHolder (kind 11: encodeHexToStream / decodeHex).
 */
public interface Base64Codec {
}
