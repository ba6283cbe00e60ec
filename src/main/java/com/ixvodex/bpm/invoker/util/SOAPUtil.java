/*
 * Sends a text body as an HTTP POST with commons-httpclient and returns the response body as a
 * string. Each call builds its own connection manager and client, encodes the body as UTF-8, and
 * reads the reply through StreamUtil with the same encoding. The finally block closes both
 * streams, releases the connection and shuts the manager down, so no connection outlives the call.
 * HTTP and I/O errors are logged to stdout and rethrown unchanged.
 */
package com.ixvodex.bpm.invoker.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;


public final class SOAPUtil {

    public static String getResponse(String sendMsg, String urlServer)
            throws HttpException, IOException {
        PostMethod postmethod = new PostMethod(urlServer);
        // The true argument asks the manager to close each connection once it is released, rather
        // than keeping it open for reuse.
        HttpConnectionManager httpConnectionManager = new SimpleHttpConnectionManager(
                true);
        HttpConnectionManagerParams params = httpConnectionManager.getParams();

        // Asks the server to close the connection after this one response as well.
        postmethod.setRequestHeader("Connection", "close");

        params.setDefaultMaxConnectionsPerHost(3200);
        params.setMaxTotalConnections(25600);

        HttpClient httpClient = new HttpClient(new HttpClientParams(),
                httpConnectionManager);

        InputStream requestStream = null;
        InputStream responseStream = null;
        String encoding = "UTF-8";

        try {
            // The length is taken from the encoded bytes, not the characters, so a body with
            // multi-byte characters still sends a correct Content-Length.
            byte[] temp = sendMsg.getBytes(encoding);
            requestStream = new ByteArrayInputStream(temp, 0, temp.length);
            RequestEntity requestEntity = new InputStreamRequestEntity(
                    requestStream, temp.length, "text/xml; charset=" + encoding);
            postmethod.setRequestEntity(requestEntity);
            // Only https URLs get the content-charset parameter set on the client.
            if (urlServer.startsWith("https://")) {
                httpClient.getParams().setParameter(
                        "http.protocol.content-charset", encoding);

            }

            // The returned status code isn't checked, so the body of an error response is read and
            // returned just like a success.
            httpClient.executeMethod(postmethod);
            responseStream = postmethod.getResponseBodyAsStream();
            // StreamUtil joins the lines without their line breaks, so a multi-line reply comes
            // back as one line.
            String retStr = StreamUtil.inputStreamToString(responseStream,
                    encoding);
            return retStr;
        } catch (HttpException e) {
            System.out.println("HttpException when gettingResponse");
            throw e;
        } catch (IOException e) {
            System.out.println("IOException when gettingResponse");
            throw e;
        } finally {
            if (requestStream != null) {
                requestStream.close();
            }
            if (responseStream != null) {
                responseStream.close();
            }
            postmethod.releaseConnection();
            postmethod = null;

            ((SimpleHttpConnectionManager) httpConnectionManager).shutdown();

            httpClient.getHttpConnectionManager().closeIdleConnections(0);
        }

    }
}
