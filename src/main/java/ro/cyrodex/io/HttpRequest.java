package ro.cyrodex.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import ro.cyrodex.food24.common.Session;

/**
 * One request at a time: collect parameters, call send(), then read the response once through
 * getResponseAsString() or getResponseAsStream().
 */
public class HttpRequest {
    /**
     * Get method
     */
    public static final String GET = "GET";

    /**
     * Post method
     */
    public static final String POST = "POST";

    /**
     * No retries
     */
    public static final int NO_RETRIES = 5;

    /**
     * HttpRequest Url
     */
    private String url;

    /**
     * GET or POST method
     */
    private String method;

    /**
     * Restult Http Code
     */
    private int httpCode;

    /**
     * The length of Result
     */
    private int length;

    private HttpURLConnection con;

    private InputStream in;

    /**
     * Http parameters
     */
    private ArrayList<NameValuePair> params;

    /**
     * Creates a request for the given url and method, with no parameters and
     * no result yet.
     */
    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
        params = new ArrayList<NameValuePair>();

        // -1 marks "no response yet", as getResponseCode() and getContentLength() document.
        httpCode = -1;
        length = -1;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Add a parameter to request parameter list. Parameter value is converetd
     * using toString method.
     *
     * @param name  parameter name
     * @param value parameter value
     * @return this HttpRequest object
     */
    public HttpRequest addParameter(String name, Object value) {
        // value must not be null, because toString() is called on it.
        params.add(new NameValuePair(name, value.toString()));
        return this;
    }

    /**
     * Add a paramater array to the parameter list. The arrays should be
     * parallel. If the arrays have different size then it does nothing.
     *
     * @param names  array of names
     * @param values array of values
     * @return this this HttpRequest object
     */
    public HttpRequest addParameters(String[] names, Object[] values) {
        int len = names.length;

        // Arrays of different lengths add nothing and raise no error.
        if (len != values.length)
            return this;

        for (int i = 0; i < len; ++i) {
            addParameter(names[i], values[i].toString());
        }

        return this;
    }

    /**
     * Replace a parameter value, if exits. If parameter is not found, then it
     * does nothing.
     *
     * @param name  of parameter
     * @param value of parameter
     * @return this HttpRequest object
     */
    public HttpRequest replaceParameter(String name, Object value) {
        int len = params.size();
        NameValuePair pair;

        for (int i = 0; i < len; ++i) {
            pair = params.get(i);

            // Only the first parameter with this name is changed. Any duplicates keep their old
            // values.
            if (pair.name.equals(name)) {
                pair.value = value.toString();
                break;
            }
        }

        return this;
    }

    /**
     * Clear all parameters
     *
     * @return this HttpRequest object
     */
    public HttpRequest clearParameters() {
        params.clear();
        return this;
    }

    /**
     * Sends the http request and receives the result. If the send fails then
     * the call is repeat a number of times.
     *
     * @return true if the request can be fullfilled.
     */
    public boolean send() {
        boolean result = false;
        // Up to NO_RETRIES (5) attempts. Returns false only when every attempt threw. The catch
        // blocks go from the specific IOException subclasses to IOException itself, as Java
        // requires.
        for (int retries = 0; retries < NO_RETRIES; ++retries) {
            try {
                _send();
                result = true;
                break;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getResponseAsString() {
        String result = null;
        // Each failed read triggers a full send(), which may itself try up to 5 times. Stays null
        // when no stream was opened, for example on a non-200 status.
        for (int retries = 0; retries < NO_RETRIES; ++retries) {
            try {
                result = _getResponseAsString();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                send();
            }
        }

        return result;
    }

    /**
     * Sends the http request and receives the result.
     *
     * @throws MalformedURLException
     * @throws ProtocolException
     * @throws IOException
     */
    public void _send() throws MalformedURLException, SocketTimeoutException, ProtocolException, IOException {
        int len = params.size();

        URL oldUrl = new URL(this.url);
        URL u;
        DataOutputStream out;
        NameValuePair pair;
        String strparams = "";

        // Names are appended raw and only values are encoded. For example, a=1 and b="x y" become
        // "a=1&b=x+y".
        for (int i = 0; i < len; ++i) {
            pair = params.get(i);
            strparams += (pair.name + "=");
            strparams += URLEncoder.encode(pair.value, "UTF-8");

            if (i != len - 1)
                strparams += "&";
        }

        // Drops the previous connection so that a retry opens a fresh one.
        if (con != null) {
            con.disconnect();
        }

        in = null;

        // Reset first so that a failure partway through leaves the "no response" markers.
        httpCode = -1;
        length = -1;
        String file = oldUrl.getFile();
        // For GET the parameters go into the query string. For POST the same string becomes the
        // body.
        if (method.equals(GET) && len > 0)
            file += "?" + strparams;
        u = new URL(oldUrl.getProtocol(), oldUrl.getHost(), oldUrl.getPort(), file);

        con = (HttpURLConnection) u.openConnection();
        con.setRequestMethod(method);
        con.setDoInput(true);

        // The TOKEN header is added only when the session token is non-empty.
        if (Session.instance().getSessionToken() != null && Session.instance().getSessionToken().length() > 0)
            con.addRequestProperty("TOKEN", Session.instance().getSessionToken());

        // The body must be written before the response is requested.
        if (method.equals(POST)) {
            con.setDoOutput(true);

            out = new DataOutputStream(con.getOutputStream());
            out.writeBytes(strparams);
            out.flush();
            out.close();
        }

        // Only a 200 response keeps a readable stream. Otherwise in is null and the response reads
        // as null. The status is read first, since asking an error status for its input stream
        // throws.
        httpCode = con.getResponseCode();
        if (httpCode == HttpURLConnection.HTTP_OK) {
            in = new BufferedInputStream(con.getInputStream());
        }

        // -1 when the server sends no Content-Length.
        length = con.getContentLength();
    }

    public void disconnect() {
        if (con != null) {
            con.disconnect();
            con = null;
        }
    }

    /**
     * Returns the result of http request as a String
     *
     * @return the received data
     * @throws IOException
     */
    public String _getResponseAsString() throws IOException {
        String result = null;

        // If no input stream is acquired
        if (in == null)
            return result;

        StringBuilder sb = new StringBuilder();
        try {
            // Lines are concatenated without separators, so line breaks in the response are lost.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8196);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            // The stream is closed after one read, so a second read needs a new send().
            in.close();
        }

        result = sb.toString();

        return result;
    }

    /**
     * Returns an InputStream from which the response data can be read
     *
     * @return InputStream
     */
    public InputStream getResponseAsStream() {
        // The same stream the string reader uses. Null before send() and on non-200 responses.
        return in;
    }

    /**
     * Return the response http code. If it's -1 then connection was not made
     * yet.
     *
     * @return response http code
     */
    public int getResponseCode() {
        return httpCode;
    }

    /**
     * Returns the length. If the length is -1 then the connection was not made
     * yet.
     *
     * @return content length
     */
    public int getContentLength() {
        return length;
    }

    /**
     * Define a http request parameter
     */
    private class NameValuePair {
        /**
         * Parameter name
         */
        String name;

        /**
         * Parameter value
         */
        String value;

        /**
         * Constructor
         *
         * @param name  of parameter
         * @param value of parameter
         */
        NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
