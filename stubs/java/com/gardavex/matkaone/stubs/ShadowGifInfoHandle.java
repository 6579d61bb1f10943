package com.gardavex.matkaone.stubs;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

/**
 * Stand-in for android-gif-drawable's native decoder, which has no library for the JVM: once
 * pl.droidsonroids.gif is instrumented its natives are no-ops. This shadow opens a resource as the
 * decoder does, refusing data that is not a GIF (so that GifImageView falls back to ImageView's
 * own image), and gives a GIF a 1x1 frame so GifImageView can be built.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor)
            throws IOException {
        ByteBuffer signature = ByteBuffer.allocate(6);
        // A positional read, and the stream is left open: fd belongs to the caller, which closes it.
        new FileInputStream(fd).getChannel().read(signature, offset);
        String head = new String(signature.array(), StandardCharsets.US_ASCII);
        if (!head.equals("GIF87a") && !head.equals("GIF89a")) {
            throw ReflectionHelpers.callConstructor(GifIOException.class,
                    ClassParameter.from(int.class, GifError.NOT_GIF_FILE.getErrorCode()),
                    ClassParameter.from(String.class, null));
        }
        return 0;
    }

    @Implementation protected int getWidth() { return 1; }
    @Implementation protected int getHeight() { return 1; }
    @Implementation protected int getNumberOfFrames() { return 1; }
}
