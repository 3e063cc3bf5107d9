/*
 * Lets a ValueEncoder write exactly one value for the field and skipDefaults setting that
 * ProtobufDataEncoder.encodeObject stores here before each call. Each add forwards to the encoder
 * and marks the context as used. A second add in the same call throws.
 */
package app.protobuf;

import app.descriptor.EncodingException;
import app.descriptor.FieldDescriptor;
import app.descriptor.ValueEncoderContext;

import java.io.IOException;

public final class ProtobufValueEncoderContext implements ValueEncoderContext {
    public final ProtobufDataEncoder encoder;
    public boolean valueWritten = false;
    public FieldDescriptor field;
    public boolean skipDefaults = false;

    public ProtobufValueEncoderContext(ProtobufDataEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final ValueEncoderContext add(String value) throws IOException {
        // valueWritten is cleared by encodeObject before each value encoder runs, so this guard
        // applies per value, not per context lifetime.
        if (valueWritten) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        } else {
            valueWritten = true;
            FieldDescriptor currentField = field;
            boolean skip = skipDefaults;
            encoder.encodeObject(currentField, value, skip);
            return this;
        }
    }

    @Override
    public final ValueEncoderContext add(boolean value) throws IOException {
        if (valueWritten) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        } else {
            valueWritten = true;
            FieldDescriptor currentField = field;
            boolean skip = skipDefaults;
            // A boolean is written as int32 1 or 0, so false is dropped when skipDefaults is set.
            encoder.encodeInt32(currentField, value ? 1 : 0, skip);
            return this;
        }
    }
}
