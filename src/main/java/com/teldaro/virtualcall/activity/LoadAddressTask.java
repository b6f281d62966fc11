package com.teldaro.virtualcall.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.teldaro.virtualcall.util.AddressGenerator;

/** Reads the callers' provinces and cities off the UI thread, before a call is set. */
class LoadAddressTask extends AsyncTask<Void, Void, Integer> {
    final HomeActivity activity;
    private final Context context;

    LoadAddressTask(HomeActivity activity, Context context) {
        this.activity = activity;
        this.context = context.getApplicationContext();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return AddressGenerator.loadAddresses(context).size();
    }
}
