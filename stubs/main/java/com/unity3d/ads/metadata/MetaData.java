package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.SdkCalls;

/**
 * Stand-in for Unity Ads' metadata, which is not served here: committed entries are noted in
 * stubs.SdkCalls.
 */
public class MetaData {
    private final Map<String, Object> m_entries = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        m_entries.put(key, value);
        return true;
    }

    public void commit() {
        SdkCalls.add("UnityAds.MetaData " + m_entries);
    }
}
