// Stand-in for the AWS API Gateway client factory: builds a Proxy of a generated client interface that
// turns each @Operation call into HTTP with Gson (JSON keys are field names), signs it with AWS4Signer
// when given credentials and sends x-api-key when given one. The system property apigateway.endpoint,
// when set, replaces the interface's @Service endpoint.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiClientFactory {

    private String apiKey;
    private AWSCredentialsProvider credentialsProvider;

    public ApiClientFactory apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public ApiClientFactory credentialsProvider(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(final Class<T> apiClass) {
        // The public AWS factory reads no such system property; it takes an endpoint override
        // through an endpoint() setter, which this stub lacks.
        final String endpoint = System.getProperty("apigateway.endpoint", apiClass.getAnnotation(Service.class).endpoint());
        return (T) Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Operation operation = method.getAnnotation(Operation.class);
                if (operation == null)
                    throw new UnsupportedOperationException(method.getName());
                try {
                    return call(endpoint, operation, method, args);
                } catch (ApiClientException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ApiClientException(e.getMessage(), e);
                }
            }
        });
    }

    private Object call(String endpoint, Operation operation, Method method, Object[] args) throws Exception {
        Gson gson = new Gson();
        Map<String, String> query = new LinkedHashMap<String, String>();
        byte[] body = new byte[0];
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            Parameter parameter = annotations[i].length > 0 ? (Parameter) annotations[i][0] : null;
            if (parameter == null)
                body = gson.toJson(args[i]).getBytes("UTF-8");
            else if (args[i] != null)
                query.put(parameter.name(), String.valueOf(args[i]));
        }

        URI base = URI.create(endpoint);
        String path = base.getPath() + operation.path();
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        if (apiKey != null)
            headers.put("x-api-key", apiKey);
        if (credentialsProvider != null)
            headers = sign(base, path, operation.method(), query, headers, body);

        StringBuilder url = new StringBuilder(base.getScheme() + "://" + base.getAuthority() + path);
        String separator = "?";
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = "&";
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setRequestMethod(operation.method());
        for (Map.Entry<String, String> header : headers.entrySet())
            if (!header.getKey().equalsIgnoreCase("Host"))
                connection.setRequestProperty(header.getKey(), header.getValue());
        if (body.length > 0) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        int status = connection.getResponseCode();
        String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        if (status < 200 || status >= 300) {
            ApiClientException exception = new ApiClientException(text);
            exception.setStatusCode(status);
            exception.setServiceName(method.getDeclaringClass().getSimpleName());
            throw exception;
        }
        return text.isEmpty() ? null : gson.fromJson(text, method.getGenericReturnType());
    }

    private Map<String, String> sign(URI base, String path, String method, Map<String, String> query,
                                     Map<String, String> headers, byte[] body) {
        DefaultRequest<Void> request = new DefaultRequest<Void>("execute-api");
        request.setEndpoint(URI.create(base.getScheme() + "://" + base.getAuthority()));
        request.setResourcePath(path);
        request.setHttpMethod(HttpMethodName.valueOf(method));
        request.setParameters(query);
        request.setHeaders(headers);
        request.setContent(new ByteArrayInputStream(body));
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName("execute-api");
        // The region is fixed to us-east-1 here, whereas the public factory derives the signing
        // region from the endpoint host.
        signer.setRegionName("us-east-1");
        signer.sign(request, credentialsProvider.getCredentials());
        return request.getHeaders();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
