package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse (stubs/): the text of a Graph answer, or its error.
 */
public class GraphResponse {

    private final String text;

    GraphResponse(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + text + "}";
    }
}
