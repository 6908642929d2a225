/*
 * Lazily builds one Apache HttpClient backed by a thread-safe connection manager and hands the
 * same instance to every caller.
 */
package ge.mobility.georgiancurrency.util;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {
    private static DefaultHttpClient client;

    /**
     * Synchronized so that concurrent first calls cannot build two clients.
     */
    public synchronized static DefaultHttpClient getThreadSafeClient() {
        if (client != null)
            return client;
         
        final HttpParams httpParameters = new BasicHttpParams();
        // 0 puts no limit on establishing a connection, while reads give up after 25 seconds
        // without data.
        final int TIMEOUT_MILLISEC = 0; // ∞
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
        final int SO_TIMEOUT_MILLISEC = 25000; // 25 seconds
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT_MILLISEC);
         
        client = new DefaultHttpClient(httpParameters);
         
        // The first client only supplies its params and default scheme registry. It is replaced by
        // one sharing them but using ThreadSafeClientConnManager, so several threads can send
        // requests at once.
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                mgr.getSchemeRegistry()), params);
        return client;
    }
}
