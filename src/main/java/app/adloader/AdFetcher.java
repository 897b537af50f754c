/*
 * One-format fetcher contract. Each call returns a cancellable FetchTask and answers through its
 * callback. preload yields the retry policy and exclusion lists.
 */
package app.adloader;

import java.util.List;

import app.offline.ExpiryList;

/**
 * Requests ads of one format for an ad unit.
 */
public interface AdFetcher {
    FetchTask fetch(String adUnitId, LoadCallback callback);

    FetchTask fetchExcluding(String adUnitId, List<ExpiryList> excludes, LoadCallback callback);

    FetchTask preload(String adUnitId, PreloadCallback callback);
}
