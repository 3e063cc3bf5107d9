/*
 * Serializes objects into protobuf wire format, using field descriptors whose Protobuf config
 * gives each tag and integer encoding. encodeObject dispatches on a value's runtime type. Strings,
 * byte arrays and floating values are written directly, integers go through encodeInt32 or
 * encodeInt64, collections repeat the field, and other objects go to registered object or value
 * encoders or to the fallback. Nested messages pass through encodeNestedObject, which runs the
 * encoder twice: first into a CountingOutputStream to learn the length, then into the real stream.
 * The output field and valueContext are mutable state shared by every call.
 */
package app.protobuf;

import com.google.android.gms.internal.ads.DescriptorFactory;
import com.google.android.gms.internal.ads.ProtobufAnnotationBuilder;
import com.google.android.gms.internal.measurement.FieldDescriptorBuilder;

import app.descriptor.Encoder;
import app.descriptor.EncodingException;
import app.descriptor.FieldDescriptor;
import app.descriptor.ObjectEncoder;
import app.descriptor.ObjectEncoderContext;
import app.descriptor.ValueEncoder;
import app.encoders.BufferPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class ProtobufDataEncoder implements ObjectEncoderContext {
    public OutputStream output;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public static final Charset UTF8_CHARSET;
    public static final FieldDescriptor KEY_DESCRIPTOR;
    public static final FieldDescriptor VALUE_DESCRIPTOR;
    public static final BufferPool bufferPool;
    /**
     * One shared context is reused for every value-encoder call; encodeObject resets its fields
     * before each use.
     */
    public final ProtobufValueEncoderContext valueContext = new ProtobufValueEncoderContext(this);

    /**
     * Reads the Protobuf entry from the descriptor's properties and returns its tag, throwing
     * EncodingException when the field carries none.
     */
    public static int fieldNumber(FieldDescriptor field) {
        Protobuf protobuf;
        if ((protobuf = (Protobuf) field.properties.get(Protobuf.class)) == null) {
            throw new EncodingException("Field has no @Protobuf config");
        } else {
            return ((ProtobufConfig) protobuf).tag;
        }
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
        this.encodeInt32(field, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
        this.encodeInt64(field, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
        this.encodeObject(field, value, true);
        return this;
    }

    /**
     * Null values write nothing. With skipDefaults, empty strings, empty byte arrays and zero
     * numbers are omitted too.
     */
    public final ProtobufDataEncoder encodeObject(FieldDescriptor field, Object value, boolean skipDefaults) throws IOException {
        if (value == null) {
            return this;
        } else if (value instanceof CharSequence) {
            CharSequence sequence = (CharSequence) value;
            if (skipDefaults && sequence.length() == 0) {
                return this;
            } else {
                // Key byte is the tag shifted left three bits ORed with wire type 2
                // (length-delimited), so tag 1 gives 0x0A.
                this.writeVarint32(fieldNumber(field) << 3 | 2);
                byte[] bytes = sequence.toString().getBytes(UTF8_CHARSET);
                this.writeVarint32(bytes.length);
                this.output.write(bytes);
                return this;
            }
        } else if (value instanceof Collection) {
            Iterator elements = ((Collection) value).iterator();

            while (elements.hasNext()) {
                // Elements are written as repeated occurrences of the same field, with
                // skipDefaults off, so zero or empty elements are still emitted.
                this.encodeObject(field, elements.next(), false);
            }

            return this;
        } else if (value instanceof Map) {
            Iterator entries = ((Map) value).entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                // Each entry is written as a length-delimited nested message, with bufferPool
                // passed as its encoder.
                this.encodeNestedObject(bufferPool, field, entry, false);
            }

            return this;
        } else {
            if (value instanceof Double) {
                double doubleValue = (Double) value;
                // A -0.0 compares equal to 0.0, so it is also skipped when defaults are skipped.
                if (!skipDefaults || doubleValue != 0.0D) {
                    this.writeVarint32(fieldNumber(field) << 3 | 1);
                    this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
                }

                return this;
            } else {
                if (value instanceof Float) {
                    float floatValue = (Float) value;
                    if (!skipDefaults || floatValue != 0.0F) {
                        this.writeVarint32(fieldNumber(field) << 3 | 5);
                        this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
                    }

                    return this;
                } else if (value instanceof Number) {
                    this.encodeInt64(field, ((Number) value).longValue(), skipDefaults);
                    return this;
                } else if (value instanceof Boolean) {
                    this.encodeInt32(field, (Boolean) value ? 1 : 0, skipDefaults);
                    return this;
                } else {
                    if (value instanceof byte[]) {
                        byte[] bytes = (byte[]) value;
                        if (skipDefaults && bytes.length == 0) {
                            return this;
                        }

                        this.writeVarint32(fieldNumber(field) << 3 | 2);
                        this.writeVarint32(bytes.length);
                        this.output.write(bytes);
                    } else {
                        // Lookups use the exact runtime class, so a subclass of a registered type
                        // does not match. The order is object encoders, value encoders, Numbered,
                        // Enum, then the fallback.
                        ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(value.getClass());
                        if (objectEncoder != null) {
                            this.encodeNestedObject(objectEncoder, field, value, skipDefaults);
                            return this;
                        }

                        Encoder valueEncoder = (ValueEncoder) this.valueEncoders.get(value.getClass());
                        if (valueEncoder != null) {
                            ProtobufValueEncoderContext context = this.valueContext;
                            context.valueWritten = false;
                            context.field = field;
                            context.skipDefaults = skipDefaults;
                            valueEncoder.encode(value, context);
                        } else if (value instanceof Numbered) {
                            // Numbered and Enum values always skip a zero result, whatever
                            // skipDefaults was passed.
                            this.encodeInt32(field, ((Numbered) value).number(), true);
                        } else if (value instanceof Enum) {
                            this.encodeInt32(field, ((Enum) value).ordinal(), true);
                        } else {
                            this.encodeNestedObject(this.fallbackEncoder, field, value, skipDefaults);
                        }
                    }

                    return this;
                }
            }
        }
    }

    /**
     * The field is typed as a general OutputStream so encodeNestedObject can swap in a counter
     * temporarily.
     */
    public ProtobufDataEncoder(ByteArrayOutputStream output, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public final void encodeInt64(FieldDescriptor field, long value, boolean skipDefaults) throws IOException {
        if (!skipDefaults || value != 0L) {
            Protobuf protobuf;
            if ((protobuf = (Protobuf) field.properties.get(Protobuf.class)) == null) {
                throw new EncodingException("Field has no @Protobuf config");
            } else {
                ProtobufConfig config = (ProtobufConfig) protobuf;
                // Ordinal 0 writes a plain varint, ordinal 1 a ZigZag varint and ordinal 2 eight
                // little-endian bytes with wire type 1; any other ordinal writes nothing.
                switch (config.intEncoding.ordinal()) {
                    case 0:
                        this.writeVarint32(config.tag << 3);
                        this.writeVarint64(value);
                        return;
                    case 1:
                        // ZigZag encoding for signed values
                        this.writeVarint32(config.tag << 3);
                        // ZigZag maps -1 to 1, 1 to 2 and -2 to 3, so small negative numbers stay
                        // short.
                        this.writeVarint64(value << 1 ^ value >> 63);
                        return;
                    case 2:
                        this.writeVarint32(config.tag << 3 | 1);
                        this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public final void encodeInt32(FieldDescriptor field, int value, boolean skipDefaults) throws IOException {
        if (!skipDefaults || value != 0) {
            Protobuf protobuf;
            if ((protobuf = (Protobuf) field.properties.get(Protobuf.class)) == null) {
                throw new EncodingException("Field has no @Protobuf config");
            } else {
                ProtobufConfig config = (ProtobufConfig) protobuf;
                switch (config.intEncoding.ordinal()) {
                    case 0:
                        this.writeVarint32(config.tag << 3);
                        this.writeVarint32(value);
                        return;
                    case 1:
                        // ZigZag encoding for signed values
                        this.writeVarint32(config.tag << 3);
                        // Same mapping for 32 bits, using the sign copied by an arithmetic shift
                        // of 31.
                        this.writeVarint32(value << 1 ^ value >> 31);
                        return;
                    case 2:
                        // Fixed 32-bit form: wire type 5 followed by four little-endian bytes.
                        this.writeVarint32(config.tag << 3 | 5);
                        this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * The encoder must produce identical bytes on both passes, because the length written comes
     * from the first pass.
     */
    public final void encodeNestedObject(ObjectEncoder encoder, FieldDescriptor field, Object value, boolean skipDefaults) throws IOException {
        long length;
        // First pass only measures the encoded size of the nested message.
        try (CountingOutputStream counter = new CountingOutputStream()) {
            OutputStream previous = this.output;
            this.output = counter;

            try {
                encoder.encode(value, this);
            } finally {
                // Restoring in finally keeps the real stream in place even if the measuring pass
                // throws.
                this.output = previous;
            }

            length = counter.byteCount;
        }

        // With skipDefaults, a nested message that encodes to zero bytes is left out entirely, tag
        // included.
        if (!skipDefaults || length != 0L) {
            this.writeVarint32(fieldNumber(field) << 3 | 2);
            this.writeVarint64(length);
            encoder.encode(value, this);
        }
    }

    /**
     * Unsigned shifting ends the loop for negative values too: -1L takes ten bytes, nine 0xFF
     * followed by 0x01.
     */
    public final void writeVarint64(long value) throws IOException {
        while ((~127L & value) != 0L) {
            this.output.write(((int) value & 127) | 128);
            value >>>= 7;
        }

        this.output.write((int) value & 127);
    }

    /**
     * Seven bits per byte, low group first, high bit set on all but the last: 300 becomes 0xAC
     * 0x02.
     */
    public final void writeVarint32(int value) throws IOException {
        while ((value & -128) != 0L) {
            this.output.write(value & 127 | 128);
            value >>>= 7;
        }

        this.output.write(value & 127);
    }

    static {
        UTF8_CHARSET = Charset.forName("UTF-8");
        // Descriptors named key (tag 1) and value (tag 2) match the standard protobuf map-entry
        // layout.
        FieldDescriptorBuilder keyBuilder = FieldDescriptor.builder("key");
        ProtobufAnnotationBuilder keyProtobuf = ProtobufAnnotationBuilder.create();
        keyProtobuf.tag = 1;
        KEY_DESCRIPTOR = DescriptorFactory.build(keyProtobuf, keyBuilder);
        FieldDescriptorBuilder valueBuilder = FieldDescriptor.builder("value");
        ProtobufAnnotationBuilder valueProtobuf = ProtobufAnnotationBuilder.create();
        valueProtobuf.tag = 2;
        VALUE_DESCRIPTOR = DescriptorFactory.build(valueProtobuf, valueBuilder);
        bufferPool = new BufferPool(1);
    }
}
