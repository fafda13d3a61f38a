package com.draratix.android.internal.network;

import java.io.InputStream;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface HttpClient {
    /**
     * Does a get request.
     *
     * @param endPoint  The end point.
     * @param options   The connection options.
     *
     * @return The result of the get request.
     */
    Object get(
            String endPoint,
            RequestOptions options,
            Continuation<? super HttpResponse<String>> continuation);

    /**
     * Does a post of JSON data.
     *
     * @param endPoint  The end point.
     * @param json The data to send.
     * @param options   The connection options.
     * @return The result of the post.
     */
    Object postJson(
            String endPoint,
            String json,
            RequestOptions options,
            Continuation<? super HttpResponse<String>> continuation);

    /**
     * Does a put of JSON data.
     *
     * @param endPoint  The end point.
     * @param json The data to send.
     * @param options   The connection options.
     * @return The result of the put.
     */
    Object putJson(
            String endPoint,
            String json,
            RequestOptions options,
            Continuation<? super HttpResponse<String>> continuation);

    /**
     * Stream input and callback with a stream
     *
     * @param endPoint The end point
     * @param data The data to send
     * @param requestType For example `POST`
     * @param options The connection options.
     * @param readCallback Callback for stream reading
     * @return The result of the request.
     */
    <T> Object requestStream(
            String endPoint,
            String data,
            String requestType,
            RequestOptions options,
            Function2<? super InputStream, ? super Continuation<? super T>, ? extends Object> readCallback,
            Continuation<? super HttpResponse<? extends T>> continuation);

    /**
     * Applies the default arguments selected by the mask bits.
     */
    final class DefaultImpls {
        /**
         * Mask bit value 2 selects options, the second parameter. When that bit is set, the
         * caller's options are replaced by a new RequestOptions with no header map. Otherwise the
         * caller's options pass through.
         */
        public static Object get$default(HttpClient client, String endPoint, RequestOptions options,
                Continuation continuation, int mask, Object marker) {
            return client.get(endPoint, (mask & 2) != 0 ? new RequestOptions(false, 0, 0, null, 15) : options,
                    continuation);
        }

        /**
         * Bit value 4 selects options, the third parameter after endPoint and json. Unlike get's
         * default, this one carries a Content-Type: application/json header so the body is
         * declared as JSON.
         */
        public static Object putJson$default(HttpClient client, String endPoint, String json,
                RequestOptions options, Continuation continuation, int mask, Object marker) {
            return client.putJson(endPoint, json,
                    (mask & 4) != 0
                    ? new RequestOptions(false, 0, 0,
                    MapsKt.mapOf(TuplesKt.to("Content-Type", "application/json")), 7) : options, continuation);
        }

        /**
         * Bits follow parameter position: 2 for data, 4 for requestType, 8 for options. endPoint
         * and readCallback have no default. Example: mask 6 sends a GET with null data and the
         * caller's options.
         */
        public static Object requestStream$default(HttpClient client, String endPoint, String data,
                String requestType, RequestOptions options, Function2 readCallback, Continuation continuation,
                int mask, Object marker) {
            return client.requestStream(endPoint, (mask & 2) != 0 ? null : data,
                    (mask & 4) != 0 ? "GET" : requestType,
                    (mask & 8) != 0 ? new RequestOptions(false, 0, 0, null, 15) : options, readCallback,
                    continuation);
        }

        /**
         * Same layout as putJson$default: bit value 4 swaps in the JSON Content-Type options.
         */
        public static Object postJson$default(HttpClient client, String endPoint, String json,
                RequestOptions options, Continuation continuation, int mask, Object marker) {
            return client.postJson(endPoint, json,
                    (mask & 4) != 0
                    ? new RequestOptions(false, 0, 0,
                    MapsKt.mapOf(TuplesKt.to("Content-Type", "application/json")), 7) : options, continuation);
        }
    }
}
