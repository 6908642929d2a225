package ge.mobility.georgiancurrency.util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Fetches a URL through the shared thread-safe client.
 */
public class HttpRetriever {

    /**
     * Returns the body read as UTF-8, or null when there is no good answer: the connection fails
     * or times out, or the status is not 200.
     */
    public String retrieve(String url) {
        HttpGet request = new HttpGet(url);
        try {
            HttpResponse response = HttpClientFactory.getThreadSafeClient().execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                EntityUtils.consume(response.getEntity());
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            request.abort();
            return null;
        }
    }
}
