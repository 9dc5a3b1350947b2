package com.cisco.prompt;

import com.cisco.audio.AudioFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Reader;

public class GRPCTTSPrompt extends TTSPrompt {

    static final long serialVersionUID = 1847004351003376234L;
    /**
     * This number is written ahead of the fields, and readObject rejects any other value. Raise it
     * whenever the field layout below changes.
     */
    private static final int CURRENT_VERSION = 1;

    /** Current version ID. */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    private String host;

    private String callId;

    private String language;

    private AudioFormat audioFormat;

    private String payload;

    private String genderType;
    private String voiceName;


    public GRPCTTSPrompt(String host, String callId, String language, AudioFormat audioFormat, String payload, int timeout) {
        this.host = host;
        this.callId = callId;
        this.language = language;
        this.audioFormat = audioFormat;
        this.payload = payload;
    }

    public String getHost() {
        return host;
    }

    public String getCallId() {
        return callId;
    }

    public String getPayload() {
        return payload;
    }

    public String getLanguage() {
        return language;
    }

    public AudioFormat getAudioFormat() {
        return audioFormat;
    }

    @Override
    public Reader getReader(PromptContext context) throws IOException {
        return null;
    }

    /**
     * Appends this prompt to the specified queue if {@code context} resolves to {@code this}, otherwise
     * delegates the appending operation to the resolved one.
     *
     * <p>
     * If {@code context} resolves to nothing, the prompt manager is asked to resolve it instead.
     *
     * <p>
     * Errors are reported via {@link PromptQueue#handlePromptError(PromptException)}.
     *
     * @param queue the queue where the prompt is meant to be put
     * @param context state associated with this queue
     */
    @Override
    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
        try {
            // The context is asked first and the prompt manager only when the context returns
            // null. An IllegalStateException from the manager becomes an
            // UnsupportedPromptException, which the catch below hands to the queue instead of
            // letting it escape.
            Playable prompt = context.resolve(this);
            if (prompt == null) {
                try {
                    prompt = Prompt.getManager().resolve(this, context, queue);
                } catch (IllegalStateException e) {
                    throw new UnsupportedPromptException(getClass().getName(), e);
                }
            }

            // This is an identity check: only this exact instance is queued directly, and any
            // other resolved prompt appends itself.
            if (prompt == null)
                throw new UndefinedPromptException("unable to append prompt: " + this);
            if (prompt == this) {
                queue.append(this);
            } else {
                prompt.appendTo(queue, context);
            }

        } catch (PromptException e) {
            queue.handlePromptError(e);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version int comes first in the stream because writeObject writes it before any
        // field.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
            // genderType and voiceName follow as optional data, so a stream written without them
            // still reads, with both null, and older readers skip them.
            try {
                this.genderType = (String) in.readObject();
                this.voiceName = (String) in.readObject();
            } catch (OptionalDataException e) {
                if (!e.eof) throw e;
            }
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
        out.writeObject(this.genderType);
        out.writeObject(this.voiceName);
    }

    /** Read current version of the object. */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Read order must match writeObjectCurrentVersion exactly: audioFormat, callId, payload,
        // language, host. genderType and voiceName follow these fields and are read by readObject.
        this.audioFormat = (AudioFormat) in.readObject();
        this.callId = (String) in.readObject();
        this.payload = (String) in.readObject();
        this.language = (String) in.readObject();
        this.host = (String) in.readObject();
    }

    /** Write current version of the object. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // Keep this order in step with readObjectCurrentVersion.
        out.writeObject(this.audioFormat);
        out.writeObject(this.callId);
        out.writeObject(this.payload);
        out.writeObject(this.language);
        out.writeObject(this.host);
    }

    /** Read unsupported version of the object. */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        // This always throws, so any version other than the current one cannot be read.
        throw new IOException("unsupported version format: " + version);
    }

    public String getGenderType() {
        return genderType;
    }

    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
