/* Stand-in for the ads library's repackaged copy of gson's JsonObject: hands on to the real gson. */
package com.ixtenix.repackaged.com.google.gson;

public class JsonObject {

    private final com.google.gson.JsonObject json = new com.google.gson.JsonObject();

    public void addProperty(String property, String value) {
        json.addProperty(property, value);
    }

    public void addProperty(String property, Boolean value) {
        json.addProperty(property, value);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
