/*
 * Stand-in for Facebook's Graph API servers, out of reach here: a Robolectric shadow that answers
 * the SDK's asynchronous requests on the main thread. "me" gives the fields asked for of the
 * user, added by addUser, whom the request's token was issued to; a DELETE of the user's permissions revokes them and succeeds.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GraphRequest.class)
public class FacebookGraph {
    private static final Map<String, JSONObject> USERS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    public static final List<String> REVOKED = Collections.synchronizedList(new ArrayList<>());

    /**
     * A user of the stand-in server; a null email is left out, as for a user who shares none.
     */
    public static void addUser(String id, String name, String email) throws JSONException {
        USERS.put(id, new JSONObject().put("id", id).put("name", name).putOpt("email", email));
    }

    /**
     * The access token the login servers issue to the user.
     */
    public static String issueToken(String userId) {
        String token = "token-" + TOKENS.size();
        TOKENS.put(token, userId);
        return token;
    }

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        GraphResponse response = answer(request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.getCallback() != null) {
                request.getCallback().onCompleted(response);
            }
        });
        return null;
    }

    private static GraphResponse answer(GraphRequest request) {
        String token = request.getAccessToken() == null
                ? request.getParameters().getString("access_token") : request.getAccessToken().getToken();
        String userId = TOKENS.getOrDefault(token, "");
        JSONObject user = USERS.getOrDefault(userId, new JSONObject());
        JSONObject body = new JSONObject();
        try {
            if (request.getHttpMethod() == HttpMethod.DELETE && request.getGraphPath().contains("permissions")) {
                REVOKED.add(userId);
                body.put("success", true);
            } else if ("me".equals(request.getGraphPath()) && request.getParameters().getString("fields") != null) {
                for (String field : request.getParameters().getString("fields").split(",")) {
                    body.putOpt(field.trim(), user.opt(field.trim()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(request, null, body.toString(), body);
    }
}
