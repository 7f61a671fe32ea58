/*
 * Sends one HTTP request over HttpURLConnection, wrapped by Firebase Performance instrumentation,
 * using settings gathered in the nested Builder. The constructor copies the builder's values.
 * execute opens a POST or GET connection, writes form data for POST and turns the reply into a
 * Response, while executeAsync hands the request to a RequestTask instead. Params and headers are
 * flat lists of alternating names and values. The connection field is shared state: the connect
 * methods set it, and the writers and header code use it. Checked exceptions from network calls
 * escape unwrapped through sneakyThrow.
 */
package com.wx.request;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpRequest {

    public String url = "";
    // name/value pairs stored one after another
    public List<String> params = null;
    /**
     * Uses the same name/value pairing as params, and starts as a mutable list that the
     * constructor fills with defaults.
     */
    public List<String> headers = new ArrayList<>();
    public String body = "";
    public String charset;

    /**
     * Set by connectGet or connectPost, and null until one of them runs.
     */
    public HttpURLConnection connection = null;
    public HttpMethod method;

    public int connectTimeout;
    public int readTimeout;
    public boolean doInput;
    public boolean doOutput;
    public boolean useCaches;

    /**
     * Set by create, so each request keeps its own callback.
     */
    public HttpCallBack callBack;

    public HttpRequest(Builder builder){
        //default header
        headers.add("Content-type");
        headers.add("application/x-www-form-urlencoded;charset=utf-8");
        headers.add("connection");
        headers.add("close");
        headers.add("Accept-Charset");
        headers.add("utf-8");
        headers.add("contentType");
        headers.add("utf-8");

        url = Builder.getUrl(builder);
        // The lists are taken by reference, not copied, so params added to the builder afterwards
        // also reach this request.
        params = Builder.getParams(builder);
        // The builder's body defaults to null, replacing the "" set on the field; writeBody treats
        // null the same as empty.
        body = Builder.getBody(builder);
        method = Builder.getMethod(builder);
        charset = Builder.getCharset(builder);
        connectTimeout = Builder.getConnectTimeout(builder);
        readTimeout = Builder.getReadTimeout(builder);
        doInput = Builder.isDoInput(builder);
        doOutput = Builder.isDoOutput(builder);
        useCaches = Builder.isUseCaches(builder);

        if (Builder.getHeaders(builder) != null && Builder.getHeaders(builder).size() > 0){
            headers = Builder.getHeaders(builder);
        }
    }

    public static HttpRequest create(Builder builder, HttpCallBack httpCallBack){
        HttpRequest request = new HttpRequest(builder);
        request.callBack = httpCallBack;
        return request;
    }

    public Response execute() {
        // Any method other than POST goes through connectGet.
        if (method == HttpMethod.POST){
            connectPost();
        }else{
            connectGet();
        }
        if (connection != null){
            return buildResponse(connection);
        }else{
            return null;
        }
    }

    public void executeAsync() {
        // connection is still null here unless execute or a connect method has already run on this
        // object.
        RequestTask requestTask = new RequestTask(this, connection, callBack);
        requestTask.execute();
    }

    public final void connectGet(){
        try {
            // GET sends params only in the query string; body is never written, and output stays
            // off because Android turns an output-enabled GET into a POST.
            URL requestUrl = new URL(buildQueryUrl(url));
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
            connection.setRequestMethod(String.valueOf(method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(doInput);
            connection.setDoOutput(false);
            connection.setUseCaches(useCaches);
            // Headers must be set before connect, since HttpURLConnection rejects request
            // properties once connected.
            applyHeaders();
            connection.connect();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void connectPost(){
        try {
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
            connection.setRequestMethod(String.valueOf(method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(doInput);
            // If doOutput is false while there are params or a body, getOutputStream in the
            // writers throws ProtocolException.
            connection.setDoOutput(doOutput);
            connection.setUseCaches(useCaches);
            applyHeaders();
            connection.connect();
            // Writing follows connect. Params and then body go to the same stream, joined by "&"
            // when both are present.
            writePostData();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void writePostData(){
        writeParams();
        writeBody();
    }

    /**
     * write params
     */
    public final void writeParams(){
        try {
            // This is skipped when there are no params, so a body-only POST writes just the body
            // with no leading "&".
            if (params != null && params.size() > 0){
                StringBuilder sb = new StringBuilder();
                // Each pass consumes one name and one value, so params must hold an even count:
                // [a, 1, b, 2] becomes "a=1&b=2" once the trailing "&" is removed.
                for (int i = 0; i < params.size(); i += 2) {
                    sb.append(params.get(i)).append("=").append(params.get(i + 1)).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
                if (connection != null) {
                    connection.getOutputStream().write(sb.toString().getBytes(charset));
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * write body
     */
    public final void writeBody() {
        try {
            if (connection != null && body != null && !body.isEmpty()) {
                String joint = params != null && params.size() > 0 ? "&" : "";
                // The body is not URL-encoded, unlike params added through the Builder.
                connection.getOutputStream().write((joint + body).getBytes(charset));
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void applyHeaders(){
        if (connection != null && headers != null && headers.size() > 0){
            // The name is at i and its value at i + 1; a later pair with the same name replaces an
            // earlier one, because setRequestProperty overwrites.
            for (int i = 0; i < headers.size(); i += 2){
                connection.setRequestProperty(headers.get(i),headers.get(i + 1));
            }
        }
    }

    /**
     * 重新拼接get请求url
     * */
    public final String buildQueryUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        if (params != null && params.size() > 0){
            for (int i = 0; i < params.size(); i += 2) {
                sb.append(params.get(i)).append("=").append(params.get(i + 1)).append("&");
            }
        }
        // Drops the trailing "&", or the "?" itself when there are no params: "base" with [a, 1]
        // gives "base?a=1", and with no params it stays "base".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public final Response buildResponse(HttpURLConnection connection){
        try {
            Response.Builder builder = new Response.Builder();
            // getResponseCode completes the exchange and reads the status line; getContentLength
            // gives -1 when the length is unknown.
            int responseCode = connection.getResponseCode();
            int responseSize = connection.getContentLength();
            // getInputStream throws for status codes of 400 and above, so such responses surface
            // as exceptions rather than as a Response; the connection is released either way.
            String responseBody = readStream(connection.getInputStream());
            String responseContentType = connection.getContentType();
            String responseMethod = connection.getRequestMethod();
            String responseMessage = connection.getResponseMessage();
            return builder.setCode(responseCode).setContentLength(responseSize).setBody(responseBody).setContentType(responseContentType).setMethod(responseMethod).setMessage(responseMessage).build();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        } finally {
            connection.disconnect();
        }
    }

    public final String readStream(InputStream in){
        String line = null;
        StringBuilder sb  = new StringBuilder();
        // Decodes with the platform default charset, not the charset field.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so a multi-line body comes back joined into one
                // line.
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return sb.toString();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler asks for no throws
        // clause while the checked exception is thrown unchanged. Callers write throw
        // sneakyThrow(...) only so the compiler knows the statement never completes.
        throw (T) throwable;
    }

    public static class Builder{

        /**
         * url is null until setUrl is called, and either connect path then fails with
         * MalformedURLException.
         */
        public String url;
        public List<String> params = new ArrayList<>();
        public List<String> headers = new ArrayList<>();
        public String body = null;
        /**
         * The defaults are POST, UTF-8, 15 * 1000 = 15000 ms for both timeouts, output enabled and
         * caching off.
         */
        public HttpMethod method = HttpMethod.POST;
        public String charset = "utf-8";
        public int connectTimeout = 15 * 1000;
        public int readTimeout = 15 * 1000;
        public boolean doInput = true;
        public boolean doOutput = true;
        public boolean useCaches = false;

        public Builder(){

        }

        public static String getUrl(Builder builder){
            return builder.url;
        }

        public static List getParams(Builder builder){
            return builder.params;
        }

        public static List getHeaders(Builder builder){
            return builder.headers;
        }

        public static String getBody(Builder builder){
            return builder.body;
        }

        public static HttpMethod getMethod(Builder builder){
            return builder.method;
        }

        public static String getCharset(Builder builder){
            return builder.charset;
        }

        public static int getConnectTimeout(Builder builder){
            return builder.connectTimeout;
        }

        public static int getReadTimeout(Builder builder){
            return builder.readTimeout;
        }

        public static boolean isDoInput(Builder builder){
            return builder.doInput;
        }

        public static boolean isDoOutput(Builder builder){
            return builder.doOutput;
        }

        public static boolean isUseCaches(Builder builder){
            return builder.useCaches;
        }

        public Builder setMethod(HttpMethod method){
            this.method = method;
            return this;
        }

        public Builder setUrl(String url){
            // Rejects null and "" up front, so an empty url fails here rather than when the
            // connection opens.
            if (url == null || url.isEmpty()){
                throw new IllegalArgumentException("url can not be null or empty");
            }
            this.url = url;
            return this;
        }

        public Builder addParam(String name, String value){
            try {
                params.add(URLEncoder.encode(name, charset));
                // Name and value are URL-encoded with the charset in effect at this call. A null
                // or empty value is stored unencoded, and a null later appears as the text "null"
                // when the pairs are joined.
                params.add(TextUtils.isEmpty(value) ? value : URLEncoder.encode(value, charset));
            } catch (UnsupportedEncodingException e) {
                // On an unsupported charset the stack trace is printed and the builder is still
                // returned.
                e.printStackTrace();
            }
            return this;
        }

        public Builder setBody(String body){
            this.body = body;
            return this;
        }
    }
}
