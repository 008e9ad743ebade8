/*
 * Singleton that looks up experiments in the server response held by Global and reports views of
 * them through the "cdn" REST API. getExperiment returns the first experiment whose type matches,
 * or null when there is no response, no list or no match. trackView passes the context stored by
 * init, so init has to run first.
 */
package com.evrivio.clockwithhearts.util;

import android.content.Context;
import android.util.Log;

import com.evrivio.clockwithhearts.api.NetService;
import com.evrivio.clockwithhearts.api.response.Experiment;
import com.evrivio.clockwithhearts.api.response.ServerResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The experiments of the held server response, and the views reported for them.
 */
public class Experiments {
    private static final Experiments instance = new Experiments();
    private Context context;

    public static Experiments getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public Experiment getExperiment(String type) {
        ServerResponse response = Global.getServerResponse();
        if (response != null && response.experiments != null) {
            for (Experiment exp : response.experiments) {
                // Calling equals on the argument means an experiment with a null type never
                // matches.
                if (type.equals(exp.type))
                    return exp;
            }
        }
        return null;
    }

    public void trackView(final String type) {
        Experiment exp = getExperiment(type);
        if (exp == null)
            return;
        // The request is asynchronous, and its outcome is only logged. A type with no experiment
        // sends nothing.
        NetService.getRestApi("cdn", context).trackEvent(type, exp.variant_id, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                Log.d("Experiments", "tracked " + type);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.w("Experiments", "tracking " + type + " failed", error);
            }
        });
    }
}
