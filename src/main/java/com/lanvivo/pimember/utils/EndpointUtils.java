package com.lanvivo.pimember.utils;

/**
 * Maps the keys AppUrls uses to the endpoint paths the members server serves. Every key is
 * served under its own name, so the path is the key.
 */
public class EndpointUtils {

    /**
     * Identity mapping: getEndpoint("x") returns "x" unchanged.
     */
    public static String getEndpoint(String key) {
        return key;
    }
}
