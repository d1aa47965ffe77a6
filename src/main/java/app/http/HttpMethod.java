/*
 * The four request verbs that HttpRequest sends, by their enum names.
 */
package app.http;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
