package com.telnono.demo.standard.master.rest.retrofit.factory;

import android.app.Activity;
import android.util.Log;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.error.ErrorMessage;
import com.telnono.demo.standard.master.rest.data.response.error.GenericErrorResponse;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

/**
 * Builds the services of the app's REST API (the interfaces in rest.retrofit.endpoints) on the
 * base URL of the string resource api_base_url. The session token that the server sends in the
 * X-Auth-Token header of the login answer is kept in Preferences, and every call sends the kept
 * token back in that header.
 * <p>
 * With the error-handled service a failure first shows the server's message, or ERROR_GLOBAL, in
 * a DialogConfirmation on the current screen and then reaches the callback. With the unhandled
 * service a failure only reaches the callback, and the screen shows what it wants.
 */
public class RestManager {

    private static final String TAG = "RestManager";

    /**
     * Header of the session token: set by the server in the login answer, sent back by the app.
     */
    public static final String TOKEN_HEADER = "X-Auth-Token";

    private static RestManager instance;

    private final RestAdapter restAdapter;

    private RestManager() {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(MasterStandard.getInstance().getString(R.string.api_base_url))
                .setClient(new TokenKeepingClient())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        String token = Preferences.getToken();
                        if (token != null) {
                            request.addHeader(TOKEN_HEADER, token);
                        }
                    }
                })
                .build();
    }

    public static synchronized RestManager getInstance() {
        if (instance == null) {
            instance = new RestManager();
        }
        return instance;
    }

    /**
     * @param httpMethod and path repeat the endpoint's annotation (with its {id} filled in); they
     *                   only name the call in the log.
     */
    public <T> T getErrorHandledService(Class<T> service, String httpMethod, String path) {
        Log.d(TAG, httpMethod + " " + path);
        return handleErrors(restAdapter.create(service), service, null);
    }

    public <T> T getUnhandledService(Class<T> service, String httpMethod, String path) {
        Log.d(TAG, httpMethod + " " + path);
        return restAdapter.create(service);
    }

    /**
     * Wraps the service so that the callback of each call shows a failure on the given activity,
     * or on the current screen when it is null, before the callback's own failure runs.
     */
    @SuppressWarnings("unchecked")
    static <T> T handleErrors(final T service, Class<T> serviceClass, final Activity activity) {
        return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (args != null && args.length > 0 && args[args.length - 1] instanceof Callback) {
                            args[args.length - 1] = new ErrorShowingCallback<Object>((Callback<Object>) args[args.length - 1], activity);
                        }
                        try {
                            return method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    /**
     * The server's message (GenericErrorResponse: the first message's description, else its
     * message), or ERROR_GLOBAL when the answer carries none (no connection, no JSON error body).
     */
    static String errorMessage(Activity activity, RetrofitError error) {
        try {
            ErrorMessage message = ((GenericErrorResponse) error.getBodyAs(GenericErrorResponse.class)).messages[0];
            String text = message.description != null ? message.description : message.message;
            if (text != null) {
                return text;
            }
        } catch (Exception e) {
            Log.d(TAG, "No error message in the answer: " + e);
        }
        return activity.getResources().getString(R.string.ERROR_GLOBAL);
    }

    /**
     * Retrofit's URL connection client that keeps the session token of every answer carrying one.
     */
    private static class TokenKeepingClient extends UrlConnectionClient {
        @Override
        public Response execute(Request request) throws IOException {
            Response response = super.execute(request);
            for (Header header : response.getHeaders()) {
                if (TOKEN_HEADER.equalsIgnoreCase(header.getName())) {
                    Preferences.setToken(header.getValue());
                }
            }
            return response;
        }
    }

    private static class ErrorShowingCallback<T> extends BaseRequestCallback<T> {

        private final Callback<T> callback;
        private final Activity activity;

        ErrorShowingCallback(Callback<T> callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void success(T t, Response response) {
            callback.success(t, response);
        }

        @Override
        public void failure(RetrofitError error) {
            Activity screen = activity != null ? activity : BaseActivity.getInstance();
            if (screen != null && !screen.isFinishing()) {
                new DialogConfirmation(screen, screen.getResources().getString(R.string.APP_NAME), errorMessage(screen, error), "Ok", null, null,
                        DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                    @Override
                    public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                    }
                };
            }
            callback.failure(error);
        }
    }
}
