/*
 * Keeps the local chain store filled and current. loadOfflineChains seeds it from the bundled
 * chains.json asset when it is empty. updateDomain restores the saved server URL, asks Firebase
 * for a newer domain, and after a valid reply or a network failure runs updateChains, which
 * downloads only when the server's last-modified time is later than the stored one. Every network
 * step runs asynchronously in Retrofit callbacks.
 */
package com.lanradex.wordschain.service;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanradex.wordschain.AppPrefs;
import com.lanradex.wordschain.model.DomainConfig;
import com.lanradex.wordschain.model.response.ChainsAllResponse;
import com.lanradex.wordschain.model.response.ChainsLastModifiedResponse;
import com.lanradex.wordschain.util.ChainRepository;
import com.lanradex.wordschain.util.Logger;
import com.lanradex.wordschain.util.ResourceUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChainUpdater {

    public static void loadOfflineChains(final Context context) {
        // Returns at once if any chains are stored, so the asset copy never replaces chains
        // already loaded or downloaded.
        if (ChainRepository.countChains() == 0) {
            try {
                AssetManager am = context.getAssets();
                InputStream is = am.open("chains.json");

                Reader rdr = new InputStreamReader(is);
                ChainsAllResponse response = new Gson().fromJson(rdr, ChainsAllResponse.class);
                rdr.close();

                // Gson yields null for empty input, and a reply without a chains array leaves
                // getChains null; both become an IOException so they share the logging path below.
                if (response == null || response.getChains() == null) {
                    throw new IOException("Chains response badly formatted!");
                }
                Logger.logInfo("Loading chains from offline json...");
                ChainRepository.storeChains(response.getChains());
            } catch (IOException ioe) {
                Logger.logException(ioe, "Failed to load offline chains!");
            }
        }
    }

    public static void updateDomain(final Context context) {
        String storedUrl = AppPrefs.getServerUrl(context);
        // An empty saved URL means none was stored and baseUrl keeps its current value; otherwise
        // requests made before Firebase answers go to the last known server.
        if (!storedUrl.isEmpty()) {
            ApiClients.baseUrl = storedUrl;
        }
        ApiClients.firebaseService().getDomain().enqueue(new Callback<DomainConfig>() {
            @Override
            public void onResponse(Call<DomainConfig> call, Response<DomainConfig> response) {
                if (response.isSuccessful()) {
                    URL url;
                    try {
                        // Text that is not a well-formed URL throws here, and the method returns
                        // without saving the domain or checking chains.
                        url = new URL(response.body().getDomain());
                    }
                    catch(MalformedURLException mue) {
                        Logger.logException(mue, "Failed to update URL from Firebase!");
                        return;
                    }

                    ApiClients.baseUrl = url.toString();
                    Logger.logInfo("Updated url: " + ApiClients.baseUrl);

                    AppPrefs.setServerUrl(context, ApiClients.baseUrl);
                    updateChains(context);
                } else {
                    // Unlike onFailure, an HTTP error from Firebase stops here and no chain check
                    // follows.
                    Logger.logError("Failed to update URL from Firebase!");
                }
            }

            @Override
            public void onFailure(Call<DomainConfig> call, Throwable t) {
                Logger.logException(t, "Failed to connect to Firebase!");

                // Even if we couldn't get data from Firebase
                // try to update Chains anyway
                updateChains(context);
            }
        });
    }

    private static void updateChains(final Context context) {
        ApiClients.chainService().getLastUpdated().enqueue(new Callback<ChainsLastModifiedResponse>() {
            @Override
            public void onResponse(Call<ChainsLastModifiedResponse> call, Response<ChainsLastModifiedResponse> response) {
                if (response.isSuccessful() && response.body().getStatus().equals("ok")) {
                    // Check if chains are up to date
                    try {
                        DateFormat df = ResourceUtils.createDateFormat();
                        Date updateDate = df.parse(response.body().getLastModified());

                        // Date may not exist
                        String chainsLastUpdated = AppPrefs.getChainsLastUpdate(context);
                        // Example: with no stored date the empty string becomes the epoch, any
                        // server date is later, and the first run always downloads; equal dates
                        // count as current because before() is strict.
                        Date lastUpdate = (chainsLastUpdated.isEmpty()) ?
                                new Date(0) :
                                df.parse(chainsLastUpdated);

                        if (lastUpdate.before(updateDate)) {
                            downloadChains(context);
                        } else {
                            Logger.logInfo("Chains are up to date!");
                        }
                    } catch (ParseException pe) {
                        // A date that does not parse skips the download and only prints the stack
                        // trace.
                        pe.printStackTrace();
                    }

                } else {
                    Logger.logError("Failed to update chains!");
                }
            }

            @Override
            public void onFailure(Call<ChainsLastModifiedResponse> call, Throwable t) {
                Logger.logException(t, t.getMessage());
            }
        });
    }

    private static void downloadChains(final Context context) {
        ApiClients.chainService().getAll().enqueue(new Callback<ChainsAllResponse>() {
            @Override
            public void onResponse(Call<ChainsAllResponse> call, Response<ChainsAllResponse> response) {
                if (response.isSuccessful() && response.body().getStatus().equals("ok")) {
                    // Store the downloaded chains
                    ChainRepository.storeChains(response.body().getChains());

                    // Update last updated value
                    DateFormat df = ResourceUtils.createDateFormat();
                    // The time is saved only after the chains are stored, so an interruption
                    // between the two repeats the download; it is the device clock, not the
                    // server's value, so the next check downloads only once the server reports a
                    // later time.
                    AppPrefs.setChainsLastUpdate(context, df.format(new Date()));
                } else {
                    // The stored timestamp stays unchanged, so the next update run retries the
                    // download.
                    Logger.logError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ChainsAllResponse> call, Throwable t) {
                // No timestamp is written here either, so the download is retried on the next
                // updateDomain run.
                Logger.logError("Failed to connect to server to download chains");
            }
        });
    }
}
