/*
 * Converts between strings and byte streams. inputStreamToString reads a stream line by line into
 * one string and closes the stream, with gb2312 as the default encoding. The instance methods
 * compare an output stream's contents with an input stream's by turning both into text through a
 * pipe and inputStreamToString.
 */
package com.ixvodex.bpm.invoker.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;


public final class StreamUtil {

    /**
     * Encodes with the platform default charset.
     */
    public static InputStream stringToInputStream(String str) {
        ByteArrayInputStream ins = new ByteArrayInputStream(str.getBytes());
        return ins;
    }

    public static String inputStreamToString(InputStream is) throws IOException {
        return inputStreamToString(is, "gb2312");
    }

    /**
     * readLine drops line terminators, so "a\r\nb" comes back as "ab". A null enCode decodes with
     * the platform default charset.
     */
    public static String inputStreamToString(InputStream is, String enCode)
            throws IOException {

        BufferedReader in = null;
        if (enCode == null) {
            in = new BufferedReader(new InputStreamReader(is), 1024);
        }
        else {
            in = new BufferedReader(new InputStreamReader(is, enCode), 1024);
        }
        StringBuffer buffer = new StringBuffer();
        String line = "";

        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }
        // Closes both the caller's stream and the reader, so the stream can't be read again
        // afterwards.
        is.close();
        in.close();
        return buffer.toString();
    }

    /**
     * Reads both streams to the end and decodes both with the default charset. That matches the
     * default charset in which getInputStreamFromOutputStream writes its pipe.
     */
    public boolean compareOutputStreamAndInputStream(OutputStream os,
            InputStream is) throws Exception {
        InputStream outputInput = getInputStreamFromOutputStream(os);
        String inputText = inputStreamToString(is, null);
        String outputText = inputStreamToString(outputInput, null);
        if (inputText.equals(outputText)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns what os holds as text (os.toString(), as a ByteArrayOutputStream gives it), in the
     * default charset. The pipe is sized to hold it all, so the writer never waits for a reader.
     */
    public InputStream getInputStreamFromOutputStream(OutputStream os)
            throws Exception {

        String text = os.toString();
        PipedInputStream pipeIn = new PipedInputStream(text.getBytes().length + 1);
        try {
            PipedOutputStream pipeOut = new PipedOutputStream(pipeIn);
            PrintWriter writer = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(pipeOut)));
            writer.print(text);
            // Closing flushes the buffered text into the pipe before the input side is handed
            // back, so the caller can read it on the same thread.
            writer.close();
        } catch (Exception e) {
            throw e;
        }
        return pipeIn;
    }
}
